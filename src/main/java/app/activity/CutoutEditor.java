/*
 * Builds and drives the Cutout tool's controls. Three mode buttons each pair with one option row
 * stacked in a frame: antialias/trim checkboxes, a tolerance slider, and plus/minus/style brush
 * buttons. Photo-view events registered at construction drive it: one loads saved settings and
 * enters the tool, another saves them, others refresh the controls, zoom, or open dialogs.
 * updateControls reads the photo view's cutout mode, highlights the matching button and shows only
 * that row, and the settings read on entry use the tool name as a key prefix.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import app.activity.dialogs.ItemGrid;
import core.settings.SettingsStore;
import app.photo.info.PhotoEvent;
import app.photo.info.HostView;
import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.ui.widget.LSlider;
import lib.ui.widget.UiRunner;
import lib.ui.widget.WidgetFactory;

public class CutoutEditor extends AbstractToolController implements HostView.Listener {
    private ImageButton invertButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    /**
     * Holds all six top-level buttons: the three mode buttons plus invert, undo and redo.
     */
    private ItemGrid itemGrid;

    // 枠
    private FrameLayout optionsContainer;
    /**
     * Plus and minus show which brush sub-mode is active; updateControls selects plus for mode 2
     * and minus for mode 3.
     */
    private ImageButton plusButton;
    private ImageButton minusButton;
    private ImageButton styleButton;
    private Button toleranceButton;
    /**
     * Its progress is what gets saved under the tolerance key when the tool saves its settings.
     */
    private LSlider toleranceSlider;
    CheckBox antialiasCheck;
    CheckBox trimCheck;
    /**
     * Slot i pairs with child i of optionsContainer, so the order of adding sections in
     * buildControls must match the order of filling this array.
     */
    private ImageButton[] modeButtons = new ImageButton[3];

    int currentMode = 2;
    /**
     * Cleared whenever the tool is entered.
     */
    boolean needsRefresh = false;

    public CutoutEditor(EditorPanelView host) {
        super(host);
        Context context = getContext();
        buildControls(context);
    }

    /**
     * The three sections are added to optionsContainer as children 0, 1 and 2 right after creating
     * modeButtons[0], [1] and [2], which is the pairing updateControls relies on.
     */
    private void buildControls(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new NullCallbackTask(this));

        ColorStateList tint = LocaleManager.getIconTintColorList(context);

        optionsContainer = new FrameLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The option rows sit in the photo's bottom layout, while the button grid goes into the
        // general bottom layout further down.
        getPhotoBottomLayout().addView(optionsContainer, containerParams);

        ImageButton modeButton0 = new ImageButton(context);
        Drawable modeIcon0 = LocaleManager.getTintedDrawable(context, R.drawable.ic_move, tint);
        modeButton0.setImageDrawable(modeIcon0);
        modeButton0.setOnClickListener(new CutoutModeListener(this));
        modeButtons[0] = modeButton0;

        LinearLayout section0 = new LinearLayout(context);
        section0.setOrientation(LinearLayout.HORIZONTAL);
        section0.setGravity(Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE keeps every row measured inside the FrameLayout, so its
        // height stays that of the tallest row while rows are swapped.
        section0.setVisibility(View.INVISIBLE);
        optionsContainer.addView(section0);

        // One weight-1 params object is shared by the three spacers, so the free width is split
        // evenly around and between the two checkboxes.
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        section0.addView(new Space(context), weightParams);  // 1

        antialiasCheck = WidgetFactory.createCheckBox(context);
        antialiasCheck.setText(LocaleManager.getString2(context, 139));
        antialiasCheck.setSingleLine(true);
        // Starts from the photo view's current flag; tool entry later overwrites it with the saved
        // setting.
        antialiasCheck.setChecked(getPhotoView().getCutoutAntialias());
        antialiasCheck.setOnClickListener(new ToggleClickListener3(this));
        section0.addView(antialiasCheck);

        section0.addView(new Space(context), weightParams);  // 2

        trimCheck = WidgetFactory.createCheckBox(context);
        trimCheck.setText(LocaleManager.getString2(context, 140));
        trimCheck.setSingleLine(true);
        trimCheck.setChecked(getPhotoView().getCutoutTrim());
        trimCheck.setOnClickListener(new CheckClickListener(this));
        section0.addView(trimCheck);

        section0.addView(new Space(context), weightParams);  // 3

        ImageButton modeButton1 = new ImageButton(context);
        Drawable modeIcon1 = LocaleManager.getTintedDrawable(context, R.drawable.ic_magic_eraser, tint);
        modeButton1.setImageDrawable(modeIcon1);
        modeButton1.setOnClickListener(new CutoutModeClickListener2(this, context));
        modeButtons[1] = modeButton1;

        LinearLayout section1 = new LinearLayout(context);
        section1.setOrientation(LinearLayout.HORIZONTAL);
        section1.setGravity(Gravity.CENTER_VERTICAL);
        section1.setVisibility(View.INVISIBLE);
        optionsContainer.addView(section1);

        // Caps the label at 120dp so a long translation cannot squeeze out the slider, which takes
        // the remaining width by weight.
        int w = LocaleManager.dpToPx(context, 120);
        String titleText = LocaleManager.getString2(context, 155);
        toleranceButton = WidgetFactory.createButton(context);
        toleranceButton.setText(titleText);
        toleranceButton.setMaxWidth(w);
        LinearLayout.LayoutParams labelButtonLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelButtonLayout.setMarginEnd(LocaleManager.dpToPx(context, 8));
        section1.addView(toleranceButton, labelButtonLayout);

        LinearLayout.LayoutParams sliderLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        LSlider s0 = new LSlider(context);
        // Tolerance runs from 1 to 100; tool entry falls back to 50 when nothing is saved.
        s0.setRange(1, 100);
        s0.setProgress(getPhotoView().getCutoutTolerance());
        s0.setOnSliderChangeListener(new SliderListener2(this));
        section1.addView(s0, sliderLayout);
        // The label button opens a value dialog bound to the same slider instance, so both edit
        // one value.
        toleranceButton.setOnClickListener(new SliderDialogClickListener(this, context, titleText, s0));
        toleranceSlider = s0;

        ImageButton modeButton2 = new ImageButton(context);
        Drawable modeIcon2 = LocaleManager.getTintedDrawable(context, R.drawable.ic_brush, tint);
        modeButton2.setImageDrawable(modeIcon2);
        modeButton2.setOnClickListener(new CutoutModeListener2(this));
        modeButtons[2] = modeButton2;

        LinearLayout section2 = new LinearLayout(context);
        section2.setOrientation(LinearLayout.HORIZONTAL);
        section2.setGravity(Gravity.CENTER_VERTICAL);
        section2.setVisibility(View.INVISIBLE);
        optionsContainer.addView(section2);

        // Each brush button weighs 1 and the trailing spacer 3, so with a total weight of 6 every
        // button gets one sixth of the row and the spacer half.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        plusButton = new ImageButton(context);
        Drawable buttonImage2 = LocaleManager.getTintedDrawable(context, R.drawable.ic_plus, tint);
        plusButton.setImageDrawable(buttonImage2);
        plusButton.setOnClickListener(new CutoutModeClickListener3(this));
        section2.addView(plusButton, buttonParams);

        minusButton = new ImageButton(context);
        Drawable buttonImage1 = LocaleManager.getTintedDrawable(context, R.drawable.ic_minus, tint);
        minusButton.setImageDrawable(buttonImage1);
        minusButton.setOnClickListener(new CutoutModeClickListener(this));
        section2.addView(minusButton, buttonParams);

        styleButton = new ImageButton(context);
        Drawable buttonImage4 = LocaleManager.getTintedDrawable(context, R.drawable.ic_style, tint);
        styleButton.setImageDrawable(buttonImage4);
        styleButton.setOnClickListener(new CutoutBrushClickListener(this, context));
        section2.addView(styleButton, buttonParams);

        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
        section2.addView(new Space(context), sp);

        // Invert, undo and redo live only in the grid, not in any option row, so they stay visible
        // in every mode.
        invertButton = new ImageButton(context);
        Drawable buttonImage0 = LocaleManager.getTintedDrawable(context, R.drawable.ic_invert, tint);
        invertButton.setImageDrawable(buttonImage0);
        invertButton.setOnClickListener(new EditorClickListener(this));

        // 戻す
        undoButton = new ImageButton(context);
        Drawable buttonImage5 = LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, tint);
        undoButton.setImageDrawable(buttonImage5);
        undoButton.setOnClickListener(new DialogOpenListener(this, context));

        // やり直す
        redoButton = new ImageButton(context);
        Drawable buttonImage3 = LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, tint);
        redoButton.setImageDrawable(buttonImage3);
        redoButton.setOnClickListener(new DialogOpenListener2(this, context));

        itemGrid = new ItemGrid(context, new View[] {
                modeButtons[0], modeButtons[1], modeButtons[2],
                invertButton, undoButton, redoButton
        }, 1, 2);

        getBottomLayout().addView(itemGrid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Registers for exactly the six event types that onEvent's switch handles.
        getPhotoView().addCallback(getToolName(), getToolId(), 1, this);
        getPhotoView().addCallback(getToolName(), getToolId(), 2, this);
        getPhotoView().addCallback(getToolName(), getToolId(), 4, this);
        getPhotoView().addCallback(getToolName(), getToolId(), 5, this);
        getPhotoView().addCallback(getToolName(), getToolId(), 22, this);
        getPhotoView().addCallback(getToolName(), getToolId(), 16, this);
    }

    @Override
    public String getToolName() {
        // Also the settings key prefix, giving keys such as "Cutout.MagicEraser.Tolerance" and
        // "Cutout.BrushSize".
        return "Cutout";
    }

    @Override
    public int getToolId() {
        return 64;
    }

    @Override
    public void onEvent(PhotoEvent event) {
        // The base controller sees each event before the tool-specific handling.
        super.onEvent(event);

        switch (event.type) {
            case 16:
                // The event value chooses between opening the reset dialog and merely refreshing
                // the controls.
                if (event.value == 1) {
                    showResetDialog();
                } else {
                    updateControls();
                }
                break;
            case 22:
                // The data is an [x, y] pair in bitmap pixels; it is only acted on while the
                // cutout mode is 1, the mode tied to the tolerance row.
                int[] point = (int[]) event.data;
                if (getPhotoView().getCutoutMode() == 1) {
                    int width = getPhotoView().getBitmapWidth();
                    int height = getPhotoView().getBitmapHeight();
                    // Points outside the bitmap are dropped: with a width of 800, x = 800 fails
                    // the check and no dialog opens.
                    if (point[0] < 0 || point[0] >= width || point[1] < 0 || point[1] >= height) {
                        break;
                    }
                    showPointDialog(point[0], point[1]);
                }
                break;
            case 5:
                setZoom(event.value);
                break;
            case 1:
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 551), getPhotoView().getImageInfo().getFileName());
                // Mode 4 falls into updateControls' default branch, so entering the tool shows row
                // 0 with the checkboxes.
                getPhotoView().setCutoutMode(4);

                int tolerance = SettingsStore.store().getInt(getToolName() + ".MagicEraser.Tolerance", 50);
                boolean antialias = SettingsStore.store().getBoolean(getToolName() + ".Antialias", true);
                boolean trim = SettingsStore.store().getBoolean(getToolName() + ".Trim", true);
                // Brush size defaults to 20dp in pixels, and the eraser size defaults to whatever
                // brush size was just read, so both match until one is saved separately.
                int brush = SettingsStore.store().getInt(getToolName() + ".BrushSize", LocaleManager.dpToPx(getContext(), 20));
                int eraser = SettingsStore.store().getInt(getToolName() + ".EraserSize", brush);
                String handle = SettingsStore.store().getString(getToolName() + ".BrushHandle", "");
                getPhotoView().setCutoutTolerance(tolerance, false);
                getPhotoView().setCutoutAntialias(antialias, false);
                getPhotoView().setCutoutTrim(trim, false);
                getPhotoView().setCutoutPlusBrushSize(brush);
                getPhotoView().setCutoutMinusBrushSize(eraser);
                // An empty saved string is passed to the brush handle's load unchanged.
                getPhotoView().getBrushHandle().load(handle);
                // The widgets are synced to the loaded values here because their listeners are
                // what later write user changes back to the photo view.
                toleranceSlider.setProgress(tolerance);
                antialiasCheck.setChecked(antialias);
                trimCheck.setChecked(trim);
                // Reset before updateControls so the refresh starts from a clean state.
                needsRefresh = false;
                updateControls();
                break;
            case 4:
                updateControls();
                break;
            case 2:
                // Only tolerance, antialias and trim are written back; brush sizes and the brush
                // handle are read on entry but not stored here.
                SettingsStore.store().putInt(getToolName() + ".MagicEraser.Tolerance", toleranceSlider.getProgress());
                SettingsStore.store().putBoolean(getToolName() + ".Antialias", antialiasCheck.isChecked());
                SettingsStore.store().putBoolean(getToolName() + ".Trim", trimCheck.isChecked());
                break;
        }
    }

    @Override
    public void onPanelChanged(boolean shown) {
        // The base class handles the panel change before the grid's interactivity is set to match
        // the shown flag.
        super.onPanelChanged(shown);
        // The grid takes the stacked (true) or the side arrangement of the panel.
        itemGrid.setInteractive(shown);
    }

    void showResetDialog() {
        // Posted through UiRunner rather than shown inline, so it runs later on the UI side
        // instead of inside the event dispatch.
        new UiRunner(getContext()).post(new ExceptionReportingRunnable(this));
    }

    private void showPointDialog(int x, int y) {
        new UiRunner(getContext()).post(new ErrorReportingRunnable(this, x, y));
    }

    final void showClearDialog() {
        new UiRunner(getContext()).post(new BackgroundRenderTask(this));
    }

    final void updateControls() {
        // Maps mode to a row: 1 gives index 1, 2 and 3 keep index 2 and mark plus or minus,
        // anything else gives 0; for example mode 3 selects the brush button, marks minus and
        // shows row 2 only.
        int mode = getPhotoView().getCutoutMode();
        int index = 2;
        if (mode == 1) {
            index = 1;
        } else if (mode == 2) {
            plusButton.setSelected(true);
            minusButton.setSelected(false);
        } else if (mode == 3) {
            plusButton.setSelected(false);
            minusButton.setSelected(true);
        } else {
            index = 0;
        }
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setSelected(i == index);
            // Exactly one row is visible and the others turn invisible, relying on child order
            // matching modeButtons.
            optionsContainer.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }

        int n = getPhotoView().getCutoutUndoCount();
        // Undo and redo are enabled only when the photo view reports at least one step in that
        // direction.
        undoButton.setEnabled(n > 0);
        n = getPhotoView().getCutoutRedoCount();
        redoButton.setEnabled(n > 0);

        toleranceButton.setSelected(getPhotoView().isMagicEraserActive());

        boolean sel = getPhotoView().isSelectionActive();
        // The right action button is enabled only while a selection exists.
        setRightButtonEnabled2(sel);
    }

    @Override
    public boolean isAtHome() {
        // The tool counts as being at home only while its action view is not busy.
        return !isActionViewBusy();
    }
}
