package lib.ui.widget;

import android.content.Intent;

/**
 * A dialog that LifecycleHelper keeps track of for its activity.
 */
public interface ManagedDialog {
    void setLifecycleListener(ManagedDialogListener listener);

    /**
     * Called when the screen metrics change; returns true when handled.
     */
    boolean onBackPressed2();

    /**
     * Closes the dialog.
     */
    void onCancel();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
