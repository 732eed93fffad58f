/*
 * Keeps a color or gradient spec, shows it through the base view's setGradient, and opens a color
 * picker when clicked. While that picker is open, dismiss and setPickerColor are passed on to it;
 * after it hides, both do nothing. The listener hears when picking starts and ends and receives
 * each picked color.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.shape.GradientSpec;

/**
 * A swatch of a color or gradient. A click opens a color picker on it; while the picker is open
 * the view is the panel's open picker, so a color picked from the photo reaches it.
 */
public class LGraphicColorView extends ColorCodeView implements ColorPickerDialog, View.OnClickListener {

    public interface Listener {
        void onPickStart(LGraphicColorView view);

        void onPickEnd(LGraphicColorView view);

        void onColorChanged(LGraphicColorView view, GradientSpec color);
    }

    /**
     * Changed in place and never replaced, so every onColorChanged call passes this same object.
     */
    private final GradientSpec color = new GradientSpec(0xffffffff, 0xffffffff);
    private TextView label;
    private Listener listener;
    private boolean pickerEnabled = true;
    private RangeBase picker;

    public LGraphicColorView(Context context) {
        this(context, null);
    }

    public LGraphicColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setColor(GradientSpec spec) {
        color.copyFrom(spec);
        // A solid spec is shown as its base color alone, a gradient as the whole spec.
        setGradient(color.getBaseColor(), color.isSolid() ? null : color);
    }

    public void setText(String text) {
        if (label == null) {
            label = WidgetFactory.createLabel(getContext(), Gravity.CENTER);
            // Created on first use and placed before all other children.
            addView(label, 0);
        }
        label.setText(text);
    }

    public void setOnEventListener(Listener listener) {
        this.listener = listener;
    }

    public void setPickerEnabled(boolean enabled) {
        pickerEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // A new picker is made on each click; this field is how dismiss and setPickerColor reach
        // the open one.
        picker = new RangeBase() {
            @Override
            public int getColor() {
                return color.getBaseColor();
            }

            @Override
            public void setColor(int value) {
                color.setType(0);
                // A picked color replaces any gradient with that one color at both ends.
                color.setColors(value, value);
                setGradient(value, null);
                if (listener != null) {
                    listener.onColorChanged(LGraphicColorView.this, color);
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onPickStart(LGraphicColorView.this);
                }
            }

            @Override
            public void onHide() {
                // Cleared before the listener is told, so a dismiss called from onPickEnd does
                // nothing.
                picker = null;
                if (listener != null) {
                    listener.onPickEnd(LGraphicColorView.this);
                }
            }
        };
        // Read only here, so changing it while a picker is open does not affect that picker.
        picker.setPickerEnabled(pickerEnabled);
        picker.show(getContext());
    }

    @Override
    public void dismiss() {
        if (picker != null) {
            picker.dismiss();
        }
    }

    @Override
    public void setPickerColor(int value) {
        if (picker != null) {
            picker.setPickerColor(value);
        }
    }
}
