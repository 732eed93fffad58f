/*
 * Base activity that the app's screens extend. Before the window is built it applies the saved
 * theme and hardware-acceleration choice, and by default it asks for storage permissions when
 * created. It turns a toolbar found in the content view into the action bar, with either an up
 * arrow or a drawer toggle. Lifecycle events, screen-metric changes and activity results are
 * forwarded to a LifecycleHelper so attached components hear them. Static fields remember the last
 * theme, acceleration, screen size and language sent to analytics, so each property is only sent
 * when it changes. startActivity, startActivityForResult and finish all replace the transition
 * with a fade.
 */
package app.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import app.application.ActivityTracker;
import app.backup.LBackupAgent;
import cook.myphoto.editor.R;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.BuildFlags;
import app.security.FileUtils;
import lib.ui.widget.ButtonGroup;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LifecycleHelper;
import lib.ui.widget.ToastUtils;
import app.language.LocaleManager;
import app.analytics.Analytics;
import app.analytics.AnalyticsConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements ActionHook and LifecycleHelper.Host; the host contract is met by
 * getLifecycleHelper, which hands out this instance's single helper.
 */
public class BaseActivity extends AppCompatActivity implements ActionHook, LifecycleHelper.Host {

    /**
     * Receives the outcome of one launch made by startActivityForCallback or
     * startIntentSenderWithId: onResult with the result code and data, or onError when the launch
     * itself throws.
     */
    public interface ResultCallback {
        void onResult(int resultCode, Intent intent);
        void onError(Exception exception);
    }

    /**
     * Receives only the permissions that were granted by one requestPermissionsWithCallback
     * request; an empty array means none were granted.
     */
    public interface PermissionCallback {
        void onPermissionsResult(String[] permissions);
    }

    /**
     * Holds the activity and drawer through weak references, so the toggle, registered as a drawer
     * listener, does not keep them alive. It defers an option chosen while open until the close
     * finishes.
     */
    private static class DrawerToggle extends ActionBarDrawerToggle {
        private WeakReference<BaseActivity> activityRef;
        private WeakReference<DrawerLayout> layoutRef;
        /**
         * Option picked while the drawer was open; 0 means none. It is cleared on every open and
         * after each close is delivered.
         */
        private int pendingOption = 0;

        public DrawerToggle(BaseActivity baseActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
            super(baseActivity, drawerLayout, toolbar, openDescription, closeDescription);
            this.activityRef = new WeakReference<>(baseActivity);
            this.layoutRef = new WeakReference<>(drawerLayout);
        }

        @Override
        public void onDrawerOpened(View view) {
            super.onDrawerOpened(view);
            // Opening starts a fresh selection, so an option left over from an earlier open is
            // dropped.
            this.pendingOption = 0;
            BaseActivity baseActivity = this.activityRef.get();
            if (baseActivity != null) {
                baseActivity.onDrawerOpened();
            }
        }

        @Override
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
            // Read and cleared before calling out. For example, selectOption(5) leads to
            // onDrawerClosed(5), and a later close with no selection reports 0.
            int option = this.pendingOption;
            this.pendingOption = 0;
            BaseActivity baseActivity = this.activityRef.get();
            if (baseActivity != null) {
                baseActivity.onDrawerClosed(option);
            }
        }

