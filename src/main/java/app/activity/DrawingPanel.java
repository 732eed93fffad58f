/*
 * Builds and drives the drawing tool's controls below the photo view. Events from the view,
 * registered in buildUi, arrive at onEvent: type 1 restores brush settings from SettingsStore, and
 * the other types refresh button state, zoom or the open color picker. onPanelChanged regroups the
 * same buttons between a secondary bar and a grid strip, depending on screen height. A separate
 * top bar is hidden by hideOverlayPanel, which also commits the overlay object. pickerDialog is
 * shared state: each path that opens another editor or ends overlay editing dismisses it and
 * clears it first.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import app.activity.dialogs.ItemGrid;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.photo.info.PhotoEvent;
import app.security.FileUtils;
import core.settings.SettingsStore;
import app.shape.AttributeMap;
import app.shape.EditableItem;
import app.shape.ShapeLayer;
import app.shape.StringStackLayer;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import lib.ui.widget.PopupPanel;
import lib.ui.widget.ColorButton;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.RangeBase;
import lib.ui.widget.WidgetFactory;

public class DrawingPanel extends AbstractToolController {
    LinearLayout topBar;
    private ImageButton menuButton;
    ColorButton colorButton;
    LinearLayout panelContainer;
    private ImageButton modeButton;
    private ItemGrid toolStrip;
    private ImageButton redoButton;
    private ImageButton undoButton;
    private LinearLayout secondaryBar;
    private ImageButton closeButton;
    private Space spaceStart;
    private Space spaceEnd;
    ColorPickerDialog pickerDialog;
    private ImageButton styleButton;
    private ImageButton moreButton;
    private ImageButton shapeButton;
    private ImageButton emojiButton;
    /**
     * Index i of toolIcons, toolIds and toolButtons describes the same tool, and updateToolState
     * uses the same index to pick the selected button.
     */
    private int[] toolIcons = new int[]{R.drawable.ic_move, R.drawable.ic_brush, R.drawable.ic_lasso, R.drawable.ic_eraser};
    /**
     * This field must come before toolButtons, because its length sizes that array when the fields
     * are initialised.
     */
    int[] toolIds = new int[]{4, 1, 2, 3};
    private ImageButton[] toolButtons = new ImageButton[this.toolIds.length];
    private LinearLayout.LayoutParams buttonParams;
    /**
     * The same map is passed to every openStyleDialog call from startOverlayEdit, so what it holds
     * lasts across overlay edits in this panel.
     */
    private AttributeMap overlayState = new AttributeMap();
    /**
     * Starts at -1, which onPanelChanged never computes (it uses 0 to 4), so the first call always
     * builds a layout.
     */
    private int currentLayout = -1;

    public DrawingPanel(EditorPanelView view) {
        super(view);
        buildUi(getContext());
    }

    final void showMenu() {
        // The menu is anchored at menuButton and gets an adapter that wraps this panel.
        EditorDialogs.showItemMenu(getContext(), this.menuButton, new OverlayPanelAdapter(this));
    }

    final void toggleSecondaryBar() {
        if (this.secondaryBar.getVisibility() == View.VISIBLE) {
            this.secondaryBar.setVisibility(View.GONE);
        } else {
            this.secondaryBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drawing modes 1, 2 and 3 select the button at the same index; any other mode selects index
     * 0, whose toolIds entry is 4. For example, mode 3 shows icon 3 on modeButton and selects only
     * toolButtons[3].
     */
    final void updateToolState() {
        int index;
        int mode = getPhotoView().getDrawingMode();
        if (mode == 1) {
            index = 1;
        } else if (mode == 2) {
            index = 2;
        } else if (mode != 3) {
            index = 0;
        } else {
            index = 3;
        }
        this.modeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), this.toolIcons[index]));
        int i = 0;
        while (i < this.toolButtons.length) {
            this.toolButtons[i].setSelected(i == index);
            i++;
        }
        int undoCount = getPhotoView().getDrawingUndoCount();
        this.undoButton.setEnabled(undoCount > 0);
        this.redoButton.setEnabled(getPhotoView().getDrawingRedoCount() > 0);
        // The undo count read above also drives setRightButtonEnabled2, so that button is enabled
        // exactly when undo is.
        setRightButtonEnabled2(undoCount > 0);
    }

    /**
     * The checkbox starts from the view's current antialias flag. AntiAliasListener is given the
     * checkbox so it can read the box's state when a dialog button is pressed.
     */
    final void showAntialiasDialog() {
        Context context = getContext();
        DialogBuilder alert = new DialogBuilder(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox check = WidgetFactory.createCheckBox(context);
        check.setText(LocaleManager.getString2(context, 139));
        check.setChecked(getPhotoView().getDrawingAntialias());
        layout.addView(check);
        alert.setButtonText(2, LocaleManager.getString2(context, 50));
        alert.setButtonText(0, LocaleManager.getString2(context, 52));
        alert.setClickListener(new AntiAliasListener(this, check));
        alert.setCustomView(layout);
        alert.show();
    }

    final void showStyleMenu() {
        // Any open color picker is closed and overlay editing is turned off before
        // BrushColorPicker is shown.
        if (this.pickerDialog != null) {
            this.pickerDialog.dismiss();
            this.pickerDialog = null;
        }
        getPhotoView().setOverlayEditing(false, false);
        RangeBase dlg = new BrushColorPicker(this);
        dlg.setPickerEnabled(true);
        dlg.show(getContext());
    }

    /**
     * Builds a popup with two buttons anchored at moreButton. Each ConfirmClickListener9 gets the
     * popup and its button's index: 0 for the shape icon, 1 for the emoji icon.
     */
    final void showShapeMenu() {
        Context context = getContext();
        PopupPanel pop = new PopupPanel(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int minWidth = LocaleManager.dpToPx(context, 120);
        ColorStateList csl = LocaleManager.getIconTintColorList(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int[] iconIds = new int[]{R.drawable.ic_object_shape, R.drawable.ic_object_emoji};
        for (int i = 0; i < iconIds.length; i++) {
            ImageButton button = new ImageButton(context);
            button.setImageDrawable(LocaleManager.getTintedDrawable(context, iconIds[i], csl));
            button.setMinimumWidth(minWidth);
            button.setOnClickListener(new ConfirmClickListener9(this, pop, i));
            layout.addView(button, layoutParams);
        }
        pop.setContentView(layout);
        pop.show(this.moreButton);
    }

    /**
     * The top-bar branch runs only while the top bar is visible. With hideObj set, a newInstance
     * copy of the current overlay object is committed. Otherwise, or when there is no overlay
     * object, null is committed. The align guide and disabled handles are reset on every call,
     * even when the top bar is already gone.
     */
    final void hideOverlayPanel(boolean hideObj) {
        if (this.topBar.getVisibility() == View.VISIBLE) {
            EditableItem shape = null;
            if (hideObj) {
                shape = getPhotoView().getOverlayObject();
            }
            if (shape != null) {
                shape = shape.newInstance(getContext());
            }
            // The view's overlay slot is emptied before the copy is committed, so the view no
            // longer holds the object that was being edited.
            getPhotoView().setOverlayObject(null);
            getPhotoView().commitOverlayObject(shape);
            this.topBar.setVisibility(View.GONE);
            this.panelContainer.setVisibility(View.VISIBLE);
            if (this.pickerDialog != null) {
                this.pickerDialog.dismiss();
                this.pickerDialog = null;
            }
            getPhotoView().setOverlayEditing(false, false);
        }
        getPhotoView().setOverlayObjectAlignGuide(null);
        getPhotoView().setOverlayObjectDisabledHandles("");
        getBottomLayout().postInvalidate();
    }

    final void setSecondaryBarVisible(boolean visible) {
        if (visible) {
            this.secondaryBar.setVisibility(View.VISIBLE);
        } else {
            this.secondaryBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelChanged(boolean hidden) {
        // A hidden panel picks a layout from the screen height in dp: below 480 gives 0, below 600
        // gives 1, below 720 gives 2, and anything else gives 3. A shown panel always gives 4. For
        // example, a height of 560 dp gives layout 1. The views are regrouped only when the layout
        // changes.
        super.onPanelChanged(hidden);
        int layer;
        // Pick a toolbar layout from the screen height
        if (hidden) {
            int minSize = FileUtils.getScreenHeightDp(getContext());
            if (minSize < 480) {
                layer = 0;
            } else if (minSize < 600) {
                layer = 1;
            } else if (minSize < 720) {
                layer = 2;
            } else {
                layer = 3;
            }
        } else {
            layer = 4;
        }
        if (this.currentLayout != layer) {
            this.currentLayout = layer;
            ArrayList<View> views = new ArrayList<>();
            // Layouts 0 to 2 clear the secondary bar and refill it with the wrapped tool buttons
            // and the close button, while the strip gets modeButton in place of the tool buttons.
            // Layout 0 puts moreButton in the strip instead of the separate shape and emoji
            // buttons. Layouts 1 and 2 also add spaceEnd to the bar. Layout 3 and the default case
            // build the same list, with the tool buttons directly in the strip.
            switch (this.currentLayout) {
                case 0:
                    this.secondaryBar.removeAllViews();
                    for (ImageButton button : this.toolButtons) {
                        this.secondaryBar.addView(WidgetFactory.wrapView(button), this.buttonParams);
                    }
                    this.secondaryBar.addView(WidgetFactory.wrapView(this.closeButton), this.buttonParams);
                    this.secondaryBar.addView(WidgetFactory.wrapView(this.spaceStart), this.buttonParams);
                    views.add(this.modeButton);
                    views.add(this.colorButton);
                    views.add(this.styleButton);
                    views.add(this.moreButton);
                    views.add(this.undoButton);
                    views.add(this.redoButton);
                    break;
                case 1:
                case 2:
                    this.secondaryBar.removeAllViews();
                    for (ImageButton button2 : this.toolButtons) {
                        this.secondaryBar.addView(WidgetFactory.wrapView(button2), this.buttonParams);
                    }
                    this.secondaryBar.addView(WidgetFactory.wrapView(this.closeButton), this.buttonParams);
                    this.secondaryBar.addView(WidgetFactory.wrapView(this.spaceStart), this.buttonParams);
                    this.secondaryBar.addView(WidgetFactory.wrapView(this.spaceEnd), this.buttonParams);
                    views.add(this.modeButton);
                    views.add(this.colorButton);
                    views.add(this.styleButton);
                    views.add(this.shapeButton);
                    views.add(this.emojiButton);
                    views.add(this.undoButton);
                    views.add(this.redoButton);
                    break;
                case 3:
                    for (ImageButton v : this.toolButtons) {
                        views.add(v);
                    }
                    views.add(this.colorButton);
                    views.add(this.styleButton);
                    views.add(this.shapeButton);
                    views.add(this.emojiButton);
                    views.add(this.undoButton);
                    views.add(this.redoButton);
                    break;
                default:
                    for (ImageButton v2 : this.toolButtons) {
                        views.add(v2);
                    }
                    views.add(this.colorButton);
                    views.add(this.styleButton);
                    views.add(this.shapeButton);
                    views.add(this.emojiButton);
                    views.add(this.undoButton);
                    views.add(this.redoButton);
                    break;
            }
            this.toolStrip.setViews(views);
            // After each rebuild the secondary bar starts hidden until something makes it visible
            // again.
            setSecondaryBarVisible(false);
        }
        // This runs on every call, so the strip takes the stacked (true) or side arrangement
        // whether or not it was rebuilt.
        this.toolStrip.setInteractive(hidden);
    }

    @Override
    public boolean isAtHome() {
        // The panel counts as at home whenever its action view is not busy.
        return !isActionViewBusy();
    }

    /**
     * Builds every view once. The top bar goes into the photo bottom layout and starts hidden. The
     * secondary bar and tool strip go into panelContainer in the bottom layout. The panel then
     * subscribes to view events.
     */
    private void buildUi(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new RefreshRunnable9(this));
        ColorStateList csl = LocaleManager.getIconTintColorList(context);
        this.topBar = new LinearLayout(context);
        this.topBar.setMinimumWidth(LocaleManager.dpToPx(context, 320));
        this.topBar.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 makes the four top-bar buttons share its width equally.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ImageButton button = new ImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, csl));
        button.setOnClickListener(new CollapseClickListener(this));
        this.topBar.addView(button, lParams);
        ImageButton button2 = new ImageButton(context);
        button2.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_edit, csl));
        button2.setOnClickListener(new OverlayObjectClickListener(this));
        this.topBar.addView(button2, lParams);
        this.menuButton = new ImageButton(context);
        this.menuButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_menu, csl));
        this.menuButton.setOnClickListener(new ShowMenuClickListener(this));
        this.topBar.addView(this.menuButton, lParams);
        Button button3 = new Button(context);
        button3.setText(LocaleManager.getString2(context, 80));
        button3.setOnClickListener(new SaveClickListener(this));
        this.topBar.addView(button3, lParams);
        this.topBar.setVisibility(View.GONE);
        getPhotoBottomLayout().addView(this.topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getPhotoBottomLayout().setGravity(Gravity.END);
        this.secondaryBar = new LinearLayout(context);
        this.secondaryBar.setOrientation(LinearLayout.HORIZONTAL);
        this.secondaryBar.setGravity(Gravity.CENTER_VERTICAL);
        // One params object is shared by every secondary-bar child; each fills its slot with
        // weight 1, so the children split the bar's width equally.
        this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.closeButton = new ImageButton(context);
        this.closeButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, csl));
        this.closeButton.setOnClickListener(new HideClickListener(this));
        this.spaceStart = new Space(context);
        this.spaceEnd = new Space(context);
        this.modeButton = new ImageButton(context);
        this.modeButton.setOnClickListener(new ModeButtonClickListener(this));
        // Each tool button's listener gets its index i, the same index that updateToolState uses
        // to select it.
        for (int i = 0; i < this.toolIds.length; i++) {
            this.toolButtons[i] = new ImageButton(context);
            this.toolButtons[i].setImageDrawable(LocaleManager.getTintedDrawable(context, this.toolIcons[i], csl));
            this.toolButtons[i].setOnClickListener(new DrawingModeClickListener(this, i));
        }
        this.colorButton = new ColorButton(context);
        this.colorButton.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton = new ImageButton(context);
        this.styleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, csl));
        this.styleButton.setOnClickListener(new BrushSettingsClickListener2(this, context));
        this.moreButton = new ImageButton(context);
        this.moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_more, csl));
        this.moreButton.setOnClickListener(new ZoomClickListener2(this));
        this.shapeButton = new ImageButton(context);
        this.shapeButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_object_shape, csl));
        this.shapeButton.setOnClickListener(new ClearFilterClickListener(this));
        this.emojiButton = new ImageButton(context);
        this.emojiButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_object_emoji, csl));
        this.emojiButton.setOnClickListener(new ClearClickListener2(this));
        this.undoButton = new ImageButton(context);
        this.undoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, csl));
        this.undoButton.setOnClickListener(new DialogClickListener3(this, context));
        this.redoButton = new ImageButton(context);
        this.redoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, csl));
        this.redoButton.setOnClickListener(new DialogOpenClickListener(this, context));
        // The strip starts with no views; onPanelChanged fills it through setViews.
        this.toolStrip = new ItemGrid(context, new View[0], 1, 2);
        this.panelContainer = new LinearLayout(context);
        this.panelContainer.setOrientation(LinearLayout.VERTICAL);
        getBottomLayout().addView(this.panelContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.panelContainer.addView(this.secondaryBar);
        this.panelContainer.addView(this.toolStrip);
        setSecondaryBarVisible(false);
        HostView gl = getPhotoView();
        String toolName = getToolName();
        int toolId = getToolId();
        // The six registrations cover event types 1, 2, 4, 5, 13 and 21, which are the cases
        // onEvent handles; any other type would reach its default and return.
        gl.addListener(toolName, toolId, 1, this);
        HostView gl2 = getPhotoView();
        String toolName2 = getToolName();
        int toolId2 = getToolId();
        gl2.addListener(toolName2, toolId2, 2, this);
        HostView gl3 = getPhotoView();
        String toolName3 = getToolName();
        int toolId3 = getToolId();
        gl3.addListener(toolName3, toolId3, 4, this);
        HostView gl4 = getPhotoView();
        String toolName4 = getToolName();
        int toolId4 = getToolId();
        gl4.addListener(toolName4, toolId4, 5, this);
        HostView gl5 = getPhotoView();
        String toolName5 = getToolName();
        int toolId5 = getToolId();
        gl5.addListener(toolName5, toolId5, 13, this);
        HostView gl6 = getPhotoView();
        String toolName6 = getToolName();
        int toolId6 = getToolId();
        gl6.addListener(toolName6, toolId6, 21, this);
    }

    /**
     * Loads the alignment guides and disabled handles saved under the tool name, using the shown
     * defaults when a key is missing. It closes the picker and ends overlay editing, then opens
     * the style dialog with the view's scale, index -1 and the shared overlayState.
     */
    void startOverlayEdit(ShapeLayer text) {
        getPhotoView().setOverlayObjectAlignGuide(SettingsStore.instance().getString(getToolName() + ".AlignmentGuides", ""));
        getPhotoView().setOverlayObjectDisabledHandles(SettingsStore.instance().getString(getToolName() + ".HandleOff", "rotate90"));
        if (this.pickerDialog != null) {
            this.pickerDialog.dismiss();
            this.pickerDialog = null;
        }
        getPhotoView().setOverlayEditing(false, false);
        ShapeStyleDialog dlg = new EditorSession(this);
        dlg.setPickerEnabled(true);
        ControlsHost menu = new ControlsHost(getContext(), getPhotoView(), null);
        dlg.openStyleDialog(getContext(), getToolName(), getPhotoView().getScale(), text, -1, null, this.overlayState, new ShapeOverlayCallback(this, menu));
    }

    /**
     * Does the same setup as startOverlayEdit, but hands the form to ActionHelper.startEdit with
     * an OverlayCallback.
     */
    void startShapeEdit(StringStackLayer form) {
        getPhotoView().setOverlayObjectAlignGuide(SettingsStore.instance().getString(getToolName() + ".AlignmentGuides", ""));
        getPhotoView().setOverlayObjectDisabledHandles(SettingsStore.instance().getString(getToolName() + ".HandleOff", "rotate90"));
        if (this.pickerDialog != null) {
            this.pickerDialog.dismiss();
            this.pickerDialog = null;
        }
        getPhotoView().setOverlayEditing(false, false);
        ActionHelper.startEdit(getContext(), getToolName(), form, new OverlayCallback(this));
    }

    @Override
    public String getToolName() {
        // Every settings key in this panel is prefixed with this name, for example
        // "Drawing.BrushSize".
        return "Drawing";
    }

    @Override
    public int getToolId() {
        // This id is passed with the tool name to each addListener call in buildUi.
        return 8;
    }

    @Override
    public void onEvent(PhotoEvent event) {
        super.onEvent(event);
        // Types 1 and 4 break out of the switch to refresh tool state and hide the secondary bar;
        // every other type returns early.
        switch (event.type) {
            case 1:
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 550), getPhotoView().getImageInfo().getFileName());
                // The brush size defaults to 20 dp converted to pixels. The eraser size and
                // hardness default to the brush's values just read, so when only BrushSize was
                // saved, for example as 40, the eraser also gets 40.
                int size = SettingsStore.instance().getInt(getToolName() + ".BrushSize", LocaleManager.dpToPx(getContext(), 20));
                int hardness = SettingsStore.instance().getInt(getToolName() + ".BrushHardness", 100);
                int lassoHardness = SettingsStore.instance().getInt(getToolName() + ".LassoHardness", 100);
                int eSize = SettingsStore.instance().getInt(getToolName() + ".EraserSize", size);
                int eHardness = SettingsStore.instance().getInt(getToolName() + ".EraserHardness", hardness);
                String handleName = SettingsStore.instance().getString(getToolName() + ".BrushHandle", "");
                int color = SettingsStore.instance().getInt(getToolName() + ".BrushColor", -1);
                boolean antialias = SettingsStore.instance().getBoolean(getToolName() + ".AntiAlias", true);
                getPhotoView().setDrawingBrushSize(size);
                getPhotoView().setDrawingBrushHardness(hardness);
                getPhotoView().setDrawingLassoHardness(lassoHardness);
                getPhotoView().setDrawingEraserSize(eSize);
                getPhotoView().setDrawingEraserHardness(eHardness);
                // The handle is loaded from its saved name.
                getPhotoView().getBrushHandle().load(handleName);
                // The same color goes to the view and to colorButton, so the button matches the
                // brush.
                getPhotoView().setDrawingColor(color);
                // The mode is forced to 1 on this event, so the updateToolState call after the
                // switch selects toolButtons[1].
                getPhotoView().setDrawingMode(1);
                getPhotoView().setDrawingAntialias(antialias);
                this.colorButton.setColor(color);
                // Overlay editing controls are hidden and the normal drawing controls are shown.
                this.topBar.setVisibility(View.GONE);
                this.panelContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (this.pickerDialog != null) {
                    this.pickerDialog.dismiss();
                    this.pickerDialog = null;
                }
                return;
            case 4:
                break;
            case 5:
                // event.arg carries the zoom value.
                setZoom(event.arg);
                return;
            case 13:
                updateToolState();
                return;
            case 21:
                // Type 21 forwards event.arg as a color, and only when a picker is open.
                if (this.pickerDialog != null) {
                    this.pickerDialog.setPickerColor(event.arg);
                }
                return;
            default:
                return;
        }
        updateToolState();
        setSecondaryBarVisible(false);
    }
}
