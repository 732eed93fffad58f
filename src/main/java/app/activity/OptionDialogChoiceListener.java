/*
 * On handle selection, applies the hardness of the first slider value to the listener's source
 * stroke, whatever value is passed in; reset does nothing.
 */
package app.activity;

class OptionDialogChoiceListener implements OptionDialog.SliderListener {
    final OptionDialog.SliderValue[] values;
    final DialogClickListener2 listener;

    OptionDialogChoiceListener(DialogClickListener2 listener, OptionDialog.SliderValue[] values) {
        this.listener = listener;
        this.values = values;
    }

    @Override
    public void onHandleSelected(int value) {
        this.listener.source.setStrokeHardness(this.values[0].hardness);
    }

    @Override
    public void onReset() {
    }
}
