/*
 * Click handler that runs the owner's buttonAction, read at click time, and does nothing when it
 * is null.
 */
package app.activity;

import android.view.View;

class RunnableClickListener implements View.OnClickListener {
    final ActionBarView owner;

    RunnableClickListener(ActionBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.buttonAction != null) {
            owner.buttonAction.run();
        }
    }
}
