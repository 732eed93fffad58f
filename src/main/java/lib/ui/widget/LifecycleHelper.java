package lib.ui.widget;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Hands an activity's lifecycle on to the dialogs it shows: they close when it is destroyed,
 * resize when the screen metrics change and receive its activity results.
 */
public class LifecycleHelper implements ManagedDialogListener {

    public interface Host {
        LifecycleHelper getLifecycleHelper();
    }

    private final ArrayList<ManagedDialog> dialogs = new ArrayList<>();

    /**
     * The dialog stays tracked until it reports that it is closed.
     */
    public void addDialog(ManagedDialog dialog) {
        if (!this.dialogs.contains(dialog)) {
            this.dialogs.add(dialog);
        }
        dialog.setLifecycleListener(this);
    }

    @Override
    public void onDialogClosed(ManagedDialog dialog) {
        this.dialogs.remove(dialog);
    }

    public void dispatchDestroy() {
        // A copy, since each closing dialog removes itself from the list.
        for (ManagedDialog dialog : new ArrayList<>(this.dialogs)) {
            dialog.onCancel();
        }
        this.dialogs.clear();
    }

    /**
     * Dialogs stay as they are across start, pause and stop.
     */
    public void dispatchStart() {
    }

    public void dispatchPause() {
    }

    public void dispatchStop() {
    }

    public void dispatchScreenMetricsChanged() {
        for (ManagedDialog dialog : new ArrayList<>(this.dialogs)) {
            dialog.onBackPressed2();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ManagedDialog dialog : new ArrayList<>(this.dialogs)) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
