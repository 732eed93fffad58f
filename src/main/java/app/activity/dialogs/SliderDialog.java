package app.activity.dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * Types an exact value for a slider: the field starts at the given value, the range is shown
 * under it, and OK sets the slider to the typed value limited to its range.
 */
public class SliderDialog {

    public interface Source {
        int getMin();

        int getValue();

        int getMax();

        String formatParameter(int value);

        int getParameterValue();

        void setProgress(int value);
    }

    public static void show(Context activity, int value, Source source) {
        showInput(activity, null, value, source);
    }

    static void showInput(Context context, String title, int value, final Source source) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = WidgetFactory.createEditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setSingleLine(true);
        input.setText("" + value);
        layout.addView(input);
        TextView range = WidgetFactory.createSecondaryTextView(context);
        range.setText(source.formatParameter(source.getMin()) + " ~ " + source.formatParameter(source.getMax()));
        layout.addView(range);

        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitleAndMessage(title, null);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 47));
        dialog.setClickListener(new DialogBuilder.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogBuilder builder, int which) {
                builder.dismissDialog();
                if (which == 0) {
                    int v = WidgetFactory.getIntValue(input, source.getValue());
                    source.setProgress(Math.min(Math.max(v, source.getMin()), source.getMax()));
                }
            }
        });
        dialog.setCustomView(layout);
        dialog.show();
    }
}
