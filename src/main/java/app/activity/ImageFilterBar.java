/*
 * Vertical bar of up to three single-line buttons that show the entries of an ImageFilter and
 * report taps by index to a SelectionListener. The constructor builds all three buttons hidden.
 * setImageFilter then shows, labels, tints, enables and selects the first getCount() of them and
 * hides the rest. The bar stays hidden until a filter with a positive count is set.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import app.effect.filter.ImageFilter;
import app.language.LocaleManager;

public class ImageFilterBar extends LinearLayout {

    /**
     * Receives the position of the tapped button, from 0 to 2.
     */
    public interface SelectionListener {
        void onSelected(int selectedIndex);
    }

    /**
     * Fixed at three slots, so a filter count above three shows only the first three entries.
     */
    private Button[] buttons = new Button[3];
    private ImageFilter imageFilter;
    SelectionListener listener;

    public ImageFilterBar(Context context, SelectionListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.END);

        final LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonContainer, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));

        final int minWidth = LocaleManager.dpToPx(context, 64);
        final LinearLayout.LayoutParams buttonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        for (int i = 0; i < 3; i++) {
            final Button button = new Button(context);
            button.setSingleLine(true);
            button.setMinimumWidth(minWidth);
            button.setVisibility(GONE);
            final int index = i;
            // The lambda reads the listener field at tap time, so replacing the field redirects
            // later taps. index is a separate copy because the loop variable is not effectively
            // final.
            button.setOnClickListener((View v) ->  this.listener.onSelected(index));
            buttonContainer.addView(button, buttonParams);
            buttons[index] = button;
        }

        setVisibility(GONE);
    }

    public void setImageFilter(ImageFilter imageFilter) {
        this.imageFilter = imageFilter;
        if (imageFilter == null) {
            setVisibility(GONE);
            return;
        }
        int count = imageFilter.getCount();
        // A zero or negative count hides the bar, the same as a null filter.
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        final Context context = getContext();
        final ColorStateList colorList = LocaleManager.getIconTintColorList(context);
        for (int i = 0; i < 3; i++) {
            if (i < count) {
                buttons[i].setVisibility(VISIBLE);
                buttons[i].setText(imageFilter.getLabel(context, i));
                buttons[i].setCompoundDrawablesRelativeWithIntrinsicBounds(
                        LocaleManager.getTintedDrawable(context, imageFilter.getIconRes(i), colorList),
                        null, null, null
                );
                buttons[i].setEnabled(imageFilter.isEnabled(i));
                buttons[i].setSelected(imageFilter.isSelected(i));
            } else {
                // Unused slots are hidden and cleared. A filter with count 2 set after one with
                // count 3 therefore leaves no stale label or icon on the third button.
                buttons[i].setVisibility(GONE);
                buttons[i].setText("");
                buttons[i].setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        postInvalidate();
    }
}
