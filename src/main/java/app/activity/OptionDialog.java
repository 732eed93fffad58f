/*
 * Builds and immediately shows a brush options dialog with size, hardness and opacity sliders for
 * several brush slots. It adds a tab for each slot that has any attribute enabled, a preview page
 * for each slot, and an optional row of brush handle position buttons. Each SliderValue becomes a
 * three-entry values row and a matching enabled row, where a negative input marks that attribute
 * as off and substitutes a default. The per-slot arrays, selectedIndex and selectedHandle are
 * shared state: refreshControls and updateHandleSelection read them, and the constructor hands
 * them to the listener objects it creates.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.shape.Stroke;

import cook.myphoto.editor.R;

import app.photo.info.BrushHandle;

import java.util.ArrayList;

import app.language.LocaleManager;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class OptionDialog {
    /**
     * Input for one brush slot; a negative size, hardness or opacity means the slot does not offer
     * that attribute.
     */
    public static class SliderValue {
        public int size;
        public int hardness;
        public int opacity;
        /**
         * String resource id used as the slot's tab title.
         */
        public int labelResId;

        public SliderValue(int size, int hardness, int opacity, int labelResId) {
            this.size = size;
            this.hardness = hardness;
            this.opacity = opacity;
            this.labelResId = labelResId;
        }
    }

    /**
     * Callbacks handed to the apply listener; the dialog code here only passes them on and never
     * calls them itself.
     */
    public interface SliderListener {
        void onReset();

        void onHandleSelected(int handle);
    }

    /**
     * Handle values 1 to 9, paired by position with handleDrawables, so the same index picks both
     * a button's tag and its icon.
     */
    private static final int[] handleIndices = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};

    private static final int[] handleDrawables = new int[]{
            R.drawable.ic_brush_handle_tl,
            R.drawable.ic_brush_handle_tc,
            R.drawable.ic_brush_handle_tr,
            R.drawable.ic_brush_handle_ml,
            R.drawable.ic_brush_handle_mc,
            R.drawable.ic_brush_handle_mr,
            R.drawable.ic_brush_handle_bl,
            R.drawable.ic_brush_handle_bc,
            R.drawable.ic_brush_handle_br
    };

    /**
     * Titles of the visible tabs only, in slot order.
     */
    private final String[] tabNames;
    /**
     * Per attribute (size, hardness, opacity), whether any slot enables it; an attribute that no
     * slot uses is hidden with GONE.
     */
    private final boolean[] attributeVisible;

    private final LTabBar tabBar;
    /**
     * Maps a tab position to its slot index, because slots with no enabled attribute get no tab;
     * e.g. if only slots 0 and 2 are enabled this is {0, 2}, and tab 1 edits slot 2.
     */
    final Integer[] tabIndices;

    private final TableRow sizeRow;
    final LSlider sizeSlider;

    private final TableRow hardnessRow;
    final LSlider hardnessSlider;
    final TextView hardnessNotice;

    private final TableRow opacityRow;
    final LSlider opacitySlider;

    private final TableRow brushHandleRow;
    private final LinearLayout handleContainer;
    private ImageButton[] handleButtons = new ImageButton[handleIndices.length];
    private ImageButton moreButton;

    /**
     * Currently chosen handle value, taken from the button tags 1 to 9; set to 5 when no handle
     * settings are supplied.
     */
    int selectedHandle;
    /**
     * Last arrangement applied by layoutHandleButtons; -1 means none yet, so the first layout call
     * proceeds.
     */
    private int layoutMode = -1;

    /**
     * enabled[slot][attr] and values[slot][attr] both use the attribute order size, hardness,
     * opacity.
     */
    final boolean[][] enabled;
    final int[][] values;
    /**
     * True for slots whose size input was negative; the preview then bases its blur on the default
     * stroke size.
     */
    private final boolean[] autoValue;
    final BrushPreviewView[] previews;
    /**
     * Slot index being edited, not a tab position.
     */
    int selectedIndex = 0;

    public OptionDialog(Context context, float scale, SliderValue[] sliderValues,
                        int defaultIndex, BrushHandle handleSettings, boolean hasReset,
                        SliderListener callback) {
        // Each array below has one entry per input slot, including slots that get no tab.
        int count = sliderValues.length;
        this.previews = new BrushPreviewView[count];
        this.values = new int[count][];
        this.enabled = new boolean[count][];
        this.attributeVisible = new boolean[3];
        this.autoValue = new boolean[count];

        ArrayList<Object> tabNames = new ArrayList<>();
        ArrayList<Object> tabIndices = new ArrayList<>();

        int initialIndex = 0;
        // Default size in pixels; it fills in a missing size and is also the size slider's upper
        // bound.
        int defaultSize = Stroke.toPixels(context);

        // 初始化
        for (int i = 0; i < count; i++) {
            this.values[i] = new int[3];
            this.enabled[i] = new boolean[3];
            // Missing values default to size defaultSize, hardness 100 and opacity 255; e.g. input
            // (-1, 40, -1) gives values {defaultSize, 40, 255} and enabled {false, true, false}.
            this.values[i][0] = sliderValues[i].size >= 0 ? sliderValues[i].size : defaultSize;
            this.values[i][1] = sliderValues[i].hardness >= 0 ? sliderValues[i].hardness : 100;
            this.values[i][2] = sliderValues[i].opacity >= 0 ? sliderValues[i].opacity : 255;
            this.enabled[i][0] = sliderValues[i].size >= 0;
            this.enabled[i][1] = sliderValues[i].hardness >= 0;
            this.enabled[i][2] = sliderValues[i].opacity >= 0;
            this.autoValue[i] = sliderValues[i].size < 0;
            // Only slots with at least one enabled attribute get a tab; initialIndex records the
            // tab position of defaultIndex and stays 0 if that slot has no tab.
            if (this.enabled[i][0] || this.enabled[i][1] || this.enabled[i][2]) {
                if (i == defaultIndex) {
                    initialIndex = tabNames.size();
                }
                tabNames.add(LocaleManager.getString2(context, sliderValues[i].labelResId));
                tabIndices.add(i);
            }
        }

        // An attribute counts as used if any slot enables it; with no slots at all, all three stay
        // false.
        for (int j = 0; j < 3; j++) {
            boolean isUsed = false;
            for (boolean[] aEnabled : enabled) {
                if (aEnabled[j]) {
                    isUsed = true;
                    break;
                }
            }
            attributeVisible[j] = isUsed;
        }

        this.tabNames = tabNames.toArray(new String[tabNames.size()]);
        this.tabIndices = tabIndices.toArray(new Integer[tabIndices.size()]);

        DialogBuilder dialog = new DialogBuilder(context);

        // View
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_brush_options, null);
        LocaleManager.setViewStrings(context, contentView,
                new int[]{R.id.hardness_notice_text}, new int[]{151});

        // TabBar
        tabBar = (LTabBar) contentView.findViewById(R.id.tabbar);
        tabBar.setItems(this.tabNames, initialIndex);
        tabBar.setTabListener(new TabSelectionListener(this));
        // The check counts all input slots, not the visible tabs, so two slots with only one tab
        // still show the bar.
        if (count <= 1) {
            tabBar.setVisibility(View.GONE);
        }

        // Preview
        LPageLayout pageLayout = (LPageLayout) contentView.findViewById(R.id.pagelayout);
        // Preview height is the maximum stroke size plus 50, converted from dp to pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                LocaleManager.dpToPx(context, Stroke.getMaxSize() + 50));

        // One preview page is created per input slot and indexed the same way as values.
        for (int i = 0; i < count; i++) {
            BrushPreviewView preview = new BrushPreviewView(context);
            preview.setScale(scale);
            this.previews[i] = preview;
            pageLayout.addView(preview, layoutParams);
        }
        tabBar.setupWithPageLayout(pageLayout);

        // Size
        sizeRow = (TableRow) contentView.findViewById(R.id.size_row);
        sizeSlider = (LSlider) contentView.findViewById(R.id.size_slider);
        // The size range runs from 1 to the default stroke size.
        sizeSlider.setRange(1, defaultSize);
        LRangeButton sizeText = (LRangeButton) contentView.findViewById(R.id.size_text);
        sizeText.setText(LocaleManager.getString2(context, 147));
        sizeText.setSlider(sizeSlider);

        // Hardness
        hardnessRow = (TableRow) contentView.findViewById(R.id.hardness_row);
        hardnessSlider = (LSlider) contentView.findViewById(R.id.hardness_slider);
        hardnessSlider.setRange(0, 100);
        hardnessNotice = (TextView) contentView.findViewById(R.id.hardness_notice_text);
        WidgetFactory.setTextSizeResource(hardnessNotice, R.dimen.base_text_small_size);
        LRangeButton hardnessText = (LRangeButton) contentView.findViewById(R.id.hardness_text);
        hardnessText.setText(LocaleManager.getString2(context, 150));
        hardnessText.setSlider(hardnessSlider);

        // Opacity
        opacityRow = (TableRow) contentView.findViewById(R.id.opacity_row);
        opacitySlider = (LSlider) contentView.findViewById(R.id.opacity_slider);
        // Opacity uses the 0 to 255 alpha range directly, which the preview passes to
        // Paint.setAlpha.
        opacitySlider.setRange(0, 255);
        LRangeButton opacityText = (LRangeButton) contentView.findViewById(R.id.opacity_text);
        opacityText.setText(LocaleManager.getString2(context, 99));
        opacityText.setSlider(opacitySlider);

        // Brush Handle
        brushHandleRow = (TableRow) contentView.findViewById(R.id.brush_handle_row);
        // With handle settings, nine handle buttons and a more button are created here but are
        // only placed in the container by layoutHandleButtons. Without settings the row is hidden
        // and handleContainer stays null, which both handle layout methods check first.
        if (handleSettings != null) {
            this.selectedHandle = handleSettings.getHandle();
            handleContainer = (LinearLayout) contentView.findViewById(R.id.brush_handle);
            HandleClickListener handleClick = new HandleClickListener(this);
            ColorStateList tint = LocaleManager.getIconTintColorList(context);
            for (int i = 0; i < handleIndices.length; i++) {
                ImageButton btn = new ImageButton(context);
                btn.setImageDrawable(LocaleManager.getTintedDrawable(context, handleDrawables[i], tint));
                btn.setTag(handleIndices[i]);
                btn.setOnClickListener(handleClick);
                handleButtons[i] = btn;
            }
            moreButton = new ImageButton(context);
            moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_more, tint));
            moreButton.setOnClickListener(new ContextClickListener2(this, context));
        } else {
            this.selectedHandle = 5;
            brushHandleRow.setVisibility(View.GONE);
            handleContainer = null;
        }

        sizeSlider.setOnSliderChangeListener(new CurveSliderListener(this));
        hardnessSlider.setOnSliderChangeListener(new SliderChangeListener6(this));
        opacitySlider.setOnSliderChangeListener(new ParamSliderListener(this));

        // Converts the tab bar's selected position to a slot index before the first refresh.
        selectedIndex = this.tabIndices[tabBar.getSelectedItem()];
        refreshControls();

        // Bottom Buttons
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        // Buttons 2 and 0 always get text; button 1 gets text only when a reset is offered.
        if (hasReset) {
            dialog.setButtonText(1, LocaleManager.getString2(context, 66));
        }
        dialog.setButtonText(0, LocaleManager.getString2(context, 52));
        dialog.setClickListener(new ApplyListener2(this, count, sliderValues, callback));
        dialog.setActionCallback(new ConfirmCallback(this, context));

        // The handle buttons are laid out before the content view is attached to the dialog and
        // shown.
        layoutHandleButtons(context);
        dialog.setCustomView(contentView);
        dialog.setPaddingStyle(0);
        dialog.setMarginRightBottom(100, 0);
        dialog.show();
    }

    /**
     * Marks the container child whose Integer tag equals selectedHandle as selected and clears the
     * others. The more button is selected only when it is present and no visible handle matched;
     * e.g. handle 2 is not in the five-button row, so the more button gets selected.
     */
    final void updateHandleSelection() {
        if (handleContainer == null) return;
        int childCount = handleContainer.getChildCount();
        boolean isSelected = false;
        boolean showMoreButton = false;

        for (int j = 0; j < childCount; j++) {
            View btn = handleContainer.getChildAt(j);
            if (btn == moreButton) {
                showMoreButton = true;
            } else {
                Object tag = btn.getTag();
                // Children without an Integer tag are skipped, not deselected.
                if (tag == null || !(tag instanceof Integer)) continue;
                if (((Integer) tag).intValue() == selectedHandle) {
                    btn.setSelected(true);
                    isSelected = true;
                } else {
                    btn.setSelected(false);
                }
            }
        }
        if (showMoreButton) {
            moreButton.setSelected(!isSelected);
        }
    }

    /**
     * Pushes the selected slot's state into the rows, sliders and preview. Attributes some slot
     * uses become INVISIBLE when this slot lacks them, so they keep their space and the layout
     * does not shift between tabs; attributes no slot uses are removed with GONE.
     */
    final void refreshControls() {
        // Toggle UI
        if (attributeVisible[0]) {
            sizeRow.setVisibility(enabled[selectedIndex][0] ? View.VISIBLE : View.INVISIBLE);
        } else {
            sizeRow.setVisibility(View.GONE);
        }

        if (attributeVisible[1]) {
            if (enabled[selectedIndex][1]) {
                // The hardness notice shows whenever this slot's hardness is anything other than
                // 100.
                hardnessNotice.setVisibility(values[selectedIndex][1] == 100 ? View.INVISIBLE : View.VISIBLE);
                hardnessRow.setVisibility(View.VISIBLE);
            } else {
                hardnessNotice.setVisibility(View.INVISIBLE);
                hardnessRow.setVisibility(View.INVISIBLE);
            }
        } else {
            hardnessRow.setVisibility(View.GONE);
            hardnessNotice.setVisibility(View.GONE);
        }

        if (attributeVisible[2]) {
            opacityRow.setVisibility(enabled[selectedIndex][2] ? View.VISIBLE : View.INVISIBLE);
        } else {
            opacityRow.setVisibility(View.GONE);
        }

        // The preview is driven by the sliders' progress after they are set, not read directly
        // from values.
        sizeSlider.setProgress(values[selectedIndex][0]);
        hardnessSlider.setProgress(values[selectedIndex][1]);
        opacitySlider.setProgress(values[selectedIndex][2]);
        previews[selectedIndex].setHardEdge(autoValue[selectedIndex]);
        previews[selectedIndex].applyParameters(sizeSlider.getProgress(),
                hardnessSlider.getProgress(), opacitySlider.getProgress());
    }

    /**
     * Shows a popup anchored to the more button with all nine handle buttons in a 3 by 3 grid.
     * Index i goes to row i / 3 and column i % 3, so index 5 (handle 6) sits in row 1, column 2.
     */
    final void showHandlePicker(Context context) {
        PopupPanel popup = new PopupPanel(context);
        int padding = LocaleManager.dpToPx(context, 90);
        TagSelectClickListener selectClick = new TagSelectClickListener(this, popup);
        ColorStateList tint = LocaleManager.getIconTintColorList(context);
        ViewGroup grid = new androidx.gridlayout.widget.GridLayout(context);
        // Forced left-to-right so the column order follows the index order even in right-to-left
        // locales.
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        for (int i = 0; i < handleIndices.length; i++) {
            int val = handleIndices[i];
            ImageButton btn = new ImageButton(context);
            btn.setImageDrawable(LocaleManager.getTintedDrawable(context, handleDrawables[i], tint));
            btn.setTag(val);
            btn.setSelected(val == selectedHandle);
            btn.setMinimumWidth(padding);
            btn.setOnClickListener(selectClick);
            grid.addView(btn, new androidx.gridlayout.widget.GridLayout.LayoutParams(
                    androidx.gridlayout.widget.GridLayout.spec(i / 3),
                    androidx.gridlayout.widget.GridLayout.spec(i % 3)));
        }
        popup.setContentView(grid);
        popup.show(moreButton, 2, 12);
    }

    /**
     * Reattaches the handle buttons when the arrangement changes. Mode 0 shows the buttons at even
     * indices (handles 1, 3, 5, 7, 9) plus the more button; any other mode shows all nine.
     */
    final void layoutHandleButtons(Context context) {
        if (handleContainer == null) return;
        int nextLayoutMode = 0;
        if (nextLayoutMode == layoutMode) {
            return;
        }
        layoutMode = nextLayoutMode;
        int count = handleButtons.length;

        // Detach all views first
        for (int i = 0; i < count; i++) {
            // Buttons are removed from any parent first, because Android's addView throws for a
            // view that already has a parent.
            WidgetFactory.removeFromParent(handleButtons[i]);
        }
        WidgetFactory.removeFromParent(moreButton);

        // Zero width with weight 1 splits the row equally among the added buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Add views based on layout mode
        if (layoutMode == 0) {
            handleContainer.addView(handleButtons[0], layoutParams);
            handleContainer.addView(handleButtons[2], layoutParams);
            handleContainer.addView(handleButtons[4], layoutParams);
            handleContainer.addView(handleButtons[6], layoutParams);
            handleContainer.addView(handleButtons[8], layoutParams);
            handleContainer.addView(moreButton, layoutParams);
        } else {
            for (int i = 0; i < count; i++) {
                handleContainer.addView(handleButtons[i], layoutParams);
            }
        }
        // Selection is refreshed after re-adding, because the set of visible buttons decides
        // whether the more button is selected.
        updateHandleSelection();
    }

    /**
     * Draws a filled circle centred in the view; applyParameters sets its diameter, blur and
     * alpha.
     */
    static class BrushPreviewView extends View {
        private Paint paint;
        private float radius;
        private float scale;
        private Path path;
        private boolean hardEdge;

        public BrushPreviewView(Context context) {
            super(context);

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(false);
            p.setFilterBitmap(true);

            int color = LocaleManager
                    .resolveColor(context, R.color.mark);
            p.setColor(color);
            p.setStyle(Paint.Style.FILL);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(0);

            this.paint = p;
            this.path = new Path();
            this.radius = Stroke.toPixels(context);
            this.scale = 1.0f;

            paint.setStrokeWidth(this.radius);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            WidgetFactory.onViewAttached(this);
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The canvas is scaled and the centre is divided by scale, so the circle stays
            // centred; e.g. size 40 at scale 2 gives radius 20, and a circle of radius 10 is
            // drawn, which appears 20 px in radius on screen.
            canvas.scale(scale, scale, 0, 0);
            path.reset();
            path.addCircle(getWidth() / scale / 2, getHeight() / scale / 2, radius / 2, Path.Direction.CW);
            path.close();
            canvas.drawPath(path, paint);
        }

        public void setHardEdge(boolean hardEdge) {
            this.hardEdge = hardEdge;
        }

        public void applyParameters(int size, int hardness, int opacity) {
            this.radius = size / scale;
            paint.setStrokeWidth(radius);

            // Hard-edge slots base the blur on the default stroke size instead of the current
            // radius.
            float r = hardEdge ? Stroke.toPixels(getContext()) : radius;
            MaskFilter filter = Stroke.createBlurMask(getContext(), r, hardness);
            paint.setMaskFilter(filter);
            paint.setAlpha(opacity);
            // postInvalidate requests a redraw and may be called from threads other than the UI
            // thread.
            this.postInvalidate();
        }
    }
}
