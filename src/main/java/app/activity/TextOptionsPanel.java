/*
 * Builds and drives a tabbed editing panel for one TextElement. The constructor inflates the
 * layout, binds each control to the element's current values and mirrors those values onto a
 * PreviewView placed at the top. Control listeners receive this panel and call back into its
 * reset, label-update, dialog and preset methods. applyToStyle copies the text, rotation and size
 * fields into the element. buildParams, loadPreset and the history methods turn the element's
 * properties into string maps kept in SettingsStore, and back again. Presets live under
 * "Object.Text" and history under the host's key prefix plus ".TextBoxHistory"; PresetAdapter and
 * FontPreview draw the preset list rows.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import cook.myphoto.editor.R;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import core.settings.SettingsStore;
import core.settings.SettingsStore.CurveSettings;
import app.shape.DeviceMemory;
import app.shape.FontEntry;
import app.shape.GradientSpec;
import app.shape.TextElement;
import app.filesave.StringTemplate;
import app.security.FileUtils;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ItemLayout;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.LTabBar;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

/**
 * Serves as the dialog action callback, the text chooser listener and a ColorPickerDialog for the
 * host. The ColorPickerDialog methods only forward to the picker held in pickerDialog, if there is
 * one.
 */
public class TextOptionsPanel implements DialogBuilder.ActionCallback, TextDialogs.OnTextChosenListener, ColorPickerDialog {
    /**
     * Live rendering of the style being edited. Every place that changes a visual property of the
     * element pushes the same value here, so the element and the preview stay in step.
     */
    final PreviewView preview;
    /**
     * Kept as a field so onAction can change the preview height on the same params object and
     * apply it again.
     */
    private final LinearLayout.LayoutParams previewParams;
    private final LTabBar tabBar;
    private final EditText textInput;
    /**
     * Its selected state is the on/off flag for wrapping. applyToStyle reads it, and the saved
     * wrap length and break-word settings are used only while it is selected.
     */
    final Button wrapButton;
    private final ImageButton historyButton;
    final LGraphicColorView textColorView;
    final LGraphicColorView outlineColorView;
    final LGraphicColorView backgroundColorView;
    private final LSlider opacitySlider;
    private final LSlider outlineWidthSlider;
    private final LSlider letterSpacingSlider;
    private final LSlider lineHeightSlider;
    private final LSlider paddingXSlider;
    private final LSlider paddingYSlider;
    private final Button fontButton;
    final CheckBox verticalWritingBox;
    final Button gradientAngleButton;
    final Button blurButton;
    final Button shadowButton;
    final Button innerShadowButton;
    final Button blendModeButton;
    final Button warpButton;
    final Button perspectiveButton;
    private final EditText angleField;
    private final EditText textSizeField;
    final Button positionButton;
    final CheckBox keepAspectRatioBox;
    final LinearLayout rootLayout;
    /**
     * The element being edited. Most controls write into it directly. In the methods shown, the
     * typed text reaches it only through applyToStyle; rotation and size reach it through
     * applyToStyle or loadPreset.
     */
    final TextElement style;
    final TextPanelHost host;
    final Context context;
    /**
     * Fetched from the host once at construction. It is passed along with the text to the preview
     * and to TextElement.setText.
     */
    final Map<String, String> extraParams;
    /**
     * The currently open color picker, or null. dismiss closes it and clears the field;
     * setPickerColor forwards only while it is non-null.
     */
    ColorPickerDialog pickerDialog;

    /**
     * The align value that each alignment button stands for, by index: button i is selected when
     * the element's align equals alignValues[i]. The id and label arrays below must keep the same
     * length and order.
     */
    final int[] alignValues = {0, 1, 2};
    private final int[] alignButtonIds = {R.id.align_left, R.id.align_center,
            R.id.align_right};
    /**
     * String keys for LocaleManager.getString2, matched by index with alignButtonIds to give each
     * button its text.
     */
    private final int[] alignLabelIds = {105, 106, 107};
    final Button[] alignButtons;
    /**
     * The same index scheme for vertical alignment: four values matched with verticalButtonIds and
     * verticalLabelIds.
     */
    final int[] verticalValues = {0, 1, 2, 3};
    private final int[] verticalButtonIds = {R.id.vertical_align_top,
            R.id.vertical_align_middle, R.id.vertical_align_bottom,
            R.id.vertical_align_default};
    private final int[] verticalLabelIds = {108, 109, 110, 111};
    final Button[] verticalButtons;
    /**
     * One listener instance shared by every property popup that showAlignPopup opens.
     */
    private final EditPanels.EditListener positionListener;

