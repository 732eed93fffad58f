/*
 * A click runs the task panel's execute method.
 */
package app.activity;

import android.view.View;

class ExecuteClickListener implements View.OnClickListener {
    final TaskPanel owner;
    ExecuteClickListener(TaskPanel owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.execute();
    }
}
