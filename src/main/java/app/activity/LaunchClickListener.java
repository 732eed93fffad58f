/*
 * Click handler that opens the add-text dialog on every click, passing the owning panel, its
 * context and the host's key prefix.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class LaunchClickListener implements View.OnClickListener {
    final TextOptionsPanel owner;
    LaunchClickListener(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Context context = owner.context;
        TextDialogs.showAddTextDialog(context, owner, owner.host.getKeyPrefix());
    }
}
