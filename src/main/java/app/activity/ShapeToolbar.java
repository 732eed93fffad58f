/*
 * Toolbar grid for a mask editor whose modes are labeled A, S and B. It reads from and writes to
 * the MaskEditorView it is given. The constructor loads the shape library and builds a mode
 * button, a tools frame of three stacked rows, a crop/invert cell and a hidden brush bar.
 * updateModeViews shows one of the rows, and updateLayoutForWidth places the brush mode buttons in
 * either the bar or the brush row. setBitmap gives the editor its image, then applies the selected
 * shape and the values stored under prefPrefix.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.gridlayout.widget.GridLayout;

import java.util.ArrayList;
import java.util.Iterator;

import app.language.LocaleManager;
import core.settings.SettingsStore;
import app.photo.info.MaskEditorView;
import app.security.FileUtils;
import app.shape.CircleShape;
import app.shape.ShapeLayer;
import app.shape.ShapeLibrary;
import app.shape.Stroke;
import cook.myphoto.editor.R;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.Tooltip;
import lib.ui.widget.WidgetFactory;

public class ShapeToolbar extends GridLayout implements MaskEditorView.UndoCountListener {
    /**
     * Indexed like brushModeOrder and brushButtons: entry i is button i's icon. updateModeViews
     * reuses it for the toggle button.
     */
    private int[] brushIcons = { R.drawable.ic_move, R.drawable.ic_brush, R.drawable.ic_lasso, R.drawable.ic_eraser };
    final String prefPrefix;
    private LinearLayout topBar;                  // brush mode bar
    private LinearLayout[] rows = new LinearLayout[3]; // tool row, shape row, brush row
    /**
     * Read as an index into shapeObjects without bounds checks, so it must stay within the list.
     */
    int selectedShapeIndex = 0;
    private ImageButton shapeButton;              // shape picker
    private ImageButton styleButton;              // shape edit dialog
    private ImageButton toggleButton;             // brush panel toggle button
    private ImageButton undoButton;               // undo
    private ImageButton redoButton;               // redo
    private ImageButton menuButton;               // menu popup
    private ImageButton cropButton;               // crop image
    private ImageButton invertButton;             // invert
    private Button modeButton;                    // mode switch: A, S or B
    private FrameLayout toolsFrame;
    /**
     * Holds a width in dp rather than a mode. Starting at -1 makes the first updateLayoutForWidth
     * call, even with width 0, build the layout.
     */
    private int layoutMode = -1;                  // last layout width in dp
    private LinearLayout.LayoutParams rowLayoutParams; // equal-weight cell
    private GridLayout.LayoutParams compactParams;     // tools frame below 600 dp
    private GridLayout.LayoutParams wideParams;        // tools frame from 600 dp
    private ImageButton[] brushButtons;           // brush mode buttons
    private ImageButton brushStyleButton;         // brush edit dialog
    /**
     * Count returned by populate. showShapePicker treats the first this many shapes as one group
     * and starts the rest on a new row.
     */
    private int basicShapeCount = 0;
    final ArrayList<ShapeLayer> shapeObjects = new ArrayList<>();
    private ControlsHost shapeListener;
    final MaskEditorView editor;
    Tooltip tooltip;
    /**
     * Maps button index to brush mode: index 0 holds 4, and indexes 1 to 3 hold 1 to 3. This is
     * the inverse of the switch in updateModeViews, where mode 4 falls to the default case and
     * selects button 0.
     */
    int[] brushModeOrder = { 4, 1, 2, 3 };

    public ShapeToolbar(Context context, MaskEditorView editor, String prefPrefix) {
        super(context);
        this.editor = editor;
        this.prefPrefix = prefPrefix;

        // 쉐이프 가져오기
        basicShapeCount = ShapeLibrary.getInstance(context).populate(context, shapeObjects, null, true);
        // Provisional index, used only for the shape button's first icon. It is replaced by the
        // saved shape near the end of the constructor.
        selectedShapeIndex = ShapeLibrary.getDefaultShapeIndex();

        // One ControlsHost serves every library shape and any layer later passed to
        // setShapeObject.
        shapeListener = new ControlsHost(context, editor, null);

        // Every library shape shares one ControlsHost as its edit listener. Circle shapes
        // get their handles disabled.
        Iterator<ShapeLayer> it = shapeObjects.iterator();
        while (it.hasNext()) {
            ShapeLayer shapeObject = it.next();
            shapeObject.setEditListener(shapeListener);
            if (shapeObject instanceof CircleShape)
                shapeObject.setHandlesEnabled(false);
        }

        ColorStateList iconTint = LocaleManager.getIconTintColorList(context);
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        tooltip = new Tooltip(context);

        rowLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        // 브러쉬 툴바
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // The brush bar sits in grid row 0, spanning columns 1 and 2 above the tools frame and the
        // crop cell. Width 0 with weight 1 lets the grid size it by weight.
        GridLayout.LayoutParams insertLayoutParams = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1, 2, 1.0F));
        insertLayoutParams.width = 0;
        addView(topBar, insertLayoutParams);
        ImageButton brushToggleButton = new ImageButton(context);

        brushToggleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, iconTint));
        brushToggleButton.setOnClickListener(new BrushLayoutHider(this));
        // The close button goes in first. In compact layouts the brush buttons are inserted at
        // indexes 0 to 3, which keeps this button last in the bar.
        topBar.addView(brushToggleButton, rowLayoutParams);

        // 오른쪽 버튼들
        modeButton = new Button(context);
        modeButton.setTypeface(Typeface.DEFAULT_BOLD);
        modeButton.setOnClickListener(new ModeToggleListener(this, context));
        GridLayout.LayoutParams mainButtonLayoutParams = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(0, 1.0F));
        mainButtonLayoutParams.width = 0;
        mainButtonLayoutParams.setGravity(Gravity.FILL_VERTICAL);
        addView(modeButton, mainButtonLayoutParams);

        // 쉐이프 탭 전환
        toolsFrame = new FrameLayout(context);

        // Grid row 1 holds three cells: the mode button with weight 1, the tools frame with weight
        // 4 or 7, and the crop cell with weight 1. The frame therefore gets 4 of 6 parts in
        // compact layouts and 7 of 9 in wide ones.
        compactParams = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1, 4.0F));
        compactParams.width = 0;
        compactParams.setGravity(Gravity.FILL_VERTICAL);

        wideParams = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1, 7.0F));
        wideParams.width = 0;
        wideParams.setGravity(Gravity.FILL_VERTICAL);

        // The frame starts with the compact params. updateLayoutForWidth swaps in the wide params
        // at 600 dp or more.
        addView(toolsFrame, compactParams);

        // The three rows are stacked in one FrameLayout, so only the visibility set in
        // updateModeViews decides which one shows.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new LinearLayout(context);
            rows[i].setOrientation(LinearLayout.HORIZONTAL);
            toolsFrame.addView(rows[i], frameLayoutParams);
        }

        // Crop and invert share one FrameLayout cell. In every branch of updateModeViews exactly
        // one of them is visible.
        FrameLayout cropLayout = new FrameLayout(context);
        GridLayout.LayoutParams buttonLayoutParams = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(2, 1.0F));
        buttonLayoutParams.width = 0;
        buttonLayoutParams.setGravity(Gravity.FILL_VERTICAL);
        addView(cropLayout, buttonLayoutParams);
        cropButton = new ImageButton(context);
        cropButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_crop_fit, iconTint));
        cropButton.setOnClickListener(new ToolbarActionListener(this));
        cropLayout.addView(cropButton);

        invertButton = new ImageButton(context);
        invertButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_invert, iconTint));
        invertButton.setOnClickListener(new ActivityResetClickListener(this));
        invertButton.setVisibility(View.GONE);
        cropLayout.addView(invertButton);

        shapeButton = new ImageButton(context);
        shapeButton.setSelected(true);
        // The icon comes from the provisional default shape for now. updateShapeIcon redraws it
        // once selectShape runs.
        shapeButton.setImageDrawable(LocaleManager.tintDrawable(shapeObjects.get(selectedShapeIndex).createDrawable(context), iconTint));
        shapeButton.setOnClickListener(new ToolbarClickListener6(this));
        rows[1].addView(shapeButton, rowLayoutParams);

        menuButton = new ImageButton(context);
        menuButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_menu, iconTint));
        menuButton.setOnClickListener(new MenuClickListener(this));
        rows[1].addView(menuButton, rowLayoutParams);

        styleButton = new ImageButton(context);
        styleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, iconTint));
        styleButton.setOnClickListener(new ShapeSettingsClickListener(this, context));
        rows[1].addView(styleButton, rowLayoutParams);

        // No image is set here. updateModeViews gives it the current brush mode's icon in mode 3.
        toggleButton = new ImageButton(context);
        toggleButton.setOnClickListener(new ActionClickListener14(this));
        rows[2].addView(toggleButton, rowLayoutParams);

        // These buttons are created but not attached yet. updateLayoutForWidth wraps them and
        // inserts them into the brush bar or the brush row.
        brushButtons = new ImageButton[brushModeOrder.length];
        for (int i = 0; i < brushModeOrder.length; i++) {
            ImageButton imageButton = new ImageButton(context);
            imageButton.setImageDrawable(LocaleManager.getTintedDrawable(context, brushIcons[i], iconTint));
            imageButton.setOnClickListener(new BrushModeClickListener2(this, i));
            brushButtons[i] = imageButton;
        }

        brushStyleButton = new ImageButton(context);
        brushStyleButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, iconTint));
        brushStyleButton.setOnClickListener(new BrushSettingsClickListener(this, context));
        rows[2].addView(brushStyleButton, rowLayoutParams);

        undoButton = new ImageButton(context);
        undoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, iconTint));
        undoButton.setOnClickListener(new ToolClickListener2(this));
        rows[2].addView(undoButton, rowLayoutParams);

        redoButton = new ImageButton(context);
        redoButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, iconTint));
        redoButton.setOnClickListener(new PopupClickListener(this));
        rows[2].addView(redoButton, rowLayoutParams);

        // 기본 레이아웃 적용
        selectedShapeIndex = getLastShapeIndex();
        setBrushLayoutVisible(false);
        // Width 0 converts to 0 dp, which is below 600, so the toolbar starts in the compact
        // layout until onLayout reports the real width.
        updateLayoutForWidth(0);
    }
    /**
     * Finds the shape whose type was saved as ShapeLast. When nothing matches, including the empty
     * default, it falls back to getDefaultShapeIndex().
     */
    private int getLastShapeIndex() {
        // Matching uses getType(), so when types repeat, the first shape in list order wins.
        String shapeClassType = SettingsStore.getInstance().getString(prefPrefix + ".ShapeLast", "");

        for (int i = 0; i < shapeObjects.size(); i++) {
            if (shapeObjects.get(i).getType().equals(shapeClassType))
                return i;
        }
        return ShapeLibrary.getDefaultShapeIndex();
    }
    /**
     * Rebuilds the shape button icon from selectedShapeIndex, not from the editor's shape, so the
     * index must be updated before this runs.
     */
    private void updateShapeIcon() {
        Context context = getContext();
        ColorStateList iconTint = LocaleManager.getIconTintColorList(context);
        shapeButton.setImageDrawable(LocaleManager.tintDrawable(shapeObjects.get(selectedShapeIndex).createDrawable(context), iconTint));
    }
    /**
     * Reads both counts from the editor each time. For example, undo 0 and redo 2 disables undo
     * and enables redo.
     */
    private void updateUndoRedo() {
        int undoCount = editor.getBrushUndoCount();
        undoButton.setEnabled(undoCount>0);
        int redoCount = editor.getBrushRedoCount();
        redoButton.setEnabled(redoCount>0);
    }
    /**
     * Showing the bar posts an invalidate so it redraws. Hiding uses GONE, which GridLayout leaves
     * out of its layout.
     */
    final void setBrushLayoutVisible(boolean bv) {
        if (bv) {
            topBar.setVisibility(View.VISIBLE);
            topBar.postInvalidate();
        } else {
            topBar.setVisibility(View.GONE);
        }
    }
    public boolean getInverted() {
        return editor.getInverted();
    }
    public int getMode() {
        return editor.getMode();
    }
    public ArrayList<Stroke> getPathItemList() {
        return editor.getPathItemList();
    }
    public Rect getRect() {
        return editor.getRect();
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateLayoutForWidth(r - l);
        }
    }
    /**
     * Re-applies the selected library shape with reset true and pause false, so ShapeLast is not
     * rewritten. It then restores the stored hardness, size and handle values into the editor.
     */
    public void setBitmap(Bitmap bitmap) {
        editor.setBitmap(bitmap);
        selectShape(shapeObjects.get(selectedShapeIndex), true, false);
        updateModeViews();

        final int shapeHardness = SettingsStore.getInstance().getInt(prefPrefix + ".ShapeHardness", 100);
        // Brush size defaults to 30 dp converted to pixels, so the default depends on screen
        // density.
        final int brushSize = SettingsStore.getInstance().getInt(prefPrefix + ".BrushSize", LocaleManager.dpToPx(getContext(),30));
        final int brushHardness = SettingsStore.getInstance().getInt(prefPrefix + ".BrushHardness",100);
        final int lassoHardness = SettingsStore.getInstance().getInt(prefPrefix + ".LassoHardness",100);
        // The eraser defaults come from the brush values just read. With BrushSize saved as 50 and
        // no EraserSize, the eraser size also becomes 50.
        final int eraserSize = SettingsStore.getInstance().getInt(prefPrefix + ".EraserSize",brushSize);
        final int eraserHardness = SettingsStore.getInstance().getInt(prefPrefix + ".EraserHardness",brushHardness);
        final String brushHandle = SettingsStore.getInstance().getString(prefPrefix + ".BrushHandle","");
        
        editor.setShapeHardness(shapeHardness);
        editor.setBrushSize(brushSize);
        editor.setBrushHardness(brushHardness);
        editor.setLassoHardness(lassoHardness);
        editor.setEraserSize(eraserSize);
        editor.setEraserHardness(eraserHardness);
        
        editor.getBrushHandle().load(brushHandle);
        final String shapeGuidelines = SettingsStore.getInstance().getString(prefPrefix + ".AlignmentGuides", "");
        // When nothing is stored, the handles string defaults to rotate90 and the alignment guides
        // to an empty string. Both are passed to the editor unchanged.
        final String disabledHandles = SettingsStore.getInstance().getString(prefPrefix + ".HandleOff", "rotate90");
        
        editor.setShapeAlignGuide(shapeGuidelines);
        editor.setShapeDisabledHandles(disabledHandles);
    }
    public void setInverted(boolean inverted) {
        editor.setInverted(inverted);
        updateModeViews();
    }
    /**
     * Changing the mode changes which row and buttons show, so the views are refreshed before the
     * editor redraws.
     */
    public void setMode(int mode) {
        editor.setMode(mode);
        updateModeViews();
        editor.postInvalidate();
    }
    public void setPathItemList(ArrayList<Stroke> pathItemList) {
        editor.setPathItemList(pathItemList);
        updateModeViews();
        editor.postInvalidate();
    }
    /**
     * A new rect does not change any button state, so only a redraw is posted.
     */
    public void setRect(Rect rect) {
        editor.setRect(rect);
        editor.postInvalidate();
    }
    /**
     * When the layer's type matches a library shape, the index points there so the icon and picker
     * reflect it. The saved index is used only when no type matches.
     */
    public void setShapeObject(ShapeLayer layerShape) {
        if (layerShape != null) {
            String shapeClassType = layerShape.getType();
            selectedShapeIndex = getLastShapeIndex();
            for (int i = 0, size = shapeObjects.size(); i < size; i++)
                if (shapeClassType.equals(shapeObjects.get(i).getType())) {
                    selectedShapeIndex = i;
                    break;
                }
            // The incoming layer gets the same shared listener and circle-handle rule as the
            // library shapes. Its own hardness becomes the editor's shape hardness.
            layerShape.setEditListener(shapeListener);
            if (layerShape instanceof CircleShape)
                layerShape.setHandlesEnabled(false);
            editor.setShapeHardness(layerShape.getHardness());
            // reset false hands the layer to the editor without captureLockRatio, and pause false
            // leaves ShapeLast unchanged.
            selectShape(layerShape, false, false);
        } else {
            // With no layer, the saved or default library shape is applied with reset.
            selectedShapeIndex = getLastShapeIndex();
            selectShape(shapeObjects.get(selectedShapeIndex), true, false);
        }
        updateModeViews();
        setBrushLayoutVisible(false);
        editor.postInvalidate();
    }
    /**
     * Shows nothing when the editor has no current shape; otherwise the menu is anchored to the
     * menu button.
     */
    final void showMenuPopup() {
        if (editor.getShapeObject() == null)
            return;

        EditorDialogs.showItemMenu(getContext(), menuButton, new ShapeEditorHost(this));
    }
    final void showShapePicker() {
        Context context = getContext();
        PopupPanel popup = new PopupPanel(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // When getScreenSize is below SCREENLAYOUT_SIZE_NORMAL, the minimum button width is 70 dp;
        // otherwise it is 80 dp.
        int buttonSize = FileUtils.getScreenSize(context) < Configuration.SCREENLAYOUT_SIZE_NORMAL ? 70 : 80;
        int minimumWidth = LocaleManager.dpToPx(context, buttonSize);
        ColorStateList iconTint = LocaleManager.getIconTintColorList(context);
        int size = shapeObjects.size();
        int shapeIndex, column;
        for (shapeIndex = 0, column = 0; shapeIndex < size; ++shapeIndex) {
            // A new row starts for the first button and whenever column is a multiple of 4, giving
            // four buttons per row.
            if (row == null || column % 4 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
            }
            ImageButton imageButton = new ImageButton(context);
            imageButton.setImageDrawable(LocaleManager.tintDrawable(shapeObjects.get(shapeIndex).createDrawable(context), iconTint));
            imageButton.setMinimumWidth(minimumWidth);
            // Only the current shape's button is marked selected.
            imageButton.setSelected(selectedShapeIndex == shapeIndex);
            imageButton.setOnClickListener(new PagerTabClickListener(this, popup, shapeIndex));
            row.addView(imageButton);
            // after the first basicShapeCount buttons, fill the rest of the row
            if (++column == basicShapeCount) {
                // Example: with basicShapeCount 6, column becomes 6. Two Spaces bring it to 8, so
                // the next shape starts a new row. When basicShapeCount is a multiple of 4,
                // nothing is added.
                for (; column % 4 != 0; column++) {
                    row.addView(new Space(context));
                }
            }
        }
        ScrollView scrollView = new ScrollView(context);
        // Scrollbars stay visible, so a long shape list shows that it can scroll.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(layout);
        popup.setContentView(scrollView);
        popup.show(shapeButton);
    }
    /**
     * Any state other than VISIBLE counts as hidden and is switched to visible.
     */
    final void toggleBrushLayout() {
        setBrushLayoutVisible(topBar.getVisibility() != View.VISIBLE);
    }
    /**
     * Mode 2 shows the shape row with label S, and mode 3 shows the brush row with label B. Any
     * other mode shows the first row with label A and the crop button in place of invert.
     */
    final void updateModeViews() {
        int mode = editor.getMode();
        if (mode == 2) {
            modeButton.setText("S");
            rows[0].setVisibility(View.INVISIBLE);
            rows[1].setVisibility(View.VISIBLE);
            rows[2].setVisibility(View.INVISIBLE);
            cropButton.setVisibility(View.GONE);
            invertButton.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            modeButton.setText("B");
            int brushMode = editor.getBrushMode();
            int selectedIndex;
            // brush mode 4 and unknown modes select the first button
            switch (brushMode) {
                case 1:
                    selectedIndex = 1;
                    break;
                case 2:
                    selectedIndex = 2;
                    break;
                case 3:
                    selectedIndex = 3;
                    break;
                default:
                    selectedIndex = 0;
                    break;
            }
            for (int i = 0; i < brushButtons.length; i++) {
                brushButtons[i].setSelected(i == selectedIndex);
            }
            // Example: brush mode 2 selects index 2, so the toggle button takes brushIcons[2].
            toggleButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), brushIcons[selectedIndex]));
            // Undo and redo are refreshed here only in mode 3, where their row is the visible one.
            updateUndoRedo();
            rows[0].setVisibility(View.INVISIBLE);
            rows[1].setVisibility(View.INVISIBLE);
            rows[2].setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.GONE);
            invertButton.setVisibility(View.VISIBLE);
        } else {
            modeButton.setText("A");
            rows[0].setVisibility(View.VISIBLE);
            rows[1].setVisibility(View.INVISIBLE);
            rows[2].setVisibility(View.INVISIBLE);
            cropButton.setVisibility(View.VISIBLE);
            invertButton.setVisibility(View.GONE);
        }
        // Runs in every mode, so the invert button's selected state always matches the editor.
        invertButton.setSelected(editor.getInverted());
    }
    /**
     * Refreshes undo and redo from the editor's own counts rather than from undoCount alone.
     */
    @Override
    public void onUndoCountChanged(int undoCount) {
        updateUndoRedo();
    }
    public void updateLayoutForWidth(int width) {
        int compactWidth = LocaleManager.pxToDp(getContext(), width);
        // The cached value is the dp width, not the band, so any width change re-inserts the brush
        // buttons, even within the same band.
        if (layoutMode != compactWidth) {
            layoutMode = compactWidth;
            View insertView;
            // Below 600 dp the brush buttons go into the top bar at indexes 0 to 3, ahead of its
            // close button, and the toggle button stays visible. From 600 dp they go into the
            // brush row at indexes 1 to 4, right after the hidden toggle button.
            if (layoutMode < 600) {
                toggleButton.setVisibility(View.VISIBLE);
                toolsFrame.setLayoutParams(compactParams);
                for (int i = 0; i < brushButtons.length; i++) {
                    insertView = WidgetFactory.wrapView(brushButtons[i]);
                    topBar.addView(insertView, i, rowLayoutParams);
                }
            } else {
                toggleButton.setVisibility(View.GONE);
                toolsFrame.setLayoutParams(wideParams);
                for (int i = 0; i < brushButtons.length; i++) {
                    insertView = WidgetFactory.wrapView(brushButtons[i]);
                    rows[2].addView(insertView, i + 1, rowLayoutParams);
                }
            }
            // Every layout change closes the brush bar.
            setBrushLayoutVisible(false);
        }
        postInvalidate();
    }
    /**
     * Detaches the shared ControlsHost from every library shape. Layers attached through
     * setShapeObject are not in this list and keep their listener.
     */
    public void clearShapeListeners() {
        for (ShapeLayer shapeObject : shapeObjects) {
            shapeObject.setEditListener(null);
        }
    }
    /**
     * Requires the editor to have a current shape; with none, setHardness is called on null and
     * throws NullPointerException. Copies the editor's shape hardness into the shape before
     * returning it. With reset true, it also detaches the shape's edit listener.
     */
    public ShapeLayer getCurrentShape(boolean reset) {
        ShapeLayer shapeObject = editor.getShapeObject();
        shapeObject.setHardness(editor.getShapeHardness());
        if (reset) {
            shapeObject.setEditListener(null);
        }
        return shapeObject;
    }
    /**
     * reset true calls captureLockRatio(false) before the editor takes the shape, and the same
     * flag is passed to setShape. pause true stores the shape's type as ShapeLast, which
     * getLastShapeIndex reads back. A null shape skips both steps but still reaches the editor.
     */
    void selectShape(ShapeLayer shapeObject, boolean reset, boolean pause) {
        if (reset && shapeObject != null) {
            shapeObject.captureLockRatio(false);
        }
        editor.setShape(shapeObject, reset);
        updateShapeIcon();
        if (pause && shapeObject != null) {
            SettingsStore.getInstance().putString(prefPrefix + ".ShapeLast", shapeObject.getType());
        }
    }

}
