/*
 * A horizontal row with a label, a name field and a button that builds a JPEG filename from the
 * name, three two-digit numbers and a separator before each number. The separators array and the
 * useSeparators flag are the shared state. loadSeparators and saveSeparators move them to and from
 * preferences, showSeparatorDialog edits a copy, and updateSeparatorButton shows the joined suffix
 * on the button. The numbers stay empty until setNameAndNumbers fills them.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.settings.SettingsStore;
import app.language.LocaleManager;
import java.util.Locale;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class FilenameInputView extends LinearLayout {
    private EditText nameInput;
    private Button separatorButton;
    private ColorStateList defaultTextColor;
    boolean useSeparators = true;
    /**
     * Two-digit strings set by setNameAndNumbers; each follows the separator at the same index.
     */
    private final String[] numbers = {"", "", ""};
    final String[] separators = {".", ".", "."};
    /**
     * The only values sanitizeSeparator keeps; anything else read from preferences becomes ".".
     */
    final String[] allowedSeparators = {".", "_", "-", "*"};
    /**
     * A buffer that joinSeparators reuses on every call and clears first; each call returns a new
     * String built from it.
     */
    private final StringBuilder builder = new StringBuilder();

    public FilenameInputView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = WidgetFactory.createLabel(context);
        label.setText(LocaleManager.getString2(context, 77));
        this.addView(label);
        nameInput = WidgetFactory.createEditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        params.leftMargin = LocaleManager.dpToPx(context, 4);
        params.rightMargin = params.leftMargin;
        this.addView(nameInput, params);
        separatorButton = WidgetFactory.createButton(context);
        separatorButton.setOnClickListener(new DelegatingClickListener(this));
        this.addView(separatorButton);
        // The original colors are saved so updateSeparatorButton can restore them after drawing
        // the text transparent.
        defaultTextColor = separatorButton.getTextColors();
    }

    public String getBaseFilename() {
        return nameInput.getText().toString();
    }

    /**
     * Example: name "img", numbers "01", "02", "03" and separators ".", "_", "*" give
     * "img.01_0203.jpg" when separators are on. When they are off the numbers are dropped too,
     * giving "img.jpg".
     */
    public String getFilename() {
        return nameInput.getText().toString() + (useSeparators ? joinSeparators(separators) : "") + ".jpg";
    }

    /**
     * Returns sep only when it equals an allowed value, otherwise "."; a null sep also gives "."
     * because the test is s.equals(sep).
     */
    private String sanitizeSeparator(String sep) {
        for(String s : allowedSeparators) {
           if(s.equals(sep)) {
               return sep;
           }
        }

        return ".";
    }

    /**
     * Writes under key str a value of the form flag|sep0 TAB sep1 TAB sep2, for example "1|." then
     * TAB, "_", TAB, "*", the layout that loadSeparators parses.
     */
    public void saveSeparators(String str) {
        String value = (useSeparators ? "1" : "0")
                + "|" + separators[0] + "\t" + separators[1] + "\t" + separators[2];
        SettingsStore.getPreferences().putString(str, value);
    }

    final void updateSeparatorButton() {
        separatorButton.setText(joinSeparators(separators));
        // When separators are off, the text is still set but drawn transparent.
        if (useSeparators) {
            separatorButton.setTextColor(defaultTextColor);
        } else {
            separatorButton.setTextColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resets to separators on with three dots, then overrides them only when the stored value has
     * a part after "|" with at least three tab-separated entries. Example: "0|_" TAB "-" TAB "x"
     * gives useSeparators false and separators "_", "-", ".". An empty or malformed value keeps
     * the defaults. The button is not refreshed here.
     */
    public void loadSeparators(String key) {
        useSeparators = true;
        separators[0] = ".";
        separators[1] = ".";
        separators[2] = ".";
        String value = SettingsStore.getPreferences().getString(key, "");
        if (value != null) {
            String[] parts = value.split("\\|");
            if (parts.length >= 2) {
                String[] values = parts[1].split("\t");
                if (values.length >= 3) {
                    useSeparators = "1".equals(parts[0]);
                    separators[0] = sanitizeSeparator(values[0]);
                    separators[1] = sanitizeSeparator(values[1]);
                    separators[2] = sanitizeSeparator(values[2]);
                }
            }
        }

    }

    // "*" stands for no separator
    String joinSeparators(String[] separators) {
        StringBuilder sb = this.builder;
        // Each of the three slots appends its separator, unless it is "*", then its number.
        sb.delete(0, sb.length());

        for(int i = 0; i < 3; ++i) {
            if (!"*".equals(separators[i])) {
                this.builder.append(separators[i]);
            }

            this.builder.append(numbers[i]);
        }

        return this.builder.toString();
    }

    public void setNameAndNumbers(String name, int num1, int num2, int num3) {
        nameInput.setText(name);
        WidgetFactory.moveCursorToEnd(nameInput);
        // Locale.US keeps the digits ASCII; %02d pads to at least two digits, so 7 becomes "07"
        // while 123 stays "123".
        numbers[0] = String.format(Locale.US, "%02d", num1);
        numbers[1] = String.format(Locale.US, "%02d", num2);
        numbers[2] = String.format(Locale.US, "%02d", num3);
        updateSeparatorButton();
    }

    /**
     * Builds the separator dialog around editSeparators, a copy of separators that the slot
     * buttons, the on/off listeners and the dialog's button listener all receive. The large label
     * previews the joined suffix above a row that alternates each separator button with its
     * number.
     */
    public void showSeparatorDialog() {
        Context context = this.getContext();
        DialogBuilder dialog = new DialogBuilder(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = LocaleManager.dpToPx(context, 16);
        final TextView resultLabel = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
        WidgetFactory.setTextSize(resultLabel, LocaleManager.spToPx(context, 24));
        layout.addView(resultLabel);
        LinearLayout numbersLayout = new LinearLayout(context);
        numbersLayout.setOrientation(LinearLayout.HORIZONTAL);
        numbersLayout.setPadding(0, padding, 0, padding);
        layout.addView(numbersLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = LocaleManager.dpToPx(context, 4);
        params.rightMargin = params.leftMargin;
        final String[] editSeparators = {this.separators[0], this.separators[1], this.separators[2]};
        final Button[] separatorButtons = new Button[3];
        final TaggedButtonClickListener  onItemClickListener = new TaggedButtonClickListener(this, editSeparators, separatorButtons, resultLabel);

        for(int i = 0; i < 3; ++i) {
            Button separatorButton = WidgetFactory.createButton(context);
            separatorButton.setSingleLine(true);
            // A "*" separator shows as an empty label; the tag carries the slot index 0..2 to the
            // shared listener.
            separatorButton.setText("*".equals(editSeparators[i]) ? "" : editSeparators[i]);
            separatorButton.setTag(i);
            separatorButton.setOnClickListener(onItemClickListener);
            numbersLayout.addView(separatorButton, params);
            separatorButtons[i] = separatorButton;
            TextView numberLabel = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
            numberLabel.setSingleLine(true);
            numberLabel.setText(numbers[i]);
            numbersLayout.addView(numberLabel, params);
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonLayout);
        LinearLayout.LayoutParams paramTemp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        final Button enableButton = WidgetFactory.createButton(context);
        enableButton.setText(LocaleManager.getString2(context, 85));
        enableButton.setSelected(this.useSeparators);
        buttonLayout.addView(enableButton, paramTemp);
        final Button disableButton = WidgetFactory.createButton(context);
        disableButton.setText(LocaleManager.getString2(context, 86));
        disableButton.setSelected(! this.useSeparators);
        buttonLayout.addView(disableButton, paramTemp);
        enableButton.setOnClickListener(new ToggleClickListener6(this, enableButton, disableButton, resultLabel, numbersLayout));
        disableButton.setOnClickListener(new OptionToggleOff(this, enableButton, disableButton, resultLabel, numbersLayout));

        resultLabel.setText(this.joinSeparators(editSeparators));
        // The preview label and number row start enabled or disabled to match useSeparators,
        // through the enable button's selection.
        resultLabel.setEnabled(enableButton.isSelected());
        WidgetFactory.setEnabledRecursive(numbersLayout, enableButton.isSelected());
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 52));
        dialog.setClickListener(new ButtonChoiceListener(this, enableButton, editSeparators));
        dialog.setCustomView(layout);
        dialog.show();
    }

    /**
     * Pops up one button per allowed separator next to view. Each button's tag is its index in
     * allowedSeparators, and one OptionClickListener4 gets the popup, the edited array, the slot
     * index, the dialog's buttons and its label.
     */
    final void showSeparatorPicker(View view, int index, String[] separators, Button[] buttons, TextView label) {
        Context context = this.getContext();
        final PopupPanel popup = new PopupPanel(context);
        final LinearLayout popupLayout = new LinearLayout(context);
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        // Despite its name, padding is the minimum width of each choice, 80dp, while height is the
        // 48dp minimum height.
        int padding = LocaleManager.dpToPx(context, 80);
        int height = LocaleManager.dpToPx(context, 48);
        OnClickListener itemListener = new OptionClickListener4(this, popup, separators, index, buttons, label);

        for(int i = 0; i < this.allowedSeparators.length; ++i) {
            Button button = new Button(context);
            button.setSingleLine(true);
            button.setMinimumWidth(padding);
            button.setMinimumHeight(height);
            button.setText("*".equals(this.allowedSeparators[i]) ? "" : this.allowedSeparators[i]);
            button.setTag(i);
            button.setOnClickListener(itemListener);
            popupLayout.addView(button);
        }

        popup.setContentView(popupLayout);
        popup.show(view, 2, 34, 0, 0, true);
    }
}
