package app.activity;

class NullCallbackTask implements Runnable {
    final CutoutPanel target;
    NullCallbackTask(CutoutPanel panel) {
        this.target = panel;
    }
    // Runnable
    @Override
    public void run() {
        // The cast picks the String overload when passing null.
        this.target.setMessage((String) null);
    }
}
