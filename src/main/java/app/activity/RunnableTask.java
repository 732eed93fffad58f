package app.activity;

class RunnableTask implements Runnable {
    final ToolHost target;
    RunnableTask(ToolHost t) { target=t; }
    /**
     * The cast selects the String overload of setResult for the null argument.
     */
    @Override public void run() { target.setResult((String)null); }
}
