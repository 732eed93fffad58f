/*
 * When run, refreshes the home activity's picker helper.
 */
package app.activity;

class RefreshRunnable6 implements Runnable {
    final HomeActivity owner;

    RefreshRunnable6(HomeActivity o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.pickerHelper.refresh();
    }
}
