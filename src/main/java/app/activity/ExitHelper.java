package app.activity;

/**
 * The end of leaving the home screen once the exit ad is closed: the splash screen shows the
 * app's name for a moment and then closes the activity, or it closes at once with openImmediate.
 */
class ExitHelper {
    static void onExitCanceled(MainActivity activity, boolean openImmediate) {
        if (openImmediate) {
            activity.finish();
        } else {
            activity.showSplashScreen();
        }
    }
}
