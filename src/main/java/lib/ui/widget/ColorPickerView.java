/*
 * Holds the one current color and keeps every control showing it. The two picker tabs, the code
 * field, the hue slider and the preset swatches all feed their edits into changeColor. changeColor
 * normalizes the color, pushes it back to every control through setColor and reports it to
 * colorTarget. The updating flag is set while setColor writes to the controls, so their own change
 * callbacks do not loop back in. When colorTarget has alpha disabled, each stored color is forced
 * opaque.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.language.LocaleManager;

/**
 * The content of the color picker dialog: an HSV and an RGB tab, a hue shift slider, the color
 * code field and a row of preset colors.
 */
public class ColorPickerView extends LinearLayout implements ColorPickerBase.OnColorChangedListener {

    /** What the tab buttons, the hue slider and the presets drive. */
    public interface Listener {
        void selectTab(int index);

        void setHue(int hue);

        int getColor();

        void onPresetSelected(String code);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /** A preset color swatch, tagged with its color code. */
    public static class Item extends View {
        /**
         * The tag always carries alpha, whatever the target's alpha setting.
         */
        public Item(Context context, int color) {
            super(context);
            setBackgroundColor(color);
            setTag(LColorCodeView.formatColor(color, true));
        }
    }

    static final int[] PRESET_COLORS = {
        0xffffffff, 0xff000000, 0xff808080, 0xffff0000, 0xffff8000, 0xffffff00,
        0xff00ff00, 0xff00ffff, 0xff0000ff, 0xff8000ff, 0xffff00ff, 0x00000000
    };

    final RangeBase colorTarget;
    /**
     * Bridge handed to the tab, hue slider and preset listeners; its getColor reads the current
     * color field.
     */
    private final Listener tabListener = new Listener() {
        @Override
        public void selectTab(int index) {
            ColorPickerView.this.selectTab(index);
        }

        @Override
        public void setHue(int hue) {
            ColorPickerView.this.setHue(hue);
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public void onPresetSelected(String code) {
            ColorPickerView.this.onPresetSelected(code);
        }
    };
    ConfirmListener confirmListener;
    private final ColorPickerBase[] pickers;
    private final EditText codeField;
    private final boolean alphaEnabled;
    private int color;
    private boolean updating;

    public ColorPickerView(Context context, RangeBase colorTarget, int color) {
        super(context);
        this.colorTarget = colorTarget;
        this.alphaEnabled = colorTarget.isAlphaEnabled();
        // With alpha off the top byte is forced to ff, so 0x00ff0000 becomes 0xffff0000.
        this.color = alphaEnabled ? color : color | 0xff000000;
        setOrientation(VERTICAL);
        int padding = LocaleManager.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);

        pickers = new ColorPickerBase[] { new HsvColorPicker(context), new RgbPicker(context) };
        LinearLayout tabRow = new LinearLayout(context);
        addView(tabRow);
        ImageButton firstButton = WidgetFactory.createImageButton(context);
        ImageButton secondButton = WidgetFactory.createImageButton(context);
        firstButton.setImageDrawable(pickers[0].getIcon());
        firstButton.setContentDescription(pickers[0].getName());
        secondButton.setImageDrawable(pickers[1].getIcon());
        secondButton.setContentDescription(pickers[1].getName());
        firstButton.setOnClickListener(new FirstTabClickListener(this, firstButton, secondButton, tabListener));
        secondButton.setOnClickListener(new SecondTabClickListener(this, firstButton, secondButton, tabListener));
        // Matches selectTab(0) below, which shows the first picker.
        firstButton.setSelected(true);
        tabRow.addView(firstButton);
        tabRow.addView(secondButton);
        codeField = WidgetFactory.createEditText(context);
        codeField.setText(LColorCodeView.formatColor(this.color, alphaEnabled));
        tabRow.addView(codeField, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips text that setColor writes itself, so only typed codes are applied;
                // onPresetSelected ignores text that does not parse.
                if (!updating) {
                    onPresetSelected(s.toString());
                }
            }
        });

        FrameLayout pickerFrame = new FrameLayout(context);
        addView(pickerFrame);
        for (ColorPickerBase picker : pickers) {
            picker.setOnColorChangedListener(this);
            pickerFrame.addView(picker);
        }
        // Runs only after every picker is in the frame, so all but the first are hidden and the
        // first shows the starting color.
        selectTab(0);

        LSlider hueSlider = new LSlider(context);
        hueSlider.setRange(0, 359);
        hueSlider.setProgress(180);
        hueSlider.setOnSliderChangeListener(new HueSliderListener(this, tabListener));
        addView(hueSlider);

        LinearLayout presetRow = new LinearLayout(context);
        ArrayList<Item> items = new ArrayList<>();
        PresetItemClickListener presetListener = new PresetItemClickListener(this, items, tabListener);
        // Targets without presets of their own get PRESET_COLORS.
        int[] presets = colorTarget.getPresetColors() != null ? colorTarget.getPresetColors() : PRESET_COLORS;
        int size = LocaleManager.dpToPx(context, 32);
        for (int preset : presets) {
            Item item = new Item(context, preset);
            item.setOnClickListener(presetListener);
            items.add(item);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginEnd(padding / 2);
            presetRow.addView(item, lp);
        }
        addView(presetRow);
    }

    public int getColor() {
        return color;
    }

    /** Sets the color shown, without reporting it. */
    public void setColor(int color) {
        this.color = alphaEnabled ? color : color | 0xff000000;
        // Must be set before writing to the controls: codeField.setText fires afterTextChanged,
        // and any picker report reaches onColorChanged, and both return early while this is true.
        updating = true;
        for (ColorPickerBase picker : pickers) {
            picker.setColor(this.color);
        }
        Integer shown = LColorCodeView.parseColor(codeField.getText().toString());
        // The field is rewritten only when its text does not already parse to this color, so a
        // valid code the user is typing stays as typed.
        if (shown == null || shown != this.color) {
            codeField.setText(LColorCodeView.formatColor(this.color, alphaEnabled));
        }
        updating = false;
    }

    private void changeColor(int color) {
        setColor(color);
        // Reports the normalized color, not the argument.
        colorTarget.onPickerChanged(this.color);
    }

    @Override
    public void onColorChanged(int color) {
        if (!updating) {
            // The pickers are opaque: the alpha of the color stays.
            changeColor((this.color & 0xff000000) | (color & 0x00ffffff));
        }
    }

    void selectTab(int index) {
        for (int i = 0; i < pickers.length; i++) {
            // Hidden pickers are GONE rather than invisible, so the frame sizes itself to the
            // visible one.
            pickers[i].setVisibility(i == index ? VISIBLE : GONE);
        }
        // The newly shown picker may still hold an older color, so it is refreshed.
        pickers[index].setColor(color);
    }

    /** Turns the color's hue to the given angle. */
    void setHue(int hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue changes; saturation, value and alpha are kept. A gray has zero saturation,
        // so changing its hue has no visible effect.
        hsv[0] = hue;
        changeColor(Color.HSVToColor(Color.alpha(color), hsv));
    }

    /** A color code that does not parse is ignored. */
    void onPresetSelected(String code) {
        Integer parsed = LColorCodeView.parseColor(code);
        // An equal color is not reported again, so a field that setColor rewrote does not trigger
        // a second report.
        if (parsed != null && parsed != color) {
            changeColor(parsed);
        }
    }
}