    /**
     * Builds the whole view tree and syncs it to style, in this order: tabs, text row, colors,
     * sliders, font, alignment, effects, geometry and presets. It then fills the color views and
     * sets the preview height. The host supplies the settings key prefix, the extra params, the
     * picker flag and whether the fourth tab exists.
     */
    public TextOptionsPanel(Context context, TextElement style, TextPanelHost host) {
        // The alignment loops further down fill these arrays by index, so the arrays are created
        // at their final length before anything else.
        this.alignButtons = new Button[alignValues.length];
        this.positionListener = new PanelEventListener(TextOptionsPanel.this);
        this.verticalButtons = new Button[verticalValues.length];
        this.context = context;
        this.style = style;
        this.host = host;
        this.extraParams = host.getExtraParams();
        ColorStateList tintList = LocaleManager.getIconTintColorList(context);
        // Inflated without a parent, so the root's XML layout params are not applied here; they
        // take effect only once the caller adds rootLayout to a container.
        this.rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.panel_text_options, null);
        // Lets the root view itself hold focus in touch mode, not only the edit fields inside it.
        this.rootLayout.setFocusableInTouchMode(true);
        // The two arrays pair by position: each view id gets the text for the string key at the
        // same index, so both arrays must stay the same length.
        LocaleManager.setViewStringsWithStyle(this.context, this.rootLayout, new int[]{cook.myphoto.editor.R.id.vertical_writing, cook.myphoto.editor.R.id.gradient_angle_text, cook.myphoto.editor.R.id.blur_text, cook.myphoto.editor.R.id.shadow_text, cook.myphoto.editor.R.id.inner_shadow_text, cook.myphoto.editor.R.id.blend_mode_text, cook.myphoto.editor.R.id.warp_text, cook.myphoto.editor.R.id.perspective_text, R.id.angle_text, cook.myphoto.editor.R.id.text_size_text, cook.myphoto.editor.R.id.init_position_text, cook.myphoto.editor.R.id.keep_aspect_ratio}, new int[]{597, 145, 580, 581, 582, 314, 583, 135, 131, 598, 607, 165}, 16);
        this.preview = new PreviewView(context);
        // The preview's layout direction stays left-to-right under right-to-left locales.
        this.preview.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.preview.setBackground(LocaleManager.createTextDrawable(context, null));
        // The 56dp height is the small-screen value that onAction uses.
        this.previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 56));
        // Inserted at child index 0, so the preview sits above everything that came from the
        // inflated layout.
        this.rootLayout.addView(this.preview, 0, this.previewParams);
        // Tab pages and labels are collected in two parallel lists. Their order fixes the tab
        // indices, including the index saved under TextBoxTabIndex.
        ArrayList<View> tabContentViews = new ArrayList<>();
        ArrayList<String> tabLabels = new ArrayList<>();
        ScrollView textTabLayout = (ScrollView) this.rootLayout.findViewById(cook.myphoto.editor.R.id.layout_text);
        View propertyTabLayout = this.rootLayout.findViewById(cook.myphoto.editor.R.id.layout_property);
        tabContentViews.add(textTabLayout);
        tabLabels.add(LocaleManager.getString2(context, 588));
        tabContentViews.add(propertyTabLayout);
        tabLabels.add(LocaleManager.getString2(context, 589));
        View effectTabLayout = this.rootLayout.findViewById(cook.myphoto.editor.R.id.layout_effect);
        tabContentViews.add(effectTabLayout);
        tabLabels.add(LocaleManager.getString2(context, 590));
        // The fourth page gets a tab only when the host asks for it; otherwise its layout is
        // detached near the end of the constructor.
        if (this.host.hasExtraTabs()) {
            View etcTabLayout = this.rootLayout.findViewById(cook.myphoto.editor.R.id.layout_etc);
            tabContentViews.add(etcTabLayout);
            tabLabels.add(LocaleManager.getString2(context, 591));
        }
        // Restore the last selected tab, falling back to the first one
        int savedTabIndex = 0;
        // The saved index is kept in the element's extras as a string, not as a number.
        String savedTabIndexString = (String) this.style.getExtra("TextBoxTabIndex");
        if (savedTabIndexString != null) {
            try {
                savedTabIndex = Integer.parseInt(savedTabIndexString);
            } catch (Exception e) {
            }
            // An unparsable string already left 0 in place. A saved 3 when the host has no extra
            // tab (three tabs, indices 0 to 2) falls outside the list and is also reset to 0.
            if (savedTabIndex < 0 || savedTabIndex >= tabContentViews.size()) {
                savedTabIndex = 0;
            }
        }
        this.tabBar = (LTabBar) this.rootLayout.findViewById(cook.myphoto.editor.R.id.tabbar);
        // Labels go in as an array in the same order as the content views gathered above, together
        // with the starting tab.
        this.tabBar.setItems((String[]) tabLabels.toArray(new String[tabLabels.size()]), savedTabIndex);
        this.tabBar.setTabListener(new TextBoxTabListener(TextOptionsPanel.this));
        this.tabBar.setupWithPageLayout((LPageLayout) this.rootLayout.findViewById(cook.myphoto.editor.R.id.pagelayout));
        this.textInput = (EditText) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text);
        // The field is filled before the text watcher is attached on the next lines, so this
        // initial text does not pass through the watcher.
        this.textInput.setText(this.style.getText());
        WidgetFactory.prepareEditText(this.textInput);
        this.textInput.addTextChangedListener(new TextPreviewWatcher(TextOptionsPanel.this));
        WidgetFactory.attachToScrollView(this.textInput, textTabLayout);
        // The preview is given the initial text directly, because the watcher was not attached yet
        // when the field was filled.
        this.preview.showText(this.style.getText(), this.extraParams);
        this.wrapButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.wrap);
        this.wrapButton.setText(LocaleManager.getString2(context, 592));
        this.wrapButton.setOnClickListener(new WrapDialogClickListener(TextOptionsPanel.this));
        // The wrap flag is not stored in the element. It is a per-host setting under the key
        // prefix plus ".AddText.WrapText" and defaults to off.
        this.wrapButton.setSelected(SettingsStore.getInstance().getBoolean(this.host.getKeyPrefix() + ".AddText.WrapText", false));
        ImageButton specialCharButton = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.special_char);
        specialCharButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_special_char, tintList));
        specialCharButton.setOnClickListener(new ShareClickListener2(TextOptionsPanel.this));
        ImageButton textTemplateButton = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_template);
        textTemplateButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_text, tintList));
        textTemplateButton.setOnClickListener(new ClickListener2(TextOptionsPanel.this));
        this.historyButton = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.history);
        this.historyButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_plus, tintList));
        this.historyButton.setOnClickListener(new LaunchClickListener(TextOptionsPanel.this));
        // One host flag decides whether the picker is enabled on all three color views.
        boolean isPickerEnabled = this.host.isPickerEnabled();
        this.textColorView = (LGraphicColorView) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_color);
        this.textColorView.setText(LocaleManager.getString2(context, 561));
        this.textColorView.setPickerEnabled(isPickerEnabled);
        this.outlineColorView = (LGraphicColorView) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_outline_color);
        this.outlineColorView.setText(LocaleManager.getString2(context, 575));
        this.outlineColorView.setPickerEnabled(isPickerEnabled);
        this.backgroundColorView = (LGraphicColorView) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_background_color);
        this.backgroundColorView.setText(LocaleManager.getString2(context, 579));
        this.backgroundColorView.setPickerEnabled(isPickerEnabled);
        // A single listener instance serves all three color views.
        ColorEventListener colorListener = new ColorEventListener(TextOptionsPanel.this);
        this.textColorView.setOnEventListener(colorListener);
        this.outlineColorView.setOnEventListener(colorListener);
        this.backgroundColorView.setOnEventListener(colorListener);
        this.opacitySlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.opacity);
        // Opacity uses the 0 to 255 alpha range, the same value that buildParams stores as Alpha.
        this.opacitySlider.setRange(0, 255);
        this.opacitySlider.setProgress(this.style.getAlpha());
        this.opacitySlider.setOnSliderChangeListener(new CropSliderListener(TextOptionsPanel.this));
        LRangeButton opacityLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.opacity_text);
        opacityLabel.setText(LocaleManager.getString2(context, 99));
        opacityLabel.setMaxLines(2);
        opacityLabel.setSlider(this.opacitySlider);
        this.preview.setOpacity(this.style.getAlpha());
        this.outlineWidthSlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.outline_width);
        // Outline width runs from 0 to 100 and is seeded from the element's outline size.
        this.outlineWidthSlider.setRange(0, 100);
        this.outlineWidthSlider.setProgress(this.style.getOutlineSize());
        this.outlineWidthSlider.setOnSliderChangeListener(new SliderChangeListener7(TextOptionsPanel.this));
        LRangeButton outlineWidthLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.outline_width_text);
        outlineWidthLabel.setText(LocaleManager.getString2(context, 575));
        outlineWidthLabel.setMaxLines(2);
        outlineWidthLabel.setSlider(this.outlineWidthSlider);
        this.preview.setOutlineSize(this.style.getOutlineSize());
        // The letter spacing row is shown only on Lollipop and later. Otherwise the
        // slider field stays null, and loadPreset checks for that.
        if (DeviceMemory.isLollipopOrLater()) {
            this.rootLayout.findViewById(cook.myphoto.editor.R.id.letter_spacing_layout).setVisibility(View.VISIBLE);
            this.letterSpacingSlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.letter_spacing);
            // Letter spacing can go negative. The range is -25 to 25, with the element's current
            // value as the start.
            this.letterSpacingSlider.setRange(-25, 25);
            this.letterSpacingSlider.setProgress(this.style.getLetterSpacing());
            this.letterSpacingSlider.setOnSliderChangeListener(new LayerPercentSliderListener(TextOptionsPanel.this));
            LRangeButton letterSpacingLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.letter_spacing_text);
            letterSpacingLabel.setText(LocaleManager.getString2(context, 595));
            letterSpacingLabel.setMaxLines(2);
            letterSpacingLabel.setSlider(this.letterSpacingSlider);
            this.preview.setLetterSpacing(this.style.getLetterSpacing());
        } else {
            this.letterSpacingSlider = null;
        }
        this.lineHeightSlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.line_height);
        // Line height runs from 50 to 150, with the element's current value as the start.
        this.lineHeightSlider.setRange(50, 150);
        this.lineHeightSlider.setProgress(this.style.getLineHeight());
        this.lineHeightSlider.setOnSliderChangeListener(new SecondaryPercentSliderListener(TextOptionsPanel.this));
        LRangeButton lineHeightLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.line_height_text);
        lineHeightLabel.setText(LocaleManager.getString2(context, 596));
        lineHeightLabel.setMaxLines(2);
        lineHeightLabel.setSlider(this.lineHeightSlider);
        this.preview.setLineHeight(this.style.getLineHeight());
        this.paddingXSlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.padding_x);
        // The 0 to 100 range matches the clamp that loadPreset applies to padding values read from
        // a preset.
        this.paddingXSlider.setRange(0, 100);
        this.paddingXSlider.setProgress(this.style.getPaddingX());
        this.paddingXSlider.setOnSliderChangeListener(new ToleranceSliderListener(TextOptionsPanel.this));
        LRangeButton paddingXLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.padding_x_text);
        // Both padding labels use the same string key and differ only by the "(X)" or "(Y)"
        // suffix.
        paddingXLabel.setText(LocaleManager.getString2(context, 115) + "(X)");
        paddingXLabel.setMaxLines(2);
        paddingXLabel.setSlider(this.paddingXSlider);
        this.paddingYSlider = (LSlider) this.rootLayout.findViewById(cook.myphoto.editor.R.id.padding_y);
        this.paddingYSlider.setRange(0, 100);
        this.paddingYSlider.setProgress(this.style.getPaddingY());
        this.paddingYSlider.setOnSliderChangeListener(new BrushSliderListener(TextOptionsPanel.this));
        LRangeButton paddingYLabel = (LRangeButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.padding_y_text);
        paddingYLabel.setText(LocaleManager.getString2(context, 115) + "(Y)");
        paddingYLabel.setMaxLines(2);
        paddingYLabel.setSlider(this.paddingYSlider);
        // The same callback instance goes to the font button and to both step buttons beside it.
        ForwardingCallback2 applyFontAndUpdate = new ForwardingCallback2(TextOptionsPanel.this);
        this.fontButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.font);
        this.fontButton.setOnClickListener(new ZoomClickListener(TextOptionsPanel.this, applyFontAndUpdate));
        ImageButton fontPrevButton = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.font_prev);
        fontPrevButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_minus, tintList));
        fontPrevButton.setOnClickListener(new CallbackClickListener2(TextOptionsPanel.this, applyFontAndUpdate));
        ImageButton fontNextButton = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.font_next);
        fontNextButton.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_plus, tintList));
        fontNextButton.setOnClickListener(new ToolClickListener3(TextOptionsPanel.this, applyFontAndUpdate));
        // Shows the element's current font on the preview and on the font button, and writes the
        // same font and source back into the element.
        applyFont(this.style.getFont(), this.style.getFontSource());
        // The first pass looks up each button and gives it a click listener that carries its
        // index. The second pass selects the button whose value matches the element's align. For
        // align 1 only alignButtons[1] is selected; a value outside 0 to 2 selects none.
        for (int i = 0; i < this.alignButtonIds.length; i++) {
            this.alignButtons[i] = (Button) this.rootLayout.findViewById(this.alignButtonIds[i]);
            this.alignButtons[i].setText(LocaleManager.getString2(context, this.alignLabelIds[i]));
            this.alignButtons[i].setOnClickListener(new IndexClickListener3(TextOptionsPanel.this, i));
        }
        for (int i2 = 0; i2 < this.alignButtons.length; i2++) {
            this.alignButtons[i2].setSelected(this.style.getAlign() == this.alignValues[i2]);
        }
        this.preview.setAlign(this.style.getAlign());
        // Same two passes for the four vertical alignment buttons, matched against the element's
        // vertical align.
        for (int i3 = 0; i3 < this.verticalButtonIds.length; i3++) {
            this.verticalButtons[i3] = (Button) this.rootLayout.findViewById(this.verticalButtonIds[i3]);
            this.verticalButtons[i3].setText(LocaleManager.getString2(context, this.verticalLabelIds[i3]));
            this.verticalButtons[i3].setOnClickListener(new ItemSelectListener2(TextOptionsPanel.this, i3));
        }
        for (int i4 = 0; i4 < this.verticalButtons.length; i4++) {
            this.verticalButtons[i4].setSelected(this.style.getVerticalAlign() == this.verticalValues[i4]);
        }
        this.preview.setVerticalAlign(this.style.getVerticalAlign());
        this.verticalWritingBox = (CheckBox) this.rootLayout.findViewById(cook.myphoto.editor.R.id.vertical_writing);
        this.verticalWritingBox.setOnClickListener(new CheckToggleListener(TextOptionsPanel.this));
        // Only orientation 1 shows as checked; any other value leaves the box unchecked.
        this.verticalWritingBox.setChecked(this.style.getOrientation() == 1);
        this.gradientAngleButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.gradient_angle_button);
        this.gradientAngleButton.setGravity(Gravity.CENTER);
        this.gradientAngleButton.setOnClickListener(new ExportClickListener2(TextOptionsPanel.this));
        ImageButton gradientAngleClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.gradient_angle_clear);
        gradientAngleClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        gradientAngleClear.setOnClickListener(new RefreshClickListener3(TextOptionsPanel.this));
        this.blurButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.blur_button);
        this.blurButton.setGravity(Gravity.CENTER);
        this.blurButton.setOnClickListener(new ToolbarClickListener7(TextOptionsPanel.this));
        // The three blur values reach the preview first. updateBlurLabel then writes them as "text
        // / outline / background", for example "4 / 0 / 2".
        this.preview.setTextBlur(this.style.getTextBlur());
        this.preview.setOutlineBlur(this.style.getOutlineBlur());
        this.preview.setBackgroundBlur(this.style.getBackgroundBlur());
        updateBlurLabel();
        ImageButton blurClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.blur_clear);
        blurClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        blurClear.setOnClickListener(new ClickListener3(TextOptionsPanel.this));
        this.shadowButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.shadow_button);
        this.shadowButton.setGravity(Gravity.CENTER);
        this.shadowButton.setOnClickListener(new ResetClickListener6(TextOptionsPanel.this));
        // All four shadow values are pushed to the preview before the label is built from the
        // element.
        this.preview.setShadowDistance(this.style.getShadowDistance());
        this.preview.setShadowAngle(this.style.getShadowAngle());
        this.preview.setShadowBlur(this.style.getShadowBlur());
        this.preview.setShadowColor(this.style.getShadowColor());
        updateShadowLabel();
        ImageButton shadowClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.shadow_clear);
        shadowClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        shadowClear.setOnClickListener(new RefreshClickListener4(TextOptionsPanel.this));
        this.innerShadowButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.inner_shadow_button);
        this.innerShadowButton.setGravity(Gravity.CENTER);
        this.innerShadowButton.setOnClickListener(new RefreshClickListener5(TextOptionsPanel.this));
        // The inner shadow follows the same pattern as the outer shadow above: preview first, then
        // label.
        this.preview.setInnerShadowDistance(this.style.getInnerShadowDistance());
        this.preview.setInnerShadowAngle(this.style.getInnerShadowAngle());
        this.preview.setInnerShadowBlur(this.style.getInnerShadowBlur());
        this.preview.setInnerShadowColor(this.style.getInnerShadowColor());
        updateInnerShadowLabel();
        ImageButton innerShadowClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.inner_shadow_clear);
        innerShadowClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        innerShadowClear.setOnClickListener(new RefreshClickListener6(TextOptionsPanel.this));
        this.blendModeButton = (Button) this.rootLayout.findViewById(R.id.blend_mode_button);
        this.blendModeButton.setOnClickListener(new ActionClickListener19(TextOptionsPanel.this));
        // The button shows the label of the element's current blend mode.
        this.blendModeButton.setText(this.style.getBlendMode().getLabel(context));
        ImageButton blendModeClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.blend_mode_clear);
        blendModeClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        blendModeClear.setOnClickListener(new ResetTextClickListener2(TextOptionsPanel.this));
        this.warpButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.warp_button);
        this.warpButton.setOnClickListener(new ActionClickListener(TextOptionsPanel.this));
        // The button text picks one of two string keys depending on whether a warp is set.
        // loadPreset repeats the same choice after parsing a preset.
        this.warpButton.setText(LocaleManager.getString2(context, !this.style.getWarp().isEmpty() ? 86 : 85));
        ImageButton warpClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.warp_clear);
        warpClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        warpClear.setOnClickListener(new ResetClickListener(TextOptionsPanel.this));
        this.perspectiveButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.perspective_button);
        this.perspectiveButton.setOnClickListener(new TextEntryClickListener(TextOptionsPanel.this));
        // The same two-key choice as the warp button, driven by whether the perspective differs
        // from its default.
        this.perspectiveButton.setText(LocaleManager.getString2(context, !this.style.getPerspective().isDefault() ? 86 : 85));
        ImageButton perspectiveClear = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.perspective_clear);
        perspectiveClear.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_close, tintList));
        perspectiveClear.setOnClickListener(new ResetTextClickListener(TextOptionsPanel.this));
        this.angleField = (EditText) this.rootLayout.findViewById(R.id.angle);
        // Seeded from the element. applyToStyle and buildParams parse this field back as a float,
        // with 0 when it cannot be read.
        this.angleField.setText("" + this.style.getRotation());
        WidgetFactory.prepareEditText(this.angleField);
        this.textSizeField = (EditText) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_size);
        // Shown cut to an int, so a size of 48.7 reads "48". applyToStyle and buildParams compare
        // against this cut form to decide whether the user changed it.
        this.textSizeField.setText("" + ((int) this.style.getTextSize()));
        WidgetFactory.prepareEditText(this.textSizeField);
        this.positionButton = (Button) this.rootLayout.findViewById(cook.myphoto.editor.R.id.text_position);
        this.positionButton.setOnClickListener(new ShareClickListener(TextOptionsPanel.this));
        // Shows the label of the element's initial position setting.
        this.positionButton.setText(this.style.getInitialPosition().getLabel(context));
        this.keepAspectRatioBox = (CheckBox) this.rootLayout.findViewById(cook.myphoto.editor.R.id.keep_aspect_ratio);
        this.keepAspectRatioBox.setOnClickListener(new KeepAspectClickListener(TextOptionsPanel.this));
        // The box mirrors the element's isFixed state.
        this.keepAspectRatioBox.setChecked(this.style.isFixed());
        ImageButton presetSelect = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.preset_select);
        presetSelect.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_list_view, tintList));
        presetSelect.setOnClickListener(new PresetSelectClickListener(TextOptionsPanel.this));
        ImageButton presetAdd = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.preset_add);
        presetAdd.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_plus, tintList));
        presetAdd.setOnClickListener(new ActionClickListener5(TextOptionsPanel.this));
        ImageButton presetUpdate = (ImageButton) this.rootLayout.findViewById(cook.myphoto.editor.R.id.preset_update);
        presetUpdate.setImageDrawable(LocaleManager.getTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_update, tintList));
        presetUpdate.setOnClickListener(new PanelClickListener2(TextOptionsPanel.this));
        // Detaches the fourth page when the host declined extra tabs, so the pages match the three
        // labels given to the tab bar.
        if (!this.host.hasExtraTabs()) {
            WidgetFactory.removeFromParent(this.rootLayout.findViewById(cook.myphoto.editor.R.id.layout_etc));
        }
        // Color views and the gradient label are filled last. onAction then sets the preview
        // height for the current screen size.
        updateColorViews();
        onAction();
    }

    @Override
    public void dismiss() {
        if (this.pickerDialog != null) {
            this.pickerDialog.dismiss();
            this.pickerDialog = null;
        }
    }

    @Override
    public void setPickerColor(int color) {
        if (this.pickerDialog != null) {
            this.pickerDialog.setPickerColor(color);
        }
    }

    /**
     * Zeroes all three blur values in both the element and the preview, so the label then reads "0
     * / 0 / 0".
     */
    final void resetBlur() {
        this.style.setTextBlur(0);
        this.style.setOutlineBlur(0);
        this.style.setBackgroundBlur(0);
        this.preview.setTextBlur(0);
        this.preview.setOutlineBlur(0);
        this.preview.setBackgroundBlur(0);
        updateBlurLabel();
    }

    /**
     * Sets every fill's gradient angle to 180. updateGradientLabel shows each one as (angle + 180)
     * % 360, so the label then reads "0° / 0° / 0°".
     */
    final void resetGradientAngles() {
        this.style.getTextColor().setAngle(180);
        this.style.getOutlineColor().setAngle(180);
        this.style.getBackgroundColor().setAngle(180);
        updateColorViews();
    }

    /**
     * Clears only distance and blur. The angle and color stay as they were and still appear in the
     * label.
     */
    final void resetInnerShadow() {
        this.style.setInnerShadowDistance(0);
        this.style.setInnerShadowBlur(0);
        this.preview.setInnerShadowDistance(0);
        this.preview.setInnerShadowBlur(0);
        updateInnerShadowLabel();
    }

    /**
     * Clears only distance and blur, as for the inner shadow. The stored angle and color remain.
     */
    final void resetShadow() {
        this.style.setShadowDistance(0);
        this.style.setShadowBlur(0);
        this.preview.setShadowDistance(0);
        this.preview.setShadowBlur(0);
        updateShadowLabel();
    }

    /**
     * Opens a dialog for saving the current style as a preset: a name field and two check boxes.
     * When the store already holds the limit, a message is shown instead.
     */
    final void addPreset() {
        List<CurveSettings> presets = SettingsStore.getInstance().getEntries("Object.Text");
        // The limit is inclusive: with 30 stored presets the dialog does not open, and the
        // message's "max" placeholder is filled with "30".
        if (presets.size() >= 30) {
            StringTemplate template = new StringTemplate(LocaleManager.getString2(this.context, 634));
            template.put("max", "30");
            ((BaseActivity) this.context).showMessage(template.render(), null, null);
            return;
        }
        DialogBuilder builder = new DialogBuilder(this.context);
        View dialogLayout = LayoutInflater.from(this.context).inflate(R.layout.dialog_preset_save, null);
        TextInputLayout nameInputLayout = (TextInputLayout) dialogLayout.findViewById(cook.myphoto.editor.R.id.preset_name_input);
        nameInputLayout.setHint(LocaleManager.getString2(this.context, 629));
        EditText nameInput = (EditText) dialogLayout.findViewById(cook.myphoto.editor.R.id.preset_name);
        LinearLayout presetControlLayout = (LinearLayout) dialogLayout.findViewById(cook.myphoto.editor.R.id.preset_select_layout);
        TextView selectHint = WidgetFactory.createTextView(this.context);
        selectHint.setPadding(0, LocaleManager.dpToPx(this.context, 16), 0, 0);
        selectHint.setText(LocaleManager.getString2(this.context, 631));
        presetControlLayout.addView(selectHint);
        CheckBox styleCheckBox = WidgetFactory.createCheckBox(this.context);
        styleCheckBox.setText(LocaleManager.getString2(this.context, 561));
        presetControlLayout.addView(styleCheckBox);
        CheckBox geometryCheckBox = WidgetFactory.createCheckBox(this.context);
        geometryCheckBox.setText(LocaleManager.getString2(this.context, 598));
        presetControlLayout.addView(geometryCheckBox);
        builder.addButton(2, LocaleManager.getString2(this.context, 50));
        builder.addButton(0, LocaleManager.getString2(this.context, 627));
        // The save listener receives the name field, both check boxes and the preset list read
        // above, so it works on that same list object.
        builder.setClickListener(new NameSaveListener(TextOptionsPanel.this, nameInput, styleCheckBox, geometryCheckBox, presets));
        builder.setContentView(dialogLayout);
        builder.show();
    }

    /**
     * Shows every stored preset in a list dialog with a backup button and a delete-mode toggle.
     * With no presets, only a message is shown.
     */
    final void showPresetList() {
        List<CurveSettings> presets = SettingsStore.getInstance().getEntries("Object.Text");
        if (presets.size() <= 0) {
            ((BaseActivity) this.context).showMessage(635, null, null);
            return;
        }
        DialogBuilder builder = new DialogBuilder(this.context);
        builder.setTitleAndMessage(LocaleManager.getString2(this.context, 626), null);
        builder.addButton(2, LocaleManager.getString2(this.context, 50));
        builder.setClickListener(new DismissDialogListener(TextOptionsPanel.this));
        // The adapter wraps the same list object returned by SettingsStore, and the item, toggle
        // and dismiss listeners all receive that adapter.
        PresetAdapter adapter = new PresetAdapter(presets);
        View dialogLayout = LayoutInflater.from(this.context).inflate(R.layout.dialog_preset_list, null);
        ListView listView = (ListView) dialogLayout.findViewById(cook.myphoto.editor.R.id.listview);
        listView.setBackground(LocaleManager.createTextDrawable(this.context, null));
        listView.setOnItemClickListener(new PickerItemClickListener(TextOptionsPanel.this, adapter, builder));
        listView.setAdapter(adapter);
        Button backupButton = (Button) dialogLayout.findViewById(cook.myphoto.editor.R.id.button_backup);
        backupButton.setText(LocaleManager.getString2(this.context, 654));
        TooltipCompat.setTooltipText(backupButton, backupButton.getText());
        ImageButton addButton = (ImageButton) dialogLayout.findViewById(cook.myphoto.editor.R.id.button_add);
        addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this.context, cook.myphoto.editor.R.drawable.ic_plus));
        TooltipCompat.setTooltipText(addButton, LocaleManager.getString2(this.context, 627));
        ImageButton editButton = (ImageButton) dialogLayout.findViewById(cook.myphoto.editor.R.id.button_edit);
        editButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this.context, cook.myphoto.editor.R.drawable.ic_delete));
        TooltipCompat.setTooltipText(editButton, LocaleManager.getString2(this.context, 69));
        backupButton.setOnClickListener(new OpenBackupListener(TextOptionsPanel.this));
        // The add button is hidden in this dialog.
        addButton.setVisibility(View.GONE);
        // The toggle receives its own button and the adapter. PresetAdapter.setSelectionMode is
        // what shows the delete buttons on the rows.
        editButton.setOnClickListener(new CheckToggleClickListener(TextOptionsPanel.this, editButton, adapter));
        builder.setOnDismissListener(new CallbackListener(TextOptionsPanel.this, adapter));
        builder.setContentView(dialogLayout);
        builder.show();
    }

    /**
     * Shows the same preset list for picking one entry. The control row is hidden, so there is no
     * backup or delete mode here.
     */
    final void showPresetChooser() {
        List<CurveSettings> presets = SettingsStore.getInstance().getEntries("Object.Text");
        if (presets.size() <= 0) {
            ((BaseActivity) this.context).showMessage(635, null, null);
            return;
        }
        DialogBuilder builder = new DialogBuilder(this.context);
        builder.setTitleAndMessage(LocaleManager.getString2(this.context, 628), null);
        builder.addButton(2, LocaleManager.getString2(this.context, 50));
        builder.setClickListener(new TargetDialogListener(TextOptionsPanel.this));
        PresetAdapter adapter = new PresetAdapter(presets);
        View dialogLayout = LayoutInflater.from(this.context).inflate(R.layout.dialog_preset_list, null);
        ListView listView = (ListView) dialogLayout.findViewById(cook.myphoto.editor.R.id.listview);
        listView.setBackground(LocaleManager.createTextDrawable(this.context, null));
        listView.setOnItemClickListener(new ItemClickListener2(TextOptionsPanel.this, builder));
        listView.setAdapter(adapter);
        ((LinearLayout) dialogLayout.findViewById(cook.myphoto.editor.R.id.control_layout)).setVisibility(View.GONE);
        builder.setOnDismissListener(new DialogConfirmListener2(TextOptionsPanel.this, adapter));
        builder.setContentView(dialogLayout);
        builder.show();
    }

    /**
     * Builds the wrap options in code. A check box is seeded from wrapButton's selected state, a
     * digits-only length field from the saved length (24 when unset), and a break-word box from
     * its saved flag. All three controls go to the dismiss listener.
     */
    final void showWrapDialog() {
        DialogBuilder builder = new DialogBuilder(this.context);
        builder.addButton(2, LocaleManager.getString2(this.context, 51));
        builder.setClickListener(new ResultDismissListener(TextOptionsPanel.this));
        LinearLayout layout = new LinearLayout(this.context);
        // A 260dp minimum width keeps the dialog from shrinking to its short labels.
        layout.setMinimumWidth(LocaleManager.dpToPx(this.context, 260));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rowLayout = new LinearLayout(this.context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setPadding(0, 0, 0, LocaleManager.dpToPx(this.context, 8));
        layout.addView(rowLayout);
        CheckBox wrapCheck = WidgetFactory.createCheckBox(this.context);
        wrapCheck.setText(LocaleManager.getString2(this.context, 593));
        wrapCheck.setChecked(this.wrapButton.isSelected());
        // Weight 1 lets the check box take the spare width, which pushes the length field to the
        // end of the row.
        rowLayout.addView(wrapCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        EditText lengthInput = WidgetFactory.createEditText(this.context);
        lengthInput.setText("" + SettingsStore.getInstance().getInt(this.host.getKeyPrefix() + ".AddText.WrapTextLength", 24));
        WidgetFactory.prepareEditText(lengthInput);
        // TYPE_CLASS_NUMBER keeps the length field to digits.
        lengthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        lengthInput.setMinimumWidth(LocaleManager.dpToPx(this.context, 100));
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMarginStart(LocaleManager.dpToPx(this.context, 8));
        rowLayout.addView(lengthInput, rowParams);
        CheckBox breakWordCheck = WidgetFactory.createCheckBox(this.context);
        breakWordCheck.setText(LocaleManager.getString2(this.context, 594));
        breakWordCheck.setChecked(SettingsStore.getInstance().getBoolean(this.host.getKeyPrefix() + ".AddText.WrapTextBreakWord", false));
        layout.addView(breakWordCheck);
        builder.setOnDismissListener(new WrapTextConfirmListener(TextOptionsPanel.this, wrapCheck, lengthInput, breakWordCheck));
        builder.setContentView(layout);
        builder.show();
    }

    /**
     * Writes the three blur values separated by slashes, in text, outline, background order.
     */
    final void updateBlurLabel() {
        this.blurButton.setText(this.style.getTextBlur() + " / " + this.style.getOutlineBlur() + " / " + this.style.getBackgroundBlur());
    }

    /**
     * Pushes all three fills from the element into their color views, then refreshes the gradient
     * angle label that depends on them.
     */
    final void updateColorViews() {
        this.textColorView.setColor(this.style.getTextColor());
        this.outlineColorView.setColor(this.style.getOutlineColor());
        this.backgroundColorView.setColor(this.style.getBackgroundColor());
        updateGradientLabel();
    }

    /**
     * Each angle shown is the stored angle turned by 180 and wrapped at 360. For stored angles
     * from 0 up, a stored 90 shows as 270° and a stored 180 as 0°.
     */
    final void updateGradientLabel() {
        this.gradientAngleButton.setText(((this.style.getTextColor().getAngle() + 180) % 360) + "° / " + ((this.style.getOutlineColor().getAngle() + 180) % 360) + "° / " + ((this.style.getBackgroundColor().getAngle() + 180) % 360) + "°");
    }

    final void updateInnerShadowLabel() {
        // Format is (distance%, angle°) / blur / color. The color is printed as eight uppercase
        // hex digits with Locale.US, so distance 10, angle 45, blur 3 and color 0x80000000 give
        // "(10%, 45°) / 3 / #80000000".
        this.innerShadowButton.setText("(" + this.style.getInnerShadowDistance() + "%, " + this.style.getInnerShadowAngle() + "°) / " + this.style.getInnerShadowBlur() + " / " + String.format(Locale.US, "#%08X", new Object[]{Integer.valueOf(this.style.getInnerShadowColor())}));
    }

    final void updateShadowLabel() {
        // Same format as the inner shadow label, built from the outer shadow values.
        this.shadowButton.setText("(" + this.style.getShadowDistance() + "%, " + this.style.getShadowAngle() + "°) / " + this.style.getShadowBlur() + " / " + String.format(Locale.US, "#%08X", new Object[]{Integer.valueOf(this.style.getShadowColor())}));
    }

    /**
     * The panel's root view for the host to place; it already contains the preview.
     */
    public View getRootView() {
        return this.rootLayout;
    }

    /**
     * Saves the current style as this host's history entry under the key prefix plus
     * ".TextBoxHistory". It copies buildParams without text and with Size "0". It then forces
     * rotation, orientation, background rounding, blend mode, warp and perspective to fixed
     * values, so loading the history later resets those properties.
     */
    public void saveHistory() {
        String section = this.host.getKeyPrefix() + ".TextBoxHistory";
        List<CurveSettings> historyList = SettingsStore.getInstance().getEntries(section);
        // Only the first stored entry is ever reused; with none, a fresh entry is built.
        CurveSettings historyEntry = historyList.size() > 0 ? historyList.get(0) : new CurveSettings();
        historyEntry.putAll(buildParams(false, false));
        historyEntry.putInt("Angle", 0);
        historyEntry.putInt("Orientation", 0);
        historyEntry.putInt("BackgroundRound", 0);
        historyEntry.putInt("BackgroundRoundCorners", 15);
        historyEntry.putString("BlendMode", "");
        historyEntry.putString("Warp", "");
        historyEntry.putString("Perspective", "");
        // An existing history entry is updated in place, otherwise a new one is stored
        if (historyEntry.name == null || !historyEntry.name.equals("HISTORY")) {
            // A first entry with any other name, or a new one, is renamed HISTORY and passed to
            // add. An entry already named HISTORY goes through update instead.
            historyEntry.name = "HISTORY";
            SettingsStore.getInstance().add(section, historyEntry);
            return;
        }
        SettingsStore.getInstance().update(historyEntry);
    }

    /**
     * Commits the fields that are not written live: the text with its wrap settings, the rotation
     * and the size. When wrapButton is not selected, the wrap length is -1 and break-word is
     * false; otherwise the saved length (24 by default) and flag are used.
     */
    public void applyToStyle() {
        int wrapLength = -1;
        boolean wrapBreakWord = false;
        if (this.wrapButton.isSelected()) {
            wrapLength = SettingsStore.getInstance().getInt(this.host.getKeyPrefix() + ".AddText.WrapTextLength", 24);
            wrapBreakWord = SettingsStore.getInstance().getBoolean(this.host.getKeyPrefix() + ".AddText.WrapTextBreakWord", false);
        }
        this.style.setText(this.textInput.getText().toString(), this.extraParams, wrapLength, wrapBreakWord);
        // An empty or unreadable angle field sets the rotation to 0.
        this.style.setRotationAngle(WidgetFactory.getFloatValue(this.angleField, 0.0f));
        // The size is written only when the typed integer differs from the element's size cut to
        // an int. An unchanged field therefore keeps a fractional size such as 48.7, while an
        // unreadable field yields 0 and is written unless the size already cuts to 0.
        int textSize = WidgetFactory.getInt(this.textSizeField, 0);
        if (textSize != ((int) this.style.getTextSize())) {
            this.style.setTextSize((float) textSize);
        }
    }

    @Override
    public void onAction() {
        // Taller preview on larger screens
        if (FileUtils.getScreenDp(this.context) >= 640) {
            this.previewParams.height = LocaleManager.dpToPx(this.context, 64);
            this.preview.setLayoutParams(this.previewParams);
            return;
        }
        this.previewParams.height = LocaleManager.dpToPx(this.context, 56);
        this.preview.setLayoutParams(this.previewParams);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Switches the tab bar to the given index.
     */
    public void selectTab(int tabIndex) {
        this.tabBar.setSelectedItem(tabIndex);
    }

    /**
     * Replaces the field text and pushes it straight to the preview. The element is not touched
     * here; it picks up the text in applyToStyle.
     */
    public void setTextContent(String text) {
        this.textInput.setText(text);
        this.preview.showText(text, this.extraParams);
    }

    /**
     * Writes the font and its source into the element, and shows the font on the preview and on
     * the font button as both typeface and name. font must not be null, since its methods are
     * called here.
     */
    public void applyFont(FontEntry font, String fontSource) {
        this.style.setFont(font);
        this.style.setFontSource(fontSource);
        this.preview.setTextStyle(font);
        this.fontButton.setTypeface(font.getTypeface());
        this.fontButton.setText(font.getDisplayName());
    }

    /**
     * Turns the style into a sorted map of strings, keyed by the names that loadPreset reads.
     * Rotation and size come from the edit fields, so edits not yet applied are included.
     * includeText adds the field text under Text; preSize writes the size, otherwise Size is "0".
     */
    public TreeMap<String, String> buildParams(boolean includeText, boolean preSize) {
        float rotationAngle = WidgetFactory.getFloatValue(this.angleField, 0.0f);
        float textSize = this.style.getTextSize();
        int inputSize = WidgetFactory.getInt(this.textSizeField, 0);
        // A typed 48 against a stored 48.7 keeps 48.7, since both cut to 48; a typed 50 replaces
        // it and is stored as "50.0".
        if (inputSize != (int) textSize) {
            textSize = inputSize;
        }
        // TreeMap keeps the keys in sorted order in the returned map.
        TreeMap<String, String> params = new TreeMap<>();
        if (includeText) {
            params.put("Text", this.textInput.getText().toString());
        }
        params.put("Font", this.style.getFont().getPath());
        params.put("FontSource", this.style.getFontSource());
        if (preSize) {
            params.put("Size", "" + textSize);
        } else {
            // PresetAdapter treats a size of 0 or below as no size, so entries saved this way get
            // no "S" marker.
            params.put("Size", "0");
        }
        params.put("Color", this.style.getTextColor().serialize());
        params.put("OutlineColor", this.style.getOutlineColor().serialize());
        params.put("BackgroundColor", this.style.getBackgroundColor().serialize());
        params.put("OutlineSize", "" + this.style.getOutlineSize());
        params.put("Align", "" + this.style.getAlign());
        params.put("VerticalAlign", "" + this.style.getVerticalAlign());
        params.put("Orientation", "" + this.style.getOrientation());
        params.put("LetterSpacing", "" + this.style.getLetterSpacing());
        params.put("LineHeight", "" + this.style.getLineHeight());
        params.put("PaddingX", "" + this.style.getPaddingX());
        params.put("PaddingY", "" + this.style.getPaddingY());
        params.put("BackgroundRound", "" + this.style.getBackgroundRound());
        params.put("BackgroundRoundCorners", "" + this.style.getBackgroundRoundCorners());
        params.put("Alpha", "" + this.style.getAlpha());
        // Stored as "1" or "0"; loadPreset reads it back with getBoolean.
        params.put("KeepAspectRatio", this.style.isFixed() ? "1" : "0");
        params.put("TextBlur", "" + this.style.getTextBlur());
        params.put("OutlineBlur", "" + this.style.getOutlineBlur());
        params.put("BackgroundBlur", "" + this.style.getBackgroundBlur());
        params.put("ShadowDistance", "" + this.style.getShadowDistance());
        params.put("ShadowAngle", "" + this.style.getShadowAngle());
        params.put("ShadowBlur", "" + this.style.getShadowBlur());
        // Shadow colors are stored as decimal ints, while the three fills use their own serialize
        // format.
        params.put("ShadowColor", "" + this.style.getShadowColor());
        params.put("InnerShadowDistance", "" + this.style.getInnerShadowDistance());
        params.put("InnerShadowAngle", "" + this.style.getInnerShadowAngle());
        params.put("InnerShadowBlur", "" + this.style.getInnerShadowBlur());
        params.put("InnerShadowColor", "" + this.style.getInnerShadowColor());
        // The blend mode, warp, perspective and initial position each write their own serialized
        // string; loadPreset parses the same keys back.
        params.put("BlendMode", "" + this.style.getBlendMode().serialize());
        params.put("Warp", this.style.getWarp().serialize());
        params.put("Perspective", this.style.getPerspective().serialize());
        params.put("Angle", "" + rotationAngle);
        params.put("InitialPosition", this.style.getInitialPosition().serialize());
        return params;
    }

    /**
     * Applies each preset key to the element, to the matching control and to the preview. Most
     * missing keys fall back to the element's current value. VerticalAlign falls back to 1,
     * Orientation and BackgroundBlur to 0, and Warp and Perspective to empty strings, so a preset
     * without them resets those properties.
     */
    public void loadPreset(CurveSettings preset) {
        // Text is applied only when present, so a style-only preset leaves the typed text alone.
        if (preset.has("Text")) {
            setTextContent(preset.getString("Text", ""));
        }
        applyFont(FontEntry.fromPath(preset.getString("Font", this.style.getFont().getPath())), preset.getString("FontSource", this.style.getFontSource()));
        // The size field shows the loaded size cut to an int, the same form that applyToStyle
        // compares against.
        float textSize = preset.getFloat("Size", this.style.getTextSize());
        this.style.setTextSize(textSize);
        this.textSizeField.setText("" + ((int) textSize));
        // Each fill takes either one Color value or separate TopColor and BottomColor values, with
        // the two numbers at the end as defaults. The keys differ only by the Outline or
        // Background prefix.
        this.style.getTextColor().loadWithStringFallbackAndDefaults(preset.getString("Color", ""), preset.getString("TopColor", ""), preset.getString("BottomColor", ""), -1, -1);
        this.style.getOutlineColor().loadWithStringFallbackAndDefaults(preset.getString("OutlineColor", ""), preset.getString("OutlineTopColor", ""), preset.getString("OutlineBottomColor", ""), -16777216, -16777216);
        this.style.getBackgroundColor().loadWithStringFallbackAndDefaults(preset.getString("BackgroundColor", ""), preset.getString("BackgroundTopColor", ""), preset.getString("BackgroundBottomColor", ""), 16777215, 16777215);
        int outlineSize = preset.getInt("OutlineSize", this.style.getOutlineSize());
        this.style.setOutlineSize(outlineSize);
        this.outlineWidthSlider.setProgress(outlineSize);
        int align = preset.getInt("Align", this.style.getAlign());
        this.style.setAlign(align);
        this.preview.setAlign(align);
        for (int i = 0; i < this.alignButtons.length; i++) {
            this.alignButtons[i].setSelected(align == this.alignValues[i]);
        }
        // A missing VerticalAlign gives 1, not the element's current value.
        int verticalAlign = preset.getInt("VerticalAlign", 1);
        this.style.setVerticalAlign(verticalAlign);
        this.preview.setVerticalAlign(verticalAlign);
        for (int i2 = 0; i2 < this.verticalButtons.length; i2++) {
            this.verticalButtons[i2].setSelected(verticalAlign == this.verticalValues[i2]);
        }
        int orientation = preset.getInt("Orientation", 0);
        this.style.setOrientation(orientation);
        this.verticalWritingBox.setChecked(this.style.getOrientation() == 1);
        // Skipped when the slider was never created (before Lollipop), so the element keeps its
        // letter spacing.
        if (this.letterSpacingSlider != null) {
            int letterSpacing = preset.getInt("LetterSpacing", this.style.getLetterSpacing());
            this.style.setLetterSpacing(letterSpacing);
            this.letterSpacingSlider.setProgress(letterSpacing);
        }
        int lineHeight = preset.getInt("LineHeight", this.style.getLineHeight());
        this.style.setLineHeight(lineHeight);
        this.lineHeightSlider.setProgress(lineHeight);
        // Older presets store a single "Padding" value; clamp to the slider range
        int paddingX = preset.has("PaddingX") ? preset.getInt("PaddingX", this.style.getPaddingX()) : preset.getInt("Padding", this.style.getPaddingX());
        if (paddingX < 0) {
            paddingX = 0;
        }
        if (paddingX > 100) {
            paddingX = 100;
        }
        this.style.setPaddingX(paddingX);
        this.paddingXSlider.setProgress(paddingX);
        // Same lookup and clamp as for X, so a lone Padding value feeds both axes.
        int paddingY = preset.has("PaddingY") ? preset.getInt("PaddingY", this.style.getPaddingY()) : preset.getInt("Padding", this.style.getPaddingY());
        if (paddingY < 0) {
            paddingY = 0;
        }
        if (paddingY > 100) {
            paddingY = 100;
        }
        this.style.setPaddingY(paddingY);
        this.paddingYSlider.setProgress(paddingY);
        // Background rounding has no control in this panel, so only the element is updated.
        int backgroundRound = preset.getInt("BackgroundRound", this.style.getBackgroundRound());
        this.style.setBackgroundRound(backgroundRound);
        int backgroundRoundCorners = preset.getInt("BackgroundRoundCorners", this.style.getBackgroundRoundCorners());
        this.style.setBackgroundRoundCorners(backgroundRoundCorners);
        int alpha = preset.getInt("Alpha", this.style.getAlpha());
        this.style.setAlpha(alpha);
        this.opacitySlider.setProgress(alpha);
        boolean keepAspectRatio = preset.getBoolean("KeepAspectRatio", this.style.isFixed());
        // The flag is handed to clearLockRatio on the element, and the check box is set to match.
        this.style.clearLockRatio(keepAspectRatio);
        this.keepAspectRatioBox.setChecked(keepAspectRatio);
        // Gradient angles are read only when the preset has GradientAngle; otherwise the current
        // angles stay. The outline angle falls back to the text angle just set, and the background
        // angle to its own current value.
        if (preset.has("GradientAngle")) {
            int gradientAngle = preset.getInt("GradientAngle", this.style.getTextColor().getAngle());
            this.style.getTextColor().setAngle(gradientAngle);
            int gradientAngle2 = preset.getInt("OutlineGradientAngle", this.style.getTextColor().getAngle());
            this.style.getOutlineColor().setAngle(gradientAngle2);
            int gradientAngle3 = preset.getInt("BackgroundGradientAngle", this.style.getBackgroundColor().getAngle());
            this.style.getBackgroundColor().setAngle(gradientAngle3);
        }
        int textBlur = preset.getInt("TextBlur", this.style.getTextBlur());
        this.style.setTextBlur(textBlur);
        this.preview.setTextBlur(textBlur);
        int outlineBlur = preset.getInt("OutlineBlur", this.style.getOutlineBlur());
        this.style.setOutlineBlur(outlineBlur);
        this.preview.setOutlineBlur(outlineBlur);
        // A missing BackgroundBlur gives 0, unlike the other two blur keys, which keep the current
        // values.
        int backgroundBlur = preset.getInt("BackgroundBlur", 0);
        this.style.setBackgroundBlur(backgroundBlur);
        this.preview.setBackgroundBlur(backgroundBlur);
        updateBlurLabel();
        int shadowDistance = preset.getInt("ShadowDistance", this.style.getShadowDistance());
        this.style.setShadowDistance(shadowDistance);
        this.preview.setShadowDistance(shadowDistance);
        int shadowAngle = preset.getInt("ShadowAngle", this.style.getShadowAngle());
        this.style.setShadowAngle(shadowAngle);
        this.preview.setShadowAngle(shadowAngle);
        int shadowBlur = preset.getInt("ShadowBlur", this.style.getShadowBlur());
        this.style.setShadowBlur(shadowBlur);
        this.preview.setShadowBlur(shadowBlur);
        int shadowColor = preset.getInt("ShadowColor", this.style.getShadowColor());
        this.style.setShadowColor(shadowColor);
        this.preview.setShadowColor(shadowColor);
        updateShadowLabel();
        int innerDistance = preset.getInt("InnerShadowDistance", this.style.getInnerShadowDistance());
        this.style.setInnerShadowDistance(innerDistance);
        this.preview.setInnerShadowDistance(innerDistance);
        int innerAngle = preset.getInt("InnerShadowAngle", this.style.getInnerShadowAngle());
        this.style.setInnerShadowAngle(innerAngle);
        this.preview.setInnerShadowAngle(innerAngle);
        int innerBlur = preset.getInt("InnerShadowBlur", this.style.getInnerShadowBlur());
        this.style.setInnerShadowBlur(innerBlur);
        this.preview.setInnerShadowBlur(innerBlur);
        int innerColor = preset.getInt("InnerShadowColor", this.style.getInnerShadowColor());
        this.style.setInnerShadowColor(innerColor);
        this.preview.setInnerShadowColor(innerColor);
        updateInnerShadowLabel();
        // The blend mode falls back to the current mode's serialized form, so parsing leaves it
        // unchanged when the key is absent.
        String blendMode = preset.getString("BlendMode", this.style.getBlendMode().serialize());
        this.style.getBlendMode().parse(blendMode);
        this.blendModeButton.setText(this.style.getBlendMode().getLabel(this.context));
        String warp = preset.getString("Warp", "");
        this.style.getWarp().parse(warp);
        this.warpButton.setText(LocaleManager.getString2(this.context, !this.style.getWarp().isEmpty() ? 86 : 85));
        String perspective = preset.getString("Perspective", "");
        this.style.getPerspective().deserialize(perspective);
        // The condition is written the other way round from the warp line, but the choice of key
        // for a set value matches it.
        this.perspectiveButton.setText(LocaleManager.getString2(this.context, this.style.getPerspective().isDefault() ? 85 : 86));
        float rotationAngle = preset.getFloat("Angle", this.style.getRotation());
        this.style.setRotationAngle(rotationAngle);
        // Shown as the float's string form, such as "15.0", which applyToStyle reads back as a
        // float.
        this.angleField.setText("" + rotationAngle);
        String initialPosition = preset.getString("InitialPosition", this.style.getInitialPosition().serialize());
        this.style.getInitialPosition().parse(initialPosition);
        this.positionButton.setText(this.style.getInitialPosition().getLabel(this.context));
        // Refreshes the color views and the gradient label last, after all three fills and their
        // angles are loaded.
        updateColorViews();
    }

    /**
     * Loads the host's first history entry after copying each listItem pair onto it. With no
     * history nothing happens, and a null listItem loads the entry as stored. The copied keys are
     * written into the entry object that getEntries returned.
     */
    public void applyHistoryEntry(HashMap<String, String> listItem) {
        String section = this.host.getKeyPrefix() + ".TextBoxHistory";
        List<CurveSettings> historyList = SettingsStore.getInstance().getEntries(section);
        if (historyList.size() > 0) {
            CurveSettings historyEntry = historyList.get(0);
            if (listItem != null) {
                for (Map.Entry<String, String> entry : listItem.entrySet()) {
                    historyEntry.putString(entry.getKey(), entry.getValue());
                }
            }
            loadPreset(historyEntry);
        }
    }

    /**
     * Static so it can run without a panel. It updates only the style keys of the host's HISTORY
     * entry from a TextElement. When there is no entry, or the first one is not named HISTORY,
     * nothing is stored, whereas saveHistory would create the entry.
     */
    public static void saveHistoryStyle(String keyPrefix, TextElement style) {
        String section = keyPrefix + ".TextBoxHistory";
        List<CurveSettings> historyList = SettingsStore.getInstance().getEntries(section);
        if (historyList.size() > 0) {
            CurveSettings historyEntry = historyList.get(0);
            historyEntry.putString("Font", style.getFont().getPath());
            historyEntry.putString("FontSource", style.getFontSource());
            historyEntry.putString("Color", style.getTextColor().serialize());
            historyEntry.putString("OutlineColor", style.getOutlineColor().serialize());
            historyEntry.putString("BackgroundColor", style.getBackgroundColor().serialize());
            historyEntry.putString("OutlineSize", "" + style.getOutlineSize());
            historyEntry.putString("LetterSpacing", "" + style.getLetterSpacing());
            historyEntry.putString("LineHeight", "" + style.getLineHeight());
            historyEntry.putString("PaddingX", "" + style.getPaddingX());
            historyEntry.putString("PaddingY", "" + style.getPaddingY());
            historyEntry.putString("Alpha", "" + style.getAlpha());
            historyEntry.putString("TextBlur", "" + style.getTextBlur());
            historyEntry.putString("OutlineBlur", "" + style.getOutlineBlur());
            historyEntry.putString("BackgroundBlur", "" + style.getBackgroundBlur());
            historyEntry.putString("ShadowDistance", "" + style.getShadowDistance());
            historyEntry.putString("ShadowAngle", "" + style.getShadowAngle());
            historyEntry.putString("ShadowBlur", "" + style.getShadowBlur());
            historyEntry.putString("ShadowColor", "" + style.getShadowColor());
            historyEntry.putString("InnerShadowDistance", "" + style.getInnerShadowDistance());
            historyEntry.putString("InnerShadowAngle", "" + style.getInnerShadowAngle());
            historyEntry.putString("InnerShadowBlur", "" + style.getInnerShadowBlur());
            historyEntry.putString("InnerShadowColor", "" + style.getInnerShadowColor());
            if (historyEntry.name == null || !historyEntry.name.equals("HISTORY")) {
                return;
            }
            SettingsStore.getInstance().update(historyEntry);
        }
    }

    @Override
    public void onTextChosen(String text, boolean add) {
        if (add) {
            int start = this.textInput.getSelectionStart();
            // EditText reports -1 when there is no selection; clamping to 0 puts the text at the
            // start.
            if (start < 0) {
                start = 0;
            }
            int end = this.textInput.getSelectionEnd();
            if (end < 0) {
                end = 0;
            }
            // A selection made backwards has start after end; min and max put them in order, so
            // start 7 and end 3 replace the range 3 to 7.
            int tmp = start;
            start = Math.min(tmp, end);
            // Passing 0 and text.length() inserts the whole chosen string.
            this.textInput.getText().replace(start, Math.max(tmp, end), text, 0, text.length());
            return;
        }
        setTextContent(text);
    }

    /**
     * Opens a property popup of the given type for the element. It is as wide as the anchor and
     * shown at the anchor, and every popup reports through the shared positionListener.
     */
    void showAlignPopup(int type, View anchor) {
        // Anchor the popup to the grandparent of the clicked view when there is one
        View parent = (View) anchor.getParent();
        if (parent != null) {
            parent = (View) parent.getParent();
        }
        // When the clicked view has no parent, or its parent has none, the clicked view itself is
        // used as the anchor.
        if (parent != null) {
            anchor = parent;
        }
        EditPanels.buildPropertyRows(this.context, anchor.getWidth(), false, this.style, 0.0f, type, this.positionListener, this.host.isPickerEnabled()).show(anchor);
    }

    /**
     * List adapter over stored presets. Each row draws the preset's name in that preset's style.
     * Beside it is a delete button in selection mode, or otherwise a marker showing whether the
     * preset stores text and size.
     */
    static class PresetAdapter extends ListAdapterBase {
        final List<CurveSettings> items;
        /**
         * False at start; setSelectionMode switches every row between the delete button and the
         * marker.
         */
        private boolean selectionMode;
        /**
         * One scratch gradient reused by bindPreview: each fill in turn is loaded into it and
         * handed to the preview before the next fill is loaded.
         */
        private final GradientSpec colorState;

        public PresetAdapter(List<CurveSettings> items) {
            this.selectionMode = false;
            this.colorState = new GradientSpec();
            this.items = items;
        }

        public boolean isSelectionMode() {
            return this.selectionMode;
        }

        /**
         * Notifying the adapter rebinds every visible row, so the new mode shows at once.
         */
        public void setSelectionMode(boolean isSelectionMode) {
            this.selectionMode = isSelectionMode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow list order rather than staying with a
            // preset.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemLayout row;
            PreviewView preview;
            ImageButton deleteButton;
            FontPreview fontPreview;
            Context context = parent.getContext();
            if (convertView == null) {
                row = new ItemLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundResource(cook.myphoto.editor.R.drawable.widget_item_bg);
                int padding = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_padding);
                row.setPadding(padding, 0, padding, 0);
                row.setMinimumHeight(LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.preset_row_min_height));
                preview = new PreviewView(context);
                LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                previewParams.topMargin = padding;
                previewParams.bottomMargin = padding;
                row.addView(preview, previewParams);
                // Both side views share one params object: the icon button's minimum width, and -1
                // for the height, which is MATCH_PARENT.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(WidgetFactory.getIconButtonMinWidth(context), -1);
                deleteButton = new ImageButton(context);
                deleteButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_remove));
                deleteButton.setPadding(0, 0, 0, 0);
                deleteButton.setBackgroundColor(0);
                deleteButton.setOnClickListener(new TagRemoveClickListener(PresetAdapter.this));
                row.addView(deleteButton, buttonParams);
                registerView(deleteButton);
                fontPreview = new FontPreview(context);
                row.addView(fontPreview, buttonParams);
            } else {
                row = (ItemLayout) convertView;
                preview = (PreviewView) row.getChildAt(0);
                deleteButton = (ImageButton) row.getChildAt(1);
                fontPreview = (FontPreview) row.getChildAt(2);
            }
            CurveSettings item = (CurveSettings) getItem(position);
            // The row's preset is kept in the delete button's tag, so the click listener can read
            // which preset the button belongs to.
            deleteButton.setTag(item);
            // Selection mode swaps the marker for the delete button.
            if (this.selectionMode) {
                deleteButton.setVisibility(View.VISIBLE);
                fontPreview.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                // INVISIBLE, rather than GONE, keeps the marker column's width when a preset
                // has neither text nor a size. A preset saved with its size written as "0" gets no
                // "S".
                fontPreview.setVisibility(fontPreview.setState(item.has("Text"), item.getFloat("Size", 0.0f) > 0.0f) ? View.VISIBLE : View.INVISIBLE);
            }
            bindPreview(preview, item, position);
            return row;
        }

        private void bindPreview(PreviewView preview, CurveSettings preset, int position) {
            // The preset's name is drawn as the sample text, with no extra params.
            preview.showText(preset.name, null);
            preview.setTextStyle(FontEntry.fromPath(preset.getString("Font", null)));
            // The fill defaults match those in loadPreset, so a row looks the way the preset would
            // load.
            this.colorState.loadWithStringFallbackAndDefaults(preset.getString("Color", ""), preset.getString("TopColor", ""), preset.getString("BottomColor", ""), -1, -1);
            preview.setTextGradient(this.colorState);
            this.colorState.loadWithStringFallbackAndDefaults(preset.getString("OutlineColor", ""), preset.getString("OutlineTopColor", ""), preset.getString("OutlineBottomColor", ""), -16777216, -16777216);
            preview.setOutlineGradient(this.colorState);
            this.colorState.loadWithStringFallbackAndDefaults(preset.getString("BackgroundColor", ""), preset.getString("BackgroundTopColor", ""), preset.getString("BackgroundBottomColor", ""), 16777215, 16777215);
            preview.setBackgroundGradient(this.colorState);
            // Missing keys fall back to fixed values here (outline 16, align 0, line height 100,
            // spacing 0), since rows render without any element to fall back on.
            preview.setOutlineSize(preset.getInt("OutlineSize", 16));
            preview.setAlign(preset.getInt("Align", 0));
            preview.setLineHeight(preset.getInt("LineHeight", 100));
            preview.setLetterSpacing(preset.getInt("LetterSpacing", 0));
            // Keep faint presets readable in the list
            int alpha = preset.getInt("Alpha", 255);
            // A stored alpha of 40 is drawn at 128, while 200 stays 200.
            if (alpha < 128) {
                alpha = 128;
            }
            preview.setOpacity(alpha);
        }
    }

    /** Small marker showing whether a preset stores text ("T"), size ("S") or both. */
    private static class FontPreview extends View {
        /**
         * Filled paint whose color comes from the icon tint list.
         */
        private final Paint paint;
        private final Rect textBounds;
        /**
         * Set from whether the preset has a Text key; drawn as "T".
         */
        private boolean showTop;
        /**
         * Set from whether the preset's size is above 0; drawn as "S".
         */
        private boolean showSide;

        public FontPreview(Context context) {
            super(context);
            this.textBounds = new Rect();
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setDither(false);
            this.paint.setFilterBitmap(true);
            this.paint.setStyle(Paint.Style.FILL);
            ColorStateList tintList = LocaleManager.getIconTintColorList(context);
            // Uses the tint list's color for the enabled state, with the list's default color as
            // the fallback.
            this.paint.setColor(tintList.getColorForState(new int[]{android.R.attr.state_enabled}, tintList.getDefaultColor()));
        }

        /**
         * Stores both flags and schedules a redraw only when one of them changed. Returns whether
         * anything will be drawn, which getView uses to pick VISIBLE or INVISIBLE.
         */
        public boolean setState(boolean showOverall, boolean showSide) {
            if (!(showOverall == this.showTop && showSide == this.showSide)) {
                this.showTop = showOverall;
                this.showSide = showSide;
                postInvalidate();
            }
            return this.showTop || this.showSide;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            String label = "TS";
            // The text size starts at the view height; the canvas scale below then shrinks it to
            // fit.
            this.paint.setTextSize((float) height);
            this.paint.getTextBounds("TS", 0, 2, this.textBounds);
            // For a 40x40 view whose "TS" bounds measure 50x30, the scale is min(28/50, 28/30) =
            // 0.56.
            float scale = Math.min((((float) width) * 0.7f) / ((float) this.textBounds.width()), (((float) height) * 0.7f) / ((float) this.textBounds.height()));
            // The view size in scaled units, which is the space the label is centered in; 40 /
            // 0.56 gives about 71.4.
            float adjWidth = ((float) width) / scale;
            float adjHeight = ((float) height) / scale;
            canvas.scale(scale, scale);
            if (this.showTop && this.showSide) {
                label = "TS";
            } else if (this.showTop) {
                label = "T";
                // Bounds are measured again for the single letter, so centering uses that letter's
                // own box.
                this.paint.getTextBounds("T", 0, 1, this.textBounds);
            } else if (this.showSide) {
                label = "S";
                this.paint.getTextBounds("S", 0, 1, this.textBounds);
            } else {
                label = null;
            }
            // Subtracting bounds.left and bounds.top moves the glyph box's corner to the origin
            // before the centering offset is added.
            canvas.drawText(label, (-((float) this.textBounds.left)) + ((adjWidth - ((float) this.textBounds.width())) / 2.0f), (-((float) this.textBounds.top)) + ((adjHeight - ((float) this.textBounds.height())) / 2.0f), this.paint);
        }
    }

    /**
     * What the panel needs from its owner: a settings key prefix, extra params for the text,
     * whether to add the fourth tab, and whether the color views allow the picker.
     */
    public interface TextPanelHost {
        /**
         * The prefix for per-host settings keys, such as prefix + ".AddText.WrapText" and prefix +
         * ".TextBoxHistory".
         */
        String getKeyPrefix();

        BitmapStore getBitmap();

        Map<String, String> getExtraParams();

        /**
         * When true, the constructor adds the fourth tab; when false, it detaches that tab's page.
         */
        boolean hasExtraTabs();

        boolean isPickerEnabled();
    }
}
