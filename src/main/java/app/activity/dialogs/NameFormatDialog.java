package app.activity.dialogs;

import android.content.Context;

import java.util.ArrayList;

import app.language.LocaleManager;
import app.shape.FileNameTokens;
import lib.ui.widget.DialogBuilder;

/**
 * The token list behind the "+" button beside a file-name field: the name, date, time and EXIF
 * tokens of FileNameTokens and the serial-number token of NameFormatter. A picked token is
 * handed to the caller, which inserts it into its field.
 */
public class NameFormatDialog {

    public interface Callback {
        void setTime(long time);

        boolean hasDateOption();

        long getTime();

        boolean hasTimeOption();

        boolean hasTextOption();

        void insertText(String text);
    }

    /**
     * Receives the picked token.
     */
    public interface TokenListener {
        void onToken(String token);
    }

    public static void show(Context context, final Callback callback) {
        showTokens(context, new TokenListener() {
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
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<DialogBuilder.ListItem>();
        for (int i = 0; i < tokens.size(); i++) {
            items.add(new DialogBuilder.ListItem(tokens.get(i), labels.get(i)));
        }

        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setItemListWithFlags(1, 2L, items, -1);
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
