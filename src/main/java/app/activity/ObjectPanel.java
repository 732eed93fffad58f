/*
 * Drives the object-editing tool of the photo editor. It builds a bottom bar of add, edit, delete,
 * menu, layers and options buttons and a header with an option toggle and undo/redo. It listens
 * for photo view events and opens a per-type editor or action menu for the selected object. Button
 * presses go to small listener classes that receive this panel, alongside package-private methods
 * here such as addNewObject, editSelectedObject, showObjectMenu and applyAction. Editors work on a
 * fresh instance, copied from the selected object when editing, and hand the copy and the original
 * to a confirm listener. Shared state includes the open color picker, the cached object menus and
 * the current bar layout; initViews registers for events only after creating every view that
 * onEvent touches.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import app.activity.dialogs.ConfirmDialogs;
import app.activity.dialogs.ItemGrid;
import app.photo.info.PhotoEvent;
import app.photo.info.HostView;
import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.security.BuildFlags;
import app.security.FileUtils;
import app.shape.AttributeMap;
import app.shape.BitmapShape;
import app.shape.EditableItem;
import app.shape.GroupLayer;
import app.shape.ImageItem;
import app.shape.OutlineLayer;
import app.shape.PerspectiveQuad;
import app.shape.RenderItem;
import app.shape.ShapeAction;
import app.shape.ShapeLayer;
import app.shape.StringStackLayer;
import app.shape.TextElement;
import app.shape.WarpPath;
import app.language.LocaleManager;

import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

/**
 * Implements HostView.Listener so that onEvent receives the six event codes registered at the end
 * of initViews.
 */
public class ObjectPanel extends AbstractToolController implements HostView.Listener {
    /**
     * Both sit in undoRedoLayout in the header; onEvent enables each from the packed counts
     * carried by event 17.
     */
    private ImageButton undoButton, redoButton;
    /**
     * Package-private, like undoRedoLayout, toolbarController and dialog, so other classes in
     * app.activity can reach these fields directly.
     */
    ImageButton layersButton;
    /**
     * All are created once in initViews and reused; onPanelChanged only reorders these same
     * instances into the bottom bar. optionToggle lives in the header instead, and spacerButton is
     * a disabled filler.
     */
    private ImageButton menuToggleButton, optionsButton, optionToggle, editButton, deleteButton, spacerButton;
    LinearLayout undoRedoLayout;
    /**
     * Built in initViews with controllerListener; onEvent hides it on event 2 and passes it the
     * selection count on event 17.
     */
    LayerView toolbarController;

    /**
     * One instance is shared: initViews sets it as the object manager's layer listener, and
     * editShapeObject passes the same one to the style dialog.
     */
    private AttributeMap objectSelectionListener = new AttributeMap();
    /**
     * Installed by initViews as the apply action, together with the apply icon.
     */
    private final Runnable applyRunnable = new ApplyDialogRunnable(this);
    private final LayerView.LayerListener controllerListener = new LayerViewListener(this);
    /**
     * Icon resources for the add choices, in the order text, image, shape, emoji. Each icon's
     * index is what OptionClickListener and DialogDismissListener5 receive, and the 0 to 3 codes
     * of addNewObject follow the same order.
     */
    private int[] menuIcons;
    /**
     * One button per menuIcons entry at the same index; they appear directly in the bar in layout
     * modes 1 and 2.
     */
    private View[] menuButtons;
    /**
     * Created empty; its items are set by onPanelChanged each time the layout mode changes.
     */
    private ItemGrid bottomBar;
    /**
     * The open color picker, or null. dismissDialog and event 2 dismiss it and reset it to null;
     * event 21 sends it a picker color.
     */
    ColorPickerDialog dialog;
    /**
     * Object menus keyed by the type code 0 to 6 from showObjectMenu. Each is built once and kept,
     * so every per-selection item state must be set again on each show.
     */
    private SparseArray<PopupPanel> dialogCache = new SparseArray<PopupPanel>();
    /**
     * A single listener handles item picks for every cached object menu, whatever the object type.
     */
    private PopupPanel.ItemListener menuItemListener = new SelectedObjectListener(this);
    /**
     * Passed as the callback to the blend picker, the warp editor, the perspective tool and the
     * object manager's ControlsHost.
     */
    private ShapeAction imageListener = new ObjectPanelShapeAction(this);
    /**
     * Handed to every property popup that applyAction builds.
     */
    private EditPanels.EditListener colorListener = new ShapeListener(this);
    private View addButton;
    /**
     * Starts at -1, a value no mode takes, so the first onPanelChanged always fills the bottom
     * bar.
     */
    private int layoutMode = -1;

    /**
     * The super constructor must have set up the layouts, because initViews adds views to
     * getMiddleLayout and getBottomLayout.
     */
    public ObjectPanel(EditorPanelView displayPanel) {
        super(displayPanel);
        initViews(getContext());
    }

    @Override
    public String getToolName() {
        // This name prefixes every settings key read here, e.g. "Object.AddImage.Alpha", and is
        // passed with each event registration.
        return "Object";
    }

    @Override
    public int getToolId() {
        // Passed together with the name when registering for photo events.
        return 128;
    }

    /**
     * Shows a confirmation whose confirm action is RefreshRunnable3; the last argument is a key
     * built from the tool name, giving "Object.Delete".
     */
    final void showDeleteConfirm() {
        Context context = getContext();
        ConfirmDialogs.showButtonConfirm((BaseActivity) context, LocaleManager.getString2(context, 71), LocaleManager.getString2(context, 70), LocaleManager.getString2(context, 50), null, new RefreshRunnable3(this), getToolName() + ".Delete");
    }

    /**
     * Dispatches on the runtime type of the selection to the matching editor; each receives the
     * existing object, so it opens in edit mode. A null selection, a GroupLayer or any other type
     * does nothing. The first matching instanceof wins, so the branch order matters only if one of
     * these types extends another.
     */
    final void editSelectedObject() {
        EditableItem selected = getPhotoView().getSelectedObject();
        if (selected != null) {
            if (selected instanceof TextElement) {
                editTextObject((TextElement) selected);
            } else if (selected instanceof ImageItem) {
                editImageObject((ImageItem) selected);
            } else if (selected instanceof ShapeLayer) {
                editShapeObject((ShapeLayer) selected);
            } else if (selected instanceof StringStackLayer) {
                showFilterDialog((StringStackLayer) selected);
            } else if (selected instanceof OutlineLayer) {
                showMaskEditor((OutlineLayer) selected, null);
            } else if (selected instanceof BitmapShape) {
                showCropOptions((BitmapShape) selected);
            }
        }
    }

