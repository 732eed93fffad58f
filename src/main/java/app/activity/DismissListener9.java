package app.activity;

class DismissListener9 implements RatioPreset.OnDoneListener {
    final ConfirmOnClickListener host;

    DismissListener9(ConfirmOnClickListener listener) {
        host = listener;
    }

    @Override
    public void onDone() {
        // Closes the owner of the confirming listener once the preset work is done.
        host.owner.reloadRatios();
    }
}
