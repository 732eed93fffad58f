/*
 * Lays out a - button, a label and a + button in a row, with the buttons hidden at first. A press
 * on either button becomes a step of -1 or +1, which goes to the bound slider if there is one and
 * to the event listener otherwise, never to both. A label click resets the bound slider and, when
 * no listener is set and the buttons are not kept visible, shows or hides them.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The label of a slider with - and + buttons. The buttons step the bound slider, or, with no
 * slider, report the step to the event listener. A click on the label resets the slider to its
 * default value and shows or hides the buttons.
 */
public class LRangeButton extends LinearLayout implements View.OnClickListener {

    public interface OnEventListener {
        void onStep(LRangeButton button, int steps);
    }

    private final TextView label;
    private final Button decButton;
    private final Button incButton;
    private LSlider slider;
    private OnEventListener eventListener;
    /**
     * When true, a label click no longer shows or hides the buttons.
     */
    private boolean incDecAlwaysVisible;

    public LRangeButton(Context context) {
        this(context, null);
    }

    public LRangeButton(LSlider slider, Context context) {
        this(context, null);
        // Binds the slider after the plain constructor has built the views.
        setSlider(slider);
    }

    public LRangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decButton = WidgetFactory.createButton(context);
        decButton.setText("-");
        decButton.setOnClickListener(this);
        addView(decButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label = WidgetFactory.createLabel(context, Gravity.CENTER);
        label.setOnClickListener(this);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        incButton = WidgetFactory.createButton(context);
        incButton.setText("+");
        incButton.setOnClickListener(this);
        addView(incButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setIncDecVisible(false);
    }

    public void setSlider(LSlider slider) {
        this.slider = slider;
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
        // Setting a listener shows the buttons, and from then on a label click leaves them shown.
        setIncDecVisible(true);
    }

    public void setIncDecAlwaysVisible(boolean visible) {
        incDecAlwaysVisible = visible;
        // False also hides buttons that a listener made visible earlier.
        setIncDecVisible(visible);
    }

    private void setIncDecVisible(boolean visible) {
        decButton.setVisibility(visible ? VISIBLE : GONE);
        incButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setMaxWidth(int maxWidth) {
        label.setMaxWidth(maxWidth);
    }

    public void setMaxLines(int lines) {
        label.setMaxLines(lines);
    }

    public void setSingleLine(boolean singleLine) {
        label.setSingleLine(singleLine);
    }

    @Override
    public void onClick(View v) {
        if (v == label) {
            if (slider != null) {
                // Goes through setValueByUser, so the slider's listener sees the reset as a change
                // made by the user.
                slider.setValueByUser(slider.getDefaultValue());
            }
            if (!incDecAlwaysVisible && eventListener == null) {
                setIncDecVisible(decButton.getVisibility() != VISIBLE);
            }
            return;
        }
        // Any view other than the label and the + button counts as -.
        int steps = v == incButton ? 1 : -1;
        if (slider != null) {
            // The slider scales the step by its step base: with a base of 5, + moves a value of 20
            // to 25.
            slider.step(steps);
        } else if (eventListener != null) {
            eventListener.onStep(this, steps);
        }
    }
}
