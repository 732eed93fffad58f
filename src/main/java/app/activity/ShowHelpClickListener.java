package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;
import app.shape.ImageItem;

/**
 * Opens the initial position picker of a new image object; the button shows the choice.
 */
class ShowHelpClickListener implements View.OnClickListener {
    final ObjectPanel owner;
    final ImageItem item;
    final Context context;
    final Button button;

    ShowHelpClickListener(ObjectPanel owner, ImageItem item, Context context, Button button) {
        this.owner = owner;
        this.item = item;
        this.context = context;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        item.getPositioner().showPicker(context, LocaleManager.getString2(context, 607), button);
    }
}
