/*
 * Row control for a choice parameter. The value view shows the selected item's label, showChoices
 * builds a popup list of all items, and applyParameter writes a chosen index back. A new index
 * also updates the label and refreshes the parameter view, so the label and the parameter stay in
 * step.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.filter.param.ChoiceParameter;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

/**
 * Parameter row for a choice: shows the selected item; a click opens the list of items.
 */
class ParameterChoiceControl extends ParameterRow {
    private final TextView valueView;

    public ParameterChoiceControl(Context context, BottomToolbar toolBar) {
        super(context, toolBar);
        getButton().setOnClickListener(new ForwardClickListener(this));
        valueView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
        valueView.setSingleLine(true);
        valueView.setOnClickListener(new PanelClickListener5(this));
        setControlView(valueView);
    }

    @Override
    protected void onBind() {
        // Needs a bound parameter, as the cast result is used without a null check.
        valueView.setText(((ChoiceParameter) getFilterParameter()).getSelected().label);
    }

    final void showChoices() {
        ChoiceParameter param = (ChoiceParameter) getFilterParameter();
        if (param == null) {
            return;
        }
        Context context = getContext();
        PopupPanel popup = new PopupPanel(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ChoiceParameter.Item[] items = param.getItems();
        for (int i = 0; i < items.length; i++) {
            TextView row = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
            row.setText(items[i].label);
            // Only the row whose position equals the current value is marked; for example, value 1
            // marks the second row.
            row.setSelected(i == param.getValue());
            row.setOnClickListener(new DismissAndSelectListener(this, popup, i));
            list.addView(row);
        }
        popup.setContentView(list);
        popup.show(getButton(), 2, 12);
    }

    final void applyParameter(int index) {
        ChoiceParameter param = (ChoiceParameter) getFilterParameter();
        // Picking the index already set, for example 2 when the value is 2, changes nothing and
        // skips the refresh; a null parameter is ignored too.
        if (param != null && param.getValue() != index) {
            param.setIndex(index);
            valueView.setText(param.getSelected().label);
            getParameterView().refresh();
        }
    }
}
