package app.activity;

class DelayedUpdateRunnable implements Runnable {
	final CorrectionFilterPanel owner;
	DelayedUpdateRunnable(CorrectionFilterPanel owner) { this.owner = owner; }
	@Override
	public void run() {
		// Passes 0 to the owner's selectPreset each time it runs.
		owner.selectPreset(0);
	}
}
