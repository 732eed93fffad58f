/*
 * Action bar for the photo view: a fit button, a tappable zoom percentage and a hidden compare
 * button, plus a popup and several dialogs for zoom and canvas background settings. Zoom presets,
 * maximum zoom and background swatch colors are kept in SettingsStore as comma-separated strings
 * and pushed into the HostView. onContextReady must run before the controls are used, and
 * setPhotoView before the popup, the dialogs or updateRightButton, since all of them read the
 * view's scale, size and background. Many small listener classes are given this toolbar, plus the
 * popup or views they act on.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import cook.myphoto.editor.R;

import java.util.ArrayList;
import java.util.Arrays;

import core.settings.SettingsStore;
import app.photo.info.HostView;
import app.security.FileUtils;
import app.shape.Anchor;
import app.filesave.ByteCountFormatter;
import app.filesave.StringTemplate;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DialogBuilder.ListItem;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LSlider;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.RangeBase;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

public class ZoomToolbar extends ActionBarView {
    /**
     * Default swatch colors, which loadBackgroundColors copies by index into backgroundColors, so
     * this array must be at least as long as that one. Both currently have four entries.
     */
    private static final int[] PRESET_COLORS = new int[]{0xFF000000, 0xFF303030, 0xFF757575, 0xFFFFFFFF};
    HostView photoView;
    ZoomListener listener;
    private LinearLayout zoomContainer;
    private TextView zoomText;
    private ImageButton fitButton;
    ImageButton compareButton;
    /**
     * Three zoom preset percentages, kept sorted ascending by applyZoomList. Unused slots hold -1,
     * sort to the front, and their popup buttons are hidden.
     */
    final int[] zoomPresets = new int[3];
    /**
     * Background swatch colors shown in the popup. It is filled by loadBackgroundColors and
     * persisted by saveBackgroundColors.
     */
    final int[] backgroundColors = new int[4];
    /**
     * Index in backgroundColors of the swatch that matches the canvas background.
     * loadBackgroundColors always leaves it within 0..3.
     */
    int selectedColorIndex = 0;
    /**
     * Single template reused for every percent label. Each use does put then render, so the value
     * must be set right before each render.
     */
    final StringTemplate percentFormat = new StringTemplate("{#percent#}%");
    private final ByteCountFormatter sizeFormat;

    public ZoomToolbar(Context ctx) {
        super(ctx);
        this.sizeFormat = new ByteCountFormatter(ctx);
    }

    /**
     * Resets the swatches to PRESET_COLORS, overlays the saved colors in order, then selects the
     * swatch equal to the canvas background. If no swatch matches, slot 0 is replaced by the
     * canvas color and selected, so the current background is always one of the swatches.
     */
    private void loadBackgroundColors() {
        int i;
        this.selectedColorIndex = -1;
        for (i = 0; i < this.backgroundColors.length; i++) {
            this.backgroundColors[i] = PRESET_COLORS[i];
        }
        int n = 0;
        // Entries that fail to parse are skipped without using up a slot, and entries beyond the
        // fourth are ignored. For example, a saved list of two valid colors replaces slots 0 and 1
        // and leaves slots 2 and 3 at their defaults.
        for (String hex : SettingsStore.getInstance().getString("Home.BackgroundColorList", "").split(",")) {
            try {
                int getBackgroundColor = Integer.parseInt(hex);
                if (n < this.backgroundColors.length) {
                    this.backgroundColors[n] = getBackgroundColor;
                    n++;
                }
            } catch (Exception e) {
            }
        }
        // Requires photoView to be set.
        int color = this.photoView.getCanvasBackgroundColor();
        for (int i2 = 0; i2 < this.backgroundColors.length; i2++) {
            if (this.backgroundColors[i2] == color) {
                this.selectedColorIndex = i2;
                break;
            }
        }
        if (this.selectedColorIndex < 0) {
            this.selectedColorIndex = 0;
            this.backgroundColors[0] = color;
        }
    }

    /**
     * Converts a percentage to a scale factor (150 becomes 1.5f), applies it to the view, then
     * notifies the listener. Without a photo view it does nothing. Exceptions from the listener
     * are caught and dropped, so the scale already set on the view stands.
     */
    final void setZoom(int value) {
        if (this.photoView != null) {
            float scale = ((float) value) / 100.0f;
            this.photoView.setScale(scale);
            if (this.listener != null) {
                try {
                    this.listener.onScaleChanged(scale);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Needs onContextReady to have run, because compareButton is created there.
     */
    public void setCompareEnabled(boolean enabled) {
        this.compareButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnEventListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void setPhotoView(HostView view) {
        this.photoView = view;
    }

    /**
     * Popup opened by applyTitleAppearance. hidePopups dismisses it at most once and clears the
     * reference.
     */
    private PopupPanel shownPopup;

    public void hidePopups() {
        if (this.shownPopup != null) {
            this.shownPopup.dismiss();
            this.shownPopup = null;
        }
    }

    /**
     * The fit button and the zoom percentage container are always shown or hidden together.
     */
    public void setScaleEnabled(boolean enabled) {
        int visibility3 = View.VISIBLE;
        this.fitButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        LinearLayout linearLayout = this.zoomContainer;
        if (!enabled) {
            visibility3 = View.GONE;
        }
        linearLayout.setVisibility(visibility3);
    }

    /**
     * Renders the percentage label. For example, 250 shows "250%" and puts the text in the
     * selected state; 200 or less leaves it unselected.
     */
    public void setZoomForDisplay(int scaleInPercent) {
        this.percentFormat.put("percent", scaleInPercent + "");
        this.zoomText.setText(this.percentFormat.render());
        this.zoomText.setSelected(scaleInPercent > 200);
    }

    /**
     * Joins all four swatch colors as signed decimal ints, in the format loadBackgroundColors
     * parses. For example, opaque black is written as -16777216 and opaque white as -1.
     */
    final void saveBackgroundColors() {
        String s = "";
        for (int color : this.backgroundColors) {
            s = s + (s.length() > 0 ? "," : "") + color;
        }
        SettingsStore.getInstance().putString("Home.BackgroundColorList", s);
    }

    /**
     * Gives the fit button, zoom text and compare button the bar's minimum button width. On wide
     * screens a tinted drop-down drawable with 2dp padding is added after the zoom text; otherwise
     * the drawable and padding are removed.
     */
    @Override
    protected void applyButtonSizes() {
        super.applyButtonSizes();
        Context context = getThemedContext();
        int getMinButtonWidth = getMinButtonWidth();
        this.fitButton.setMinimumWidth(getMinButtonWidth);
        this.zoomText.setMinimumWidth(getMinButtonWidth);
        if (isWideScreen()) {
            int red = R.drawable.ic_combo_down_nor;
            this.zoomText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, LocaleManager.getTintedDrawable(context, red, LocaleManager.getThemeAttrColorStateList(context, R.attr.myListActionColor)), null);
            this.zoomText.setCompoundDrawablePadding(LocaleManager.dpToPx(context, 2));
        } else {
            this.zoomText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            this.zoomText.setCompoundDrawablePadding(0);
        }
        this.compareButton.setMinimumWidth(getMinButtonWidth);
    }

    @Override
    protected void reapplyAppearance() {
        // Title text sizes 16 and 14 are passed to the base class, and the zoom text is set to
        // 14dp converted to pixels.
        setTitleTextSizes(16, 14);
        WidgetFactory.setTextSizePx(this.zoomText, LocaleManager.dpToPx(getContext(), 14));
    }

    /**
     * Loads the maximum zoom (default 300, raised to at least 100) and the preset list (default
     * "100,<max>"). Only positive values that parse are kept, and they are applied without saving.
     * With nothing stored, max is 300 and the list is [100, 300], which gives presets [-1, 100,
     * 300] and a maximum scale of 3.0.
     */
    public void updateRightButton() {
        int max = SettingsStore.getInstance().getInt("Home.MaxZoom", 300);
        if (max < 100) {
            max = 100;
        }
        ArrayList<Integer> list = new ArrayList();
        for (String data : SettingsStore.getInstance().getString("Home.ZoomList", "100," + max).split(",")) {
            try {
                int zoom = Integer.parseInt(data);
                if (zoom > 0) {
                    list.add(Integer.valueOf(zoom));
                }
            } catch (Exception e) {
            }
        }
        applyZoomList(list, max, false);
    }

    /**
     * Builds and shows the zoom popup under zoomText: bitmap size info, a zoom slider with an
     * apply button, a reset button with the preset buttons and a menu button, the background mode
     * buttons with an options button, and the background swatches with an add button. The popup is
     * stored in shownPopup so hidePopups can dismiss it. Requires photoView.
     */
    public final void applyTitleAppearance() {
        int margin;
        int extraPadding;
        int i;
        Context ctx = getContext();
        PopupPanel popup = new PopupPanel(ctx);
        this.shownPopup = popup;
        margin = LocaleManager.dpToPx(ctx, 8);
        extraPadding = LocaleManager.dpToPx(ctx, 6);

        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(margin, margin, margin, margin);
        // The minimum width is the smaller of 95% of the screen width and 420, in dp. For example,
        // a 360dp-wide screen gives 342dp.
        container.setMinimumWidth(LocaleManager.dpToPx(ctx,
                Math.min((int) (((float) FileUtils.getScreenWidthDp(ctx)) * 0.95f),
                        420)));
        LinearLayout.LayoutParams fwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams wfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ColorStateList tintColors = LocaleManager.getIconTintColorList(ctx);
        TextView infoText = WidgetFactory.createTextView(ctx, Gravity.CENTER_HORIZONTAL);
        infoText.setText(formatSize(this.photoView.getBitmapWidth(), this.photoView.getBitmapHeight(), true));
        container.addView(infoText, fwParams);
        LinearLayout sliderRow = new LinearLayout(ctx);
        sliderRow.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(sliderRow, fwParams);
        LSlider zoomSlider = new LSlider(ctx);
        zoomSlider.setLabelEnabled(false);
        // The slider works in whole percentages: the view's min and max scale are multiplied by
        // 100 and truncated, while the current scale is rounded.
        zoomSlider.setRange((int) (this.photoView.getMinScale() * 100.0f), (int) (this.photoView.getMaxScale() * 100.0f));
        zoomSlider.setProgress(Math.round(this.photoView.getScale() * 100.0f));
        zoomSlider.setOnSliderChangeListener(new ZoomSliderListener(this, popup));
        sliderRow.addView(zoomSlider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        ImageButton fitButton = new ImageButton(ctx);
        fitButton.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_plus, tintColors));
        fitButton.setOnClickListener(new SliderApplyListener(this, popup, zoomSlider));
        sliderRow.addView(fitButton);
        LinearLayout presetRow = new LinearLayout(ctx);
        presetRow.setOrientation(LinearLayout.HORIZONTAL);
        presetRow.setGravity(Gravity.CENTER_VERTICAL);
        presetRow.setPadding(0, extraPadding, 0, 0);
        container.addView(presetRow, fwParams);
        ImageButton presetMenu = new ImageButton(ctx);
        presetMenu.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_fit, tintColors));
        presetMenu.setOnClickListener(new ResetZoomListener(this, popup));
        presetRow.addView(presetMenu, wfParams);
        Button[] zoomButtons = new Button[this.zoomPresets.length];
        // One button per preset slot; the slot index is passed to its listener. Slots holding -1
        // are hidden, so only positive presets are visible.
        for (int i2 = 0; i2 < this.zoomPresets.length; i2++) {
            Button b = new Button(ctx);
            b.setSingleLine(true);
            b.setOnClickListener(new ZoomPresetClickListener(this, popup, i2));
            int zoom = this.zoomPresets[i2];
            this.percentFormat.put("percent", zoom + "");
            b.setText(this.percentFormat.render());
            b.setVisibility(zoom > 0 ? View.VISIBLE : View.GONE);
            presetRow.addView(b, wfParams);
            zoomButtons[i2] = b;
        }
        ImageButton menuButton = new ImageButton(ctx);
        menuButton.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_menu, tintColors));
        presetRow.addView(menuButton, wfParams);
        // The menu listener receives the preset buttons and the slider so it can act on them.
        menuButton.setOnClickListener(new ButtonsClickListener(this, zoomButtons, zoomSlider));
        LinearLayout bgModeRow = new LinearLayout(ctx);
        bgModeRow.setOrientation(LinearLayout.HORIZONTAL);
        bgModeRow.setGravity(Gravity.CENTER_VERTICAL);
        bgModeRow.setPadding(0, extraPadding + extraPadding, 0, 0);
        container.addView(bgModeRow, fwParams);
        int selectedModeIndex;
        // Candidate background modes. Each one's icon comes from getBackgroundModeIcon.
        int[] bgModes = new int[]{0, 1, 2, 3};
        int currentBgMode = this.photoView.getBackgroundMode();
        // The search starts at index 1. Any mode not found among 1..3, including 0, selects index
        // 0. For example, mode 2 selects index 2 and mode 7 selects index 0.
        int i3 = 1;
        while (true) {
            if (i3 >= bgModes.length) {
                selectedModeIndex = 0;
                break;
            } else if (currentBgMode == bgModes[i3]) {
                selectedModeIndex = i3;
                break;
            } else {
                i3++;
            }
        }
        for (i = 0; i < bgModes.length; i++) {
            ImageButton b = new ImageButton(ctx);
            b.setImageDrawable(LocaleManager.getTintedDrawable(ctx, getBackgroundModeIcon(bgModes[i]), tintColors));
            b.setSelected(i == selectedModeIndex);
            b.setOnClickListener(new ColorSwatchClickListener(this, popup, bgModes, i));
            bgModeRow.addView(b, wfParams);
        }
        ImageButton optionsButton = new ImageButton(ctx);
        optionsButton.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_option, tintColors));
        optionsButton.setOnClickListener(new RunAndDismissClickListener(this, popup, ctx));
        bgModeRow.addView(optionsButton, wfParams);
        // Must run before the swatches below are built, because it fills backgroundColors and
        // selectedColorIndex.
        loadBackgroundColors();
        LinearLayout colorRow = new LinearLayout(ctx);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        colorRow.setGravity(Gravity.CENTER_VERTICAL);
        colorRow.setPadding(0, extraPadding, 0, 0);
        container.addView(colorRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // One listener instance is shared by all swatches.
        ColorPickClickListener2 colorPickListener = new ColorPickClickListener2(this, popup);
        LColorCodeView[] colorViews = new LColorCodeView[this.backgroundColors.length];
        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i4 = 0; i4 < this.backgroundColors.length; i4++) {
            LColorCodeView swatch = new LColorCodeView(ctx);
            swatch.setColor(this.backgroundColors[i4]);
            swatch.setSelected(i4 == this.selectedColorIndex);
            // Empty text, so each swatch shows only its color.
            swatch.setText("");
            swatch.setMinimumInnerWidth(1);
            swatch.setOnClickListener(colorPickListener);
            colorRow.addView(swatch, swatchParams);
            colorViews[i4] = swatch;
        }
        ImageButton addColorButton = new ImageButton(ctx);
        addColorButton.setImageDrawable(LocaleManager.getTintedDrawable(ctx, R.drawable.ic_plus, tintColors));
        // The add button's listener receives the swatch views built above.
        addColorButton.setOnClickListener(new ColorViewsClickListener(this, colorViews));
        colorRow.addView(addColorButton, swatchParams);
        popup.setContentView(container);
        popup.show(this.zoomText);
    }

    /**
     * Produces text such as "4000 x 3000". When includeFileSize is set, it appends " - " and
     * sizeFormat's pixel-count text.
     */
    private String formatSize(int width, int height, boolean includeFileSize) {
        String size = width + " x " + height;
        if (includeFileSize) {
            size = size + " - " + this.sizeFormat.formatPixelCount(width, height);
        }
        return size;
    }

    /**
     * Dialog with a numeric field prefilled with current, followed by a "%" label.
     * ZoomConfirmListener receives the field so it can read the entered value when a button is
     * pressed.
     */
    void showCustomZoomDialog(int current) {
        Context ctx = getContext();
        DialogBuilder builder = new DialogBuilder(ctx);
        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        EditText input = WidgetFactory.createEditText(ctx);
        input.setText("" + current);
        WidgetFactory.prepareEditText(input);
        // Only unsigned digits can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setMinimumWidth(LocaleManager.dpToPx(ctx, 100));
        LinearLayout.LayoutParams grow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        grow.setMarginEnd(LocaleManager.dpToPx(ctx, 8));
        container.addView(input, grow);
        TextView label = WidgetFactory.createLabel(ctx);
        label.setText("%");
        container.addView(label);
        builder.addButton(2, LocaleManager.getString2(ctx, 50));
        builder.addButton(0, LocaleManager.getString2(ctx, 52));
        builder.setOnButtonClickListener(new ZoomConfirmListener(this, input));
        builder.setContentView(container);
        builder.show();
    }

    /**
     * Creates the permanent controls in order: the fit button, the zoom container that wraps
     * zoomText, and the compare button, which starts hidden.
     */
    @Override
    protected void onContextReady(Context context) {
        int padding = LocaleManager.dpToPx(context, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ColorStateList tintColors = LocaleManager.getIconTintColorList(context);
        this.fitButton = new ImageButton(context);
        this.fitButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_fit, tintColors));
        this.fitButton.setBackgroundResource(R.drawable.widget_control_bg);
        this.fitButton.setOnClickListener(new FitClickListener(this));
        addView(this.fitButton, params);
        this.zoomContainer = new LinearLayout(context);
        this.zoomContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.zoomContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.zoomContainer.setBackgroundResource(R.drawable.widget_control_bg);
        this.zoomContainer.setPadding(padding, 0, padding, 0);
        this.zoomContainer.setOnClickListener(new ZoomPopupClickListener(this));
        addView(this.zoomContainer, params);
        this.zoomText = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
        this.zoomText.setBackground(LocaleManager.tintDrawable(LocaleManager.getDrawable(context, R.drawable.widget_zoom_textview_bg), tintColors));
        this.zoomText.setTextColor(LocaleManager.getThemeAttrColorStateList(context, R.attr.myListTextColor));
        int textPadding = LocaleManager.dpToPx(context, 2);
        this.zoomText.setPadding(textPadding, textPadding, textPadding, textPadding);
        // zoomText is neither focusable nor clickable, so taps on it reach the container's click
        // listener.
        this.zoomText.setFocusable(false);
        this.zoomText.setClickable(false);
        this.zoomContainer.addView(this.zoomText);
        this.compareButton = new ImageButton(context);
        this.compareButton.setVisibility(View.GONE);
        this.compareButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_compare, tintColors));
        this.compareButton.setBackgroundResource(R.drawable.widget_control_bg);
        // Pressing and holding shows the original image for comparison
        this.compareButton.setOnTouchListener(new TouchSelectListener(this));
        addView(this.compareButton, params);
    }

    /**
     * Dialog for choosing presets and the maximum zoom. It shows a fixed table of percentages in
     * rows of five, preselects those already in zoomPresets, and adds a button showing the current
     * maximum (200 when there is no photo view). value2 is a one-element array used as a mutable
     * cell shared by the listeners, and selectedIndices holds table indices shared the same way.
     */
    void showMaxZoomDialog(Runnable callback) {
        int[] value;
        LinearLayout targetLayout;
        int i;
        Context ctx = getContext();
        DialogBuilder builder = new DialogBuilder(ctx);
        builder.addButton(2, LocaleManager.getString2(ctx, 50));
        builder.addButton(0, LocaleManager.getString2(ctx, 52));
        int extraPadding = LocaleManager.dpToPx(ctx, 8);
        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView message = WidgetFactory.createLabel(ctx);
        StringTemplate st = new StringTemplate(LocaleManager.getString2(ctx, 381));
        // The message template gets the number of preset slots, currently 3.
        st.put("max", this.zoomPresets.length + "");
        message.setText(st.render());
        container.addView(message);
        final int[] value2 = new int[1];
        if (this.photoView != null) {
            value = value2;
            value[0] = (int) (this.photoView.getMaxScale() * 100.0f);
        } else {
            value = value2;
            value[0] = 200;
        }
        int[] presets = new int[]{25, 50, 75, 100, 125, 150, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 2000, 2500, 3000, 3500, 4000};
        int n = presets.length;
        final ArrayList<Integer> selectedIndices = new ArrayList();
        // Maps each preset to its index in the table. k ends as n when there is no match, so -1
        // slots and values not in the table are dropped. For example, presets [-1, 100, 300] give
        // indices [3, 7].
        for (i = 0; i < this.zoomPresets.length; i++) {
            int k;
            int zoom = this.zoomPresets[i];
            int j = 0;
            while (j < n) {
                if (presets[j] == zoom) {
                    k = j;
                    break;
                }
                j++;
            }
            k = j;
            if (k < n) {
                selectedIndices.add(Integer.valueOf(k));
            }
        }
        Button[] selectedButtons = new Button[n];
        final Button customButton = new Button(ctx);
        this.percentFormat.put("percent", value2[0] + "");
        customButton.setText(this.percentFormat.render());
        customButton.setSingleLine(true);
        customButton.setOnClickListener(new ButtonGroupClickListener(this, value2, customButton, presets, selectedButtons, selectedIndices));
        SelectionClickListener2 presetClickListener = new SelectionClickListener2(this, selectedIndices, selectedButtons, presets, value2, customButton);
        LinearLayout.LayoutParams fwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fwParams.topMargin = extraPadding;
        LinearLayout.LayoutParams wfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wfParams.weight = 1.0f;
        LinearLayout currentRow = null;
        // A new row starts whenever i is a multiple of 5; other buttons go into the previous row.
        // The 25 entries fill five rows. Each button is tagged with its table index for the shared
        // listener.
        for (i = 0; i < n; i++) {
            if (i % 5 == 0) {
                LinearLayout row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                container.addView(row, fwParams);
                targetLayout = row;
            } else {
                targetLayout = currentRow;
            }
            Button b = new Button(ctx);
            this.percentFormat.put("percent", presets[i] + "");
            b.setText(this.percentFormat.render());
            b.setTag(Integer.valueOf(i));
            b.setSingleLine(true);
            b.setOnClickListener(presetClickListener);
            if (selectedIndices.contains(Integer.valueOf(i))) {
                b.setSelected(true);
            }
            targetLayout.addView(b, wfParams);
            selectedButtons[i] = b;
            currentRow = targetLayout;
        }
        // The last row holds a label and the custom maximum-zoom button.
        LinearLayout lastRow = new LinearLayout(ctx);
        lastRow.setOrientation(LinearLayout.HORIZONTAL);
        lastRow.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(lastRow, fwParams);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0f;
        TextView customLabel = WidgetFactory.createLabel(ctx);
        customLabel.setText(LocaleManager.getString2(ctx, 380));
        lastRow.addView(customLabel, buttonParams);
        lastRow.addView(customButton, buttonParams);
        builder.setContentView(container);
        // ChoiceCallback receives the selected indices, the table, the maximum-value cell and the
        // caller's callback.
        builder.setOnButtonClickListener(new ChoiceCallback(this, selectedIndices, presets, value2, callback));
        builder.show();
    }

    /**
     * Mode 1 maps to the box icon, 2 to the checkerboard icon and 3 to the grid icon. Any other
     * value gets the "none" icon.
     */
    public static int getBackgroundModeIcon(int mode) {
        int iconRes;
        if (mode == 2) {
            iconRes = R.drawable.ic_bg_checkerboard;
        } else if (mode == 1) {
            iconRes = R.drawable.ic_bg_box;
        } else if (mode == 3) {
            iconRes = R.drawable.ic_bg_grid;
        } else {
            iconRes = R.drawable.ic_bg_none;
        }
        return iconRes;
    }

    /**
     * Dialog listing one new, stacked swatch per given swatch, each starting with the original's
     * color. Only the new swatches get the pick listener. ColorPanelListener receives the count
     * and both arrays.
     */
    void showBackgroundColorDialog(LColorCodeView[] colorViews) {
        Context context = getContext();
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitleAndMessage(LocaleManager.getString2(context, 137), null);
        dialog.addButton(2, LocaleManager.getString2(context, 50));
        dialog.addButton(0, LocaleManager.getString2(context, 52));
        LinearLayout colorLayout = new LinearLayout(context);
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        ColorCodeClickListener3 colorPickListener = new ColorCodeClickListener3(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = LocaleManager.dpToPx(context, 8);
        LColorCodeView[] newViews = new LColorCodeView[colorViews.length];
        int colorViewsLength = colorViews.length;
        for (int i = 0; i < colorViewsLength; i++) {
            LColorCodeView colorView = new LColorCodeView(context);
            colorView.setColor(colorViews[i].getColor());
            colorView.setOnClickListener(colorPickListener);
            colorLayout.addView(colorView, params);
            newViews[i] = colorView;
        }
        dialog.setOnButtonClickListener(new ColorPanelListener(this, colorViewsLength, newViews, colorViews));
        dialog.setContentView(colorLayout);
        dialog.show();
    }

    /**
     * Inflates the canvas background dialog and fills it from photoView: checkerboard scale
     * (slider range 50–200) and two colors, grid width, height, position and two line colors, and
     * the forced-interpolation flag. CanvasSettingsApplier is given every control, plus the
     * original flag, to handle the dialog's buttons.
     */
    void showBackgroundDialog(Context context) {
        ColorStateList tintColorList = LocaleManager.getIconTintColorList(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_zoom_background, null);
        LocaleManager.setViewStrings(context, dialogView,
                new int[]{R.id.checkerboard_size_text, R.id.grid_text},
                new int[]{119, 120});

        LSlider sizeSlider = (LSlider) dialogView.findViewById(R.id.checkerboard_size_slider);
        sizeSlider.setRange(50, 200);
        sizeSlider.setProgress(this.photoView.getBackgroundCheckerboardScale());
        sizeSlider.setOnSliderChangeListener(new PercentSliderListener(this));

        LColorCodeView checkerBgColor0 = (LColorCodeView) dialogView.findViewById(R.id.checkerboard_color0);
        checkerBgColor0.setColor(this.photoView.getCheckerboardColor(0));
        checkerBgColor0.setOnClickListener(new ColorCodeClickListener(this, checkerBgColor0));

        LColorCodeView checkerBgColor1 = (LColorCodeView) dialogView.findViewById(R.id.checkerboard_color1);
        checkerBgColor1.setColor(this.photoView.getCheckerboardColor(1));
        checkerBgColor1.setOnClickListener(new ColorPickerClickListener(this, checkerBgColor1));

        ImageButton checkerClearBtn = (ImageButton) dialogView.findViewById(R.id.checkerboard_color_clear);
        checkerClearBtn.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, tintColorList));
        // The reset button is given both checkerboard swatches.
        checkerClearBtn.setOnClickListener(new ColorResetClickListener(this, checkerBgColor0, checkerBgColor1));

        EditText gridWidthEdit = (EditText) dialogView.findViewById(R.id.width);
        gridWidthEdit.setText("" + this.photoView.getBackgroundGridWidth());
        WidgetFactory.prepareEditText(gridWidthEdit);

        EditText gridHeightEdit = (EditText) dialogView.findViewById(R.id.height);
        gridHeightEdit.setText("" + this.photoView.getBackgroundGridHeight());
        WidgetFactory.prepareEditText(gridHeightEdit);

        TextInputLayout widthInput = (TextInputLayout) dialogView.findViewById(R.id.width_input);
        TextInputLayout heightInput = (TextInputLayout) dialogView.findViewById(R.id.height_input);

        widthInput.setHint(LocaleManager.getString2(context, 100));
        heightInput.setHint(LocaleManager.getString2(context, 101));

        // Anchor initialized from the grid's X and Y position. Its label becomes the position
        // button's text, and the button's handler is given the anchor.
        Anchor anchor = new Anchor(false);
        anchor.setAlignment(this.photoView.getBackgroundGridPositionX(), this.photoView.getBackgroundGridPositionY());

        Button positionButton = (Button) dialogView.findViewById(R.id.grid_position);
        positionButton.setOnClickListener(new ButtonClickHandler(this, anchor, context, positionButton));
        positionButton.setText(anchor.getLabel(context));

        LColorCodeView gridLineColor0 = (LColorCodeView) dialogView.findViewById(R.id.grid_color0);
        gridLineColor0.setColor(this.photoView.getGridColor(0));
        gridLineColor0.setOnClickListener(new ColorCodeClickListener2(this, gridLineColor0));

        LColorCodeView gridLineColor1 = (LColorCodeView) dialogView.findViewById(R.id.grid_color1);
        gridLineColor1.setColor(this.photoView.getGridColor(1));
        gridLineColor1.setOnClickListener(new ColorCodeClickListener2(this, gridLineColor1));

        ImageButton gridClearBtn = (ImageButton) dialogView.findViewById(R.id.grid_color_clear);
        gridClearBtn.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_undo, tintColorList));
        // The reset button is given both grid line swatches.
        gridClearBtn.setOnClickListener(new ColorResetClickListener2(this, gridLineColor0, gridLineColor1));

        // The original flag is kept so the applier gets it alongside the checkbox's state.
        boolean originalForceInterpolation = this.photoView.getCanvasForceBitmapInterpolation();
        CheckBox forceInterpolationCheck = (CheckBox) dialogView.findViewById(R.id.zoom_bitmap_interpolation);
        WidgetFactory.setGravity(forceInterpolationCheck, Gravity.START | forceInterpolationCheck.getGravity());
        forceInterpolationCheck.setText(LocaleManager.getString2(context, 382));
        forceInterpolationCheck.setChecked(originalForceInterpolation);

        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder.addButton(2, LocaleManager.getString2(context, 50));
        dialogBuilder.addButton(0, LocaleManager.getString2(context, 52));

        CanvasSettingsApplier applier = new CanvasSettingsApplier(this,
                sizeSlider, checkerBgColor0, checkerBgColor1,
                gridWidthEdit, gridHeightEdit,
                gridLineColor0, gridLineColor1,
                anchor, forceInterpolationCheck,
                originalForceInterpolation, context);
        dialogBuilder.setOnButtonClickListener(applier);

        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocus();

        dialogBuilder.setContentView(dialogView);
        dialogBuilder.show();
    }

    public void setSizeText(int width, int height, boolean showSize) {
        // Sets the title's extra text to the size string from formatSize.
        setTitleExtraText(formatSize(width, height, showSize));
    }

    /**
     * Clears the extra title text, then shows or hides the scale controls and the compare button.
     */
    public void setControlsEnabled(boolean scaleSizeVisible, boolean enableCompare) {
        setTitleExtraText(null);
        setScaleEnabled(scaleSizeVisible);
        setCompareEnabled(enableCompare);
    }

    /**
     * Fills the preset slots from the first three list entries, padding with -1, and sorts them
     * ascending. Entries beyond the third are dropped, and duplicates are kept. It then sets the
     * view's max scale to maxValue / 100. When save is set, it stores the maximum and the positive
     * presets in sorted order. For example, [400, 100] with max 500 gives presets [-1, 100, 400],
     * max scale 5.0 and the saved list "100,400".
     */
    void applyZoomList(ArrayList<Integer> list, final int maxValue, final boolean save) {
        int n;
        int value;

        // Needs photoView to be set.
        for (n = 0; n < this.zoomPresets.length; n++) {
            if (n < list.size()) {
                value = list.get(n).intValue();
            } else {
                value = -1;
            }
            this.zoomPresets[n] = value;
        }
        Arrays.sort(this.zoomPresets);
        this.photoView.setMaxScale(((float) maxValue) / 100.0f);
        if (save) {
            String zoomList = "";
            n = 0;
            int i = 0;
            while (i < this.zoomPresets.length) {
                value = this.zoomPresets[i];
                if (value > 0) {
                    zoomList = zoomList + (n > 0 ? "," : "") + value;
                    n++;
                }
                i++;
            }
            SettingsStore.getInstance().putInt("Home.MaxZoom", maxValue);
            SettingsStore.getInstance().putString("Home.ZoomList", zoomList);
        }
    }

    /**
     * Lists the entries of maxZoom from its first value of at least 100 to its end, as
     * percentages, and preselects the one equal to preset[0] (none if there is no match). For the
     * 25-entry table, n is 3 and 22 items are listed, starting at 100%. If no value reaches 100,
     * the list is empty.
     */
    final void showZoomPicker(int[] preset, Button customButton, int[] maxZoom, Button[] buttons, ArrayList<Integer> selectedPresets) {
        Context ctx = getContext();
        DialogBuilder builder = new DialogBuilder(ctx);
        builder.setTitleAndMessage(LocaleManager.getString2(ctx, 380), null);
        builder.addButton(2, LocaleManager.getString2(ctx, 50));
        int n = maxZoom.length;
        for (int i = 0; i < maxZoom.length; i++) {
            if (maxZoom[i] >= 100) {
                n = i;
                break;
            }
        }
        int count = maxZoom.length - n;
        int currentIndex = -1;
        ArrayList<ListItem> items = new ArrayList();
        for (int i = 0; i < count; i++) {
            int value = maxZoom[n + i];
            if (value == preset[0]) {
                currentIndex = i;
            }
            this.percentFormat.put("percent", value + "");
            items.add(new ListItem(this.percentFormat.render()));
        }
        builder.setItemList(items, currentIndex);
        // The selection listener receives the value cell, the table, the start offset n, the
        // selected indices, the buttons and the custom button.
        builder.setItemSelectListener(new PercentSliderListener5(this, preset, maxZoom, n, selectedPresets, buttons, customButton));
        builder.setClickListener(new DialogDismissC(this));
        builder.show();
    }

    /**
     * Opens a color editor bound to the given swatch. Alpha editing is enabled only when
     * isForeground is true.
     */
    void showColorPicker(LColorCodeView button, boolean isForeground) {
        RangeBase rangeBase = new ColorCodeBinding(this, button);
        rangeBase.setAlphaEnabled(isForeground);
        rangeBase.show(getContext());
    }

    /**
     * Callbacks from the toolbar. setZoom calls onScaleChanged with the scale factor, that is, the
     * percentage divided by 100.
     */
    public interface ZoomListener {
        void onFit();

        void onScaleChanged(float f);

        void onChanged();
    }
}
