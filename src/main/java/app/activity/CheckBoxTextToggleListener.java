/*
 * On click, stores a check box's state in a time option's date-time flag and switches a text view
 * between that option's two labels to match.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class CheckBoxTextToggleListener implements View.OnClickListener {
    final CheckBox checkBox;
    final TextView text;
    final MetadataTimeOption option;

    CheckBoxTextToggleListener(MetadataTimeOption metadataTimeOption, CheckBox checkBox, TextView textView) {
        this.option = metadataTimeOption;
        this.checkBox = checkBox;
        this.text = textView;
    }

    @Override
    public void onClick(View view) {
        this.option.includeDateTimeField = this.checkBox.isChecked();
        // Checked shows timeSetLabel and unchecked shows timeLabel, so the label always follows
        // the flag just set.
        this.text.setText(this.option.includeDateTimeField ? this.option.timeSetLabel : this.option.timeLabel);
    }
}
