/*
 * Vertical editor for a size and its DPI: a row with width and height fields plus swap and preset
 * buttons, a row of five unit buttons, and a row with a DPI field and a density-ratio button. The
 * current size unit and density sit in sizeUnit and density, and conversions read the DPI field
 * through UnitUtils.limitDensity. encodeSize and encodeDensity write the strings that restoreState
 * and applyDensityText parse back, and saveDensity with loadDensity keeps the density under one
 * settings key. setMode decides whether a PaperSizeView or a plus button is attached; both start
 * null.
 */
package app.activity.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import core.settings.SettingsStore;
import app.metadata.Dimension;
import app.units.UnitUtils;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

public class SizeEditor extends LinearLayout {
    /**
     * 42 dp passed through dpToPx; the minimum width of the icon buttons.
     */
    private int buttonSize;

    EditText widthEdit;
    EditText heightEdit;

    /**
     * Unit index shown in the width and height fields; updateSelection highlights the unit button
     * with the same index.
     */
    int sizeUnit = 0;
    /**
     * Added by setMode(false) to the end of the input row; null before that and after
     * setMode(true).
     */
    private ImageButton plusButton;
    /**
     * Set by setMode(true) inside a ScrollView and cleared by setMode(false); setValues orients it
     * only when present.
     */
    PaperSizeView paperView;

    /**
     * Density unit of the DPI field; applyDensityText falls back to 1.
     */
    int density = 1;
    private Button ratioButton;
    EditText dpiEdit;
    private Button[] presetButtons = new Button[5];
    /**
     * Kept so setMode(false) can append the plus button to this row.
     */
    private LinearLayout inputRow;

