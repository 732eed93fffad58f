package app.activity;

import app.effect.filter.Filter;

import lib.ui.widget.TaskDialog;
import lib.ui.widget.ToastUtils;

class FilterApplyCallback implements TaskDialog.OnDoneListener {
    final Filter callbackTarget;
    final boolean apply;
    final FilterPanel owner;

    FilterApplyCallback(FilterPanel mf, Filter filter, boolean z) {
        owner = mf;
        callbackTarget = filter;
        apply = z;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        // Saves on every close. Only when apply is true is the filter selected and its name shown.
        owner.paramsPanel.saveFilter(owner.host.getToolName(), callbackTarget, apply);
        if (apply) {
            owner.header.select(callbackTarget);
            owner.updateScrollVisibility(false);
            // The name comes from currentFilter. No toast when it is null.
            String s = owner.currentFilter.getName();
            if (s != null) {
                ToastUtils.showShort(owner.context, s);
            }
        }
    }
}
