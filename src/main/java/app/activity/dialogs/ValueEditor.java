/*
 * Opens SliderDialog's input with a Source that forwards each call to the given ValueModel, so
 * range, current value and text come from the model and changes go back through setValue.
 */
package app.activity.dialogs;

import android.content.Context;

/**
 * The value dialog of SliderDialog for a filter parameter reached through a ValueModel.
 */
public class ValueEditor {

    public interface ValueModel {
        int getMin();

        int getMax();

        int getValue();

        void setValue(int value);

        int getDefaultValue();

        String formatValue(int value);
    }

    public static void show(Context activity, int value, final ValueModel model) {
        SliderDialog.showInput(activity, null, value, new SliderDialog.Source() {
            @Override
            public int getMin() {
                return model.getMin();
            }

            @Override
            public int getValue() {
                return model.getValue();
            }

            @Override
            public int getMax() {
                return model.getMax();
            }

            @Override
            public String formatParameter(int value) {
                return model.formatValue(value);
            }

            // Both getValue and getParameterValue report the model's current value, not the value
            // argument given to show.
            @Override
            public int getParameterValue() {
                return model.getValue();
            }

            // Each progress change from the dialog is written straight into the model.
            @Override
            public void setProgress(int value) {
                model.setValue(value);
            }
        });
    }
}
