/*
 * Keeps a check box and an OptionParameter in step. Binding copies isOn into the box, a check
 * change writes 1 or 0 back and refreshes the parameter view, and tapping the row button toggles
 * the box.
 */
package app.activity;

import android.content.Context;
import android.widget.CheckBox;

import core.filter.param.OptionParameter;

/**
 * Parameter row for an on/off option: a check box.
 */
class ToggleParameterView extends ParameterRow {
    private final CheckBox checkBox;

    public ToggleParameterView(Context context, BottomToolbar toolBar) {
        super(context, toolBar);
        checkBox = new CheckBox(context);
        checkBox.setOnCheckedChangeListener((button, checked) -> applyChecked(checked));
        getButton().setOnClickListener(v -> checkBox.toggle());
        setControlView(checkBox);
    }

    @Override
    protected void onBind() {
        checkBox.setChecked(((OptionParameter) getFilterParameter()).isOn());
    }

    private void applyChecked(boolean checked) {
        OptionParameter param = (OptionParameter) getFilterParameter();
        // When onBind's setChecked changes the box, the listener fires with the parameter's own
        // state, so this comparison skips a needless write and refresh. A null parameter is
        // ignored.
        if (param != null && param.isOn() != checked) {
            param.setValue(checked ? 1 : 0);
            getParameterView().refresh();
        }
    }
}