        // Closes an open drawer and remembers the option to deliver once it is closed.
        public boolean selectOption(int option) {
            DrawerLayout drawerLayout = this.layoutRef.get();
            // On false, pendingOption is left as it was and the caller
            // must handle the option itself.
            if (drawerLayout == null || !drawerLayout.isDrawerOpen(Gravity.START)) {
                return false;
            }
            this.pendingOption = option;
            drawerLayout.closeDrawers();
            return true;
        }

    }

    /**
     * Shared by every instance in the process: the last values sent to analytics, where -1 or null
     * means nothing has been sent yet.
     */
    private static int lastThemeIndex = -1;
    private static int lastHwAccel = -1;
    private static int lastScreenSize = -1;
    private static String lastLanguage;
    private static String appStore;
    /**
     * Time in ms of the last always-finish warning toast, used to show it at most once a minute
     * across all activities.
     */
    private static long lastAlwaysFinishWarning;
    /**
     * Set only when setContentView finds a Toolbar; the title, menu and custom-view methods do
     * nothing while it is null.
     */
    private ActionBar actionBar;

    /**
     * The single action item: when menuAction is set, onCreateOptionsMenu adds it with id 0 using
     * this title, icon and enabled state, and onOptionsItemSelected runs it.
     */
    private Runnable menuAction;
    private int menuIconRes;
    private String menuTitle;
    private boolean menuShowAsAction = false;
    private boolean menuEnabled = false;
    /**
     * themeIndex is 0 for the default, 1 for light and 2 for black; hwAccelState is 1 on, 0 off
     * and -1 when usesActionBar is false and the setting is not applied.
     */
    private int themeIndex = -1;
    private int hwAccelState = -1;
    /**
     * Cached screen metrics that updateScreenSize and updateScreenOrientation compare against;
     * they are seeded in onCreate from the current configuration.
     */
    private int screenSizeClass = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    private int screenSmallestWidthDp = 0;
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Status-bar request remembered while in multi-window mode and reapplied when the activity
     * leaves it.
     */
    private boolean multiWindowFlag = true;
    private boolean started = false;
    private boolean resumed = false;
    /**
     * Runnables are run once on the next onResume and the list is then cleared.
     */
    private ArrayList<Runnable> pendingRunnables = null;
    private LifecycleHelper lifecycleHelper = new LifecycleHelper();
    private DrawerToggle drawerToggle;
    /**
     * Read only in setContentView, so it must be set before that call: true shows an up arrow,
     * false installs the drawer toggle instead.
     */
    private boolean backArrowEnabled = true;
    /**
     * permissionRequested turns true once the storage request is sent; permissionGranted then
     * records a grant of both permissions for isPermissionSatisfied.
     */
    private boolean permissionGranted = false;
    private boolean permissionRequested = false;
    /**
     * activityRequestId names the launch in progress and is saved with the instance state.
     * requestCode and resultCallback pair one pending callback launch, with 0 and null meaning
     * none.
     */
    private String activityRequestId = null;
    private int requestCode = 0;
    private ResultCallback resultCallback = null;
    /**
     * Callback for the single outstanding request made with code 3; a new request replaces it.
     */
    private PermissionCallback pendingPermissionCallback;

    /**
     * True when the drawer was open and will deliver option to onDrawerClosed once closed; false
     * means the caller should act on the option now.
     */
    public boolean onDrawerOptionSelected(int option) {
        return this.drawerToggle != null && this.drawerToggle.selectOption(option);
    }

    /**
     * Subclass hooks: returning false here skips the storage request; usesTheme keeps the manifest
     * theme, and usesActionBar only decides whether the hardware-acceleration setting is applied.
     */
    protected boolean requiresPermissions() {
        return true;
    }

    protected boolean hasDrawerCallback() {
        return this.drawerToggle != null;
    }

    protected boolean usesActionBar() {
        return true;
    }

    protected boolean usesTheme() {
        return true;
    }

    /**
     * Passed to ActivityTracker.onActivityCreated during onCreate.
     */
    protected boolean keepsPendingResult() {
        return false;
    }

    /**
     * True when the build flag skips storage or no request was sent, which covers both permissions
     * being granted already; otherwise it holds the user's answer.
     */
    protected boolean isPermissionSatisfied() {
        if (BuildFlags.skipStoragePermission) {
            return true;
        }
        return this.permissionRequested ? this.permissionGranted : true;
    }

    public void setActionBarTitle(String title) {
        if (this.actionBar != null) {
            this.actionBar.setTitle(title);
        }
    }

    /**
     * Uses the cached orientation, which is updated in onCreate and onConfigurationChanged rather
     * than read live.
     */
    public final boolean isPortrait() {
        return this.screenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void onDrawerOpened() {
    }

    protected void onPermissionsGranted() {
    }

    /**
     * option is the value passed to onDrawerOptionSelected, or 0 when the drawer closed without
     * one.
     */
    public void onDrawerClosed(int option) {
    }

    // Drops backgrounds, images and child views so the view tree can be collected.
    private static void releaseViews(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                releaseViews(viewGroup.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are only released, not
            // detached.
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public void onPrepareDestroy() {
        Logger.debug(this, "onPrepareDestroy");
    }

    @Override
    protected void onDestroy() {
        // Tracker and helper listeners are told first, while the views still exist. The view tree
        // is then released and the callback dropped, so neither outlives the activity, and a
        // backup is requested before the framework teardown.
        ActivityTracker.getInstance().onActivityDestroyed(this);
        this.lifecycleHelper.dispatchDestroy();
        releaseViews(getWindow().getDecorView());
        System.gc();
        this.resultCallback = null;
        LBackupAgent.requestBackup(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate so the views inflated afterwards use it;
        // index 0 keeps the manifest theme, which analytics reports as dark.
        if (usesTheme()) {
            String theme = AppSettings.getTheme();
            if ("light".equals(theme)) {
                setTheme(R.style.LTheme_Light);
                this.themeIndex = 1;
            } else if ("black".equals(theme)) {
                setTheme(R.style.LTheme_Black);
                this.themeIndex = 2;
            } else {
                this.themeIndex = 0;
            }
        } else {
            this.themeIndex = 0;
        }
        super.onCreate(bundle);
        if (usesActionBar()) {
            if (AppSettings.isHardwareAcceleration(MemoryUtil.getLargeMemoryClass2(this))) {
                // This only ever turns the flag on, never off.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                this.hwAccelState = 1;
            } else {
                this.hwAccelState = 0;
            }
        } else {
            this.hwAccelState = -1;
        }
        // The cached size and orientation are seeded here, so later configuration changes are
        // compared against real values.
        ActivityTracker.getInstance().onActivityCreated(this, keepsPendingResult());
        LocaleManager.ensureLocale(this);
        updateScreenSize(getResources().getConfiguration());
        updateScreenOrientation(getResources().getConfiguration());
        lockOrientationForSmallScreen();
        if (requiresPermissions()) {
            requestStoragePermissions();
        }
    }

    /**
     * Runtime permissions exist only from API 23. Below that, or when the build flag skips
     * storage, nothing is asked and permissionRequested stays false.
     */
    private void requestStoragePermissions() {
        if (BuildFlags.skipStoragePermission || Build.VERSION.SDK_INT < 23) {
            return;
        }
        // Unless both are granted, both are requested again.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Set before the request, so isPermissionSatisfied returns false until
        // onRequestPermissionsResult records a grant under code 2.
        this.permissionRequested = true;
        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
    }

    /**
     * Only views passed to this overload get the toolbar wiring; createContentLayout goes through
     * it.
     */
    @Override
    public void setContentView(View view) {
        LocaleManager.fixLayoutDirection(view);
        super.setContentView(view);
        View findViewById = view.findViewById(R.id.toolbar_actionbar);
        if ((findViewById instanceof Toolbar)) {
            Toolbar toolbar = (Toolbar) findViewById;
            setSupportActionBar(toolbar);
            this.actionBar = getSupportActionBar();
            if (this.actionBar != null && this.backArrowEnabled) {
                this.actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // When the drawer toggle is created below, its toolbar constructor installs its own
            // navigation listener in place of this one.
            toolbar.setNavigationOnClickListener(new BackPressListener(this));
            styleToolbar();
            if (!this.backArrowEnabled) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    this.drawerToggle = new DrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
                    drawerLayout.addDrawerListener(this.drawerToggle);
                }
            }
        }
    }

    /**
     * Returns null when the current content has no coordinator_layout.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        return findViewById(R.id.coordinator_layout);
    }

    /**
     * Inflates the shared content layout without a parent and installs it through setContentView,
     * so the toolbar wiring runs. It returns the inner LinearLayout for the subclass to fill.
     */
    public LinearLayout createContentLayout() {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) LayoutInflater.from(this).inflate(R.layout.activity_content, null);
        LinearLayout linearLayout = coordinatorLayout.findViewById(R.id.content_layout);
        setContentView(coordinatorLayout);
        return linearLayout;
    }

    /**
     * A null view turns the custom title view off; in both cases the options menu is rebuilt.
     */
    public void setTitleCenterView(View view) {
        if (this.actionBar != null) {
            if (view != null) {
                this.actionBar.setDisplayShowCustomEnabled(true);
                // MATCH_PARENT both ways, so the custom view fills the title area.
                this.actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                this.actionBar.setDisplayShowCustomEnabled(false);
            }
            supportInvalidateOptionsMenu();
        }
    }

    // Warns when the system setting "always_finish_activities" is on.
    protected boolean onRecreatedCheck(String requestId) {
        // A null id or one starting with "@" gets at most one toast per 60 s; Math.abs also fires
        // if the clock moved back. For example, a last warning at 0 and now at 30000 shows no
        // toast. Any other id means a launch was recorded when the state was saved, so a dialog
        // offering developer settings is shown and true is returned.
        Logger.debug(this, "onRecreated: activityRequestId=" + requestId);
        int alwaysFinish = 0;
        // Any failure reading the global setting leaves 0, which is treated as off.
        try {
            alwaysFinish = Settings.Global.getInt(getContentResolver(), "always_finish_activities", 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (alwaysFinish > 0) {
            if (requestId == null || requestId.startsWith("@")) {
                long currentTimeMillis = System.currentTimeMillis();
                if (Math.abs(currentTimeMillis - lastAlwaysFinishWarning) > 60000) {
                    lastAlwaysFinishWarning = currentTimeMillis;
                    ToastUtils.showLong(this, 41);
                    Analytics.logEvent(this, "etc", "always-finish-activities");
                }
            } else {
                lastAlwaysFinishWarning = System.currentTimeMillis();
                DialogBuilder dialogBuilder = new DialogBuilder(this);
                ButtonGroup buttonGroup = new ButtonGroup(this);
                buttonGroup.addButton(LocaleManager.getString2(this, 59), 0, new OpenDeveloperOptionsTask(this));
                buttonGroup.addButton(LocaleManager.getString2(this, 40), 0, new OpenDevSettingsTask(this, dialogBuilder));
                dialogBuilder.setTitleAndMessage(LocaleManager.getString2(this, 17), LocaleManager.getString2(this, 41));
                dialogBuilder.addButton(2, LocaleManager.getString2(this, 51));
                dialogBuilder.setClickListener(new SimpleDismissListener(this));
                dialogBuilder.setCustomView(buttonGroup);
                dialogBuilder.show();
                Analytics.logEvent(this, "etc", "always-finish-activities-dialog");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        Logger.debug(this, "onRestoreInstanceState");
        super.onRestoreInstanceState(bundle);
        // ActivityId is written only by onSaveInstanceState, so its presence marks a bundle this
        // class saved, that is, a recreation.
        if (bundle != null && bundle.getString("ActivityId") != null) {
            onRecreatedCheck(bundle.getString("ActivityRequestId"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Logger.debug(this, "onSaveInstanceState");
        super.onSaveInstanceState(bundle);
        bundle.putString("ActivityId", getLocalClassName());
        // Saved so that onRestoreInstanceState can tell whether a launch was under way when the
        // activity was destroyed.
        bundle.putString("ActivityRequestId", this.activityRequestId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // started gates the layout reapply in onMultiWindowModeChanged.
        this.started = true;
        this.lifecycleHelper.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Each pending runnable runs once. An exception in one is logged and the rest still run,
        // and the list is emptied afterwards.
        if (this.pendingRunnables != null && this.pendingRunnables.size() > 0) {
            Iterator it = this.pendingRunnables.iterator();
            while (it.hasNext()) {
                try {
                    ((Runnable) it.next()).run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            this.pendingRunnables.clear();
        }
    }

    @Override
    protected void onPause() {
        // Helper listeners are told before the flag and super, so they still see the activity as
        // resumed or started.
        this.lifecycleHelper.dispatchPause();
        this.resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.lifecycleHelper.dispatchStop();
        this.started = false;
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Called after state restore so the toggle icon matches whether the drawer is open.
        if (this.drawerToggle != null) {
            this.drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.drawerToggle != null) {
            this.drawerToggle.onConfigurationChanged(configuration);
        }
        // Bit 1 marks a size change and bit 2 an orientation change, and either one triggers
        // reapplyLayout. Both update methods always run, so both caches stay current.
        int changes = updateScreenSize(configuration) ? 1 : 0;
        if (updateScreenOrientation(configuration)) {
            changes |= 2;
        }
        if (changes != 0) {
            reapplyLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch: the optional action item with id 0 is kept on the bar,
        // then getMenuEntries items go to the overflow. Returns false, so no menu is shown, when
        // there is no action bar or no items.
        if (this.actionBar != null) {
            menu.clear();
            if (this.menuAction != null) {
                MenuItem add = menu.add(0, 0, 0, this.menuTitle);
                // SHOW_AS_ACTION_WITH_TEXT is added only when menuShowAsAction is set; the item
                // stays on the bar either way.
                add.setShowAsAction((this.menuShowAsAction ? MenuItem.SHOW_AS_ACTION_WITH_TEXT : 0) | MenuItem.SHOW_AS_ACTION_ALWAYS);
                add.setIcon(LocaleManager.getActionTintedDrawable(this.actionBar.getThemedContext(), this.menuIconRes));
                add.setEnabled(this.menuEnabled);
            }
            List menuEntries = getMenuEntries();
            if (menuEntries != null) {
                int size = menuEntries.size();
                for (int i = 0; i < size; i++) {
                    MenuEntry menuEntry = (MenuEntry) menuEntries.get(i);
                    MenuItem add2 = menu.add(0, menuEntry.id, 0, menuEntry.title);
                    add2.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    if (!menuEntry.enabled) {
                        add2.setEnabled(false);
                    }
                }
            }
            if (menu.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu hidden without an action bar or when onCreateOptionsMenu added nothing.
        return this.actionBar != null && menu.size() > 0;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume; the comparisons against the static fields keep repeated values
        // from being sent again.
        reportEnvironment();
        AnalyticsConfig.refresh();
    }

    private void reportEnvironment() {
        if (this.themeIndex != lastThemeIndex) {
            lastThemeIndex = this.themeIndex;
            // Maps 2 to black, 1 to light and anything else to dark.
            Analytics.setProperty(this, "theme", lastThemeIndex == 2 ? "black" : lastThemeIndex == 1 ? "light" : "dark");
        }
        // A state of -1 means acceleration was not decided, so it is never reported.
        if (!(this.hwAccelState == -1 || this.hwAccelState == lastHwAccel)) {
            lastHwAccel = this.hwAccelState;
            Analytics.setProperty(this, "hwaccel", lastHwAccel > 0 ? "1" : "0");
        }
        if (appStore == null) {
            appStore = "google";
            Analytics.setProperty(this, "appstore", appStore);
        }
        Configuration configuration = getResources().getConfiguration();
        // For example, 0 (undefined) and 1 report "small", 2
        // "normal", 3 "large", and anything else "xlarge".
        int sizeClass = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (lastScreenSize != sizeClass) {
            lastScreenSize = sizeClass;
            Analytics.setProperty(this, "screensize", lastScreenSize <= 1 ? "small" : lastScreenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL ? "normal" : lastScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large" : "xlarge");
        }
        String languageOrSystem = LocaleManager.getLanguageOrSystem(this);
        // An unchanged language returns early, and a null language is never recorded or sent.
        if (languageOrSystem != null && languageOrSystem.equals(lastLanguage)) {
            return;
        }
        if (languageOrSystem != null) {
            lastLanguage = languageOrSystem;
            Analytics.setProperty(this, "lang", lastLanguage);
        }
    }

    /**
     * Takes effect only if called before setContentView.
     */
    public void setBackArrowEnabled(boolean enabled) {
        this.backArrowEnabled = enabled;
    }

    public void setActionBarVisible(boolean visible) {
        // Exceptions from show or hide are logged and the bar is left as it was.
        ActionBar bar = this.actionBar;
        if (bar != null) {
            try {
                if (visible) {
                    bar.show();
                } else {
                    bar.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // A list's selection mode replaces the action bar; the callback builds and handles its menu.
    public androidx.appcompat.view.ActionMode startSelectionMode(androidx.appcompat.view.ActionMode.Callback callback) {
        return startSupportActionMode(callback);
    }

    public void setMenuActionEnabled(boolean enabled) {
        // The value is stored only when an action bar exists; rebuilding the menu applies it.
        if (this.actionBar != null) {
            this.menuEnabled = enabled;
            supportInvalidateOptionsMenu();
        }
    }

    // true keeps the status bar shown, false hides it; returns whether it was shown before.
    // In multi-window mode the request is only remembered and the status bar stays shown.
    public boolean setStatusBarShown(boolean showStatusBar) {
        boolean statusBarShown = true;
        if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            this.multiWindowFlag = showStatusBar;
            showStatusBar = true;
        }
        // While FLAG_FULLSCREEN is set, the status bar is hidden.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            statusBarShown = false;
        }
        // Example: FLAG_FULLSCREEN is set and true is passed, so statusBarShown is false. The
        // mismatch clears the flag, and false is returned.
        if (showStatusBar != statusBarShown) {
            try {
                getWindow().setFlags(!showStatusBar ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarShown;
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        // Entering multi-window forces the status bar on. Leaving re-locks orientation for small
        // screens and, if started, reapplies layout and restores the remembered status-bar state.
        super.onMultiWindowModeChanged(inMultiWindow);
        Logger.debug(this, "onMultiWindowModeChanged: " + inMultiWindow);
        if (inMultiWindow) {
            // This assignment overwrites the true stored inside setStatusBarShown with the shown
            // state from before the call.
            this.multiWindowFlag = setStatusBarShown(true);
        } else {
            lockOrientationForSmallScreen();
            if (this.started) {
                reapplyLayout();
                setStatusBarShown(this.multiWindowFlag);
            }
        }
    }

    /**
     * Stores the new values and returns true only when the size class or the smallest width
     * changed. For example, going from 360 dp to 600 dp in the same class counts as a change.
     */
    private boolean updateScreenSize(Configuration configuration) {
        int sizeClass = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int smallestWidthDp = configuration.smallestScreenWidthDp;
        if (sizeClass == this.screenSizeClass && smallestWidthDp == this.screenSmallestWidthDp) {
            return false;
        }
        Logger.debug(this, "updateScreenSize: " + this.screenSizeClass + "->" + sizeClass + "," + this.screenSmallestWidthDp + "->" + smallestWidthDp);
        this.screenSizeClass = sizeClass;
        this.screenSmallestWidthDp = smallestWidthDp;
        return true;
    }

    private boolean updateScreenOrientation(Configuration configuration) {
        int orientation = configuration.orientation;
        if (orientation == this.screenOrientation) {
            return false;
        }
        Logger.debug(this, "updateScreenOrientation: " + this.screenOrientation + "->" + orientation);
        this.screenOrientation = orientation;
        return true;
    }

    /**
     * Locks portrait when FileUtils reports a size class below 2; larger screens are left free to
     * rotate.
     */
    private void lockOrientationForSmallScreen() {
        if (FileUtils.getScreenSizeClass(this) < 2) {
            try {
                // If this throws, the orientation is simply left unlocked.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void logScreenMetrics() {
        Logger.debug(this, "onScreenMetricChanged: mScreenSize=" + this.screenSizeClass + ",mScreenSmallestWidthDp=" + this.screenSmallestWidthDp + ",mScreenOrientation=" + this.screenOrientation);
    }

    /**
     * Tells helper listeners about the new metrics, restyles the toolbar for the new configuration
     * and logs the cached values.
     */
    private void reapplyLayout() {
        this.lifecycleHelper.dispatchScreenMetricsChanged();
        styleToolbar();
        logScreenMetrics();
    }

    /**
     * Reapplies the text appearances and sizes the toolbar to the theme's actionBarSize, which can
     * differ by configuration. Any failure is logged and the toolbar is left as it was.
     */
    private void styleToolbar() {
        View findViewById = findViewById(R.id.toolbar_actionbar);
        if ((findViewById instanceof Toolbar)) {
            Toolbar toolbar = (Toolbar) findViewById;
            toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
            toolbar.setSubtitleTextAppearance(toolbar.getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle);
            try {
                TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
                int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, 0);
                // The TypedArray is recycled once the size is read and before it is used.
                obtainStyledAttributes.recycle();
                toolbar.setMinimumHeight(dimensionPixelSize);
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelSize);
                } else {
                    layoutParams.height = dimensionPixelSize;
                }
                toolbar.setLayoutParams(layoutParams);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override must follow finish or start to apply to that transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int code) {
        super.startActivityForResult(intent, code);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * If the launch throws, for example because no activity handles the intent, the id is cleared
     * and an error is shown using errorMessageIndex as its title.
     */
    public void startActivityWithId(String requestId, Intent intent, int code, int errorMessageIndex) {
        try {
            this.activityRequestId = requestId;
            startActivityForResult(intent, code);
        } catch (Exception e) {
            this.activityRequestId = null;
            e.printStackTrace();
            showError(errorMessageIndex, null, null);
        }
    }

    /**
     * Every callback launch uses request code 1, so only one can be pending; a second launch
     * replaces the first callback.
     */
    public void startActivityForCallback(String requestId, Intent intent, ResultCallback resultCallback) {
        try {
            this.activityRequestId = requestId;
            this.requestCode = 1;
            this.resultCallback = resultCallback;
            startActivityForResult(intent, this.requestCode);
        } catch (Exception e) {
            this.activityRequestId = null;
            this.requestCode = 0;
            this.resultCallback = null;
            e.printStackTrace();
            // The fields are reset first, and the error goes to the callback that was passed in.
            resultCallback.onError(e);
        }
    }

    public void startIntentSenderForCallback(PendingIntent pendingIntent, ResultCallback resultCallback) {
        startIntentSenderWithId(null, pendingIntent, resultCallback);
    }

    public void startIntentSenderWithId(String requestId, PendingIntent pendingIntent, ResultCallback resultCallback) {
        try {
            this.activityRequestId = requestId;
            this.requestCode = 1;
            this.resultCallback = resultCallback;
            // Calls super directly, so no fade transition is applied to this launch.
            super.startIntentSenderForResult(pendingIntent.getIntentSender(), this.requestCode, null, 0, 0, 0);
        } catch (Exception e) {
            this.activityRequestId = null;
            this.requestCode = 0;
            this.resultCallback = null;
            e.printStackTrace();
            resultCallback.onError(e);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent intent) {
        Logger.debug(this, "onActivityResult: requestCode=" + code + ",resultCode=" + resultCode);
        // The request id is cleared for any result. The callback runs only when the code matches
        // the pending one, and it is cleared before running so it fires at most once. Example:
        // with code 1 pending, a result for code 5 keeps the callback and only reaches the helper.
        this.activityRequestId = null;
        if (code == this.requestCode) {
            this.requestCode = 0;
            ResultCallback resultCallback = this.resultCallback;
            this.resultCallback = null;
            if (resultCallback != null) {
                try {
                    resultCallback.onResult(resultCode, intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        this.lifecycleHelper.dispatchActivityResult(code, resultCode, intent);
    }

    @Override
    public final LifecycleHelper getLifecycleHelper() {
        return this.lifecycleHelper;
    }

    public final void showError(int titleIndex, String message, ErrnoException2 error) {
        // The int title is looked up through LocaleManager; the showMessage variants below
        // delegate to these two.
        BugReportHelper.showError(this, LocaleManager.getString2(this, titleIndex), message, error);
    }

    public final void showError(String title, String message, ErrnoException2 error) {
        BugReportHelper.showError(this, title, message, error);
    }

    public final void showMessage(int titleIndex, String message, ErrnoException2 error) {
        showError(titleIndex, message, error);
    }

    public final void showMessage(String title, String message, ErrnoException2 error) {
        showError(title, message, error);
    }

    /**
     * Overflow items for onCreateOptionsMenu; null adds none. Entry ids must avoid 0, which
     * onOptionsItemSelected treats as the action item.
     */
    public List<MenuEntry> getMenuEntries() {
        return null;
    }

    /**
     * Return true when the id was handled, which stops the framework fallback.
     */
    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first, so its icon opens the drawer. Id 0 then runs the
        // action item, and is consumed even if the action throws. The subclass comes next, and the
        // framework last.
        if (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (this.actionBar != null) {
            if (item.getItemId() == 0) {
                Runnable runnable = this.menuAction;
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            if (onMenuItemSelected(item.getItemId())) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Code 2 is the storage request from onCreate. Results with fewer than two entries are
        // ignored; this covers the empty arrays of an interrupted request. Both granted records
        // the grant, and any denial shows the settings dialog.
        if (code == 2) {
            if (permissions.length < 2 || grantResults.length < 2) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                this.permissionGranted = true;
                onPermissionsGranted();
                return;
            }
            showPermissionSettingsDialog();
        } else if (code == 3) {
            // Collects the granted subset, then hands it to the pending callback and clears it.
            ArrayList arrayList = new ArrayList();
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(permissions[i]);
                }
            }
            try {
                this.pendingPermissionCallback.onPermissionsResult((String[]) arrayList.toArray(new String[arrayList.size()]));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.pendingPermissionCallback = null;
        }
    }

    public boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so this is always true there.
        if (Build.VERSION.SDK_INT < 23 || androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= 23) {
            this.pendingPermissionCallback = permissionCallback;
            requestPermissions(permissions, 3);
        }
    }

    /**
     * Points at this package's app-details settings page, and the settings button is added only
     * when something can handle that intent. The one-element array is shared by both listeners, so
     * a value set on click is visible on dismiss.
     */
    private void showPermissionSettingsDialog() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        Intent[] intentArr = new Intent[]{null};
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setTitleAndMessage(LocaleManager.getString2(this, 17), LocaleManager.getString2(this, 44));
        dialogBuilder.addButton(2, LocaleManager.getString2(this, 51));
        dialogBuilder.addButton(1, LocaleManager.getString2(this, 59));
        if (FileUtils.canHandleIntent(this, intent)) {
            dialogBuilder.addButton(0, LocaleManager.getString2(this, 45));
        }
        dialogBuilder.setOnButtonClickListener(new PermissionHelpDialogListener(this, intentArr, intent));
        dialogBuilder.setOnDismissListener(new FinishAndLaunchListener(this, intentArr));
        dialogBuilder.show();
    }
}
