/*
 * Show/hide toggle in the shape style dialog. Each click flips the button's selected state,
 * expands or collapses both views together with the button, and switches the button text between
 * strings 85 and 86. It then tells the shape view whether it is visible.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;

import lib.ui.widget.WidgetFactory;

class ToggleButtonClickListener implements View.OnClickListener {
    final ShapeStyleDialog owner;
    final Button toggleButton;
    final View firstView;
    final View secondView;
    final Context context;
    final ShapeView listener;

    ToggleButtonClickListener(ShapeStyleDialog owner, Button toggleButton, View firstView, View secondView, Context context, ShapeView listener) {
        this.owner = owner;
        this.toggleButton = toggleButton;
        this.firstView = firstView;
        this.secondView = secondView;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The new state is read from the button itself. For example, an unselected button becomes
        // selected, both views expand, the text becomes string 85, and the shape view is made
        // visible.
        boolean selected = !this.toggleButton.isSelected();
        this.toggleButton.setSelected(selected);
        if (selected) {
            WidgetFactory.setExpanded(this.firstView, true, this.toggleButton);
            WidgetFactory.setExpanded(this.secondView, true, this.toggleButton);
            this.toggleButton.setText(LocaleManager.getString2(this.context, 85));
        } else {
            WidgetFactory.setExpanded(this.firstView, false, this.toggleButton);
            WidgetFactory.setExpanded(this.secondView, false, this.toggleButton);
            this.toggleButton.setText(LocaleManager.getString2(this.context, 86));
        }
        this.listener.setVisible(selected);
    }
}