    public SizeEditor(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        buttonSize = LocaleManager.dpToPx(context, 42);

        // Width 0 with weight 1 splits each row's spare width evenly among the cells that use
        // these params.
        LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = LocaleManager.dpToPx(context, 6);
        // One shared filter limits width, height and DPI to 8 characters each.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(8);

        // Size input row
        inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(inputRow, rowParams);

        widthEdit = new TextInputEditText(context);
        widthEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // NEXT moves on from width and height; the DPI field ends with DONE unless
        // setLastEditTextActionNext changes it.
        widthEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        widthEdit.setFilters(filters);
        TextInputLayout widthInputLayout = new TextInputLayout(context);
        widthInputLayout.addView(widthEdit);
        widthInputLayout.setHint(LocaleManager.getString(context, 100));
        inputRow.addView(widthInputLayout, cellParams);

        TextView xText = WidgetFactory.createLabel(context);
        xText.setText(" x ");
        inputRow.addView(xText);

        heightEdit = new TextInputEditText(context);
        heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        heightEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        heightEdit.setFilters(filters);
        TextInputLayout heightInputLayout = new TextInputLayout(context);
        heightInputLayout.addView(heightEdit);
        heightInputLayout.setHint(LocaleManager.getString(context, 101));
        inputRow.addView(heightInputLayout, cellParams);

        ImageButton swapButton = new ImageButton(context);
        swapButton.setMinimumWidth(buttonSize);
        swapButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_swap));
        swapButton.setOnClickListener(new SwapClickListener(this));
        inputRow.addView(swapButton);

        // A local button, not plusButton, so setMode never removes it.
        ImageButton plus = new ImageButton(context);
        plus.setMinimumWidth(buttonSize);
        plus.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_preset));
        plus.setOnClickListener(new PresetClickListener(this,context));
        inputRow.addView(plus);

        // Unit preset row
        LinearLayout unitRow = new LinearLayout(context);
        unitRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(unitRow, rowParams);

        // One listener serves all five buttons; each tag holds the button's unit.
        ValueClickListener unitClickListener = new ValueClickListener(this);

        for (int i = 0; i < presetButtons.length; i++) {
            int unit = i + 0;
            Button presetBtn = WidgetFactory.createButton(context);
            presetBtn.setSingleLine(true);
            presetBtn.setText(UnitUtils.getUnitName(context, unit));
            presetBtn.setTag(unit);
            presetBtn.setOnClickListener(unitClickListener);
            unitRow.addView(presetBtn, cellParams);
            presetButtons[i] = presetBtn;
        }

        // DPI input row
        LinearLayout dpiRow = new LinearLayout(context);
        dpiRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(dpiRow, rowParams);

        dpiEdit = WidgetFactory.createEditText(context);
        dpiEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dpiEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        dpiEdit.setFilters(filters);
        dpiRow.addView(dpiEdit, cellParams);

        // No text is set here; updateRatioText, reached through applyDensityText, labels this
        // button.
        ratioButton = WidgetFactory.createButton(context);
        ratioButton.setSingleLine(true);
        ratioButton.setOnClickListener(new ConfirmClickListener(this));
        dpiRow.addView(ratioButton, cellParams);

        // sizeUnit is still 0, so the first unit button starts highlighted.
        updateSelection();
    }

    /**
     * Converts the typed DPI from the current density to the target one, limits it, truncates it
     * to int and tags it with holder unit 1 or 2; density 4, for example, gives target 3 and unit
     * 2.
     */
    public Dimension getDensityHolder() {
        Dimension ds = new Dimension();
        // Density 1 is kept, any other density is converted to density 3
        int targetDensity = 1;
        int holderUnit;
        if (density == 1) {
            holderUnit = 1;
        } else {
            targetDensity = 3;
            holderUnit = 2;
        }
        float dpi = UnitUtils.convertDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density, targetDensity);
        // The int cast truncates, so a limited 299.7 is stored as 299.
        ds.setValueAndUnit((int) UnitUtils.limitDensity(dpi, targetDensity), holderUnit);
        return ds;
    }

    /**
     * Converts the height field from sizeUnit to unit 0 with the limited DPI, rounds it for unit 0
     * and truncates to int.
     */
    public int getPixelHeight() {
        float dpi = UnitUtils.limitDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density);
        float height = WidgetFactory.getFloatValue(heightEdit, 0);
        float pixelHeight = UnitUtils.convertSize(height, this.sizeUnit, dpi, density, 0);
        return (int) UnitUtils.roundToUnit(pixelHeight, 0);
    }

    /**
     * Same steps as getPixelHeight, applied to the width field.
     */
    public int getPixelWidth() {
        float dpi = UnitUtils.limitDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density);
        float width = WidgetFactory.getFloatValue(widthEdit, 0);
        float pixelWidth = UnitUtils.convertSize(width, this.sizeUnit, dpi, density, 0);
        return (int) UnitUtils.roundToUnit(pixelWidth, 0);
    }

    public int getSizeUnit() {
        return this.sizeUnit;
    }

    public void setLastEditTextActionNext(boolean hasNext) {
        dpiEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | (hasNext ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE));
    }

    /**
     * Paper mode drops any plus button and appends a new PaperSizeView wrapped in a ScrollView at
     * the bottom; the other mode drops the paper view and appends a new plus button to the input
     * row.
     */
    public void setMode(boolean paperMode) {
        if (paperMode) {
            WidgetFactory.removeFromParent(paperView);
            WidgetFactory.removeFromParent(plusButton);
            plusButton = null;

            Context context = getContext();
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = LocaleManager.dpToPx(context, 6);

            paperView = new PaperSizeView(context);
            // Paper-view events go to OrientationListener, which holds this editor.
            paperView.setOnEventListener(new OrientationListener(this));
            ScrollView sv = new ScrollView(context);
            sv.setScrollbarFadingEnabled(false);
            sv.addView(paperView);
            addView(sv, rowParams);
        } else {
            WidgetFactory.removeFromParent(paperView);
            paperView = null;
            // The old plus button is detached before the new one is added, so repeated calls keep
            // a single plus button.
            WidgetFactory.removeFromParent(plusButton);

            Context context = getContext();
            plusButton = new ImageButton(context);
            plusButton.setMinimumWidth(buttonSize);
            plusButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
            plusButton.setOnClickListener(new PlusClickListener(this));
            inputRow.addView(plusButton);
        }
    }

    /**
     * Rewrites the DPI field only when limitDensity returns more than the typed value; when it
     * returns the same or less, the field keeps the typed text, though readers elsewhere still
     * apply the limit.
     */
    final void clampDensity() {
        float dpi = WidgetFactory.getFloatValue(dpiEdit, 0);
        float dpiInch = UnitUtils.limitDensity(dpi, density);
        if (dpi < dpiInch)
            dpiEdit.setText(UnitUtils.formatDensity(dpiInch, density));
    }

    /**
     * Format "densityKey:dpi", split on ':' by applyDensityText; the float prints in Java's
     * default form, such as 300.0.
     */
    private String encodeDensity() {
        return UnitUtils.toUnitKey(density) + ":" + UnitUtils.limitDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density);
    }

    /**
     * Offers densities 1 to 4, labelled "unit0/unitN" like the ratio button, and preselects the
     * current one, or index 0 if none matches.
     */
    final void showDensityPicker() {
        Context context = getContext();
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString(context, 50));

        int[] densityOptions = new int[]{1, 2, 3, 4};
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
        String unitName = UnitUtils.getUnitName(context, 0);
        int selectedIndex = 0;
        for (int i = 0; i < densityOptions.length; i++) {
            String label = unitName + "/" + UnitUtils.getUnitName(context, densityOptions[i]);
            items.add(new DialogBuilder.ListItem(label));
            if (densityOptions[i] == this.density) {
                selectedIndex = i;
            }
        }

        dialog.setItemList(items, selectedIndex);
        // UnitSelectListener gets the same array, so its order must match the list items.
        dialog.setItemSelectListener(new UnitSelectListener(this, densityOptions));
        dialog.setClickListener(new NoOpListener(this));
        dialog.show();
    }

    /**
     * Shows a PaperSizeView in a popup; PrintDialogListener gets the view and the dialog, and the
     * view starts in orientation 0 when width <= height, else 1, so a square size gives 0.
     */
    final void showPaperPicker() {
        Context context = getContext();
        final DialogBuilder dialog = new DialogBuilder(context);

        float widthVal = WidgetFactory.getFloatValue(widthEdit, 0);
        float heightVal = WidgetFactory.getFloatValue(heightEdit, 0);

        LinearLayout popup = new LinearLayout(context);
        popup.setOrientation(LinearLayout.VERTICAL);

        PaperSizeView paperSizeView = new PaperSizeView(context);
        paperSizeView.setOnEventListener(new PrintDialogListener(this, paperSizeView,dialog));

        int orientation = (widthVal <= heightVal) ? 0 : 1;
        paperSizeView.setPaperOrientation(orientation);

        popup.addView(paperSizeView);
        dialog.setButtonText(2, LocaleManager.getString(context, 51));
        dialog.setClickListener(new NoOpListener(this));
        dialog.setCustomView(popup);
        dialog.show();
    }

    final void updateRatioText() {
        Context context = getContext();
        ratioButton.setText(UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, density));
    }

    /**
     * Highlights the button whose index equals sizeUnit and clears the rest; a sizeUnit outside 0
     * to 4 leaves none highlighted.
     */
    final void updateSelection() {
        int defaultUnit = 0;
        int i = 0;
        while (i < presetButtons.length) {
            int presetUnit = i + defaultUnit;
            presetButtons[i].setSelected(sizeUnit == presetUnit);
            i++;
        }
    }

    /**
     * Produces "unitKey:w,h|" plus encodeDensity, with w and h rounded for sizeUnit; restoreState
     * splits on '|', then ':', then ',', so these separators must stay in step with it.
     */
    public String encodeSize() {
        return UnitUtils.toUnitKey(sizeUnit)
                + ":" + UnitUtils.roundToUnit(WidgetFactory.getFloatValue(widthEdit, 0), sizeUnit)
                + "," + UnitUtils.roundToUnit(WidgetFactory.getFloatValue(heightEdit, 0), sizeUnit)
                + "|" + encodeDensity();
    }

    /**
     * Fills the fields from a size in unit 1, swapped first when orientation is 1 (w 3, h 5 become
     * w 5, h 3), then converted to sizeUnit with the limited DPI, rounded and formatted. Unlike
     * setValues it leaves sizeUnit, the highlight and the paper view's orientation alone.
     */
    final void updateSizes(float w, float h, int orientation) {
        if (orientation == 1) {
            float temp = w;
            w = h;
            h = temp;
        }

        float dpi = UnitUtils.limitDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density);
        w = UnitUtils.convertSize(w, 1, dpi, density, sizeUnit);
        h = UnitUtils.convertSize(h, 1, dpi, density, sizeUnit);
        w = UnitUtils.roundToUnit(w, sizeUnit);
        h = UnitUtils.roundToUnit(h, sizeUnit);

        widthEdit.setText(UnitUtils.formatShortValue(w, sizeUnit));
        heightEdit.setText(UnitUtils.formatShortValue(h, sizeUnit));
        WidgetFactory.moveCursorToEnd(widthEdit);
        WidgetFactory.moveCursorToEnd(heightEdit);
    }

    /**
     * Parses encodeDensity's "densityKey:value". A null, empty or colon-less string, or a key
     * parsed as 0, sets density 1 and drops the value; a missing, unparsable or non-positive value
     * becomes 72 at density 1 converted to the current density. The result is limited, shown in
     * the DPI field, and the ratio label is refreshed.
     */
    private void applyDensityText(String dpiStr) {
        String valueStr = "";
        if (dpiStr == null || dpiStr.isEmpty()) {
            density = 1;
        } else {
            String[] parts = dpiStr.split(":");
            // Only the first two ':' parts are read; any further ones are ignored.
            if (parts.length >= 2) {
                density = UnitUtils.parseUnitKey(parts[0], 1);
                if (density == 0) {
                    density = 1;
                } else {
                    valueStr = parts[1];
                }
            } else {
                density = 1;
            }
        }

        float dpi;
        // Any parse failure, including the empty valueStr left by the fallbacks, leaves dpi at 0
        // and so takes the default below.
        try {
            dpi = Float.parseFloat(valueStr);
        } catch (Exception e) {
            dpi = 0;
        }

        if (dpi <= 0) {
            dpi = UnitUtils.convertDensity(72, 1, density);
        }
        dpi = UnitUtils.limitDensity(dpi, density);
        dpiEdit.setText(UnitUtils.formatDensity(dpi, density));
        WidgetFactory.moveCursorToEnd(dpiEdit);
        updateRatioText();
    }

    /**
     * Stores encodeDensity() under "Size.Density"; loadDensity reads the same key back, and with
     * nothing stored the empty default takes applyDensityText's fallbacks.
     */
    public void saveDensity() {
        SettingsStore.getInstance().putString("Size.Density", encodeDensity());
    }

    public void loadDensity() {
        applyDensityText(SettingsStore.getInstance().getString("Size.Density", ""));
    }

    /**
     * Restores the unit, size and density from a string in the `encodeSize` format. A string
     * without "|" is read as a bare "w,h" in unit 0, with the density taken from the stored
     * setting.
     */
    public void restoreState(String sizeStr, float w, float h, int unit) {
        int loadedUnit;
        float loadedW;
        float loadedH;

        // A full string splits at '|' into "unitKey:w,h" and a density part that goes to
        // applyDensityText.
        if (sizeStr != null && !sizeStr.isEmpty()) {
            String[] restParts = sizeStr.split("\\|");
            if (restParts.length >= 2) {
                String[] headParts = restParts[0].split(":");
                if (headParts.length >= 2) {
                    loadedUnit = UnitUtils.parseUnitKey(headParts[0], 1);
                    sizeStr = headParts[1];
                } else {
                    // A head without ':' drops both unit and size, so the caller's values are used
                    // below.
                    loadedUnit = 0;
                    sizeStr = "";
                }
                applyDensityText(restParts[1]);
            } else {
                loadDensity();
                loadedUnit = 0;
            }

            String[] dimParts = sizeStr.split(",");
            if (dimParts.length >= 2) {
                try {
                    loadedW = Float.parseFloat(dimParts[0]);
                } catch (Exception e) {
                    loadedW = 0;
                }
                try {
                    loadedH = Float.parseFloat(dimParts[1]);
                } catch (Exception e) {
                    loadedH = 0;
                }
            } else {
                loadedW = 0;
                loadedH = 0;
            }
        } else {
            loadDensity();
            loadedUnit = 0;
            loadedW = 0;
            loadedH = 0;
        }

        // The loaded size wins only when both sides are positive; "0,297" or a parse failure keeps
        // the passed w, h and unit, while any density already applied from the string stays.
        if (!(loadedW <= 0) && !(loadedH <= 0)) {
            w = loadedW;
            h = loadedH;
            unit = loadedUnit;
        }
        setValues(w, h, unit);
    }

    /**
     * Takes w and h as already in unit, with no conversion: sets sizeUnit, shows both rounded and
     * formatted for it, orients an attached paper view (0 when width <= height, else 1) and
     * re-highlights the unit button.
     */
    public void setValues(float w, float h, int unit) {
        this.sizeUnit = unit;
        float displayW = UnitUtils.roundToUnit(w, this.sizeUnit);
        float displayH = UnitUtils.roundToUnit(h, this.sizeUnit);

        widthEdit.setText(UnitUtils.formatShortValue(displayW, this.sizeUnit));
        heightEdit.setText(UnitUtils.formatShortValue(displayH, this.sizeUnit));
        WidgetFactory.moveCursorToEnd(widthEdit);
        WidgetFactory.moveCursorToEnd(heightEdit);

        if (paperView != null) {
            int orientation = (displayW <= displayH) ? 0 : 1;
            paperView.setPaperOrientation(orientation);
        }

        updateSelection();
    }

    /**
     * Treats index as a size in unit 0 and returns it converted to sizeUnit with the limited DPI,
     * normalized and rounded for that unit.
     */
    public float valueAt(int index) {
        float dpi = UnitUtils.limitDensity(WidgetFactory.getFloatValue(dpiEdit, 0), density);
        return UnitUtils.roundToUnit(UnitUtils.normalizeSize(UnitUtils.convertSize(index, 0, dpi, density, sizeUnit), sizeUnit), sizeUnit);
    }
}
