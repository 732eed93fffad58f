/*
 * Drives a color-curve editing tool by building a histogram view, channel buttons and a
 * preset/menu bar, and by reacting to photo view events. On event 1 it restores saved curves,
 * installs curveController as the photo overlay and starts a task dialog that runs colorFilter to
 * get the histogram. On event 11 with type 0 it sends a new colour map to the same filter and runs
 * the task again. CurveView's data can be set from another thread, so its drawing and updates
 * share one lock. Settings keys are prefixed with getToolName(), and onPanelChanged moves the
 * curve view between two layouts.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.dialogs.ItemGrid;
import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import app.photo.info.ColorCurveView;
import app.photo.info.EditorControl;
import app.photo.info.PhotoEvent;
import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

import cook.myphoto.editor.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorCurveEditor extends AbstractToolController {

    /**
     * Draws four 256-bin histograms as filled bars, one path per channel. Channel 3 is drawn white
     * and channels 0 to 2 red, green and blue, with the selected channel opaque and painted on
     * top.
     */
    static class CurveView extends View {
        private final Paint paint;
        /**
         * Raw counts as last passed in; onDraw only checks them for null, and the bar heights come
         * from histogramHeights.
         */
        private long[][] histogramData;
        /**
         * Per channel and per bin, the fraction of the inner height left empty above the bar: 0 is
         * a full bar, 1 an empty one.
         */
        private float[][] histogramHeights;

        public CurveView(Context context) {
            super(context);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(LocaleManager.dpToPx(context, 1));
        }

        private final Path curvePath = new Path();

        /**
         * Order in which channels are painted; the last entry ends up on top of the others.
         */
        private int[] drawOrder = new int[]{0, 1, 2, 3};
        private int selectedChannel = 0;

        /**
         * Worked example: channel 1 gives {0, 2, 3, 1}. A channel outside 0..3 leaves temp at 4,
         * so the order becomes {0, 1, 2, 3} with nothing moved to the top. The method is
         * synchronized with onDraw so a repaint never sees a half-rewritten order.
         */
        public synchronized void setSelectedChannel(int channel) {
            selectedChannel = channel;
            // Move the selected channel to the end so it is drawn last
            int temp = 0;
            for (int i = 0; i < drawOrder.length; i++) {
                if (i != selectedChannel) {
                    drawOrder[temp++] = i;
                }
            }
            if (temp < drawOrder.length) {
                drawOrder[temp] = selectedChannel;
            }
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until setHistogramData has supplied data.
            if (histogramData == null) {
                return;
            }

            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int paddingRight = getPaddingRight();
            final int paddingBottom = getPaddingBottom();
            final int width = getWidth();
            final int height = getHeight();

            paint.setColor(0xff808080);
            paint.setStyle(Paint.Style.STROKE);
            // Grey frame around the whole view, drawn before the translate so it ignores padding.
            canvas.drawRect(0, 0, width - 1, height - 1, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.translate(paddingLeft, paddingTop);

            // h is the inner height in pixels and w the width of one bin; an inner width of 512 px
            // gives w = 2.
            final int h = height - (paddingTop + paddingBottom);
            final float w = (width - (paddingLeft + paddingRight)) / 256f;

            for (int n = 0; n < drawOrder.length; n++) {
                int channel = drawOrder[n];
                float[] heights = histogramHeights[channel];

                // Channel 0 gives 0xff0000 (red), 1 gives 0x00ff00 and 2 gives 0x0000ff, while
                // channel 3 stays white. Alpha 0xff marks the selected channel and 0x90 the rest.
                int color = 0xffffff;
                if (channel < 3) {
                    color = 0xff0000 >> (8 * channel);
                }
                color |= (channel == selectedChannel) ? 0xff000000 : 0x90000000;
                paint.setColor(color);

                float x = 0;
                curvePath.reset();
                for (int i = 0; i < 256; i++) {
                    // A height of 1 means an empty bin whose rectangle would have zero height, so
                    // it is skipped.
                    if (heights[i] != 1f) {
                        // Each bar runs from the y offset h * heights[i] down to the bottom edge
                        // h.
                        curvePath.addRect(x, h * heights[i], x + w, h, Path.Direction.CW);
                    }
                    x += w;
                }
                canvas.drawPath(curvePath, paint);
            }
        }

        /**
         * Scales the counts so the tallest typical bin fills the view. Each channel array needs at
         * least 256 entries, because the 15 largest sorted values are read from indices 255 down
         * to 241. A null argument is ignored and the previous histogram stays.
         */
        public void setHistogramData(long[][] histogramData) {
            if (histogramData == null) {
                return;
            }

            long[] histMaxValues = new long[4];
            for (int i = 0; i < 4; i++) {
                long hMax = 0;
                // Sorts a copy so the caller's counts keep their bin order. The mean of the 15
                // largest counts serves as the channel's peak, so a few extreme bins do not
                // flatten all the others.
                long[] hTemp = histogramData[i].clone();
                Arrays.sort(hTemp);
                for (int j = 0; j < 15; j++) {
                    hMax += hTemp[255 - j];
                }
                histMaxValues[i] = hMax / 15;
            }

            // Only channels 0 to 2 set the common scale, so channel 3 may clip. The floor of 1
            // avoids dividing by zero on an all-zero histogram.
            long hMax = Math.max(Math.max(histMaxValues[0], histMaxValues[1]), histMaxValues[2]);
            hMax = Math.max(hMax, 1);

            float[][] heights = new float[4][];
            for (int i = 0; i < 4; i++) {
                heights[i] = new float[256];
                for (int j = 0; j < 256; j++) {
                    // Counts above the scale clip to a full bar. Example: hMax = 1000 and a count
                    // of 250 give h = 0.25, stored as 0.75, so the bar fills the bottom quarter.
                    float h = Math.min(1, (float) histogramData[i][j] / hMax);
                    heights[i][j] = 1 - h;
                }
            }

            // Heights are computed outside the lock and both fields are swapped together, so
            // onDraw never pairs new data with stale heights. postInvalidate lets this method be
            // called off the UI thread.
            synchronized (this) {
                this.histogramData = histogramData;
                this.histogramHeights = heights;
            }
            postInvalidate();
        }
    }

    /**
     * True while the middle layout is top-aligned and the collapse button is showing.
     */
    private boolean expanded = false;

    private LinearLayout panel;
    private ImageButton expandButton;
    private ImageButton collapseButton;
    private LinearLayout histogramLayout;
    CurveView curveView;
    private LinearLayout.LayoutParams curveParams;

    /**
     * Holds the curves and the current channel. It is installed as the photo overlay on event 1
     * and removed on event 2.
     */
    ColorCurveView curveController;

    private ItemGrid presetBar;
    private Button[] channelButtons;
    private ImageButton presetButton;
    private ImageButton menuButton;

    /**
     * Maps a channel button index to a curve channel. The first button, labelled RGB, edits
     * channel 3, and R, G, B edit channels 0, 1, 2. channelNames uses the same indices.
     */
    int[] channelOrder = {3, 0, 1, 2};
    private String[] channelNames = new String[]{"RGB", "R", "G", "B"};

    /**
     * Filter that computes the histogram and applies the colour map; onEvent sets its parameters
     * before each task run.
     */
    ImageFilter colorFilter;

    public ColorCurveEditor(EditorPanelView panel) {
        super(panel);

        buildViews(getContext());
    }

    /**
     * Pushes the expanded flag to the views: top gravity with only the collapse button visible, or
     * bottom gravity with only the expand button visible.
     */
    private void applyExpandedState() {
        if (expanded) {
            getMiddleLayout().setGravity(Gravity.TOP);
            expandButton.setVisibility(View.GONE);
            collapseButton.setVisibility(View.VISIBLE);
        } else {
            getMiddleLayout().setGravity(Gravity.BOTTOM);
            expandButton.setVisibility(View.VISIBLE);
            collapseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses when the controller's end value is below 0.5 and expands otherwise, touching the
     * views only when the state actually changes.
     */
    final void syncExpandedState() {
        // Expand/collapse the panel
        if (curveController.getEndValue() < 0.5f) {
            if (expanded) {
                expanded = false;
                applyExpandedState();
            }
        } else {
            if (!expanded) {
                expanded = true;
                applyExpandedState();
            }
        }
    }

    /**
     * With ev true this toggles the histogram and stores the new state. With ev false it only
     * applies the stored state, which defaults to visible. The arrow icons on the two buttons swap
     * direction with visibility.
     */
    final void setHistogramVisible(boolean ev) {
        boolean visible;
        if (ev) {
            visible = histogramLayout.getVisibility() != View.VISIBLE;
        } else {
            visible = SettingsStore.getInstance().getBoolean(getToolName() + ".HistogramVisible", true);
        }

        if (visible) {
            histogramLayout.setVisibility(View.VISIBLE);
            expandButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), R.drawable.ic_arrow_down));
            collapseButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), R.drawable.ic_arrow_up));
        } else {
            histogramLayout.setVisibility(View.GONE);
            expandButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), R.drawable.ic_arrow_up));
            collapseButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), R.drawable.ic_arrow_down));
        }

        if (ev) {
            SettingsStore.getInstance().putBoolean(getToolName() + ".HistogramVisible", visible);
        }
    }

    /**
     * Runs a HistogramRunnable for this editor inside a TaskDialog and calls CancelDialogListener
     * when it is done; callers set the colorFilter parameters first.
     */
    private void showOptionsDialog() {
        TaskDialog task = new TaskDialog(getContext());
        task.setOnDoneListener(new CancelDialogListener(this));
        task.start(new HistogramRunnable(this));
    }

    /**
     * Builds a popup with three menu entries, a divider and a grid of point-count buttons from 2
     * to 7 in rows of up to three, then anchors it according to the layout mode.
     */
    final void showPointsPicker() {
        Context context = getContext();
        PopupPanel dialog = new PopupPanel(context);

        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);

        final int p = LocaleManager.dpToPx(context, 16);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WidgetFactory.getListItemHeight(context));

        // String ids for the three menu entries. Each TextView's tag is its index 0 to 2, and all
        // three share one listener.
        int[] buttonTextIds = new int[]{448, 449, 451};

        View.OnClickListener listener = new ToolbarMenuClickListener(this, dialog, context);
        for (int i = 0; i < buttonTextIds.length; ++i) {
            TextView tv = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
            tv.setText(LocaleManager.getString2(context, buttonTextIds[i]));
            tv.setBackgroundResource(R.drawable.widget_item_bg);
            tv.setPadding(p, 0, p, 0);
            tv.setTag(i);
            tv.setOnClickListener(listener);
            menuLayout.addView(tv, layoutParams);
        }

        // Line
        ImageView lineView = new ImageView(context);
        lineView.setBackgroundColor(LocaleManager.resolveColor(context, R.color.divider));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 1));
        layoutParams.leftMargin = p / 2;
        layoutParams.rightMargin = p / 2;
        menuLayout.addView(lineView, layoutParams);

        // Number of points
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(p, p, p, p);
        menuLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
        tv.setText(LocaleManager.getString2(context, 450));
        layout.addView(tv);

        final int space = p / 2;
        View.OnClickListener listener2 = new PointCountClickListener(this, dialog);

        // n counts buttons from 0, and cX is the column in the current row; a new row starts when
        // cX reaches maxColumns.
        int startNumPoint = 2, maxColumns = 3, n = 0, cX = 0;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        LinearLayout layoutX = null;
        int np = curveController.getPointCount(curveController.getChannel());
        // Clamping the current channel's point count into 2..7 makes exactly one button selected;
        // for example, 9 points selects the button for 7.
        np = Math.min(Math.max(np, startNumPoint), 7);

        // Six buttons give two rows of three. Each button's tag is its point count as an Integer.
        for (int i = startNumPoint; i <= 7; ++i, ++n, ++cX) {
            if (layoutX == null || cX >= maxColumns) {
                layoutX = new LinearLayout(context);
                layoutX.setOrientation(LinearLayout.HORIZONTAL);
                layoutX.setGravity(Gravity.CENTER_HORIZONTAL);
                layoutX.setPadding(0, space, 0, 0);
                layout.addView(layoutX);
                cX = 0;
            }
            Button btn = new Button(context);
            btn.setText(n + startNumPoint + "");
            btn.setTag(n + startNumPoint);
            btn.setSelected((n + startNumPoint) == np);
            btn.setOnClickListener(listener2);
            layoutX.addView(btn, lp);
        }

        dialog.setContentView(menuLayout);
        // In full screen the popup is centred on the menu button. Otherwise, layout-panel mode
        // drops it beside the menu button and the other mode anchors it to the preset button, both
        // raised by three button heights.
        if (isFullScreen()) {
            dialog.showCentered(menuButton);
        } else {
            if (isLayoutPanelPosition()) {
                dialog.showAsDropDown(menuButton, menuButton.getWidth(), -menuButton.getHeight() * 3);
            } else {
                dialog.show(presetButton, 2, 36, 0, -menuButton.getHeight() * 3, true);
            }
        }
    }

    /**
     * Highlights the button whose channelOrder entry equals the controller's channel and moves
     * that channel to the top of the histogram drawing.
     */
    final void updateChannelSelection() {
        int channel = curveController.getChannel();
        for (int i = 0; i < channelButtons.length; i++) {
            channelButtons[i].setSelected(channelOrder[i] == channel);
        }
        curveView.setSelectedChannel(channel);
        curveView.postInvalidate();
    }

    @Override
    public void onPanelChanged(boolean layoutPanel) {
        super.onPanelChanged(layoutPanel);

        Context context = getContext();

        // The curve view is detached first because an Android view can have only one parent. The
        // shared curveParams is then rewritten for the new host.
        WidgetFactory.removeFromParent(curveView);

        // Layout-panel mode puts the view in histogramLayout at fixed dimensions. Otherwise the
        // side panel is hidden and the view spans the bottom layout below an 8 dp margin.
        if (layoutPanel) {
            panel.setVisibility(View.VISIBLE);
            curveParams.width = LocaleManager.getDimenPixelSize(context, R.dimen.curve_editor_width);
            curveParams.height = LocaleManager.getDimenPixelSize(context, R.dimen.curve_editor_height);
            curveParams.topMargin = 0;
            histogramLayout.addView(curveView, curveParams);
        } else {
            panel.setVisibility(View.GONE);
            curveParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            curveParams.height = LocaleManager.getDimenPixelSize(context, R.dimen.curve_editor_height);
            curveParams.topMargin = LocaleManager.dpToPx(context, 8);
            getBottomLayout().addView(curveView, curveParams);
        }
        presetBar.updateLayout(layoutPanel);
    }

    @Override
    public boolean isAtHome() {
        return !isActionViewBusy();
    }

    /**
     * Keeps the theme's vertical padding but drops the horizontal padding. Labels wrap to two
     * lines at most, then end in an ellipsis.
     */
    private Button createChannelButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setMaxLines(2);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        return button;
    }

    private ImageButton createIconButton(Context context, int iconResId, ColorStateList tintList) {
        ImageButton button = new ImageButton(context);
        button.setImageDrawable(LocaleManager.getTintedDrawable(context, iconResId, tintList));
        button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        return button;
    }

    /**
     * Creates every view once, from the constructor. curveView is created here, but only
     * onPanelChanged attaches it to a layout.
     */
    private void buildViews(Context context) {
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52),
                new ClearFilterRunnable(this));

        curveController = new ColorCurveView(getPhotoView());

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.RIGHT);
        getMiddleLayout().setOrientation(LinearLayout.HORIZONTAL);
        getMiddleLayout().setGravity(Gravity.BOTTOM);
        getMiddleLayout().addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        expandButton = new ImageButton(context);
        expandButton.setOnClickListener(new EnableOnClickListener(this));
        panel.addView(expandButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        histogramLayout = new LinearLayout(context);
        histogramLayout.setOrientation(LinearLayout.VERTICAL);
        histogramLayout.setGravity(Gravity.RIGHT);
        panel.addView(histogramLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        collapseButton = new ImageButton(context);
        collapseButton.setOnClickListener(new EnableClickListener(this));
        panel.addView(collapseButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        expanded = false;
        // Must come after both buttons exist, since applyExpandedState changes their visibility.
        applyExpandedState();

        curveView = new CurveView(context);
        curveView.setBackgroundColor(Color.BLACK);
        int p = LocaleManager.getDimenPixelSize(context, R.dimen.curve_editor_padding);
        curveView.setPadding(p, p, p, p);

        curveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        colorFilter = new NamedFilter(context, "LColorCurveFilter", "Color Curve");

        ColorStateList tc = LocaleManager.getIconTintColorList(context);

        //
        // Channel button bar
        //

        ArrayList<View> buttons = new ArrayList<>();

        // Each channel button's listener receives the button index, not the channel; channelOrder
        // translates between the two.
        channelButtons = new Button[channelOrder.length];
        for (int i = 0; i < channelOrder.length; i++) {
            Button btn = createChannelButton(context, channelNames[i]);
            btn.setOnClickListener(new ItemSelectListener(this, i));
            channelButtons[i] = btn;
            buttons.add(btn);
        }

        presetButton = createIconButton(context, R.drawable.ic_preset, tc);
        presetButton.setOnClickListener(new CurveValuesClickListener(this, context));
        buttons.add(presetButton);

        menuButton = createIconButton(context, R.drawable.ic_menu, tc);
        menuButton.setOnClickListener(new ApplyClickListener(this));
        buttons.add(menuButton);

        // Grid of the four channel buttons followed by the preset and menu buttons.
        presetBar = new ItemGrid(context, buttons, 1, 2);
        getBottomLayout().addView(presetBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //
        // Register for photo view events
        //

        getPhotoView().addEventListener(getToolName(), getToolId(), 1, this);
        // These event types match the cases handled in onEvent.
        getPhotoView().addEventListener(getToolName(), getToolId(), 2, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 7, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 11, this);
    }

    @Override
    public void onEvent(PhotoEvent ev) {
        super.onEvent(ev);

        // Type 1 sets the tool up and 2 tears it down. Type 5 passes on a scale change, 7
        // refreshes the apply button from the filter's changed state, and 11 carries editor data.
        switch (ev.type) {
            case 1: {
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 441), getPhotoView().getImageInfo().getFileName());

                // Restore the curves' state
                curveController.loadCurves(SettingsStore.getInstance().getString(getToolName() + ".NumberOfPoints", ""));

                // Curves are first loaded from the settings key getToolName() + ".NumberOfPoints",
                // with an empty string when it is absent, and then the overlay goes onto the photo
                // view.
                getPhotoView().setOverlayController(curveController);

                // false applies the stored histogram visibility without toggling or saving it.
                setHistogramVisible(false);
                updateChannelSelection();
                // Apply stays disabled until an event 7 reports the filter as changed.
                setRightButtonEnabled2(false);

                // Process the original image to get the histogram
                {
                    // The filter is reset and sized to the photo bitmap before the task runs, and
                    // initHistogram requests the histogram pass.
                    colorFilter.initialize();
                    colorFilter.setSize(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight());
                    colorFilter.setParameter("initHistogram", true);
                    showOptionsDialog();
                }
            }
            break;

            case 2: {
                // The overlay is removed before the curves are reset.
                getPhotoView().setOverlayController(null);
                curveController.resetCurves();
            }
            break;

            case 5: {
                onScaleChanged(ev.scale);
            }
            break;

            case 7: {
                setRightButtonEnabled2(colorFilter.isChanged());
            }
            break;

            case 11: {
                // Only InfoData type 0 is handled: earlier filter parameters are cleared so only
                // the new colour map is sent, then the task runs again. Other types are ignored.
                EditorControl.InfoData param = (EditorControl.InfoData) ev.data;
                switch (param.getType()) {
                    case 0: {
                        colorFilter.clearParameters();
                        colorFilter.setParameter("colorMap", param.getValue());
                        showOptionsDialog();
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Used as the event listener name and as the prefix of both settings keys.
     */
    @Override
    public String getToolName() {
        return "Filter.Color.Curve";
    }

    @Override
    public int getToolId() {
        return 4;
    }
}
