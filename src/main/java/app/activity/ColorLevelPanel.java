/*
 * Runs the color-levels tool. It builds a grid at the bottom with RGB, R, G and B channel buttons
 * plus preset and menu buttons, shows a level overlay on the photo view, and drives a named
 * color-curve filter. The photo view calls onEvent for the registered event types. Type 1 attaches
 * the overlay, prepares the filter for the bitmap size and starts HistogramRunnable2 in a task
 * dialog. Type 2 detaches the overlay. Type 11 loads a returned color map and reruns that task.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.dialogs.ItemGrid;
import app.effect.filter.ImageFilter;
import app.effect.filter.impl.basic.NamedFilter;
import app.language.LocaleManager;
import app.photo.info.ColorLevelView;
import app.photo.info.PhotoEvent;
import app.photo.info.data.ColorMapResult;
import cook.myphoto.editor.R;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;

public class ColorLevelPanel extends AbstractToolController {
    /**
     * Created in setupViews, then prepared and sized on event 1. Its isChanged result enables or
     * disables the right button on event 7.
     */
    ImageFilter filter;

    // UI
    ColorLevelView levelView;
    /**
     * Holds channel codes that line up by index with channelLabels and channelButtons. Button 0
     * (RGB) maps to 3, and R, G and B map to 0, 1 and 2.
     */
    int[] channels = {3, 0, 1, 2};
    private String[] channelLabels = {"RGB", "R", "G", "B"};
    private ItemGrid itemGrid;
    private Button[] channelButtons;
    private ImageButton presetButton;
    private ImageButton menuButton;

    public ColorLevelPanel(EditorPanelView panelView) {
        super(panelView);
        Context context = getContext();
        setupViews(context);
    }

    /**
     * Starts HistogramRunnable2 in a new task dialog. It is called after the filter is set up on
     * event 1 and after a color map is loaded on event 11.
     */
    private void showInfoDialog() {
        TaskDialog builder = new TaskDialog(getContext());
        builder.start(new HistogramRunnable2(this));
    }

    /**
     * Builds a vertical popup with one row per string id. Each row carries its index 0 to 2 as its
     * tag, and all rows share one LevelsImportClickListener.
     */
    final void showPopupMenu() {
        Context context = getContext();
        PopupPanel popupWindow = new PopupPanel(context);
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgetFactory.getListItemHeight(context));
        int p = LocaleManager.dpToPx(context, 16);

        int[] ids = {448, 449, 452};
        LevelsImportClickListener levelsImportClickListener = new LevelsImportClickListener(this, popupWindow, context);
        for (int i = 0; i < ids.length; i++) {
            TextView textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
            textView.setText(LocaleManager.getString2(context, ids[i]));
            textView.setBackgroundResource(R.drawable.widget_item_bg);
            textView.setPadding(p, 0, p, 0);
            textView.setTag(i);
            textView.setOnClickListener(levelsImportClickListener);
            menuLayout.addView(textView, menuLp);
        }
        popupWindow.setContentView(menuLayout);

        // In full screen the popup is centered on the menu button. Otherwise it opens above by
        // three button heights, so a 48 px button gives a y offset of -144.
        if (isFullScreen()) {
            popupWindow.showCentered(menuButton);
        } else {
            boolean usePanel = isLayoutPanelPosition();
            if (usePanel) {
                ImageButton anchor = menuButton;
                int yoff = 0 - (menuButton.getHeight() * 3);
                popupWindow.showAsDropDown(anchor, anchor.getWidth(), yoff);
            } else {
                int yoff = 0 - (menuButton.getHeight() * 3);
                popupWindow.show(presetButton, 2, 36, 0, yoff, true);
            }
        }
    }

    /**
     * Marks only the button whose channel code equals the level view's channel as selected. For
     * example, channel 0 selects the R button at index 1.
     */
    final void updateChannelSelection() {
        int ch = levelView.getChannel();
        for (int i = 0; i < channelButtons.length; i++) {
            int channel = channels[i];
            channelButtons[i].setSelected(channel == ch);
        }
    }

    @Override
    public boolean isAtHome() {
        // The panel counts as at home whenever the action view is not busy.
        return !isActionViewBusy();
    }

    @Override
    public void onPanelChanged(boolean left) {
        super.onPanelChanged(left);
        // Forwards the side change to the item grid after the base class has handled it.
        itemGrid.onPanelChanged(left);
    }

    private Button createChannelButton(Context context, String label) {
        Button button = new Button(context);
        button.setText(label);
        button.setMaxLines(2);
        button.setEllipsize(TextUtils.TruncateAt.END);
        // Horizontal padding is cleared and vertical padding kept. Long labels wrap to two lines
        // and then end in an ellipsis.
        int paddingTop = button.getPaddingTop();
        int paddingBottom = button.getPaddingBottom();
        button.setPadding(0, paddingTop, 0, paddingBottom);
        return button;
    }

    private ImageButton createIconButton(Context context, int drawableId, ColorStateList tint) {
        ImageButton imageButton = new ImageButton(context);
        Drawable drawable = LocaleManager.getTintedDrawable(context, drawableId, tint);
        imageButton.setImageDrawable(drawable);
        int paddingTop = imageButton.getPaddingTop();
        int paddingBottom = imageButton.getPaddingBottom();
        imageButton.setPadding(0, paddingTop, 0, paddingBottom);
        return imageButton;
    }

    private void setupViews(Context context) {
        // The apply action uses string 52 and a NullStringRunnable bound to this panel.
        setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new NullStringRunnable(this));

        levelView = new ColorLevelView(getPhotoView());
        levelView.setLabels(new String[]{LocaleManager.getString2(context, 443), LocaleManager.getString2(context, 444), LocaleManager.getString2(context, 445), LocaleManager.getString2(context, 446), LocaleManager.getString2(context, 447)});

        filter = new NamedFilter(context, "LColorCurveFilter", "Color Curve");

        ColorStateList iconTint = LocaleManager.getIconTintColorList(context);
        ArrayList<View> gridItems = new ArrayList<>();

        // The array length 4 must match channels and channelLabels, because the loop runs over
        // channels.length and indexes all three arrays.
        channelButtons = new Button[4];
        for (int i = 0; i < channels.length; i++) {
            Button button = createChannelButton(context, channelLabels[i]);
            button.setOnClickListener(new ItemClickListener(this, i));
            channelButtons[i] = button;
            gridItems.add(button);
        }

        presetButton = createIconButton(context, R.drawable.ic_preset, iconTint);
        presetButton.setOnClickListener(new ColorLevelClickListener(this, context));
        gridItems.add(presetButton);

        menuButton = createIconButton(context, R.drawable.ic_menu, iconTint);
        menuButton.setOnClickListener(new PanelClickListener4(this));
        gridItems.add(menuButton);

        // The grid holds the four channel buttons followed by the preset and menu buttons, six
        // views in all.
        itemGrid = new ItemGrid(context, gridItems,1, 2);
        getBottomLayout().addView(itemGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // listen
        getPhotoView().addEventListener(getToolName(), getToolId(), 1, this);
        // Together with type 1 above, types 2, 5, 7 and 11 are registered under this tool's name
        // and id. These are the cases handled in onEvent.
        getPhotoView().addEventListener(getToolName(), getToolId(), 2, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 5, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 7, this);
        getPhotoView().addEventListener(getToolName(), getToolId(), 11, this);
    }


    @Override
    public void onEvent(PhotoEvent event) {
        // The base handling runs first for every event. Types outside the switch get only that
        // handling.
        super.onEvent(event);
        switch (event.type) {
            case 1:
                // Type 1 sets the titles, overlay and channel highlight and disables the apply
                // button. It then prepares and sizes the filter and sets initHistogram before the
                // dialog task starts.
                setActionViewFlags(true, true);
                setTitles(LocaleManager.getString2(getContext(), 442), getPhotoView().getImageInfo().getFileName());
                getPhotoView().setOverlayController(levelView);
                updateChannelSelection();
                setRightButtonEnabled2(false);
                filter.prepare();
                filter.setImageSize(getPhotoView().getBitmapWidth(), getPhotoView().getBitmapHeight());
                filter.setParameter("initHistogram", true);
                showInfoDialog();
                break;
            case 2:
                // Type 2 detaches the overlay and resets the level view.
                getPhotoView().setOverlayController(null);
                levelView.reset();
                break;
            case 5:
                onScaleChanged(event.scale);
                break;
            case 7:
                // Type 7 enables the apply button only while the filter reports a change.
                setRightButtonEnabled2(filter.isChanged());
                break;
            case 11:
                ColorMapResult r = (ColorMapResult) event.data;
                // Only result code 0 is acted on. Parameters are reset before the color map is
                // set, so earlier adjustments do not carry into the new map.
                if (r.getResultCode() == 0) {
                    filter.resetParameters();
                    filter.setParameter("colorMap", r.getColorMap());
                    showInfoDialog();
                }
                break;
        }
    }

    @Override
    public String getToolName() {
        // This name and the id 4 from getToolId key the event registrations made in setupViews.
        return "Filter.Color.Level";
    }

    @Override
    public int getToolId() {
        return 4;
    }
}
