/*
 * Text watcher that checks a GPS coordinate as it is typed, writes a normalized form back into the
 * view and colors the view by validity. Blank or whitespace-only text counts as valid and is
 * cleared. Otherwise GpsCoordinate.parse decides, and a parsed value is rewritten as its DMS
 * string.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.metadata.GpsCoordinate;
import lib.ui.widget.WidgetFactory;

class ColorizingTextWatcher implements TextWatcher {
    final MetadataEditorBuilder owner;
    final TextView view;
    final int validColor;
    final int invalidColor;

    ColorizingTextWatcher(MetadataEditorBuilder metadataEditorBuilder, TextView textView, int i, int i2) {
        this.owner = metadataEditorBuilder;
        this.view = textView;
        this.validColor = i;
        this.invalidColor = i2;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        boolean valid;
        String trim = charSequence.toString().trim();
        if (trim.isEmpty()) {
            trim = "";
            valid = true;
        } else {
            GpsCoordinate parse = GpsCoordinate.parse(trim);
            valid = parse != null;
            if (valid) {
                trim = parse.toDmsString();
            }
        }
        this.view.setText(trim);
        this.view.setTextColor(valid ? this.validColor : this.invalidColor);
        // The error highlight is on exactly when the text is invalid, alongside the invalid color.
        WidgetFactory.setErrorHighlight(this.view, !valid);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
