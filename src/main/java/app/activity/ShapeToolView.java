/*
 * Bottom tool panel for a photo view's filter mask, laid out as a grid. Row 1 holds a mode button,
 * a stack of three option strips with one visible per mode, and an invert button; a brush strip
 * sits in row 0 above them. applyState reads an ImageFilter's option bits to decide which controls
 * show, and loads stored sizes and hardness values into the photo view. updateForMode switches
 * strips by the photo view's filter mode. Shapes come from the shared ToolPanel through
 * onSelected, and saveShape and restoreShape persist the choice by label under prefKey.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.gridlayout.widget.GridLayout;

import app.effect.filter.ImageFilter;
import app.shape.EditableItem;
import app.shape.RoundRectShape;
import app.shape.ShapeLayer;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.Tooltip;
import lib.ui.widget.WidgetFactory;

public class ShapeToolView extends GridLayout implements ToolPanel.SelectionListener {
    final ToolPanel toolPanel;
    /**
     * Preferred filter mode for this preset; resolveMode falls back from it when the filter's
     * option bits do not allow it.
     */
    int shapeMode = 1;
    /**
     * Prefix for every SettingsStore key used here, such as prefKey + ".BrushSize". It stays empty
     * until setPreset is called.
     */
    String prefKey = "";
    /**
     * Position of the chosen shape in the ToolPanel.
     */
    int shapeIndex = 0;
    AbstractToolController controller;
    Tooltip lbTooltip;
    private LinearLayout.LayoutParams layoutParams1;
    private int maskColor = 0;
    /**
     * Brush mode values in button order, parallel to brushIcons. updateForMode maps the photo
     * view's brush mode to the same position, for example mode 4 to index 0.
     */
    int[] brushModes = new int[]{4, 1, 2, 3};
    private int[] brushIcons = new int[]{R.drawable.ic_move, R.drawable.ic_brush, R.drawable.ic_lasso, R.drawable.ic_eraser};
    /**
     * Three strips stacked in one FrameLayout; updateForMode shows one of them and makes the
     * others INVISIBLE. option[0] gets no children here.
     */
    private LinearLayout[] option = new LinearLayout[3];
    /**
     * Created in the constructor but attached only by updateLayoutForWidth, which moves them
     * between strips.
     */
    private ImageButton[] brush = new ImageButton[brushModes.length];
    /**
     * Bit flags copied from ImageFilter.getOptions by applyState.
     */
    int options = 0;
    boolean brushHardnessEnabled = true;
    private LinearLayout linearLayout4;
    private Button button5;
    private FrameLayout listLayout;
    private GridLayout.LayoutParams modeLayoutParams1;
    private GridLayout.LayoutParams modeLayoutParams2;
    private LinearLayout linearLayout9;
    private ImageButton lbInvert2;
    private ImageButton lbInvert1;
    ImageButton imageButton1;
    private ImageButton imageButton2;
    ImageButton imageButton3;
    private ImageButton imageButton4;
    private ImageButton imageButton5;
    private ImageButton imageButton6;
    private ImageButton imageButton7;
    private ImageButton imageButton8;
    /**
     * Last width handled, in dp. Starting at -1 makes the first call, even with width 0, always
     * run the layout.
     */
    private int lastLayoutWidth = -1;

    public ShapeToolView(Context context, AbstractToolController controller) {
        super(context);

        this.controller = controller;
        // The ToolPanel is fetched for this context and photo view, and its default index becomes
        // the initial shape.
        this.toolPanel = ToolPanel.getInstance(context, controller.getPhotoView());
        shapeIndex = toolPanel.getDefaultIndex();

        setPadding(0, 0, 0, LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_padding_bottom));

        ColorStateList colorStateList = LocaleManager.getIconTintColorList(context);

        LinearLayout.LayoutParams llLayoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  // fill
        lbTooltip = new Tooltip(context);

        layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);  // weight,fill
        linearLayout4 = new LinearLayout(context);
        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
        // The brush strip fills row 0, spanning columns 1 and 2 with weight 1; width 0 lets the
        // weight set its width.
        GridLayout.LayoutParams brushLayoutParams = new GridLayout.LayoutParams(spec(0), spec(1, 2, 1));
        brushLayoutParams.width = 0;
        addView(linearLayout4, brushLayoutParams);  // row 0, column 1
        ImageButton lbHide1 = new ImageButton(context);
        lbHide1.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_close, colorStateList));
        lbHide1.setOnClickListener(new BrushHideListener(this));
        linearLayout4.addView(lbHide1, layoutParams1);

        button5 = new Button(context);
        button5.setTypeface(Typeface.DEFAULT_BOLD);
        button5.setOnClickListener(new TextModeClickListener(this, context));
        GridLayout.Spec rowSpec22 = spec(1);
        // The mode button takes column 0 of row 1 with weight 1.
        GridLayout.Spec columnSpec22 = spec(0, 1f);
        GridLayout.LayoutParams modeButtonParams = new GridLayout.LayoutParams(rowSpec22, columnSpec22);
        modeButtonParams.width = 0;
        modeButtonParams.setGravity(Gravity.FILL_VERTICAL);
        addView(button5, modeButtonParams);  // row 1, column 0

        listLayout = new FrameLayout(context);
        // Two params for the option stack, with column weights 4 and 7. updateLayoutForWidth swaps
        // them so the stack gets the larger weight at 600 dp and above.
        modeLayoutParams1 = new GridLayout.LayoutParams(spec(1), spec(1, 4f));  // fill
        modeLayoutParams1.width = 0;
        modeLayoutParams1.setGravity(Gravity.FILL_VERTICAL);
        modeLayoutParams2 = new GridLayout.LayoutParams(spec(1), spec(1, 7f));  // fill
        modeLayoutParams2.width = 0;
        modeLayoutParams2.setGravity(Gravity.FILL_VERTICAL);
        addView(listLayout, modeLayoutParams1);  // row 1, column 1
        // All three strips fill the same frame, so visibility alone decides which one is seen.
        for (int i = 0; i < option.length; i++) {
            option[i] = new LinearLayout(context);
            option[i].setOrientation(LinearLayout.HORIZONTAL);
            listLayout.addView(option[i], llLayoutParams0);
        }

        linearLayout9 = new LinearLayout(context);
        linearLayout9.setOrientation(LinearLayout.HORIZONTAL);
        GridLayout.LayoutParams invertLayoutParams = new GridLayout.LayoutParams(spec(1), spec(2, 1f));  // fill
        invertLayoutParams.width = 0;
        invertLayoutParams.setGravity(Gravity.FILL_VERTICAL);
        addView(linearLayout9, invertLayoutParams);  // row 1, column 2
        lbInvert1 = new ImageButton(context);
        lbInvert1.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_invert, colorStateList));
        lbInvert1.setOnClickListener(new ApplyClickListener2(this));
        linearLayout9.addView(lbInvert1, llLayoutParams0);  // fill
        // Both names refer to one button; updateForMode works through lbInvert2.
        lbInvert2 = lbInvert1;

        // Shape button in option[1]; updateShapeIcon sets its icon from the chosen shape.
        imageButton1 = new ImageButton(context);
        imageButton1.setSelected(true);
        imageButton1.setOnClickListener(new SearchClickListener(this));
        option[1].addView(imageButton1, layoutParams1);

        imageButton2 = new ImageButton(context);
        imageButton2.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_menu, colorStateList));
        imageButton2.setOnClickListener(new RefreshClickListener2(this));
        option[1].addView(imageButton2, layoutParams1);

        imageButton3 = new ImageButton(context);
        imageButton3.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_mask_color, colorStateList));
        imageButton3.setOnClickListener(new MaskClickListener(this));
        option[1].addView(imageButton3, layoutParams1);

        imageButton4 = new ImageButton(context);
        imageButton4.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, colorStateList));
        imageButton4.setOnClickListener(new FilterShapeClickListener(this, context));
        option[1].addView(imageButton4, layoutParams1);

        //// brush tab
        imageButton5 = new ImageButton(context);
        // First child of option[2]. updateForMode gives it the current brush mode's icon, and on
        // wide layouts it is hidden because the brush buttons then sit in the same strip.
        imageButton5.setOnClickListener(new OwnerClickListener(this));
        option[2].addView(imageButton5, layoutParams1);

        // Each listener gets the button's index, not the mode value; brushModes maps one to the
        // other.
        for (int i = 0; i < brushModes.length; i++) {
            ImageButton button = new ImageButton(context);
            button.setImageDrawable(LocaleManager.getTintedDrawable(context, brushIcons[i], colorStateList));
            button.setOnClickListener(new BrushModeClickListener(this, i));
            brush[i] = button;
        }

        imageButton6 = new ImageButton(context);
        imageButton6.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_style, colorStateList));
        imageButton6.setOnClickListener(new BrushFilterClickListener(this, context));
        option[2].addView(imageButton6, layoutParams1);

        imageButton7 = new ImageButton(context);
        imageButton7.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, colorStateList));
        imageButton7.setOnClickListener(new ActionClickListener2(this));
        option[2].addView(imageButton7, layoutParams1);

        imageButton8 = new ImageButton(context);
        imageButton8.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_redo, colorStateList));
        imageButton8.setOnClickListener(new PanelClickListener(this));
        option[2].addView(imageButton8, layoutParams1);

        // Starts hidden with the brush strip closed. The first layout uses width 0, which counts
        // as narrow, so the brush buttons go into the brush strip.
        setBrushLayoutVisible(false);
        setVisibility(GONE);
        updateLayoutForWidth(0);
    }

    /**
     * postInvalidate requests a redraw and may be called from any thread.
     */
    final void setBrushLayoutVisible(boolean needShow) {
        if (needShow) {
            linearLayout4.setVisibility(VISIBLE);
            linearLayout4.postInvalidate();
        } else {
            linearLayout4.setVisibility(GONE);
        }
    }

    /**
     * Fetches the chosen shape from the ToolPanel and hands it to the photo view. With
     * isHandWriting true, as onSelected passes, fill is turned off on the shape first; applyState
     * passes false and leaves fill as it is.
     */
    final void setFilterShapeObject(boolean isHandWriting) {
        ShapeLayer filterShape = toolPanel.getItem(shapeIndex);

        if (isHandWriting) {
            filterShape.setFillEnabled(false);
        }

        controller.getPhotoView().setFilterShapeObject(filterShape);

        updateShapeIcon();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in size or position triggers a recompute, and updateLayoutForWidth also
        // ignores widths that convert to the same dp.
        if (changed) {
            int width = right - left;
            updateLayoutForWidth(width);
        }
    }

    public void setShapeMaskButtonVisible(boolean visible) {
        imageButton3.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Below 600 dp, the brush buttons go to the strip at indexes 0 to 3, ahead of the close
     * button. At 600 dp or more, they go to option[2] at indexes 1 to 4: after imageButton5
     * (hidden there) and before filter, undo and redo. Android's addView throws when a child still
     * has a parent, so each button passes through WidgetFactory.removeFromParent first.
     */
    private void updateLayoutForWidth(int width) {
        // Converted to dp so the 600 threshold does not depend on screen density.
        int dp = LocaleManager.pxToDp(getContext(), width);  // dp

        if ((lastLayoutWidth != dp)) {
            lastLayoutWidth = dp;

            if (lastLayoutWidth < 600) {
                imageButton5.setVisibility(View.VISIBLE);

                listLayout.setLayoutParams(modeLayoutParams1);

                int i = 0;
                for (ImageButton button : brush) {
                    linearLayout4.addView(WidgetFactory.removeFromParent(button), i, layoutParams1);
                    i++;
                }
            } else {
                imageButton5.setVisibility(View.GONE);

                listLayout.setLayoutParams(modeLayoutParams2);

                int i = 1;
                for (ImageButton button : brush) {
                    option[2].addView(WidgetFactory.removeFromParent(button), i, layoutParams1);
                    i++;
                }
            }

            // Every relayout closes the brush strip, even if it was open.
            setBrushLayoutVisible(false);
        }
    }

    /**
     * Builds a two-column grid of swatches in a popup anchored on the mask button, all sharing one
     * ColorPickClickListener. Each nonzero value becomes an LColorCodeView; the zero entry becomes
     * a text button spanning both columns. Trace: the eight colored values fill rows 0 to 3, two
     * per row, leaving col at 0, so the button lands at row 4, column 0.
     */
    final void buildColorPalette() {
        Context context = getContext();
        PopupPanel popupWindow = new PopupPanel(context);
        GridLayout gridLayout = new GridLayout(context);
        ColorPickClickListener onClickListener = new ColorPickClickListener(this, popupWindow);
        int[] colors = new int[]{0xc0ffffff, 0x8000ffff, 0x8000ff00, 0x80ff00ff, 0x800000ff, 0x80ffff00, 0x80ffffff, 0x80000000, 0x00000000};

        LColorCodeView cp;
        int col = 0;
        int row = 0;

        for (int rgb : colors) {
            if (rgb == 0) {
                Button button = WidgetFactory.createButton(context);
                button.setText(LocaleManager.getString2(context, 86));
                button.setOnClickListener(onClickListener);

                // Moves to a new row if the button would otherwise start in column 1.
                if (col != 0) {
                    col = 0;
                    row++;
                }

                GridLayout.Spec colSpan2 = spec(col, 2, GridLayout.FILL);
                gridLayout.addView(button, new GridLayout.LayoutParams(spec(row), colSpan2));
            } else {
                cp = new LColorCodeView(context);
                cp.setColor(rgb);
                cp.setOnClickListener(onClickListener);
                gridLayout.addView(cp, new GridLayout.LayoutParams(spec(row), spec(col)));
            }

            col++;
            if (col == 2) {
                col = 0;
                row++;
            }
        }

        popupWindow.setContentView(gridLayout);
        popupWindow.show(imageButton3);
    }

    /**
     * Does nothing when the photo view has no filter shape object yet.
     */
    final void showShapeMenu() {
        EditableItem filterShape = controller.getPhotoView().getFilterShapeObject();
        if (filterShape == null) {
            return;
        }

        EditorDialogs.showItemMenu(getContext(), imageButton2,
                new FilterShapeCallbacks(this));
    }

    final void toggleBrushLayout() {
        final boolean needShow = linearLayout4.getVisibility() != View.VISIBLE;
        setBrushLayoutVisible(needShow);
    }

    /**
     * Mode 2 shows the shape strip with label S, and mode 3 shows the brush strip with label B.
     * Any other value shows option[0] with label A and hides the invert button. In every mode, the
     * invert button's selected state then mirrors the photo view's inverted flag.
     */
    final void updateForMode() {
        int mode = controller.getPhotoView().getFilterMode();
        if (mode == 2) {
            button5.setText("S");
            option[0].setVisibility(INVISIBLE);
            option[1].setVisibility(VISIBLE);
            option[2].setVisibility(INVISIBLE);
            lbInvert2.setVisibility(VISIBLE);
        } else if (mode == 3) {
            button5.setText("B");
            int brushMode = controller.getPhotoView().getFilterBrushMode();
            // An unrecognised brush mode falls back to index 0, the same as mode 4.
            int n = 0;
            if (brushMode == 4) {
                n = 0;
            } else if (brushMode == 1) {
                n = 1;
            } else if (brushMode == 2) {
                n = 2;
            } else if (brushMode == 3) {
                n = 3;
            }

            for (int i = 0; i < brush.length; i++) {
                brush[i].setSelected(i == n);
            }

            // The strip's lead button shows the active brush's icon.
            imageButton5.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), brushIcons[n]));

            updateUndoRedo();
            option[0].setVisibility(INVISIBLE);
            option[1].setVisibility(INVISIBLE);
            option[2].setVisibility(VISIBLE);
            lbInvert2.setVisibility(VISIBLE);
        } else {
            button5.setText("A");
            option[0].setVisibility(VISIBLE);
            option[1].setVisibility(INVISIBLE);
            option[2].setVisibility(INVISIBLE);
            lbInvert2.setVisibility(INVISIBLE);
        }

        lbInvert2.setSelected(controller.getPhotoView().isFilterInverted());
    }

    private void updateShapeIcon() {
        Context context = getContext();
        Drawable icon = toolPanel.getIcon(context, shapeIndex);
        imageButton1.setImageDrawable(LocaleManager.tintDrawable(icon,
                LocaleManager.getIconTintColorList(context)));
    }

    /**
     * Undo and redo are enabled only when the photo view reports at least one step for each.
     */
    private void updateUndoRedo() {
        int count = controller.getPhotoView().getFilterBrushUndoCount();
        imageButton7.setEnabled(count > 0);
        count = controller.getPhotoView().getFilterBrushRedoCount();
        imageButton8.setEnabled(count > 0);
    }

    public void onFilterChanged() {
        updateUndoRedo();
    }

    /**
     * The stored label, empty if none was saved, is turned back into an index by
     * toolPanel.indexOf; saveShape writes that label.
     */
    public void restoreShape() {
        String shapeLast = SettingsStore.getInstance().getString(prefKey + ".ShapeLast", "");
        shapeIndex = toolPanel.indexOf(shapeLast);
        updateShapeIcon();
    }

    /**
     * Called by the ToolPanel when a shape is picked; fill is turned off on that shape before it
     * is applied.
     */
    @Override
    public void onSelected(int index) {
        shapeIndex = index;
        setFilterShapeObject(true);
    }

    /**
     * Resets the shape index and the ToolPanel for a new preset. It then pushes the stored
     * alignment-guide and disabled-handle settings to the photo view, defaulting to an empty
     * string and "rotate90".
     */
    public void setPreset(int mode, String prefsStr) {
        shapeMode = mode;
        prefKey = prefsStr;
        shapeIndex = 0;
        toolPanel.reset();
        controller.getPhotoView().setFilterShapeAlignGuide(SettingsStore.getInstance().getString(prefKey + ".AlignmentGuides", ""));
        controller.getPhotoView().setFilterShapeDisabledHandles(SettingsStore.getInstance().getString(prefKey + ".HandleOff", "rotate90"));
        controller.getPhotoView().setFilterShapeMaskColor(maskColor);
        imageButton3.setSelected(maskColor != 0);
    }

    public void applyState(ImageFilter state) {
        options = state.getOptions();
        int shapeToolCount = 0;
        // Counts the shape tool bits 1, 2 and 4; the mode button shows only when more than one is
        // set. Example: options 0x06 gives a count of 2 and shows it, while 0x02 gives 1 and hides
        // it.
        if ((options & 1) != 0) shapeToolCount++;
        if ((options & 2) != 0) shapeToolCount++;
        if ((options & 4) != 0) shapeToolCount++;
        // Bit 0x20 turns hardness off: the three brush-type hardness values are then forced to 100
        // instead of being read from settings.
        brushHardnessEnabled = ((options & 0x20) == 0);
        // Bit 0x80 hides the invert row.
        linearLayout9.setVisibility((options & 0x80) != 0 ? GONE : View.VISIBLE);
        button5.setVisibility(shapeToolCount > 1 ? VISIBLE : GONE);

        // The panel shows only if bit 2 or bit 4 is set. Example: options 0x01 keeps it hidden
        // even though one shape tool bit is on.
        if ((options & 6) != 0) {
            this.setVisibility(VISIBLE);

            updateForMode();

            // Each stored value falls back to the filter's own default. Eraser size and hardness
            // fall back to the brush values just read, so an unset eraser matches the brush.
            int shapeHardness = SettingsStore.getInstance().getInt(prefKey + ".ShapeHardness", state.getShapeHardness());
            int maskSizeBrush = SettingsStore.getInstance().getInt(prefKey + ".BrushSize", state.getBrushSize());
            int maskHardnessBrush = brushHardnessEnabled ? SettingsStore.getInstance().getInt(prefKey + ".BrushHardness", state.getBrushHardness()) : 100;
            int maskHardnessLasso = brushHardnessEnabled ? SettingsStore.getInstance().getInt(prefKey + ".LassoHardness", state.getLassoHardness()) : 100;
            int maskSizeEraser = SettingsStore.getInstance().getInt(prefKey + ".EraserSize", maskSizeBrush);
            int maskHardnessEraser = brushHardnessEnabled ? SettingsStore.getInstance().getInt(prefKey + ".EraserHardness", maskHardnessBrush) : 100;

            String brushHandle = SettingsStore.getInstance().getString(prefKey + ".BrushHandle", "");

            controller.getPhotoView().setFilterShapeHardness(shapeHardness);
            controller.getPhotoView().setFilterBrushSize(maskSizeBrush);
            controller.getPhotoView().setFilterBrushHardness(maskHardnessBrush);
            controller.getPhotoView().setFilterLassoHardness(maskHardnessLasso);
            controller.getPhotoView().setFilterEraserSize(maskSizeEraser);
            controller.getPhotoView().setFilterEraserHardness(maskHardnessEraser);


            controller.getPhotoView().getBrushHandle().load(brushHandle);
        } else {
            setVisibility(GONE);
        }

        // Runs whether or not the panel is visible; in mode 2 the chosen shape is applied again
        // without changing its fill.
        if (controller.getPhotoView().getFilterMode() == 2) {
            setFilterShapeObject(false);
        }
        setBrushLayoutVisible(false);

        postInvalidate();
    }

    /**
     * Returns shapeMode if that mode's bit is set: mode 2 needs bit 2, mode 3 needs bit 4, and
     * other modes need bit 1. Otherwise it returns the first available of 2, 3 and 1. Example:
     * shapeMode 3 with flags 0x03 lacks bit 4, so the result is 2.
     */
    public int resolveMode(ImageFilter state) {
        int flags = state.getOptions();
        int n;
        if ((flags & 2) != 0) n = 2;
        else if ((flags & 4) != 0) n = 3;
        else n = 1;
        int mode = shapeMode;
        if (mode == 2) {
            if ((flags & 2) == 0) return n;
        } else if (mode == 3) {
            if ((flags & 4) == 0) return n;
        } else if ((flags & 1) == 0) return n;
        return shapeMode;
    }

    public void saveShape() {
        String shapeLast = toolPanel.getLabel(shapeIndex);
        SettingsStore.getInstance().putString(prefKey + ".ShapeLast", shapeLast);
    }

    /**
     * Acts only in mode 2 on a RoundRectShape, snapping its bounds through setBoundsRounded. It
     * skips shapes with a positive round value and nonzero corner flags, a rotation that is not a
     * multiple of 90, or shape hardness other than 100. Example: rotation 180 with round 0 and
     * hardness 100 is snapped, while rotation 45 is left alone.
     */
    public void fitShapeToBounds() {
        if (controller.getPhotoView().getFilterMode() == 2) {
            EditableItem filterShapeObject = controller.getPhotoView().getFilterShapeObject();
            if (filterShapeObject instanceof RoundRectShape) {
                RoundRectShape roundRectShape = (RoundRectShape) filterShapeObject;
                if ((roundRectShape.getRound() > 0 && (roundRectShape.getRoundCorners() != 0))
                        || (roundRectShape.getRotation() % 90 != 0)
                        || (controller.getPhotoView().getFilterShapeHardness() != 100)) {
                    return;
                }
                RectF bounds = new RectF();
                roundRectShape.getSortedBounds(bounds);
                roundRectShape.setBoundsRounded(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
    }

    public void onDetach() {
    }

} // end public class ShapeToolView extends GridLayout implements ToolPanel.SelectionListener
