package app.activity;

/**
 * Sets the stroke hardness chosen in the shape dialog's stroke style, as OptionDialogChoiceListener does.
 */
class StrokeHardnessListener extends OptionDialogChoiceListener {

    StrokeHardnessListener(DialogClickListener2 owner, OptionDialog.SliderValue[] values) {
        super(owner, values);
    }
}