    /**
     * Reads the stored embed choices as one string and tests it for substrings, so "bitmap,font"
     * checks both boxes and the default "bitmap" checks only the first. Saving the choices is left
     * to EmbedOptionsListener, which receives both checkboxes.
     */
    final void showEmbedOptions() {
        final Context context = getContext();
        String embedOption = SettingsStore.getInstance().getString(getToolName() + ".Embed", "bitmap");
        boolean optionBitmap = embedOption.contains("bitmap"), optionFont = embedOption.contains("font");
        DialogBuilder builder = new DialogBuilder(context);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        LinearLayout optionView = new LinearLayout(context);
        optionView.setOrientation(LinearLayout.VERTICAL);
        final CheckBox embedBitmap = WidgetFactory.createCheckBox(context), embedFont = WidgetFactory.createCheckBox(context);
        embedBitmap.setText(LocaleManager.getString2(context, 620));
        embedBitmap.setChecked(optionBitmap);
        optionView.addView(embedBitmap);
        embedFont.setText(LocaleManager.getString2(context, 619));
        embedFont.setChecked(optionFont);
        optionView.addView(embedFont);
        final TextView warningLabel = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
        warningLabel.setText(LocaleManager.getString2(context, 621));
        warningLabel.setPadding(0, LocaleManager.dpToPx(context, 8), 0, 0);
        optionView.addView(warningLabel);
        // The label shows only while the bitmap box is unchecked; INVISIBLE rather than GONE keeps
        // its space, so the dialog height stays the same when the box is toggled.
        warningLabel.setVisibility(optionBitmap ? View.INVISIBLE : View.VISIBLE);
        // VisibilityToggleListener2 receives the label and the box so it can keep the label in
        // step with clicks.
        embedBitmap.setOnClickListener(new VisibilityToggleListener2(this, warningLabel, embedBitmap));
        builder.setClickListener(new EmbedOptionsListener(this, embedFont, embedBitmap));
        builder.setCustomView(optionView);
        builder.setMarginLeftTop(360, 0);
        builder.show();
    }

    /**
     * Maps the selection to a type code: 0 text, 1 image, 2 ShapeLayer, 3 StringStackLayer, 4
     * OutlineLayer, 5 BitmapShape, 6 GroupLayer. It returns for null or any other type. It then
     * fetches or builds the cached menu for that code and sets each item's enabled and checked
     * state from the selection, because a cached menu still holds whatever the previous selection
     * set.
     */
    final void showObjectMenu() {
        final EditableItem selected = getPhotoView().getSelectedObject();
        if (selected != null) {
            final Context context = getContext();
            int type;
            if (selected instanceof TextElement) {
                type = 0;
            } else if (selected instanceof ImageItem) {
                type = 1;
            } else if (selected instanceof ShapeLayer) {
                type = 2;
            } else if (selected instanceof StringStackLayer) {
                type = 3;
            } else if (selected instanceof OutlineLayer) {
                type = 4;
            } else if (selected instanceof BitmapShape) {
                type = 5;
            } else if (selected instanceof GroupLayer) {
                type = 6;
            } else {
                return;
            }
            if (dialogCache.get(type) == null) {
                PopupPanel menu = new PopupPanel(context);
                menu.setItems(buildMenuItems(context, type), LocaleManager.dpToPx(getContext(), 145), menuItemListener);
                dialogCache.put(type, menu);
            }
            PopupPanel menu = dialogCache.get(type);
            // Item 3 opens the mask editor in applyAction; it is enabled only for codes 0 and 2.
            menu.setItemEnabled(3, (type == 0 || type == 2));
            // When the object can transform, the lock item is checked to match and its text
            // switches to the matching string. Otherwise it is forced off, unchecked and given the
            // first text.
            if (selected.canTransform()) {
                boolean hasLockRatio = selected.hasLockRatio();
                menu.setItemEnabled(5, true);
                menu.setItemChecked(5, hasLockRatio);
                menu.setItemText(5, LocaleManager.getString2(context, hasLockRatio ? 168 : 167));
            } else {
                menu.setItemEnabled(5, false);
                menu.setItemChecked(5, false);
                menu.setItemText(5, LocaleManager.getString2(context, 167));
            }
            menu.setItemEnabled(6, selected.isHandlesEnabled());
            // Item 12 exists only in the shape menu, so only shapes update it; it is enabled only
            // for open shapes.
            if (selected instanceof ShapeLayer) {
                menu.setItemEnabled(12, ((ShapeLayer) selected).isOpenShape());
            }
            // Both flip items share one enabled flag, but each is checked from its own axis.
            boolean flippable = selected.canFlip();
            menu.setItemEnabled(19, flippable);
            menu.setItemChecked(19, selected.isFlipX());
            menu.setItemEnabled(20, flippable);
            menu.setItemChecked(20, selected.isFlipY());
            // This runs after the rules above so it overrides them: for a group, items 0, 3 and 5
            // always end disabled.
            if (type == 6) {
                menu.setItemEnabled(0, false);
                menu.setItemEnabled(3, false);
                menu.setItemEnabled(5, false);
            }
            // The drop-down is offset right by the button width and up by four button heights; a
            // 48-px button puts the menu 192 px above its anchor.
            if (isFullScreen()) {
                menu.showCentered(menuToggleButton);
            } else {
                menu.showAsDropDown(menuToggleButton, menuToggleButton.getWidth(), -menuToggleButton.getHeight() * 4);
            }
        }
    }

    // Handle, selection and alignment guide options.
    final void showHandleOptions() {
        // The first five boxes and the last start checked, the two align boxes unchecked. The
        // three comma-separated strings read below then flip boxes. Disabled handles and selection
        // options act as negative lists, where a token present unchecks a box; the align guide
        // list is positive, where a token present checks one. With the default "rotate90" from
        // onEvent, only the second box starts unchecked. Unknown tokens are ignored, and an empty
        // string splits into one empty token that matches nothing.
        final Context context = getContext();
        DialogBuilder builder = new DialogBuilder(context);

        LinearLayout handlePanel = new LinearLayout(context);
        handlePanel.setOrientation(LinearLayout.VERTICAL);

        final CheckBox optionRotate = WidgetFactory.createCheckBox(context), optionRotate90 = WidgetFactory.createCheckBox(context), optionResize = WidgetFactory.createCheckBox(context),
                optionSnapAngle = WidgetFactory.createCheckBox(context), optionOnSelect = WidgetFactory.createCheckBox(context), optionAlignEdge = WidgetFactory.createCheckBox(context),
                optionAlignCenter = WidgetFactory.createCheckBox(context), optionBitmapResizeOnCommit = WidgetFactory.createCheckBox(context);
        optionRotate.setText(LocaleManager.getString2(context, 565));
        optionRotate.setChecked(true);
        handlePanel.addView(optionRotate);
        optionRotate90.setText(LocaleManager.getString2(context, 566));
        optionRotate90.setChecked(true);
        handlePanel.addView(optionRotate90);
        optionResize.setText(LocaleManager.getString2(context, 567));
        optionResize.setChecked(true);
        handlePanel.addView(optionResize);
        optionSnapAngle.setText(LocaleManager.getString2(context, 568));
        optionSnapAngle.setChecked(true);
        handlePanel.addView(optionSnapAngle);
        optionOnSelect.setText(LocaleManager.getString2(context, 569));
        optionOnSelect.setChecked(true);
        handlePanel.addView(optionOnSelect);
        optionAlignEdge.setText(LocaleManager.getString2(context, 570));
        optionAlignEdge.setChecked(false);
        handlePanel.addView(optionAlignEdge);
        optionAlignCenter.setText(LocaleManager.getString2(context, 571));
        optionAlignCenter.setChecked(false);
        handlePanel.addView(optionAlignCenter);
        optionBitmapResizeOnCommit.setText(LocaleManager.getString2(context, 572));
        optionBitmapResizeOnCommit.setChecked(true);
        handlePanel.addView(optionBitmapResizeOnCommit);

        final String objectDisabledHandles = getPhotoView().getObjectDisabledHandles();
        String[] disabledHandles = objectDisabledHandles.split(",");
        for (int i = 0; i < disabledHandles.length; i++) {
            String key = disabledHandles[i];
            if (key.equals("rotate")) {
                optionRotate.setChecked(false);
            } else if (key.equals("rotate90")) {
                optionRotate90.setChecked(false);
            } else if (key.equals("resize")) {
                optionResize.setChecked(false);
            } else if (key.equals("snapAngle")) {
                optionSnapAngle.setChecked(false);
            }
        }

        final String objectOptions = getPhotoView().getObjectOptions();
        String[] options = objectOptions.split(",");
        for (int i = 0; i < options.length; i++) {
            String key = options[i];
            if (key.equals("NoSimultaneousSelectMove")) {
                optionOnSelect.setChecked(false);
            }
            if (key.equals("NoBitmapResizeOnCommit")) {
                optionBitmapResizeOnCommit.setChecked(false);
            }
        }

        final String objectAlignGuide = getPhotoView().getObjectAlignGuide();
        String[] alignOptions = objectAlignGuide.split(",");
        for (int i = 0; i < alignOptions.length; i++) {
            String key = alignOptions[i];
            if (key.equals("edge")) {
                optionAlignEdge.setChecked(true);
            } else if (key.equals("center")) {
                optionAlignCenter.setChecked(true);
            }
        }

        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        // The original three strings are passed along with the boxes, so the listener has both the
        // old values and the new choices.
        builder.setClickListener(new HandleOptionsListener(this, optionRotate, optionRotate90, optionResize, optionSnapAngle, objectDisabledHandles, optionOnSelect, optionBitmapResizeOnCommit, objectOptions, optionAlignEdge, optionAlignCenter, objectAlignGuide));
        builder.setCustomView(handlePanel);
        builder.show();
    }

