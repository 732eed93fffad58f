package app.activity;

class RunnableTask implements Runnable {
    final ToolHost target;
    RunnableTask(ToolHost t) { target=t; }
    /**
     * The rotate tool's apply action.
     */
    @Override public void run() { target.refresh(null); }
}
