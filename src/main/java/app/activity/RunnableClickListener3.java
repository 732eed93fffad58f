/*
 * On click, opens FontManager's name input for the activity at FontManager.currentPath, passing
 * along the stored action runnable.
 */
package app.activity;

import android.view.View;

final class RunnableClickListener3 implements View.OnClickListener {
    final BaseActivity activity;

    final Runnable action;

    RunnableClickListener3(BaseActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        FontManager.showNameInput(this.activity, FontManager.currentPath, this.action);
    }
}
