/*
 * Click listener that opens the owner's shift dialog, passing along the context and button
 * captured when the listener was created.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ActionButtonListener implements View.OnClickListener {
    final MetadataTimeOption owner;
    final Context context;
    final Button button;

    ActionButtonListener(MetadataTimeOption owner, Context context, Button button) {
        this.owner = owner;
        this.context = context;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        owner.showShiftDialog(context, button);
    }
}
