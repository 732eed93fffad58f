package launch.shell.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.activity.MainActivity;

/**
 * The launcher entry (MAIN/LAUNCHER): it hands over to the home screen, MainActivity, and closes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Called at the start of MainActivity.onCreate; the launcher has nothing left to do then.
     */
    public static void onMainCreated(MainActivity activity) {
    }
}
