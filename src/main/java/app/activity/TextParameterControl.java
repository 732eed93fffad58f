/*
 * Parameter row that shows a text filter parameter's value in a single-line, ellipsized label and
 * edits it in a dialog. The row's button and the label share one click listener. The dialog's edit
 * field starts with the parameter's current text. applyText writes a changed value back to the
 * parameter, refreshes the label and notifies the parameter view.
 */
package app.activity;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;
import core.filter.param.TextParameter;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class TextParameterControl extends ParameterRow {
    private TextView textView;

    public TextParameterControl(Context context, BottomToolbar info) {
        super(context, info);

        // One delegating listener serves both the row button and the label, so a click on either
        // reaches the same handler.
        DelegatingClickListener2 delegatingClickListener = new DelegatingClickListener2(this);
        getButton().setOnClickListener(delegatingClickListener);

        textView = WidgetFactory.createTextView(getContext(), 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(delegatingClickListener);
        setControlView(textView);
    }

    /**
     * Builds and shows the edit dialog; returns without showing anything when no parameter is
     * bound.
     */
    final void showEditDialog() {
        TextParameter filterParameter = (TextParameter) getFilterParameter();
        if (filterParameter == null) {
            return;
        }
        Context context = getContext();
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        LinearLayout linearLayout = new LinearLayout(context);
        // The plus button sits beside the field.
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText editText = WidgetFactory.createEditText(context);
        editText.setText(filterParameter.getText());
        WidgetFactory.prepareEditText(editText);
        // Single-line parameters get a plain text field; the others accept line breaks and show at
        // least five lines.
        if (filterParameter.isSingleLine()) {
            editText.setSingleLine(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setSingleLine(false);
            editText.setMinLines(5);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        // Turns off the full-screen extract editor and asks the keyboard for a Done action.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editText.setMinimumWidth(LocaleManager.dpToPx(context, 260));
        linearLayout.addView(editText);
        // The insert button is added only when the parameter allows it, and its listener receives
        // the edit field.
        if (filterParameter.isInsertEnabled()) {
            ImageButton imageButton = new ImageButton(context);
            imageButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
            imageButton.setOnClickListener(new InputClickListener(this, context, editText));
            linearLayout.addView(imageButton);
        }
        dialogBuilder.setTitleAndMessage(getFilterParameter().getTitle(), null);
        // Buttons 2 and 0 take their text from string ids 50 and 52; the dialog listener gets the
        // edit field to read the text from.
        dialogBuilder.setButtonText(2, LocaleManager.getString2(context, 50));
        dialogBuilder.setButtonText(0, LocaleManager.getString2(context, 52));
        dialogBuilder.setClickListener(new TextInputDialogListener(this, editText));
        dialogBuilder.setCustomView(linearLayout);
        dialogBuilder.show();
    }


    @Override
    protected void onBind() {
        TextParameter filterParameter = (TextParameter) getFilterParameter();
        // Refreshes the label from the parameter each time the row is bound.
        this.textView.setText(filterParameter.getText());
    }

    // Stores the new text if it differs and notifies the parameter view.
    void applyText(String name) {
        TextParameter filterParameter = (TextParameter) getFilterParameter();
        // name must not be null because equals is called on it; unchanged text leaves the
        // parameter, label and view untouched.
        if (filterParameter != null && !name.equals(filterParameter.getText())) {
            filterParameter.setText(name);
            // The label is filled from the parameter rather than from name, so it shows what the
            // parameter holds after setText.
            textView.setText(filterParameter.getText());
            getParameterView().notifyChanged();
        }
    }

}
