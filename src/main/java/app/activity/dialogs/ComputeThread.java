/*
 * Runs the spinner's size estimate off the UI thread and posts the result back through the
 * spinner's handler as message 1, with param as arg1 and the size as arg2.
 */
package app.activity.dialogs;

class ComputeThread extends Thread {

    final FormatSpinner owner;
    final int id;
    final int param;

    ComputeThread(FormatSpinner owner, int id, int param) {
        this.owner = owner;
        this.id = id;
        this.param = param;
    }

    @Override
    public void run() {
        int size;
        try {
            size = owner.calculator.estimate(id);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, errors included, is reported as size -1, so the receiver still gets
            // exactly one message.
            size = -1;
        }

        owner.handler.sendMessage(owner.handler.obtainMessage(1, param, size));
    }
}
