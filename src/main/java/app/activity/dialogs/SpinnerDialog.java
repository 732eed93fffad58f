package app.activity.dialogs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * A message with a number picker over the model's range, e.g. the page to go to; OK hands
 * the picked number to the model.
 */
public class SpinnerDialog {

    public interface Model {
        int getPosition();

        void setPosition(int position);

        int getMaxValue();

        String getLabel(int value);

        int getMinValue();

        int getValue();
    }

    public static void show(Context activity, String message, final Model model) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = WidgetFactory.createMessageTextView(activity);
        text.setText(message);
        layout.addView(text);
        final NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(model.getMinValue());
        picker.setMaxValue(Math.max(model.getMaxValue(), model.getMinValue()));
        picker.setValue(model.getValue());
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // A null label shows the number itself.
                String label = model.getLabel(value);
                return label != null ? label : "" + value;
            }
        });
        layout.addView(picker);

        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setButtonText(2, LocaleManager.getString2(activity, 50));
        dialog.setButtonText(0, LocaleManager.getString2(activity, 47));
        dialog.setClickListener(new DialogBuilder.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogBuilder builder, int which) {
                builder.dismissDialog();
                if (which == 0) {
                    model.setPosition(picker.getValue());
                }
            }
        });
        dialog.setCustomView(layout);
        dialog.show();
    }
}
