package app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.activity.dialogs.ConfirmDialogs;
import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.photo.info.PhotoEvent;

/**
 * Base of every editor tool. A tool owns three panels that EditorPanelView shows while the tool
 * is active: the bottom panel, the middle overlay above the photo and the row under the photo.
 * The action bar's right button runs the tool's action (apply).
 */
public abstract class AbstractToolController implements HostView.Listener {
    private final EditorPanelView host;
    private final LinearLayout bottomLayout;
    private final LinearLayout middleLayout;
    private final LinearLayout photoBottomLayout;
    private int actionIcon;
    private String actionLabel;
    private Runnable action;
    private String title;
    private String subtitle;
    /**
     * How a tool's background task ended (1..4) and the error it raised, for the message after it.
     */
    int mode;
    ErrnoException2 pendingError;

    public AbstractToolController(EditorPanelView host) {
        this.host = host;
        Context context = host.getContext();
        this.bottomLayout = new LinearLayout(context);
        this.bottomLayout.setOrientation(LinearLayout.VERTICAL);
        this.middleLayout = new LinearLayout(context);
        this.photoBottomLayout = new LinearLayout(context);
        this.photoBottomLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract String getToolName();

    public abstract int getToolId();

    /**
     * Whether back may leave the tool at once: true while it holds no change to apply.
     */
    public boolean isAtHome() {
        return !isActionViewBusy();
    }

    public Context getContext() {
        return host.getContext();
    }

    public HostView getPhotoView() {
        return host.getPhotoView();
    }

    /**
     * The views a floating panel (LayerView) lines up with: the tool's bottom panel, the row
     * under the photo and the photo itself.
     */
    public View getToolbar() {
        return host.getBottomLayout();
    }

    public View getHintView() {
        return host.getPhotoBottomLayout();
    }

    public View getAnchorView() {
        return getPhotoView();
    }

    public boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public LinearLayout getMiddleLayout() {
        return middleLayout;
    }

    public LinearLayout getPhotoBottomLayout() {
        return photoBottomLayout;
    }

    public boolean isLayoutPanelPosition() {
        return host.getLayoutPanelPosition();
    }

    public void setLayoutPanelPosition(boolean onLeft) {
        host.setLayoutPanelPosition(onLeft);
    }

    /**
     * True while the tool holds a result to apply (the action button is enabled).
     */
    public boolean isActionViewBusy() {
        return host.getActionView().isRightButtonEnabled();
    }

    public boolean isFullScreen() {
        return host.isPanelExpanded();
    }

    /**
     * Sets the right button of the action bar: its icon, label and what it runs.
     */
    public void setActionInfo(int icon, String label, Runnable action) {
        this.actionIcon = icon;
        this.actionLabel = label;
        this.action = action;
    }

    public void setActionViewFlags(boolean scaleEnabled, boolean compareEnabled) {
        host.getActionView().setControlsEnabled(scaleEnabled, compareEnabled);
    }

    public void setActionViewValues(int width, int height, boolean showSize) {
        host.getActionView().setSizeText(width, height, showSize);
    }

    public void setRightButtonEnabled2(boolean enabled) {
        host.getActionView().setRightButtonEnabled(enabled);
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        host.getActionView().setTitleText(title);
        host.getActionView().setTitleExtraText(subtitle);
    }

    public void setZoom(int percent) {
        host.getActionView().setZoomForDisplay(percent);
    }

    public void setFullScreen(boolean fullScreen) {
        host.setFullScreenMode(fullScreen);
    }

    /**
     * Switches the editor to another tool, e.g. back to "Home".
     */
    public void navigate(String toolName) {
        host.selectTool(toolName);
    }

    public void showErrorMessage(int messageId, String detail, ErrnoException2 error) {
        host.startActivityWithCallback(messageId, detail, error);
    }

    public void showError(int messageId, String detail, ErrnoException2 error) {
        showErrorMessage(messageId, detail, error);
    }

    public void showErrorDialog(String title, String message, ErrnoException2 error) {
        host.startDialogWithCallback(title, message, error);
    }

    // hooks

    /**
     * Puts the tool's panels into the editor, its titles on the action bar and its action on the
     * right button.
     */
    public void showPanels() {
        replace(host.getBottomLayout(), bottomLayout);
        replace(host.getPhotoBottomLayout(), photoBottomLayout);
        ViewGroup middle = host.getMiddleLayout();
        for (int i = middle.getChildCount() - 1; i > 0; i--) {
            middle.removeViewAt(i);
        }
        if (middleLayout.getParent() != null) {
            ((ViewGroup) middleLayout.getParent()).removeView(middleLayout);
        }
        middle.addView(middleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.getActionView().setTitleText(title);
        host.getActionView().setTitleExtraText(subtitle);
        host.getActionView().setRightButton(actionIcon, actionLabel != null ? actionLabel : LocaleManager.getString2(getContext(), 52), action);
        host.getActionView().setRightButtonEnabled(false);
        onPanelChanged(host.isPanelExpanded());
    }

    private static void replace(ViewGroup frame, View panel) {
        frame.removeAllViews();
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        frame.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void onPanelChanged(boolean isPhotoMode) {
    }

    /**
     * Makes this tool the one the photo view sends its events to (event 1).
     */
    public void updatePhotoView() {
        getPhotoView().setActiveTool(getToolName());
    }

    public void refresh() {
        onPanelChanged(host.isPanelExpanded());
        getPhotoView().postInvalidate();
    }

    /**
     * The tools' apply action: the photo view applies the tool's pending change as a new history
     * step, then the editor returns to Home. message is null from every tool but Crop.Free's trim.
     */
    public void refresh(String message) {
        getPhotoView().commit(message);
        navigate("Home");
    }

    /**
     * Back inside a tool returns to Home; with a change not applied yet (isAtHome false) only
     * after the user agrees to drop it. Home overrides this.
     */
    public boolean handleBack() {
        if (isAtHome()) {
            navigate("Home");
        } else {
            ConfirmDialogs.showMenuConfirm((BaseActivity) getContext(), title, true, new HomeNavTask(this), getToolName());
        }
        return true;
    }

    public void onEvent(PhotoEvent event) {
    }

    /**
     * Leaving the tool: event 2 goes to the tool's listeners while it is still the active one.
     */
    public void onDetach() {
        getPhotoView().dispatchEvent(2, null);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onVisibilityChanged(boolean finishing) {
    }

    public void onScaleChanged(float scale) {
    }

    public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateState(Bundle state) {
    }

    public void onSaveState(Bundle state) {
    }
}
