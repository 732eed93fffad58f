package app.activity;

class DismissListener9 implements RatioPreset.OnDoneListener {
    final ConfirmOnClickListener host;

    DismissListener9(ConfirmOnClickListener listener) {
        host = listener;
    }

    @Override
    public void onDone() {
        // Reloads the owner's ratios once the preset work is done.
        host.owner.reloadRatios();
    }
}
