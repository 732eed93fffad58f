/*
 * Tool controller for correction filters: it builds a filter bar, a shape tool panel with a bottom
 * toolbar and a grid of preset buttons, and reacts to photo view events. Selecting a preset resets
 * the previous one, sets the photo view's filter mode, brush and overlay from the preset's flag
 * bits, then runs the preset inside a TaskDialog. Preset 0 is the start and fallback: loading an
 * image selects it, and back from any non-identity preset returns to it. Bits returned by the
 * preset's processing drive overlay visibility, the filter bar and reruns.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.activity.dialogs.ItemGrid;
import app.activity.dialogs.ConfirmDialogs;
import app.effect.filter.ImageFilter;
import app.effect.filter.set.FilterSet;
import app.language.LocaleManager;
import cook.myphoto.editor.R;
import app.photo.info.PhotoEvent;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

public class CorrectionFilterPanel extends AbstractToolController {

    private Button[] buttons;

    ImageFilterBar filterView;

    private LinearLayout subPanel;

    LinearLayout buttonRow;

    private LinearLayout altRow;

    private ItemGrid buttonGroup;

    BottomToolbar resetPanel;

    ShapeToolView correctionPanel;

    private LinearLayout mainColumn;

    /**
     * Built by FilterSet.create; buttons[i - 1] selects presets[i] through IndexClickListener.
     */
    private ImageFilter[] presets;

    /**
     * Null until the first event 1 selects preset 0, and null again after event 2.
     */
    ImageFilter currentPreset;

    Runnable postAction = new PresetUpdateRunnable(this);

    @Override
    public boolean isAtHome() {
        return true;
    }

    /**
     * Runs only for presets with flag bit 1 and passes the preset's auto value to applyLevel,
     * which in turn also requires bit 4.
     */
    private void applyAutoAdjust() {
        if ((this.currentPreset.getFlags() & 1) == 0) {
            return;
        }
        applyLevel(this.currentPreset.getAutoValue());
    }

    @Override
    public String getToolName() {
        return "Filter.Correction";
    }

    @Override
    public int getToolId() {
        return 4;
    }

    @Override
    public boolean handleBack() {
        ImageFilter preset = this.currentPreset;
        // With no preset or an identity preset, back handling goes to the base class.
        if (preset == null || preset.isIdentity()) {
            return super.handleBack();
        }
        // While the action view is busy, a confirm dialog keyed by tool name and preset key is
        // shown with DelayedUpdateRunnable as its action; otherwise preset 0 is selected at once.
        if (isActionViewBusy()) {
            ConfirmDialogs.showMenuConfirm((BaseActivity) getContext(), this.currentPreset.getName(), true, new DelayedUpdateRunnable(this), getToolName() + "." + this.currentPreset.getKey());
        } else {
            selectPreset(0);
        }
        return true;
    }

    /**
     * Ignored unless flag bit 4 is set; a positive percent enables the right button, zero or below
     * disables it, and the panel is told the filter changed either way.
     */
    private void applyLevel(int percent) {
        if ((this.currentPreset.getFlags() & 4) == 0) {
            return;
        }
        setRightButtonEnabled2(percent > 0);
        this.correctionPanel.onFilterChanged();
    }

    /**
     * Reselecting the current preset returns at once, so it is neither reset nor processed again.
     */
    void selectPreset(int index) {
        ImageFilter preset = this.presets[index];
        ImageFilter previous = this.currentPreset;
        boolean brushMode = false;
        if (preset == previous) {
            return;
        }
        if (previous != null) {
            previous.reset();
        }
        this.currentPreset = preset;
        boolean singleMode = false;
        // Bit 1 overrides bits 2 and 4. Example: flags 6 give filter mode 2 with the right button
        // enabled, flags 5 give mode 1, flags 4 give mode 3, flags 0 give mode 1; the right button
        // is disabled in every case but mode 2.
        if ((this.currentPreset.getFlags() & 1) != 0) {
            singleMode = true;
        }
        if (singleMode || (this.currentPreset.getFlags() & 2) == 0) {
            if (singleMode || (this.currentPreset.getFlags() & 4) == 0) {
                getPhotoView().setFilterMode(1);
                getPhotoView().setFilterBrushMode(1);
                this.correctionPanel.setPreset(1, getToolName() + "." + this.currentPreset.getKey());
                setRightButtonEnabled2(false);
            } else {
                getPhotoView().setFilterMode(3);
                getPhotoView().setFilterBrushMode(1);
                this.correctionPanel.setPreset(3, getToolName() + "." + this.currentPreset.getKey());
                setRightButtonEnabled2(false);
            }
        } else {
            getPhotoView().setFilterMode(2);
            getPhotoView().setFilterBrushMode(1);
            this.correctionPanel.setPreset(2, getToolName() + "." + this.currentPreset.getKey());
            setRightButtonEnabled2(true);
        }

        if ((this.currentPreset.getFlags() & 256) != 0) {
            brushMode = true;
        }
        getPhotoView().setBrushEnabled(brushMode);

        // Bit 512 sets the scale to 0 before resetView runs.
        if ((this.currentPreset.getFlags() & 512) != 0) {
            getPhotoView().setScale(0.0f);
        }
        getPhotoView().resetView();
        // The new preset is reset and sized to the current bitmap before its overlay is created
        // and before the dialog processes it.
        this.currentPreset.reset();
        this.currentPreset.setImageSize(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight());
        getPhotoView().setOverlayObject(this.currentPreset.createOverlay(getContext()));
        getPhotoView().setOverlayObjectEnabled(true);
        showPresetDialog(this.currentPreset, true);
    }

    /**
     * Bit 4 enables the overlay and bit 8 disables it only when bit 4 is clear; bit 1 refreshes
     * the filter bar; bit 2 reruns the preset without a view reset and enables the right button.
     */
    void applyUpdateFlags(int uflag) {
        if ((uflag & 4) != 0) {
            getPhotoView().setOverlayObjectEnabled(true);
        } else if ((uflag & 8) != 0) {
            getPhotoView().setOverlayObjectEnabled(false);
        }
        if ((uflag & 1) != 0) {
            this.filterView.setImageFilter(this.currentPreset);
        }
        if ((uflag & 2) != 0) {
            showPresetDialog(this.currentPreset, false);
            setRightButtonEnabled2(true);
        }
    }

    private void buildUi(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ClearTitleTask(this));

        LinearLayout.LayoutParams lpWfillWfill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        filterView = new ImageFilterBar(context, new IndexListener(this));
        getPhotoBottomLayout().addView(filterView, lpWfillWfill);

        // Vertical panel: correctionPanel + resetPanel
        mainColumn = new LinearLayout(context);
        mainColumn.setOrientation(LinearLayout.VERTICAL);
        getPhotoBottomLayout().addView(mainColumn, lpWfillWfill);

        correctionPanel = new ShapeToolView(context, this);
        mainColumn.addView(correctionPanel, lpWfillWfill);

        resetPanel = new BottomToolbar(context, this, null, new ReloadCallback(this));
        mainColumn.addView(resetPanel, lpWfillWfill);

        subPanel = new LinearLayout(context);
        subPanel.setOrientation(LinearLayout.HORIZONTAL);
        subPanel.setVisibility(View.GONE);
        getBottomLayout().addView(subPanel, lpWfillWfill);

        altRow = new LinearLayout(context);
        altRow.setVisibility(View.GONE);
        getBottomLayout().addView(altRow, lpWfillWfill);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        subPanel.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        presets = FilterSet.create(context);
        // the first preset gets no button
        buttons = new Button[presets.length - 1];
        for (int i = 1; i < presets.length; i++) {
            Button button = new Button(context);
            button.setText(presets[i].getName());
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
            button.setOnClickListener(new IndexClickListener(this, i));
            androidx.appcompat.widget.TooltipCompat.setTooltipText(button, button.getText());
            buttons[i - 1] = button;
        }

        buttonGroup = new ItemGrid(context, buttons, 2, 2);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        btnParams.weight = 1;
        buttonGroup.setLayoutParams(btnParams);

        // Subscribes to exactly the event types that onEvent handles.
        getPhotoView().addEventListener(getToolName(), getToolId(), 1, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 2, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 7, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 10, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 12, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 22, this);
    }

    @Override
    public void onPanelChanged(boolean onPanel) {
        super.onPanelChanged(onPanel);

        // The button grid is detached first, then placed in buttonRow inside subPanel in panel
        // mode or in altRow otherwise, with the other container hidden.
        WidgetFactory.removeFromParent(buttonGroup);
        if (onPanel) {
            subPanel.setVisibility(View.VISIBLE);
            altRow.setVisibility(View.GONE);
            buttonRow.addView(buttonGroup);
        } else {
            subPanel.setVisibility(View.GONE);
            altRow.setVisibility(View.VISIBLE);
            altRow.addView(buttonGroup);
        }
        buttonGroup.setPanelMode(onPanel);
    }

    public CorrectionFilterPanel(EditorPanelView photoView) {
        super(photoView);
        buildUi(getContext());
    }

    /**
     * ApplyRunnable4 processes the preset inside a TaskDialog; PresetDoneListener receives the
     * same preset and resetView when the task finishes.
     */
    void showPresetDialog(ImageFilter preset, boolean resetView) {
        TaskDialog dlg = new TaskDialog(getContext());
        dlg.setOnDoneListener(new PresetDoneListener(this, preset, resetView));
        dlg.start(new ApplyRunnable4(this, preset));
    }

    @Override
    public void onEvent(PhotoEvent e) {
        super.onEvent(e);
        switch (e.type) {
            // Event 1 sets titles from the file name, resets the toolbar tabs and selects preset
            // 0.
            case 1:
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 535), getPhotoView().getImageInfo().getFileName());
                this.resetPanel.resetTabs();
                selectPreset(0);
                return;
            case 2:
                // Event 2 clears the preset, so the next event 1 is not skipped by selectPreset as
                // a reselection.
                this.currentPreset = null;
                this.resetPanel.resetTabs();
                return;
            case 5:
                setZoom(e.value);
                return;
            case 7:
                applyAutoAdjust();
                return;
            case 10:
                applyLevel(e.value);
                return;
            case 12:
                // Event 12 processes the preset at the current bitmap size and applies the
                // returned update bits.
                Bitmap bm = getPhotoView().getBitmap();
                applyUpdateFlags(this.currentPreset.process(bm.getWidth(), bm.getHeight()));
                return;
            case 22:
                // Event 22 passes the int array in e.data to a picker-based preset and reruns it
                // without a view reset.
                if (this.currentPreset != null && this.currentPreset.usesPicker()) {
                    this.currentPreset.setPickerValue((int[]) e.data);
                    showPresetDialog(this.currentPreset, false);
                }
                return;
        }
    }
}
