/*
 * Runs free-shape cropping. It builds its bottom controls (a trim check box, a background color
 * swatch with a toggle, and a shape mask view) and a named crop filter, then reacts to photo view
 * events. A start event (type 1) loads the saved trim and color settings and runs applyCropFilter.
 * That method puts the photo view in an inverted shape-filter mode and hands the filter to
 * saveFilterState, which sets the color parameter and runs the filter work through a task dialog.
 * Other events save the shape, change the zoom or enable the apply button. onPanelChanged moves
 * the same button row, swatch and toggle between a horizontal row and a vertical column.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cook.myphoto.editor.R;

import lib.ui.widget.TaskDialog;
import lib.ui.widget.RangeBase;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.WidgetFactory;

import core.settings.SettingsStore;
import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import app.photo.info.PhotoEvent;
import app.language.LocaleManager;

public class CropFreePanel extends AbstractToolController {
    /**
     * Shape editor in the root column: its saved shape is restored on each start and saved again
     * on event type 2.
     */
    ShapeToolView maskView;
    /**
     * Crop filter whose overlay is shown on the photo view; it is reset and resized on each start.
     */
    ImageFilter overlayFilter;
    private LinearLayout rootColumn;
    private LinearLayout paramsRow;
    private LinearLayout toolsColumn;
    private LinearLayout buttonRow;
    CheckBox trimCheckBox;
    private LinearLayout colorRowLeft;
    private LinearLayout colorRowRight;
    LColorCodeView colorView;
    ImageButton colorToggle;
    /**
     * Each array holds two layout params. Index 0 is used when the panel is hidden (horizontal
     * params row), index 1 otherwise (vertical tools column).
     */
    private LinearLayout.LayoutParams[] paramsLeft;
    private LinearLayout.LayoutParams[] colorParams;
    private LinearLayout.LayoutParams[] toggleParams;

    public CropFreePanel(EditorPanelView c) {
        super(c);
        // The whole layout, the filter and the event registrations are built here, so every field
        // exists before any event arrives.
        buildLayout(getContext());
    }

    private void applyCropFilter() {
        // Puts the photo view in filter mode 2 with the crop area inverted. The apply button stays
        // disabled until event 8 or a positive event 10 enables it.
        getPhotoView().setFilterMode(2);
        getPhotoView().setFilterBrushMode(1);
        maskView.setPreset(2, getToolName());
        maskView.restoreShape();
        getPhotoView().setFilterInverted(true);
        getPhotoView().refreshFilter();
        setRightButtonEnabled2(false);
        overlayFilter.reset();
        // The filter is sized to the current bitmap before its overlay is fetched, so the overlay
        // matches this photo's width and height.
        overlayFilter.setSize(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight());
        getPhotoView().setOverlayObject(overlayFilter.getOverlay(getContext()));
        // Passes true as the flag that ApplyCallback receives for this first run.
        saveFilterState(overlayFilter, true);
    }

    /**
     * Enables apply only for a positive event value (3 enables it, 0 or a negative value disables
     * it), then lets the mask view update.
     */
    private void setTrimVisible(int flags) {
        setRightButtonEnabled2(flags > 0);
        maskView.onFilterChanged();
    }

    @Override
    public boolean isAtHome() {
        return !isActionViewBusy();
    }

    @Override
    public void onPanelChanged(boolean hidden) {
        super.onPanelChanged(hidden);
        // Each view is detached before being re-added, because an Android view can have only one
        // parent and adding a view that is still attached throws.
        if (hidden) {
            toolsColumn.setVisibility(View.GONE);
            paramsRow.setVisibility(View.VISIBLE);
            WidgetFactory.removeFromParent(buttonRow);
            WidgetFactory.removeFromParent(colorView);
            WidgetFactory.removeFromParent(colorToggle);
            // Index 0 puts the button row ahead of the color row in the same horizontal line.
            paramsRow.addView(buttonRow, 0, paramsLeft[0]);
            colorRowLeft.addView(colorView, colorParams[0]);
            colorRowLeft.addView(colorToggle, toggleParams[0]);
        } else {
            paramsRow.setVisibility(View.GONE);
            toolsColumn.setVisibility(View.VISIBLE);
            WidgetFactory.removeFromParent(buttonRow);
            WidgetFactory.removeFromParent(colorView);
            WidgetFactory.removeFromParent(colorToggle);
            toolsColumn.addView(buttonRow, 0, paramsLeft[1]);
            colorRowRight.addView(colorView, colorParams[1]);
            colorRowRight.addView(colorToggle, toggleParams[1]);
        }
    }

    private void buildLayout(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52),
                new SaveSettingsRunnable(this));
        // Full-width params are shared by several containers. The zero-width params with weight 1
        // take the leftover width in a horizontal row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams startMarginParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        rootColumn = new LinearLayout(context);
        rootColumn.setOrientation(LinearLayout.VERTICAL);
        getPhotoBottomLayout().addView(rootColumn, layoutParams);
        paramsRow = new LinearLayout(context);
        paramsRow.setOrientation(LinearLayout.HORIZONTAL);
        paramsRow.setGravity(Gravity.CENTER_VERTICAL);
        // Both containers start hidden; onPanelChanged shows exactly one of them.
        paramsRow.setVisibility(View.GONE);
        paramsRow.setPadding(0, 0, 0, LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_padding_bottom));
        rootColumn.addView(paramsRow, layoutParams);
        toolsColumn = new LinearLayout(context);
        toolsColumn.setOrientation(LinearLayout.VERTICAL);
        toolsColumn.setVisibility(View.GONE);
        getBottomLayout().addView(toolsColumn, layoutParams);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        paramsLeft = new LinearLayout.LayoutParams[2];
        paramsLeft[0] = startMarginParams2;
        paramsLeft[1] = layoutParams;
        trimCheckBox = WidgetFactory.createCheckBox(context);
        trimCheckBox.setText(LocaleManager.getString2(context, 140));
        trimCheckBox.setSingleLine(true);
        trimCheckBox.setOnClickListener(new TrimClickListener(this));
        buttonRow.addView(trimCheckBox);
        colorRowLeft = new LinearLayout(context);
        colorRowLeft.setOrientation(LinearLayout.HORIZONTAL);
        paramsRow.addView(colorRowLeft);
        colorRowRight = new LinearLayout(context);
        colorRowRight.setOrientation(LinearLayout.HORIZONTAL);
        colorRowRight.setPadding(
                0, LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_spacing_landscape),
                0, 0);
        toolsColumn.addView(colorRowRight, layoutParams);
        LinearLayout.LayoutParams startMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        startMarginParams.setMarginStart(LocaleManager.dpToPx(context, 4));
        colorView = new LColorCodeView(context);
        // Placeholder color; the saved background color replaces it on event type 1.
        colorView.setColor(0);
        colorView.setOnClickListener(new ToggleViewClickListener(this));
        colorParams = new LinearLayout.LayoutParams[2];
        colorParams[0] = startMarginParams;
        colorParams[1] = startMarginParams2;
        colorToggle = new ImageButton(context);
        colorToggle.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_crop_toggle_color));
        colorToggle.setMinimumWidth(LocaleManager.dpToPx(context, 42));
        colorToggle.setOnClickListener(new ToggleSelectedClickListener(this));
        toggleParams = new LinearLayout.LayoutParams[2];
        toggleParams[0] = startMarginParams;
        toggleParams[1] = startMarginParams2;
        maskView = new ShapeToolView(context, this);
        maskView.setShapeMaskButtonVisible(false);
        rootColumn.addView(maskView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        overlayFilter = new NamedFilter(context, "LCropFreeFilter", "LCropFreeFilter");
        // Subscribes to event types 1, 2, 5, 8 and 10, the ones onEvent handles.
        getPhotoView().registerEvent(getToolName(), getToolId(), 1, this);
        getPhotoView().registerEvent(getToolName(), getToolId(), 2, this);
        getPhotoView().registerEvent(getToolName(), getToolId(), 5, this);
        getPhotoView().registerEvent(getToolName(), getToolId(), 8, this);
        getPhotoView().registerEvent(getToolName(), getToolId(), 10, this);
    }

    void showColorPicker(LColorCodeView view) {
        RangeBase configItemColor = new ColorPrefItem(this, view);
        configItemColor.setModal(true);
        configItemColor.show(getContext());
    }

    void saveFilterState(ImageFilter filter, boolean z) {
        // The color is passed only while the toggle is selected; otherwise the parameter is set to
        // null.
        if (colorToggle.isSelected()) {
            filter.putParameter("color", colorView.getColor());
        } else {
            filter.putParameter("color", null);
        }
        // RequestRunnable does the work inside the task dialog, and ApplyCallback runs when it
        // finishes.
        TaskDialog dialog = new TaskDialog(getContext());
        dialog.setOnDoneListener(new ApplyCallback(this, z, filter));
        dialog.start(new RequestRunnable(this, filter));
    }

    @Override // app.activity.AbstractToolController
    public void onEvent(PhotoEvent event) {
        // The base controller handles the event first.
        super.onEvent(event);
        int type = event.type;
        if (type == 1) {
            setActionViewFlags(true, true);
            setTitles(LocaleManager.getString2(getContext(), 643), getPhotoView().getImageInfo().getFileName());
            // Settings keys are built from the tool name, for example Crop.Free.Trim, which
            // defaults to true.
            trimCheckBox.setChecked(SettingsStore.getInstance().getBoolean(getToolName() + ".Trim", true));
            colorView.setColor(SettingsStore.getInstance().getInt(getToolName() + ".BackgroundColor", 0));
            // The toggle is cleared on every start, so the first filter run never sends a color.
            colorToggle.setSelected(false);
            applyCropFilter();
        } else if (type != 2) {
            if (type != 5) {
                if (type == 8) {
                    // In filter mode 2 apply is always enabled. In other modes it needs at least
                    // one brush undo step, so an undo count of 0 disables it.
                    boolean z = true;
                    if (getPhotoView().getFilterMode() == 2) {
                        setRightButtonEnabled2(true);
                    } else {
                        if (getPhotoView().getFilterBrushUndoCount() <= 0) {
                            z = false;
                        }
                        setRightButtonEnabled2(z);
                    }
                } else if (type == 10) {
                    setTrimVisible(event.value);
                }
            } else {
                // Type 5 carries a zoom value.
                setZoom(event.value);
            }
        } else {
            // Type 2 stores the current shape so the next start can restore it.
            maskView.saveShape();
        }
    }

    @Override // app.activity.AbstractToolController
    public String getToolName() {
        // Also used as the prefix for this tool's settings keys and event registrations.
        return "Crop.Free";
    }

    @Override // app.activity.AbstractToolController
    public int getToolId() {
        return 4;
    }
}
