package app.activity.dialogs;

import android.content.Context;

/**
 * The value dialog of SliderDialog for a slider reached through a Binding, titled with its label.
 */
public class SliderControl {

    public interface Binding {
        int getDefaultValue();

        int getMax();

        int getValue();

        void setProgress(int value);

        String format(int value);

        int getMin();
    }

    public static void show(Context activity, String title, final Binding binding) {
        SliderDialog.showInput(activity, title, binding.getValue(), new SliderDialog.Source() {
            @Override
            public int getMin() {
                return binding.getMin();
            }

            @Override
            public int getValue() {
                return binding.getValue();
            }

            @Override
            public int getMax() {
                return binding.getMax();
            }

            @Override
            public String formatParameter(int value) {
                return binding.format(value);
            }

            @Override
            public int getParameterValue() {
                return binding.getValue();
            }

            @Override
            public void setProgress(int value) {
                binding.setProgress(value);
            }
        });
    }
}
