/*
 * Keeps bit 0 of the export options' flags in step with a checkbox and enables or disables the
 * dependent layout to match.
 */
package app.activity;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import lib.ui.widget.WidgetFactory;

class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
    final OptionViews.ExportOptions holder;
    final LinearLayout layout;
    CheckedFlagListener(OptionViews.ExportOptions holder, LinearLayout layout) {

        this.holder = holder;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean checked = buttonView.isChecked();
        WidgetFactory.setEnabledRecursive(layout, checked);
        // Only bit 0 changes. For example, flags 6 become 7 when checked and return to 6 when
        // unchecked.
        if (checked) {
            holder.flags |= 1L;
        } else {
            holder.flags &= ~1L;
        }
    }
}
