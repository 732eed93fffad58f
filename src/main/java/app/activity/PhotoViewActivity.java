/*
 * Activity that hosts an EditorPanelView holding the photo view and its editing tools. onCreate
 * builds that view and registers every tool, keeping the home tool as the loader. onResume pushes
 * the app settings into the photo view and, once permissions are satisfied, parses the launch
 * intent to load one image or a list. A recreated flag set in onRecreatedCheck makes
 * onActivityResult drop results until the next onResume. The loader's URI saved in
 * onSaveInstanceState comes back as pendingUri and is passed to list loading.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import app.billing.BillingActivity;
import app.analytics.AnalyticsConfig;
import app.photo.info.RecentPhotoStore;
import app.info.Logger;
import app.security.FileUtils;
import app.shape.Anchor;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for viewing photo with optional editing functions.
 */
public class PhotoViewActivity
        extends BillingActivity {
    /**
     * Is intent parsed by parseIntent()?
     */
    private boolean intentHandled = false;

    /**
     * Is the instance re-created?
     */
    private boolean recreated = false;

    /**
     * View which contains the PhotoView and the tools.
     */
    private EditorPanelView contentView;

    /**
     * Loads the image or images given by the intent, only once.
     */
    private void parseIntent() {
        // onResume calls this on every resume, so the flag stops a second load. A re-created
        // instance starts with the flag false and parses the intent again.
        if (intentHandled)
            return;
        intentHandled = true;

        // Show the home tool.
        contentView.selectTool("Home");

        Intent intent = getIntent();
        String action = intent.getAction();
        Logger.log(this, "parseIntent: action=" + action);

        Uri uri = null;
        ArrayList<Uri> uriList = null;

        if (action != null) {
            // ACTION_SEND gives one stream URI, while ACTION_SEND_MULTIPLE and the app's own
            // OPEN_MULTIPLE action give a list. Any other action, or no action, uses the intent's
            // data URI, which can be null.
            if (Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM))
                    uri = extras.getParcelable(Intent.EXTRA_STREAM);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM))
                    uriList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
            } else if ("PhotoViewActivity.OPEN_MULTIPLE".equals(action)) {
                uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            } else {
                uri = getIntent().getData();
            }
        } else
            uri = getIntent().getData();

        // Both extras are strings compared with "true". A missing SetModified extra means false,
        // and a missing ApplicationPrivateFile extra means the file is public.
        boolean requestFullScreen = "true".equals(intent.getStringExtra("SetModified"));
        boolean isPublicFile = !"true".equals(intent.getStringExtra("ApplicationPrivateFile"));

        // A list takes priority over a single URI. The restored pendingUri is passed, as text,
        // only to list loading, and it is cleared after either path.
        if (uriList != null) {
            loader.loadImages(uriList, pendingUri != null ? pendingUri.toString() : null);
        } else {
            loader.loadImage(uri, requestFullScreen, isPublicFile);
        }

        pendingUri = null;
    }

    @Override
    public void logScreenMetrics() {
        super.logScreenMetrics();
        // The content view re-lays itself out after the superclass step.
        contentView.refreshLayout();
    }

    @Override
    public void requestStoragePermissions() {
        super.requestStoragePermissions();
        // After the superclass step, the content view resets its ads and schedules a layout.
        contentView.resetAds();
        contentView.scheduleLayout();
    }

    @Override
    protected boolean onRecreatedCheck(String requestId) {
        // Re-created while a picker was open: the notice is shown only when the superclass showed
        // no warning of its own. The flag set below makes onActivityResult drop results until the
        // next onResume.
        if (!super.onRecreatedCheck(requestId))
            ImagePickers.showSystemPickerNotice(this, requestId);
        recreated = true;
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int id) {
        return MenuHelper.onMenuItemSelected(this, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (recreated) {
            Logger.log(
                    this,
                    "onActivityResult: activity re-created, abandon result"
                            + ": requestCode=" + requestCode
                            + ",resultCode=" + resultCode
            );
            return;
        }
        contentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean isHardwareAccelerated;
        // This only logs whether the window is hardware accelerated; if the check throws, the
        // exception is printed and false is logged.
        try {
            View topView = getWindow().getDecorView();
            isHardwareAccelerated = topView.isHardwareAccelerated();
        } catch (Exception e) {
            e.printStackTrace();
            isHardwareAccelerated = false;
        }
        Logger.log(
                this,
                "onAttachedToWindow: isHardwareAccelerated="
                        + isHardwareAccelerated
        );
    }

    @Override
    public void onBackPressed() {
        // Nothing is called in this branch, so while a tool is active a back press does not finish
        // the activity.
        if (contentView.hasActiveTool()) {
            // Handled by the content view.
        } else {
            // Do the default to end the activity
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout mainView = createContentLayout();
        contentView = new EditorPanelView(
                this
        );
        // Home tool is accessed by the variable.
        loader = (HomeActivity) contentView.registerTool(new HomeActivity(contentView));
        // The three FilterPanel2 instances differ only in the string key passed to each.
        contentView.registerTool(new AdjusterPanel(contentView));
        contentView.registerTool(new ColorCurveEditor(contentView));
        contentView.registerTool(new ColorLevelPanel(contentView));
        contentView.registerTool(new FilterPanel2(contentView, "Filter.Effect"));
        contentView.registerTool(new FilterPanel2(contentView, "Filter.Effect2"));
        contentView.registerTool(new FilterPanel2(contentView, "Filter.Frame"));
        contentView.registerTool(new CorrectionFilterPanel(contentView));
        contentView.registerTool(new DenoiseEditor(contentView));
        contentView.registerTool(new DrawingPanel(contentView));
        contentView.registerTool(new PixelToolPanel(contentView));
        contentView.registerTool(new CloneToolView(contentView));
        contentView.registerTool(new CutoutEditor(contentView));
        contentView.registerTool(new ObjectPanel(contentView));
        contentView.registerTool(new ToolHost(contentView));
        contentView.registerTool(new TransformPanel(contentView));
        contentView.registerTool(new CropPanel(contentView));
        contentView.registerTool(new CropFreePanel(contentView));
        contentView.registerTool(new ResizePanel(contentView));
        contentView.registerTool(new ResizeFitTool(contentView));
        mainView.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The photo view's memory cap is the budget MemoryUtil computes for this activity.
        contentView.getPhotoView().setMaxMemorySize(
                MemoryUtil.getAvailableBudget(this)
        );
    }

    @Override
    protected void onDestroy() {
        // RecentPhotoStore unregistration runs here whether or not onPause already did it when
        // finishing.
        contentView.onPause();
        RecentPhotoStore.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        boolean finishing = isFinishing();
        // The finishing state is passed to setTrackingEnabled. The recent-photo registration is
        // dropped in onPause only when finishing; otherwise it stays, and onResume registers
        // again.
        contentView.setTrackingEnabled(finishing);
        if (finishing) {
            RecentPhotoStore.getInstance().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Reached when the activity is re-created.

        contentView.restoreState(savedState);
        // The system calls this before onResume, so pendingUri is in place when parseIntent reads
        // it. It uses the "uri" key written in onSaveInstanceState.
        pendingUri = savedState.getParcelable("uri");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag ends the span in which onActivityResult drops results; results
        // delivered before this resume were already dropped.
        if (recreated) {
            recreated = false;
        }
        // Settings are re-read on every resume, so changes made while the activity was paused take
        // effect on return.
        setStatusBarShown(AppSettings.isShowStatusBar());
        FileUtils.setScreenBrightness(this, AppSettings.getBrightness());
        contentView.getPhotoView().setMaxRecent(AppSettings.getRecentMax());
        contentView.getPhotoView().setBackgroundCheckerboardScale(AppSettings.getCheckerboardSize());
        contentView.getPhotoView().setBackgroundCheckerboardColor(AppSettings.getCheckerboardColor());
        contentView.getPhotoView().setBackgroundGridSize(AppSettings.getGridSize());
        contentView.getPhotoView().setBackgroundGridColor(AppSettings.getGridColor());
        // The grid position setting is a string parsed into horizontal and vertical anchor values.
        Anchor anchor = new Anchor(false);
        anchor.parse(AppSettings.getGridPosition());
        contentView.getPhotoView().setBackgroundGridAnchor(anchor.getHorizontal(), anchor.getVertical());
        contentView.getPhotoView().setCanvasBackgroundColor(AppSettings.getCanvasBackgroundColor());
        contentView.getPhotoView().setCanvasForceBitmapInterpolation(AppSettings.isForceBitmapInterpolation());
        contentView.getPhotoView().setBackgroundMode(AppSettings.getBackgroundMode());
        contentView.getPhotoView().setUndoEnabled(AppSettings.getUndoEnabled());
        // This threshold comes from AnalyticsConfig, not from AppSettings.
        contentView.getPhotoView().setUndoStoreEngineLosslessThreshold(AnalyticsConfig.getValue("undo_lossless_threshold"));
        // The content view resumes only after every photo view setting above has been applied.
        contentView.onResume();

        // Update the recent photo list.
        RecentPhotoStore.getInstance().register(this);

        // Intent loading waits for permissions; if they are not satisfied now, a later resume that
        // has them parses the intent.
        if (isPermissionSatisfied())
            parseIntent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        contentView.saveState(outState);
        // The URI returned by loader.applyZoom is saved under "uri" and read back in
        // onRestoreInstanceState.
        outState.putParcelable("uri", loader.applyZoom());
    }

    @Override
    public List<MenuEntry> getMenuEntries() {
        return MenuHelper.getMenuItems(this);
    }

    @Override
    public void onPostResume() {
        contentView.resumePhotoView();
        super.onPostResume();
    }

    @Override
    protected boolean keepsPendingResult() {
        return true;
    }

    /**
     * Home tool.
     */
    private HomeActivity loader;
    /**
     * Uri restored from the saved instance state.
     */
    private Uri pendingUri = null;

}
