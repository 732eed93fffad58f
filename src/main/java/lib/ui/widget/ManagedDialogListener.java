/*
 * A ManagedDialog calls this when it closes, so its tracker can drop it.
 */
package lib.ui.widget;

public interface ManagedDialogListener {
    void onDialogClosed(ManagedDialog dialog);
}
