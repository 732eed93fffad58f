/*
 * Builds and runs the editor screen: a photo view, a zoom toolbar placed in the activity's title,
 * tool panels and an ad container. These are stacked in one column, or set out with a fixed-width
 * side column beside the photo. Tools are registered by name, and at most one is active. Only the
 * active tool gets scale, result, refresh and back calls, while pause, start, visibility and state
 * calls go to every registered tool and swallow any failure. setPanelExpanded switches between the
 * two layouts and then reapplies full-screen visibility.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ads.AdContainerView;
import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.security.FileUtils;
import cook.myphoto.editor.R;
import lib.ui.widget.WidgetFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class EditorPanelView extends LinearLayout {
    /**
     * Zoom toolbar hosted in the activity's title area rather than in this layout; its events go
     * to a ScaleListener.
     */
    private ZoomToolbar actionView;
    private AdContainerView adView;
    /**
     * Tool panel area: it sits under the photo when stacked, and fills the side column below the
     * ad in the side layout.
     */
    private FrameLayout bottomLayout;
    /**
     * Holds the photo view and photoBottomLayout. It moves into middleColumn when stacked and into
     * rightColumn in the side layout.
     */
    private FrameLayout middleLayout;
    private FrameLayout photoBottomLayout;
    /**
     * Horizontal row holding leftColumn and rightColumn; reorderPanels decides which of the two
     * comes first.
     */
    private LinearLayout topRow;
    private LinearLayout leftColumn;
    /**
     * Visible only in the side layout, where it holds middleLayout.
     */
    private LinearLayout rightColumn;
    private LinearLayout middleColumn;
    private HostView photoView;
    /**
     * Layout params are kept as fields so setPanelExpanded can change weight, width, height and
     * margin in place and apply them again.
     */
    private LinearLayout.LayoutParams leftColumnParams;
    private LinearLayout.LayoutParams middleParams;
    private LinearLayout.LayoutParams bottomParams;
    private LinearLayout.LayoutParams adParams;
    /**
     * Tools keyed by getToolName. Registering a second tool with the same name replaces the first
     * one, and HashMap iteration gives no fixed order for the broadcast calls.
     */
    private HashMap<String, AbstractToolController> toolMap;
    /**
     * Set only by selectTool, and null until the first successful selection.
     */
    private AbstractToolController activeTool;
    /**
     * True for the stacked single-column layout, false for the side-column layout.
     */
    private boolean panelExpanded;
    /**
     * Whether leftColumn comes first in topRow in the side layout; it is saved through
     * AppSettings.
     */
    private boolean layoutPanelOnLeft;
    private boolean fullScreen;
    /**
     * Created on first use and reused, so each post sends the same GesturePaddingFixer.
     */
    private Runnable layoutRunnable;

    public EditorPanelView(Context context) {
        super(context);
        this.toolMap = new HashMap<String, AbstractToolController>();
        // Starts as stacked, so the setPanelExpanded call in buildLayout changes the layout only
        // when the side layout is needed.
        this.panelExpanded = true;
        this.layoutPanelOnLeft = true;
        this.fullScreen = false;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackground(LocaleManager.createTextDrawable(context, "editor"));
        // fillParams is shared by several children. Android keeps the params object a child is
        // added with, so changing this object would affect all of them.
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The context must be a BaseActivity, because the toolbar is handed to the activity's
        // title area instead of being added here.
        this.actionView = new ZoomToolbar(context);
        this.actionView.setOnEventListener(new ScaleListener(this));
        ((BaseActivity) context).setTitleCenterView(this.actionView);
        this.topRow = new LinearLayout(context);
        this.topRow.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(this.topRow, fillParams);
        // leftColumn gets its own params object because setPanelExpanded changes its weight and
        // width later.
        this.leftColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.leftColumn = new LinearLayout(context);
        this.leftColumn.setOrientation(LinearLayout.VERTICAL);
        this.topRow.addView(this.leftColumn, this.leftColumnParams);
        this.rightColumn = new LinearLayout(context);
        this.rightColumn.setOrientation(LinearLayout.VERTICAL);
        this.topRow.addView(this.rightColumn, fillParams);
        // Hidden until the side layout moves middleLayout into it.
        this.rightColumn.setVisibility(View.GONE);
        this.middleColumn = new LinearLayout(context);
        this.middleColumn.setOrientation(LinearLayout.VERTICAL);
        this.leftColumn.addView(this.middleColumn, fillParams);
        this.middleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.middleLayout = new FrameLayout(context);
        this.middleColumn.addView(this.middleLayout, this.middleParams);
        this.bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
        this.bottomLayout = new FrameLayout(context);
        this.middleColumn.addView(this.bottomLayout, this.bottomParams);
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        this.middleLayout.addView(innerLayout, fillParams);
        this.photoView = new HostView(context);
        innerLayout.addView(this.photoView, fillParams);
        this.photoBottomLayout = new FrameLayout(context);
        innerLayout.addView(this.photoBottomLayout, wrapParams);
        // Passed to AdContainerView as 1 or 0, which matches the setAdType value setPanelExpanded
        // uses for the same layout.
        int compactLayout = this.shouldUseCompactLayout(context) ? 1 : 0;
        this.adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.adView = new AdContainerView(context, compactLayout);
        this.leftColumn.addView(this.adView, this.adParams);
        this.actionView.setPhotoView(this.photoView);
        // The saved side is loaded before the first layout switch, so reorderPanels uses it.
        this.layoutPanelOnLeft = AppSettings.isPanelVisible();
        // Example: a landscape screen that is large enough and not in multi-window gives false,
        // which switches from the initial stacked state to the side layout.
        this.setPanelExpanded(compactLayout != 0);
    }

    /**
     * Index 0 puts leftColumn first, and index 1 puts it after rightColumn. Nothing is moved when
     * it is already in place.
     */
    private void reorderPanels() {
        int idx = this.layoutPanelOnLeft ? 0 : 1;
        if (this.topRow.indexOfChild(this.leftColumn) != idx) {
            WidgetFactory.removeFromParent(this.leftColumn);
            this.topRow.addView(this.leftColumn, idx);
        }
    }

    /**
     * In full screen, leftColumn stays visible only when stacked, because it then also holds the
     * photo; in the side layout it holds only the ad and the tool panel, so it is hidden.
     */
    private void applyFullScreenVisibility() {
        if (this.fullScreen) {
            this.adView.setVisibility(View.GONE);
            this.leftColumn.setVisibility(this.panelExpanded ? View.VISIBLE : View.GONE);
            this.photoBottomLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            ((BaseActivity) this.getContext()).setActionBarVisible(false);
        } else {
            this.adView.setVisibility(View.VISIBLE);
            this.leftColumn.setVisibility(View.VISIBLE);
            this.photoBottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            ((BaseActivity) this.getContext()).setActionBarVisible(true);
        }
    }

    /**
     * Only on API 29 and later. Posting runs the fixer after the current layout pass, and onLayout
     * calls this on every pass.
     */
    public void scheduleLayout() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (this.layoutRunnable == null) {
                this.layoutRunnable = new GesturePaddingFixer(this);
            }
            this.post(this.layoutRunnable);
        }
    }

    public boolean isPanelCollapsed() {
        return !this.panelExpanded;
    }

    public boolean isPanelExpanded() {
        return this.panelExpanded;
    }

    /**
     * Returns the activity's portrait state, which shouldUseCompactLayout treats as a reason for
     * the stacked layout.
     */
    public boolean isPhotoViewActive() {
        return ((BaseActivity) this.photoView.getContext()).isPortrait();
    }

    /**
     * Returns the active tool's handleBack result, and false when no tool is active.
     */
    public boolean hasActiveTool() {
        if (this.activeTool != null) {
            return this.activeTool.handleBack();
        } else {
            return false;
        }
    }

    public void resetAds() {
        this.adView.pause();
        this.adView.resume();
    }

    public ZoomToolbar getActionView() {
        return this.actionView;
    }

    public AdContainerView getAdView() {
        return this.adView;
    }

    public FrameLayout getBottomLayout() {
        return this.bottomLayout;
    }

    public boolean getLayoutPanelPosition() {
        return this.layoutPanelOnLeft;
    }

    public FrameLayout getMiddleLayout() {
        return this.middleLayout;
    }

    public FrameLayout getPhotoBottomLayout() {
        return this.photoBottomLayout;
    }

    public HostView getPhotoView() {
        return this.photoView;
    }

    /**
     * Each tool's onPause runs inside its own try, so one failing tool does not stop the others;
     * the ad view is destroyed last.
     */
    public void onPause() {
        this.photoView.setPaused(true);
        Iterator<Map.Entry<String, AbstractToolController>> iterator = this.toolMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, AbstractToolController> entry = iterator.next();

            try {
                entry.getValue().onPause();
            } catch (Exception e) {
            }
        }
        this.adView.destroy();
    }

    /**
     * Calls onResume on the active tool only, if there is one.
     */
    public void detachCurrentTool() {
        if (this.activeTool != null) {
            this.activeTool.onResume();
        }
    }

    public void resumePhotoView() {
        this.photoView.setPaused(false);
    }

    /**
     * Order: toolbar button, then every tool's onStart, then the active tool updates the photo
     * view, then auto-save and ads resume.
     */
    public void onResume() {
        this.actionView.updateRightButton();

        Iterator<Map.Entry<String, AbstractToolController>> iterator = this.toolMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, AbstractToolController> entry = iterator.next();

            try {
                entry.getValue().onStart();
            } catch (Exception e) {
            }
        }

        if (this.activeTool != null) {
            this.activeTool.updatePhotoView();
        }
        this.photoView.getAutoFileSaver().resume();
        this.adView.resume();
    }

    /**
     * Works out compact mode again from the current screen state, switches layout if it changed,
     * and then lets the active tool refresh.
     */
    public void refreshLayout() {
        this.setPanelExpanded(this.shouldUseCompactLayout(this.getContext()));
        if (this.activeTool != null) {
            this.activeTool.refresh();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.scheduleLayout();
    }

    /**
     * Does nothing when the mode is unchanged.
     */
    public void setFullScreenMode(boolean fullScreen) {
        if (fullScreen != this.fullScreen) {
            this.fullScreen = fullScreen;
            this.applyFullScreenVisibility();
        }
    }

    /**
     * Saves the new side and then calls setPanelExpanded. In the side layout the columns are
     * reordered at once; when stacked, the order is applied at the next switch to the side layout.
     */
    public void setLayoutPanelPosition(boolean onLeft) {
        if (onLeft != this.layoutPanelOnLeft) {
            this.layoutPanelOnLeft = onLeft;
            AppSettings.setPanelVisible(this.layoutPanelOnLeft);
            this.setPanelExpanded(this.shouldUseCompactLayout(this.getContext()));
        }
    }

    /**
     * Unknown names and the tool that is already active are ignored. A failing onDetach or
     * showPanels does not stop the switch, and full screen is left before the new panels appear.
     */
    public void selectTool(String toolName) {
        AbstractToolController goalTool = this.toolMap.get(toolName);
        if (goalTool != null && goalTool != this.activeTool) {
            if (this.activeTool != null) {
                try {
                    this.activeTool.onDetach();
                } catch (Exception ignored) {}
            }

            this.setFullScreenMode(false);

            try {
                goalTool.showPanels();
            } catch (Exception e) {
            }

            this.activeTool = goalTool;
            this.activeTool.updatePhotoView();
        }

    }

    /**
     * Returns the same tool it was given after storing it under its name.
     */
    public AbstractToolController registerTool(AbstractToolController tool) {
        String name = tool.getToolName();
        this.toolMap.put(name, tool);
        return tool;
    }

    /**
     * Compact, which means stacked, in multi-window, in portrait, or when the layout size is below
     * 3 or the dp size is below 800. Example: layout size 3 with 720 dp is compact because 720 <
     * 800.
     */
    private boolean shouldUseCompactLayout(Context context) {
        if (this.isInMultiWindow()) {
            return true;
        } else if (this.isPhotoViewActive()) {
            return true;
        } else {
            return FileUtils.getScreenLayoutSize(context) < 3 || FileUtils.getScreenSizeDp(context) < 800;
        }
    }

    /**
     * Only the active tool receives the result, and its exceptions are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activeTool != null) {
            try {
                this.activeTool.onActivityResultHook(requestCode, resultCode, data);
            } catch (Exception e) {}
        }
    }

    /**
     * Passes the flag to each tool and to the auto-saver's pause; the ads are paused whatever the
     * flag is.
     */
    public void setTrackingEnabled(boolean enabled) {
        Iterator<Map.Entry<String, AbstractToolController>> iterator = this.toolMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, AbstractToolController> entry = iterator.next();

            try {
                entry.getValue().onVisibilityChanged(enabled);
            } catch (Exception ex) {
            }
        }

        this.photoView.getAutoFileSaver().pause(enabled);
        this.adView.pause();
    }

    /**
     * Every tool reads from the same bundle, and a failing tool is skipped.
     */
    public void restoreState(Bundle state) {
        Iterator<Map.Entry<String, AbstractToolController>> iterator = this.toolMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, AbstractToolController> entry = iterator.next();
            try {
                entry.getValue().onCreateState(state);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Forwards the scale to the active tool only.
     */
    public void onScale(float scale) {
        if (this.activeTool != null) {
            this.activeTool.onScaleChanged(scale);
        }
    }

    /**
     * Errors are shown by the activity that owns the photo view.
     */
    public void startActivityWithCallback(int requestCode, String message, ErrnoException2 error) {
        ((BaseActivity) this.photoView.getContext()).showError(requestCode, message, error);
    }

    public void startDialogWithCallback(String title, String message, ErrnoException2 error) {
        ((BaseActivity) this.photoView.getContext()).showError(title, message, error);
    }

    // Switches between the stacked layout and the side panel layout; returns whether the mode changed.
    private boolean setPanelExpanded(boolean expanded) {
        Context context = this.getContext();
        // Popups are hidden even when the mode does not change.
        this.actionView.hidePopups();
        // When the mode is unchanged, only the side layout needs the column order refreshed; this
        // is how setLayoutPanelPosition takes effect.
        if (expanded == this.panelExpanded) {
            if (!this.panelExpanded) {
                this.reorderPanels();
            }
            return false;
        } else {
            this.panelExpanded = expanded;
            if (this.panelExpanded) {
                // Stacked: leftColumn takes the whole row, middleLayout goes back to the top of
                // middleColumn, the panel wraps its content, and the ad goes below it with no
                // margin.
                this.leftColumnParams.weight = 1.0F;
                this.leftColumnParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                this.leftColumn.setLayoutParams(this.leftColumnParams);
                this.rightColumn.setVisibility(View.GONE);
                // The view is removed from its parent first, because Android rejects adding a view
                // that already has a parent.
                WidgetFactory.removeFromParent(this.middleLayout);
                this.middleColumn.addView(this.middleLayout, 0, this.middleParams);
                this.bottomParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                this.bottomParams.weight = 0.0F;
                this.bottomLayout.setLayoutParams(this.bottomParams);
                WidgetFactory.removeFromParent(this.adView);
                this.adParams.bottomMargin = 0;
                this.leftColumn.addView(this.adView, 1, this.adParams);
                this.adView.setAdType(1);
            } else {
                // Side layout: the columns are reordered first, leftColumn gets the fixed
                // tab_view_left_width, the photo moves right, the panel fills the column, and the
                // ad goes on top with a 15 dp margin.
                this.reorderPanels();
                this.leftColumnParams.weight = 0.0F;
                this.leftColumnParams.width = LocaleManager.getDimenPixelSize(context, R.dimen.tab_view_left_width);
                this.leftColumn.setLayoutParams(this.leftColumnParams);
                this.rightColumn.setVisibility(View.VISIBLE);
                WidgetFactory.removeFromParent(this.middleLayout);
                this.rightColumn.addView(this.middleLayout, this.middleParams);
                this.bottomParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                this.bottomParams.weight = 1.0F;
                this.bottomLayout.setLayoutParams(this.bottomParams);
                WidgetFactory.removeFromParent(this.adView);
                this.adParams.bottomMargin = LocaleManager.dpToPx(this.getContext(), 15);
                this.leftColumn.addView(this.adView, 0, this.adParams);
                this.adView.setAdType(0);
            }

            // Reapplied because leftColumn's full-screen visibility depends on the new mode.
            this.applyFullScreenVisibility();
            return true;
        }
    }

    /**
     * Checked only on API 24 and later; any exception is printed and counts as not in
     * multi-window.
     */
    public boolean isInMultiWindow() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return ((BaseActivity) this.photoView.getContext()).isInMultiWindowMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Every tool writes into the same bundle, and a failing tool is skipped.
     */
    public void saveState(Bundle state) {
        Iterator<Map.Entry<String, AbstractToolController>> iterator = this.toolMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, AbstractToolController> entry = iterator.next();

            try {
                entry.getValue().onSaveState(state);
            } catch (Exception e) {
            }
        }

    }
}
