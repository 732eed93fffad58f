/*
 * Ties a compound button to an export option: toggling it enables or disables the whole radio
 * group and sets or clears one bit of the holder's flags.
 */
package app.activity;

import android.widget.CompoundButton;
import android.widget.RadioGroup;
import lib.ui.widget.WidgetFactory;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final OptionViews.ExportOptions holder;
    final RadioGroup group;
    CheckedChangeListener(OptionViews.ExportOptions holder, RadioGroup group) {
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WidgetFactory.setEnabledRecursive(this.group, isChecked);
        if (isChecked) {
            this.holder.flags |= 2048;
        } else {
            // -2049 equals ~2048, so only the bit set above is cleared and every other flag is
            // kept.
            this.holder.flags &= -2049;
        }
    }
}
