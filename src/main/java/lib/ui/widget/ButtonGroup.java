package lib.ui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A column of full-width buttons, each running its action when clicked.
 */
public class ButtonGroup extends LinearLayout {

    public ButtonGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * iconId is a drawable shown before the text, or 0 for none.
     */
    public void addButton(String text, int iconId, Runnable action) {
        Button button = WidgetFactory.createButton(getContext());
        button.setText(text);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
        button.setOnClickListener(v -> action.run());
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