    /**
     * Called at the start of every editor so any leftover color picker is closed and selection
     * mode is turned off before the new dialog opens.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        getPhotoView().setSelectionMode(false, false);
    }

    /**
     * Built fresh on every call, unlike the cached object menus. Each icon's minimum width is a
     * fifth of the bottom layout's width: a 1080-px layout gives 216 px per icon, so the four
     * icons take 864 px. DialogDismissListener5 receives the menu and the icon index.
     */
    final void showAddMenu() {
        final Context context = getContext();
        PopupPanel menu = new PopupPanel(context);
        LinearLayout addPanel = new LinearLayout(context);
        addPanel.setOrientation(LinearLayout.HORIZONTAL);
        int width = getBottomLayout().getWidth() / 5;
        ColorStateList colorList = LocaleManager.getIconTintColorList(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < menuIcons.length; i++) {
            ImageButton menuView = new ImageButton(context);
            menuView.setImageDrawable(LocaleManager.getTintedDrawable(context, menuIcons[i], colorList));
            menuView.setMinimumWidth(width);
            menuView.setOnClickListener(new DialogDismissListener5(this, menu, i));
            addPanel.addView(menuView, param);
        }
        menu.setContentView(addPanel);
        menu.showCentered(addButton);
    }

    // Canvas size dialog.
    final void showCanvasSizeDialog() {
        // Both fields are pre-filled with the current canvas size. TYPE_CLASS_NUMBER without the
        // signed flag limits the keyboard to digits. The width field's IME_ACTION_NEXT moves focus
        // to height, height ends with DONE, and IME_FLAG_NO_EXTRACT_UI keeps the full-screen
        // extract editor off in landscape.
        final Context context = getContext();
        DialogBuilder builder = new DialogBuilder(context);

        int minWidth = LocaleManager.dpToPx(context, 90);
        LinearLayout sizePanel = new LinearLayout(context);
        sizePanel.setOrientation(LinearLayout.HORIZONTAL);
        sizePanel.setGravity(Gravity.CENTER_VERTICAL);
        EditText widthView = new TextInputEditText(context);
        widthView.setMinimumWidth(minWidth);
        widthView.setInputType(InputType.TYPE_CLASS_NUMBER);
        widthView.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        TextInputLayout widthLayout = new TextInputLayout(context);
        widthLayout.addView(widthView);
        widthLayout.setHint(LocaleManager.getString2(context, 100));
        sizePanel.addView(widthLayout);
        TextView separator = WidgetFactory.createLabel(context);
        separator.setText(" x ");
        sizePanel.addView(separator);
        EditText heightView = new TextInputEditText(context);
        heightView.setMinimumWidth(minWidth);
        heightView.setInputType(InputType.TYPE_CLASS_NUMBER);
        heightView.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        TextInputLayout heightLayout = new TextInputLayout(context);
        heightLayout.addView(heightView);
        heightLayout.setHint(LocaleManager.getString2(context, 101));
        sizePanel.addView(heightLayout);
        ImageButton presetView = new ImageButton(context);
        presetView.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_preset));
        sizePanel.addView(presetView);
        ImageButton addView = new ImageButton(context);
        addView.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
        sizePanel.addView(addView);

        int oldWidth = getPhotoView().getObjectCanvasWidth();
        int oldHeight = getPhotoView().getObjectCanvasHeight();
        widthView.setText("" + oldWidth);
        WidgetFactory.prepareEditText(widthView);
        heightView.setText("" + oldHeight);
        WidgetFactory.prepareEditText(heightView);

        // The preset and add buttons each get both fields and the context, so their listeners can
        // read or fill the entered size.
        presetView.setOnClickListener(new SizeConfirmClickListener(this, widthView, heightView, context));
        addView.setOnClickListener(new SizeInputClickListener(this, widthView, heightView, context));
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        // The old size is passed along so the listener can compare it with what was entered.
        builder.setClickListener(new SizeDialogListener(this, widthView, heightView, oldWidth, oldHeight));
        builder.setCustomView(sizePanel);
        builder.show();
    }

    /**
     * Static, because all state lives in previewView. The slider spans 0 to 255, starts at the
     * current fill alpha, and SliderForwarder relays each change. The panel is at least as wide as
     * the anchor, the label is capped at 120 dp, and the slider's zero width with weight 1 gives
     * it the rest of the row.
     */
    static void showAlphaSlider(Context context, MaskPreviewView previewView, View anchor) {
        PopupPanel menu = new PopupPanel(context);
        int padding = LocaleManager.dpToPx(context, 6);
        int maxLabelWidth = LocaleManager.dpToPx(context, 120);
        LinearLayout sliderPanel = new LinearLayout(context);
        sliderPanel.setPadding(padding, padding, padding, padding);
        sliderPanel.setGravity(Gravity.CENTER_VERTICAL);
        sliderPanel.setOrientation(LinearLayout.HORIZONTAL);
        sliderPanel.setMinimumWidth(anchor.getWidth());
        LSlider slider = new LSlider(context);
        slider.setRange(0, 255);
        slider.setProgress(previewView.getFillAlpha());
        slider.setOnSliderChangeListener(new SliderForwarder(previewView));
        LRangeButton rangeButton = new LRangeButton(slider, context);
        rangeButton.setText(LocaleManager.getString2(context, 99));
        rangeButton.setMaxWidth(maxLabelWidth);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMarginEnd(LocaleManager.dpToPx(context, 8));
        sliderPanel.addView(rangeButton, param);
        sliderPanel.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        menu.setContentView(sliderPanel);
        menu.show(anchor);
    }

    /**
     * Same layout as showAlphaSlider, but the slider spans 0 to 100, starts at the preview's
     * stroke scale and reports through SliderListener.
     */
    static void showStrokeScaleSlider(Context context, MaskPreviewView previewView, View anchor) {
        PopupPanel menu = new PopupPanel(context);
        int padding = LocaleManager.dpToPx(context, 6);
        int maxLabelWidth = LocaleManager.dpToPx(context, 120);
        LinearLayout sliderPanel = new LinearLayout(context);
        sliderPanel.setPadding(padding, padding, padding, padding);
        sliderPanel.setGravity(Gravity.CENTER_VERTICAL);
        sliderPanel.setOrientation(LinearLayout.HORIZONTAL);
        sliderPanel.setMinimumWidth(anchor.getWidth());
        LSlider slider = new LSlider(context);
        slider.setRange(0, 100);
        slider.setProgress(previewView.getStrokeScale());
        slider.setOnSliderChangeListener(new SliderListener(previewView));
        LRangeButton rangeButton = new LRangeButton(slider, context);
        rangeButton.setText(LocaleManager.getString2(context, 575));
        rangeButton.setMaxWidth(maxLabelWidth);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMarginEnd(LocaleManager.dpToPx(context, 8));
        sliderPanel.addView(rangeButton, param);
        sliderPanel.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        menu.setContentView(sliderPanel);
        menu.show(anchor);
    }

    // Opens the editor for a new object of the given type.
    void addNewObject(int type) {
        // Passing null tells each editor to create a new object rather than edit one. Code 3 opens
        // the string stack editor through showFilterDialog, and codes outside 0 to 3 are ignored.
        if (type == 0) {
            editTextObject(null);
        } else if (type == 1) {
            editImageObject(null);
        } else if (type == 2) {
            editShapeObject(null);
        } else if (type == 3) {
            showFilterDialog(null);
        }
    }

    @Override
    public void onPanelChanged(boolean opened) {
        super.onPanelChanged(opened);

        int mode;
        if (opened) {
            mode = FileUtils.getSmallestWidthDp(getContext()) < 600 ? 0 : 1;
        } else {
            mode = 2;
        }
        if (layoutMode != mode) {
            layoutMode = mode;
            ArrayList<View> bottomBtns = new ArrayList<View>();
            // Mode 0 keeps the type icons behind addButton, leaving five buttons in the bar.
            if (layoutMode == 0) {
                bottomBtns.add(addButton);
                bottomBtns.add(editButton);
                bottomBtns.add(deleteButton);
                bottomBtns.add(menuToggleButton);
                bottomBtns.add(layersButton);
            } else if (layoutMode == 1) {
                for (View button : menuButtons) {
                    bottomBtns.add(button);
                }
                bottomBtns.add(editButton);
                bottomBtns.add(deleteButton);
                bottomBtns.add(menuToggleButton);
                bottomBtns.add(layersButton);
            } else {
                for (View button : menuButtons) {
                    bottomBtns.add(button);
                }
                if (bottomBtns.size() % 2 != 0) {
                    bottomBtns.add(spacerButton);
                }
                bottomBtns.add(deleteButton);
                bottomBtns.add(editButton);
                bottomBtns.add(layersButton);
                bottomBtns.add(menuToggleButton);
                bottomBtns.add(optionsButton);
            }
            bottomBar.setItems(bottomBtns);
        }
        bottomBar.setExpanded(opened);

        // The header toggle shows only while the panel is opened; when closed, optionsButton in
        // the bar is the way into options.
        optionToggle.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isAtHome() {
        // Reports being at home whenever the photo view is not busy.
        return !getPhotoView().isBusy();
    }

    /**
     * Zeroes the horizontal padding and keeps the vertical, so icons pack tighter across the bar;
     * iconId 0 is used for the spacer.
     */
    private ImageButton createIconButton(Context context, int iconId, ColorStateList colorList) {
        ImageButton icon = new ImageButton(context);
        icon.setImageDrawable(LocaleManager.getTintedDrawable(context, iconId, colorList));
        icon.setPadding(0, icon.getPaddingTop(), 0, icon.getPaddingBottom());
        return icon;
    }

    /**
     * Runs once from the constructor. It sets the apply action, hooks the object manager's
     * callback and layer listener, creates every button, the bottom bar and the header, then
     * builds LayerView and registers for events last. The bar starts with no items; onPanelChanged
     * fills it.
     */
    private void initViews(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), applyRunnable);
        getPhotoView().getObjectManager().setCallback(new ControlsHost(context, getPhotoView(), imageListener));
        getPhotoView().getObjectManager().setLayerListener(objectSelectionListener);

        // Two tint lists: colorList for the bar icons and evenColorList, from nav_icon_tint, for
        // the header buttons drawn on the control background.
        ColorStateList colorList = LocaleManager.getIconTintColorList(context), evenColorList = LocaleManager.getColorStateList(context, R.color.nav_icon_tint);
        menuIcons = new int[]{R.drawable.ic_object_text, R.drawable.ic_object_image, R.drawable.ic_object_shape, R.drawable.ic_object_emoji};
        addButton = createIconButton(context, R.drawable.ic_plus, colorList);
        addButton.setOnClickListener(new ActionClickListener13(this));

        menuButtons = new View[menuIcons.length];
        for (int i = 0; i < menuIcons.length; i++) {
            menuButtons[i] = createIconButton(context, menuIcons[i], colorList);
            menuButtons[i].setOnClickListener(new OptionClickListener(this, i));
        }
        // Icon id 0 and disabled, so it acts only as a placeholder when mode 2 pads the bar.
        spacerButton = createIconButton(context, 0, colorList);
        spacerButton.setEnabled(false);
        editButton = createIconButton(context, R.drawable.ic_edit, colorList);
        editButton.setOnClickListener(new PanelClickDelegate(this));
        deleteButton = createIconButton(context, R.drawable.ic_delete, colorList);
        deleteButton.setOnClickListener(new ToolbarClickListener3(this));
        menuToggleButton = createIconButton(context, R.drawable.ic_menu, colorList);
        menuToggleButton.setOnClickListener(new DialogClickListener(this));
        optionsButton = createIconButton(context, R.drawable.ic_option, colorList);
        optionsButton.setOnClickListener(new ActionClickListener8(this));
        layersButton = createIconButton(context, R.drawable.ic_layers, colorList);
        layersButton.setOnClickListener(new SecondaryActionClickListener(this));
        bottomBar = new ItemGrid(context, new View[0], 1, 2);

        // Option toggle and Undo/Redo
        LinearLayout headerPanel = getMiddleLayout();
        // The header stacks the toggle on top, a weighted Space, then the undo/redo row, so the
        // Space pushes undo/redo to the bottom.
        headerPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        optionToggle = new ImageButton(context);
        optionToggle.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_option, evenColorList));
        optionToggle.setBackgroundColor(LocaleManager.resolveColor(context, R.color.control_bg));
        optionToggle.setMinimumWidth(LocaleManager.dpToPx(context, 42));
        optionToggle.setOnClickListener(new EditorClickListener2(this));
        headerPanel.addView(optionToggle, param);
        headerPanel.addView(new Space(context), new LinearLayout.LayoutParams(1, 0, 1.0f));
        undoRedoLayout = new LinearLayout(context);
        undoRedoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END aligns undo and redo to the end edge of the header.
        undoRedoLayout.setGravity(Gravity.END);
        headerPanel.addView(undoRedoLayout);
        undoButton = new ImageButton(context);
        undoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, evenColorList));
        undoButton.setBackgroundColor(LocaleManager.resolveColor(context, R.color.control_bg));
        undoButton.setMinimumWidth(LocaleManager.dpToPx(context, 42));
        undoButton.setOnClickListener(new ConfirmClickListener2(this, context));
        undoRedoLayout.addView(undoButton, param);
        redoButton = new ImageButton(context);
        redoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, evenColorList));
        redoButton.setBackgroundColor(LocaleManager.resolveColor(context, R.color.control_bg));
        redoButton.setMinimumWidth(LocaleManager.dpToPx(context, 42));
        redoButton.setOnClickListener(new ConfirmClickListener4(this, context));
        undoRedoLayout.addView(redoButton, param);
        getBottomLayout().addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The codes registered here must stay in step with the cases handled in onEvent: 1, 2, 4,
        // 5, 17 and 21.
        toolbarController = new LayerView(context, this, controllerListener);
        getPhotoView().addEventListener(getToolName(), getToolId(), 1, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 2, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 4, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 17, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 21, this);
    }

    /**
     * Items 0 to 7 are common to every type, and per-type items follow. Type 6 gets only the
     * common items plus the two flips, and any code other than 0 to 6 returns before the flips.
     * The numbers are item ids, not positions: the image menu lists 14 before 9, and
     * showObjectMenu and applyAction address items by these ids.
     */
    private PopupPanel.Item[] buildMenuItems(Context context, int type) {
        ArrayList<PopupPanel.Item> items = new ArrayList<PopupPanel.Item>();
        items.add(new PopupPanel.Item(0, LocaleManager.getString2(context, 314)));
        items.add(new PopupPanel.Item(1, LocaleManager.getString2(context, 573)));
        items.add(new PopupPanel.Item(2, LocaleManager.getString2(context, 135)));
        items.add(new PopupPanel.Item(3, LocaleManager.getString2(context, 564)));
        // The label joins two strings with " / ".
        items.add(new PopupPanel.Item(4, LocaleManager.getString2(context, 121) + " / " + LocaleManager.getString2(context, 147)));
        items.add(new PopupPanel.Item(5, LocaleManager.getString2(context, 167)));
        items.add(new PopupPanel.Item(6, LocaleManager.getString2(context, 131)));
        items.add(new PopupPanel.Item(7, LocaleManager.getString2(context, 99)));
        if (type == 0) {
            items.add(new PopupPanel.Item(8, LocaleManager.getString2(context, 136)));
            items.add(new PopupPanel.Item(9, LocaleManager.getString2(context, 145)));
            items.add(new PopupPanel.Item(10, LocaleManager.getString2(context, 87)));
            items.add(new PopupPanel.Item(11, LocaleManager.getString2(context, 596)));
            items.add(new PopupPanel.Item(13, LocaleManager.getString2(context, 575)));
            items.add(new PopupPanel.Item(14, LocaleManager.getString2(context, 579)));
            items.add(new PopupPanel.Item(15, LocaleManager.getString2(context, 580)));
            items.add(new PopupPanel.Item(16, LocaleManager.getString2(context, 583)));
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item(18, LocaleManager.getString2(context, 582)));
        } else if (type == 1) {
            items.add(new PopupPanel.Item(8, LocaleManager.getString2(context, 136)));
            items.add(new PopupPanel.Item());
            items.add(new PopupPanel.Item(14, LocaleManager.getString2(context, 579)));
            items.add(new PopupPanel.Item(9, LocaleManager.getString2(context, 145)));
            // Ids 21 to 24 share one label with a percentage appended; applyAction turns them into
            // scales 0.25, 0.5, 1 and 2.
            items.add(new PopupPanel.Item(21, LocaleManager.getString2(context, 147) + " - 25%"));
            items.add(new PopupPanel.Item(22, LocaleManager.getString2(context, 147) + " - 50%"));
            items.add(new PopupPanel.Item(23, LocaleManager.getString2(context, 147) + " - 100%"));
            items.add(new PopupPanel.Item(24, LocaleManager.getString2(context, 147) + " - 200%"));
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item());
        } else if (type == 2) {
            items.add(new PopupPanel.Item(8, LocaleManager.getString2(context, 136)));
            items.add(new PopupPanel.Item(9, LocaleManager.getString2(context, 145)));
            items.add(new PopupPanel.Item(12, LocaleManager.getString2(context, 576)));
            items.add(new PopupPanel.Item(13, LocaleManager.getString2(context, 575)));
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item());
        } else if (type == 3) {
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item());
        } else if (type == 4) {
            items.add(new PopupPanel.Item(8, LocaleManager.getString2(context, 136)));
            items.add(new PopupPanel.Item(9, LocaleManager.getString2(context, 145)));
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item());
        } else if (type == 5) {
            items.add(new PopupPanel.Item(17, LocaleManager.getString2(context, 581)));
            items.add(new PopupPanel.Item());
        } else if (type != 6) {
            return items.toArray(new PopupPanel.Item[items.size()]);
        }
        // Flip items for all known object types.
        items.add(new PopupPanel.Item(19, LocaleManager.getString2(context, 122) + " (" + LocaleManager.getString2(context, 123) + ")"));
        items.add(new PopupPanel.Item(20, LocaleManager.getString2(context, 122) + " (" + LocaleManager.getString2(context, 124) + ")"));
        return items.toArray(new PopupPanel.Item[items.size()]);
    }

    /**
     * Ids 0 and 1 are handled for any object. Text then handles 16 and image handles 21 to 24.
     * Text, image and the five listed layer types fall through to the common ids below, and any
     * other type returns. Among the common ids, 2 is perspective, 3 the mask editor, 5 the lock
     * ratio and 19 and 20 the flips; every other id opens a property popup for that id.
     */
    void applyAction(EditableItem selected, int menuId) {
        final Context context = getContext();
        if (menuId == 0) {
            selected.getBlendMode().showPicker(context, null, imageListener, selected);
            return;
        } else if (menuId == 1) {
            // An OutOfMemoryException shows error message 26, while an ErrnoException2 is only
            // printed, with no message to the user.
            try {
                getPhotoView().saveObject(selected);
            } catch (OutOfMemoryException oe) {
                showErrorMessage(26, null, null);
            } catch(ErrnoException2 ne) {
                ne.printStackTrace();
            }
            return;
        } else if (selected instanceof TextElement) {
            if (menuId == 16) {
                WarpPath.openEditor(context, (TextElement) selected, imageListener);
                return;
            }
        } else if (selected instanceof ImageItem) {
            if (menuId >= 21 && menuId <= 24) {
                // Picks the factor by id: 22 gives 0.5, halving the image; 23 keeps the size.
                float scale = 1.0f;
                if (menuId == 21) {
                    scale = 0.25f;
                } else if (menuId == 22) {
                    scale = 0.5f;
                } else if (menuId == 23) {
                    scale = 1.0f;
                } else {
                    scale = 2.0f;
                }
                ((ImageItem) selected).scaleBy(scale);
                // Redraws first, then tells the photo view the object changed.
                getPhotoView().postInvalidate();
                getPhotoView().updateObject(selected);
                return;
            }
        } else if (selected instanceof ShapeLayer || selected instanceof StringStackLayer || selected instanceof OutlineLayer || selected instanceof BitmapShape || selected instanceof GroupLayer) {
            // Continue with the common actions below.
        } else {
            return;
        }

        if (menuId == 2) {
            PerspectiveQuad.apply(context, selected, null, getPhotoView().getObjectMatrix(selected), imageListener);
        } else if (menuId == 3) {
            // Uses the selection's handle as the mask source for a new outline; a null handle does
            // nothing.
            RenderItem f = selected.getHandle();
            if (f != null) {
                showMaskEditor(null, f);
            }
        } else if (menuId == 5) {
            if (selected.canTransform()) {
                // Flips the lock-ratio state by capturing it anew; objects that cannot transform
                // are left alone.
                selected.captureLockRatio(!selected.hasLockRatio());
            }
        } else if (menuId == 19) {
            // Each flip toggles one axis, redraws and commits, so it takes effect at once.
            selected.setFlipX(!selected.isFlipX());
            getPhotoView().postInvalidate();
            getPhotoView().commitChanges();
        } else if (menuId == 20) {
            selected.setFlipY(!selected.isFlipY());
            getPhotoView().postInvalidate();
            getPhotoView().commitChanges();
        } else {
            // The popup is sized and anchored to the bottom layout in full screen and to the
            // photo's bottom layout otherwise.
            View toolView = isFullScreen() ? getBottomLayout() : getPhotoBottomLayout();
            // The divider is the density-scaled reciprocal of the zoom: at scale 2, 1/2 = 0.5 goes
            // to scaleByDensity.
            float divider = getPhotoView().getScale();
            divider = LocaleManager.scaleByDensity(context, 1 / divider);
            PopupPanel subMenu = EditPanels.buildPropertyRows(context, toolView.getWidth(), true, selected, divider, menuId, colorListener, true);
            subMenu.setItemSelectListener(new SelectedItemListener(this));
            // On dismiss, LayerActionListener receives the object and the id that opened the
            // popup.
            subMenu.setOnDismissListener(new LayerActionListener(this, selected, menuId));
            subMenu.show(toolView, 2, 33);
        }
    }

    // Adds a new text object or edits an existing one.
    private void editTextObject(TextElement e) {
        // Edits a new TextElement, copied from e when editing, so e stays unchanged until
        // TextObjectConfirmListener gets the panel, the copy, the mode and e. The builder is not
        // shown here; it is handed with the panel to ConfirmTask, which FontManager.runWhenLoaded
        // receives.
        dismissDialog();
        Context context = getContext();
        DialogBuilder builder = new DialogBuilder(context);
        boolean addMode = e == null;
        TextElement newInstance = new TextElement(context);
        if (e != null) {
            newInstance.copyFrom(e);
        }
        // BitmapSourceAdapter receives the mode and the original object along with this panel.
        TextOptionsPanel panel = new TextObjectDialog(this, context, newInstance, new BitmapSourceAdapter(this, addMode, e), builder);

        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        builder.setClickListener(new TextObjectConfirmListener(this, panel, newInstance, addMode, e));
        // DialogFinishListener receives the panel for the cancel path.
        builder.setCancelListener(new DialogFinishListener(this, panel));
        builder.setActionCallback(panel);
        builder.setCustomView(panel.getRootView());
        builder.setPaddingStyle(0);
        builder.setMarginRightBottom(100, 0);
        FontManager.runWhenLoaded((BaseActivity) context, new ConfirmTask(this, addMode, panel, builder));
    }

    /**
     * Builds a popup of image options. The checkboxes start from imageItem's state and are not
     * applied when toggled; they are handed to AddImageConfirmListener, which is set as the
     * dismiss listener. The label and value in each row both use zero width with weight 1, so they
     * split the row evenly, the label keeping an end margin.
     */
    void showImageOptions(Context context, View view, ImageItem imageItem) {
        PopupPanel menu = new PopupPanel(context);

        int itemPadding2 = LocaleManager.dpToPx(context, 8);
        int itemSpace2 = LocaleManager.dpToPx(context, 8);
        LinearLayout optionsPanel = new LinearLayout(context);
        optionsPanel.setOrientation(LinearLayout.VERTICAL);
        optionsPanel.setPadding(itemPadding2, itemPadding2, itemPadding2, 0);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        param1.bottomMargin = itemPadding2;
        param2.setMarginEnd(itemSpace2);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Image option part 1 - fixed
        final CheckBox fixedView = WidgetFactory.createCheckBox(context), orientationXView = WidgetFactory.createCheckBox(context);
        fixedView.setText(LocaleManager.getString2(context, 165));
        fixedView.setChecked(imageItem.isFixed());
        optionsPanel.addView(fixedView, param1);
        orientationXView.setText(LocaleManager.getString2(context, 601));
        orientationXView.setChecked(imageItem.isFitToMainSize());
        optionsPanel.addView(orientationXView, param1);

        // Image option part 2 - InitialPosition
        LinearLayout initialPositionPanel = new LinearLayout(context);
        initialPositionPanel.setOrientation(LinearLayout.HORIZONTAL);
        initialPositionPanel.setGravity(Gravity.CENTER_VERTICAL);
        initialPositionPanel.setPadding(0, 0, 0, itemPadding2);
        optionsPanel.addView(initialPositionPanel);
        TextView label = WidgetFactory.createLabel(context);
        label.setText(LocaleManager.getString2(context, 607));
        initialPositionPanel.addView(label, param2);
        final Button initialPositionView = new Button(context);
        initialPositionView.setText(imageItem.getPositioner().getLabel(context));
        // The listener receives the button as well as the item, so it can change the button's
        // label after a choice.
        initialPositionView.setOnClickListener(new ShowHelpClickListener(this, imageItem, context, initialPositionView));
        initialPositionPanel.addView(initialPositionView, param3);

        // Image option part 3 - Blend style
        LinearLayout imageBlendPanel = new LinearLayout(context);
        imageBlendPanel.setOrientation(LinearLayout.HORIZONTAL);
        imageBlendPanel.setGravity(Gravity.CENTER_VERTICAL);
        imageBlendPanel.setPadding(0, 0, 0, itemPadding2);
        optionsPanel.addView(imageBlendPanel);
        label = WidgetFactory.createLabel(context);
        label.setText(LocaleManager.getString2(context, 314));
        imageBlendPanel.addView(label, param2);
        final Button imageBlendView = new Button(context);
        imageBlendView.setText(imageItem.getBlendMode().getLabel(context));
        // Same pattern as the position row, for the blend mode.
        imageBlendView.setOnClickListener(new ActionClickListener15(this, imageItem, context, imageBlendView));
        imageBlendPanel.addView(imageBlendView, param3);

        menu.setOnDismissListener(new AddImageConfirmListener(this, imageItem, fixedView, orientationXView));
        menu.setContentView(optionsPanel);
        menu.show(view, 2, 12);
    }

    /**
     * Edits a new ImageItem. It copies the state of item when editing; otherwise it loads defaults
     * from settings under "Object.AddImage.", each falling back to the fresh item's own value,
     * except FitToMainSize, which falls back to false, and InitialPosition, which falls back to an
     * empty string. The tuner panel starts from the copy, and the dialog's listeners get the copy,
     * the tuner, the mode and the original.
     */
    private void editImageObject(ImageItem item) {
        dismissDialog();
        Context context = getContext();
        boolean addMode = item == null;
        final ImageItem newImageItem = new ImageItem(context);
        if (item != null) {
            newImageItem.copyStateFrom(item);
        } else {
            newImageItem.setAlpha(SettingsStore.getInstance().getInt(getToolName() + ".AddImage.Alpha", newImageItem.getAlpha()));
            newImageItem.setShadowAngle(SettingsStore.getInstance().getInt(getToolName() + ".AddImage.ShadowAngle", newImageItem.getShadowAngle()));
            newImageItem.setShadowColor(SettingsStore.getInstance().getInt(getToolName() + ".AddImage.ShadowColor", newImageItem.getShadowColor()));
            boolean fixed = SettingsStore.getInstance().getBoolean(getToolName() + ".AddImage.KeepAspectRatio", newImageItem.isFixed());
            newImageItem.clearLockRatio(fixed);
            newImageItem.setFitToMainSize(SettingsStore.getInstance().getBoolean(getToolName() + ".AddImage.FitToMainSize", false));
            newImageItem.getPositioner().parse(SettingsStore.getInstance().getString(getToolName() + ".AddImage.InitialPosition", ""));
        }

        int itemPadding = LocaleManager.dpToPx(context, 8);
        int itemSpace = itemPadding / 2;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(itemPadding, itemPadding, itemPadding, 0);
        final AlphaAdjustPanel tunerView = new AlphaAdjustPanel(context, getToolName(), getToolName() + ".AddImage");
        tunerView.setBitmap(newImageItem.getBitmap());
        // Maps crop mode to tuner mode: 1 gives 2 with the shape, 2 gives 3 with the brush
        // strokes, and anything else gives 1 with the crop rectangle, so crop mode 0 opens in
        // tuner mode 1.
        if (newImageItem.getCropMode() == 1) {
            tunerView.setMode(2);
            tunerView.setShapeObject(newImageItem.getShape());
        } else if (newImageItem.getCropMode() == 2) {
            tunerView.setMode(3);
            tunerView.setPathItemList(newImageItem.getBrushStrokes());
        } else {
            tunerView.setMode(1);
            tunerView.setRect(newImageItem.getCropRect());
        }
        tunerView.setBitmapAlpha(newImageItem.getAlpha());
        tunerView.getBitmapColorTuner().copyFrom(newImageItem.getColorFilter());
        tunerView.setFlipX(newImageItem.isFlipX2());
        tunerView.setFlipY(newImageItem.isFlipY2());
        tunerView.setInverted(newImageItem.isInverted());
        tunerView.setOptionButtonClickListener(new ViewActionClickListener(this, context, newImageItem));
        layout.addView(tunerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout dialogButtons = new LinearLayout(context);
        dialogButtons.setOrientation(LinearLayout.HORIZONTAL);
        dialogButtons.setGravity(Gravity.CENTER_VERTICAL);
        dialogButtons.setPadding(0, itemSpace, 0, itemSpace);
        layout.addView(dialogButtons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Button acceptView = WidgetFactory.createButton(context);
        acceptView.setText(LocaleManager.getString2(context, 205));
        acceptView.setSingleLine(true);
        acceptView.setEllipsize(TextUtils.TruncateAt.END);
        acceptView.setOnClickListener(new ToggleClickListener9(this, context, addMode));
        dialogButtons.addView(acceptView, param);
        Button cancelView = WidgetFactory.createButton(context);
        cancelView.setText(LocaleManager.getString2(context, 220));
        cancelView.setSingleLine(true);
        cancelView.setEllipsize(TextUtils.TruncateAt.END);
        cancelView.setOnClickListener(new OptionClickListener6(this, context, addMode));
        dialogButtons.addView(cancelView, param);
        // The save button is added only when BuildFlags.restricted is false, so restricted builds
        // show two buttons.
        if (!BuildFlags.restricted) {
            Button saveView = WidgetFactory.createButton(context);
            saveView.setText(LocaleManager.getString2(context, 207));
            saveView.setSingleLine(true);
            saveView.setEllipsize(TextUtils.TruncateAt.END);
            saveView.setOnClickListener(new ActivityLaunchClickListener(this, context, addMode));
            dialogButtons.addView(saveView, param);
        }

        DialogBuilder builder = new DialogBuilder(context);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        builder.setActionCallback(new DismissCallback3(this, tunerView));
        // The result listener receives the builder, copy and tuner so that picked images can be
        // loaded into the open dialog.
        builder.setActivityResultListener(new PickResultListener(this, addMode, newImageItem, tunerView, builder));
        builder.setClickListener(new ApplyEditCallback(this, newImageItem, tunerView, addMode, context, item));
        builder.setCancelListener(new SaveAlphaListener(this, tunerView, newImageItem));
        builder.setCustomView(layout);
        builder.setPaddingStyle(0);
        builder.setMarginRightBottom(100, -1);
        builder.show();
    }

    /**
     * A null uri is ignored; otherwise the load runs inside a TaskDialog with the tuner and item
     * it must update.
     */
    void loadImageFromUri(ImageItem imageItem, AlphaAdjustPanel bitmapAlphaTuner, Uri uri) {
        if (uri != null) {
            TaskDialog dialog = new TaskDialog(getContext());
            dialog.start(new ImageLoadRunnable(this, bitmapAlphaTuner, imageItem, uri));
        }
    }

    /**
     * An empty result does nothing. The template item's fixed, fit, position and blend settings
     * are captured as values before the task starts, so every image loaded from the list gets the
     * same ones. The task fills imageList, which ListFinishedCallback receives with the builder
     * when the dialog is done.
     */
    void handleImagePicked(DialogBuilder builder, ImageItem newImageItem, ArrayList<Uri> result) {
        if (result.size() > 0) {
            final Context context = getContext();
            final boolean fixed = newImageItem.isFixed();
            final boolean fitToMainSize = newImageItem.isFitToMainSize();
            final String initialPosition = newImageItem.getPositioner().serialize();
            final String effect = newImageItem.getBlendMode().serialize();
            ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
            TaskDialog dialog = new TaskDialog(getContext());
            dialog.setOnDoneListener(new ListFinishedCallback(this, imageList, builder));
            dialog.start(new LoadImagesTask(this, result, context, fixed, fitToMainSize, initialPosition, effect, imageList));
        }
    }

    /**
     * A null shapeObject opens the style dialog to create a shape; -1 and null are passed through
     * as given.
     */
    private void editShapeObject(ShapeLayer shapeObject) {
        dismissDialog();
        ObjectStyleDialog sd = new ObjectStyleDialog(this);
        sd.setPickerEnabled(true);
        sd.openStyleDialog(getContext(), getToolName(), getPhotoView().getScale(), shapeObject, -1, null, objectSelectionListener, new ShapeEditListener(this));
    }

    /**
     * A null object starts a new string stack layer; the edit runs through ActionHelper with
     * ToolTouchListener.
     */
    private void showFilterDialog(StringStackLayer object) {
        dismissDialog();
        ActionHelper.startEdit(getContext(), getToolName(), object, new ToolTouchListener(this));
    }

    /**
     * Two ways in: a non-null objectLayer is edited as a copy and maskHandle is ignored; a null
     * objectLayer builds a new outline from maskHandle, as applyAction's id 3 does, with defaults
     * from settings under "Object.AddMask.". The preview is set up from the instance, and its
     * controls change the preview. ChoiceDialogListener receives the preview and both instances on
     * confirm, and AddMaskSaveListener receives the preview on cancel.
     */
    private void showMaskEditor(OutlineLayer objectLayer, RenderItem maskHandle) {
        dismissDialog();
        Context context = getContext();
        DialogBuilder builder = new DialogBuilder(context);
        boolean addMode = objectLayer == null;
        final OutlineLayer newInstance = new OutlineLayer(context);
        if (objectLayer != null) {
            newInstance.copyFrom(objectLayer);
        } else {
            newInstance.setSource(maskHandle);
            newInstance.setAlpha(SettingsStore.getInstance().getInt(getToolName() + ".AddMask.Alpha", newInstance.getAlpha()));
            newInstance.setShadowAngle(SettingsStore.getInstance().getInt(getToolName() + ".AddMask.ShadowAngle", newInstance.getShadowAngle()));
            newInstance.setShadowColor(SettingsStore.getInstance().getInt(getToolName() + ".AddMask.ShadowColor", newInstance.getShadowColor()));
            newInstance.setOutlineSize(SettingsStore.getInstance().getInt(getToolName() + ".AddMask.OutlineSize", newInstance.getOutlineSize()));
            newInstance.getFill().parseSpec(SettingsStore.getInstance().getString(getToolName() + ".AddMask.FillColor", newInstance.getFill().serialize()));
            boolean fixed = SettingsStore.getInstance().getBoolean(getToolName() + ".AddMask.KeepAspectRatio", newInstance.isFixed());
            newInstance.clearLockRatio(fixed);
            newInstance.setInverted(SettingsStore.getInstance().getBoolean(getToolName() + ".AddMask.Inverted", newInstance.isInverted()));
        }

        int itemSpace = LocaleManager.dpToPx(context, 8);
        int space2 = LocaleManager.dpToPx(context, 4);
        ColorStateList colorList = LocaleManager.getIconTintColorList(context);
        LinearLayout maskPanel = new LinearLayout(context);
        maskPanel.setOrientation(LinearLayout.VERTICAL);
        maskPanel.setPadding(itemSpace, itemSpace, itemSpace, space2);
        final MaskPreviewView previewView = new MaskPreviewView(context);
        previewView.setShape(newInstance.getHandle());
        previewView.setStrokeScale(newInstance.getOutlineSize());
        previewView.setFillAlpha(newInstance.getAlpha());
        previewView.setGradient(newInstance.getFill());
        previewView.setFitMode(newInstance.isFixed());
        previewView.setInverted(newInstance.isInverted());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        maskPanel.addView(previewView, param);
        TextView optionLabel = WidgetFactory.createLabel(context);
        optionLabel.setText(LocaleManager.getString2(context, 606));
        optionLabel.setPadding(0, 0, 0, itemSpace);
        maskPanel.addView(optionLabel);
        final LGraphicColorView colorView = new LGraphicColorView(context);
        colorView.setColor(previewView.getGradient());
        colorView.setPickerEnabled(true);
        colorView.setOnEventListener(new ColorViewListener(this, builder, previewView));
        maskPanel.addView(colorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout controlPanel = new LinearLayout(context);
        controlPanel.setOrientation(LinearLayout.HORIZONTAL);
        controlPanel.setGravity(Gravity.CENTER_VERTICAL);
        controlPanel.setPadding(0, itemSpace, 0, 0);
        maskPanel.addView(controlPanel);
        param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Button degreeButton = WidgetFactory.createButton(context);
        degreeButton.setText(LocaleManager.getString2(context, 575));
        degreeButton.setSingleLine(true);
        // The stroke and alpha buttons each pass the preview and controlPanel to their listeners,
        // so a popup can be anchored to the row.
        degreeButton.setOnClickListener(new LayoutClickListener(this, context, previewView, controlPanel));
        controlPanel.addView(degreeButton, param);
        Button alphaButton = WidgetFactory.createButton(context);
        alphaButton.setText(LocaleManager.getString2(context, 99));
        alphaButton.setSingleLine(true);
        alphaButton.setOnClickListener(new LayoutClickListener2(this, context, previewView, controlPanel));
        controlPanel.addView(alphaButton, param);
        ImageButton keepAspectRatioView = new ImageButton(context);
        keepAspectRatioView.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_keep_ratio, colorList));
        // Each toggle's selected state starts from the preview's fit mode or inverted flag.
        keepAspectRatioView.setSelected(previewView.isFitMode());
        keepAspectRatioView.setOnClickListener(new ToggleSelectClickListener(this, previewView));
        controlPanel.addView(keepAspectRatioView);
        ImageButton invertedView = new ImageButton(context);
        invertedView.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_invert, colorList));
        invertedView.setSelected(previewView.isInverted());
        invertedView.setOnClickListener(new ToggleButtonListener(this, previewView, invertedView));
        controlPanel.addView(invertedView);

        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        builder.setClickListener(new ChoiceDialogListener(this, addMode, newInstance, previewView, objectLayer));
        builder.setCancelListener(new AddMaskSaveListener(this, previewView));
        builder.setCustomView(maskPanel);
        builder.setPaddingStyle(0);
        builder.setMarginRightBottom(100, 0);
        builder.show();
    }

    /**
     * Shows only a keep-aspect-ratio checkbox, seeded from item; CheckBoxConfirmListener receives
     * the item and the checkbox.
     */
    private void showCropOptions(BitmapShape item) {
        dismissDialog();
        Context context = getContext();
        DialogBuilder builder = new DialogBuilder(context);

        LinearLayout cropPanel = new LinearLayout(context);
        cropPanel.setOrientation(LinearLayout.VERTICAL);

        final CheckBox keepAspectRatioView = WidgetFactory.createCheckBox(context);
        keepAspectRatioView.setText(LocaleManager.getString2(context, 165));
        keepAspectRatioView.setChecked(item.isFixed());
        cropPanel.addView(keepAspectRatioView);

        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 52));
        builder.setClickListener(new CheckBoxConfirmListener(this, item, keepAspectRatioView));
        builder.setCustomView(cropPanel);
        builder.show();
    }

    /**
     * Case 1 sets the titles, loads three settings strings into the photo view (handle-off
     * defaults to "rotate90") and then falls through into case 4's disabling. The buttons
     * therefore start disabled until event 17 reports a selection or undo state.
     */
    @Override
    public void onEvent(PhotoEvent e) {
        super.onEvent(e);
        switch (e.type) {
            case 1:
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 560), getPhotoView().getImageInfo().getFileName());
                // Load from settings
                getPhotoView().setObjectAlignGuide(SettingsStore.getInstance().getString(getToolName() + ".AlignmentGuides", ""));
                getPhotoView().setObjectDisabledHandles(SettingsStore.getInstance().getString(getToolName() + ".HandleOff", "rotate90"));
                getPhotoView().setObjectOptions(SettingsStore.getInstance().getString(getToolName() + ".SelectionOption", ""));
                LayerFileHelper.showAutoSaveNotice(getContext(), getPhotoView());
                // fall through
            case 4:
                // Disables the action button, the three selection buttons and both undo and redo.
                setRightButtonEnabled2(false);
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
                menuToggleButton.setEnabled(false);
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
                break;
            case 2:
                // Hides the toolbar and closes the picker; unlike dismissDialog, this does not
                // change selection mode.
                toolbarController.hide();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case 5:
                setZoom(e.value);
                break;
            case 17:
                // With value 0, data must be an Integer count of selected objects. Delete needs at
                // least one, while edit and the object menu need exactly one: a count of 2 enables
                // only delete, and a count of 0 disables all three. The action button is enabled
                // for any count.
                if (e.value == 0) {
                    setRightButtonEnabled2(true);
                    int length = (Integer) e.data;
                    editButton.setEnabled(length == 1);
                    deleteButton.setEnabled(length >= 1);
                    menuToggleButton.setEnabled(length == 1);
                    toolbarController.updateAlignButton(length);
                } else {
                    // Otherwise data packs two counts: redo in the low 8 bits and undo above them,
                    // so 0x0305 gives undo 3 and redo 5. The mask lets redo read at most 255.
                    int info = (Integer)e.data;
                    int redo = info & 0xFF;
                    int undo = info >> 8;
                    undoButton.setEnabled(undo > 0);
                    redoButton.setEnabled(redo > 0);
                }
                break;
            case 21:
                if (dialog != null) {
                    // The value is forwarded as the picker color only while a picker is open.
                    dialog.setPickerColor(e.value);
                }
                break;
        }
    }
}
