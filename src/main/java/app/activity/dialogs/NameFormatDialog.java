package app.activity.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.language.LocaleManager;
import app.shape.FileNameTokens;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * The token list behind the "+" button beside a file-name field: the name, date and time tokens
 * of FileNameTokens, the EXIF date tokens and the serial-number token of NameFormatter, each
 * offered only where the caller's name is built with it. A picked token is handed to the caller,
 * which inserts it into its field.
 */
public class NameFormatDialog {

    public interface Callback {
        void setSerialNumber(long serialNumber);

        boolean hasExifDateOption();

        long getSerialNumber();

        boolean hasSourceNameOption();

        boolean hasSerialNumber();

        void insertText(String text);
    }

    /**
     * Receives the picked token.
     */
    public interface TokenListener {
        void onToken(String token);
    }

    /**
     * A serial number is shown below the list and stored with setSerialNumber as it is typed.
     */
    public static void show(Context context, final Callback callback) {
        final ArrayList<String> tokens = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        FileNameTokens.addPlaceholders(context, tokens, labels);
        for (int i = tokens.size() - 1; i >= 0; i--) {
            String token = tokens.get(i);
            // Of the EXIF tokens a file name fills only the dates, e.g. {#exif:date#} beside {#date#}.
            if (token.equals("{#name#}") ? !callback.hasSourceNameOption() : token.startsWith("{#exif:")
                    && !(callback.hasExifDateOption() && tokens.contains("{#" + token.substring(7)))) {
                tokens.remove(i);
                labels.remove(i);
            }
        }
        EditText serial = null;
        if (callback.hasSerialNumber()) {
            tokens.add(NameFormatter.SERIAL_TOKEN);
            labels.add("#");
            serial = WidgetFactory.createEditText(context);
            serial.setSingleLine(true);
            serial.setInputType(InputType.TYPE_CLASS_NUMBER);
            serial.setHint(NameFormatter.SERIAL_TOKEN);
            serial.setText(Long.toString(callback.getSerialNumber()));
            serial.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        callback.setSerialNumber(Long.parseLong(s.toString()));
                    } catch (NumberFormatException e) {
                        // an empty field keeps the stored number
                    }
                }
            });
        }
        showList(context, tokens, labels, serial, new TokenListener() {
            @Override
            public void onToken(String token) {
                callback.insertText(token);
            }
        });
    }

    public static void showTokens(Context context, final TokenListener listener) {
        final ArrayList<String> tokens = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        FileNameTokens.addPlaceholders(context, tokens, labels);
        tokens.add(NameFormatter.SERIAL_TOKEN);
        labels.add("#");
        showList(context, tokens, labels, null, listener);
    }

    private static void showList(Context context, final ArrayList<String> tokens, ArrayList<String> labels, View footer, final TokenListener listener) {
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<DialogBuilder.ListItem>();
        for (int i = 0; i < tokens.size(); i++) {
            items.add(new DialogBuilder.ListItem(tokens.get(i), labels.get(i)));
        }

        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setItemListWithFlags(1, 2L, items, -1);
        dialog.setFooterView(footer);
        dialog.setItemSelectListener(new DialogBuilder.ItemSelectListener() {
            @Override
            public void onItemSelected(DialogBuilder builder, int index) {
                builder.dismissDialog();
                listener.onToken(tokens.get(index));
            }
        });
        dialog.show();
    }
}
