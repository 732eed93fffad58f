package lib.ui.widget;

/**
 * When the gradient dialog closes, its open picker layer closes too and preset changes still in
 * memory are written.
 */
class DialogCancelListener implements DialogBuilder.CancelListener {

    private final GradientPicker owner;

    DialogCancelListener(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        this.owner.dismiss();
        this.owner.presetAdapter.savePresets();
    }
}
