/*
 * Completion handler for a filter task: when the task dialog finishes, it binds the filter to the
 * params panel under the host tool's name.
 */
package app.activity;

import app.effect.filter.ImageFilter;

import lib.ui.widget.TaskDialog;
import lib.ui.widget.ToastUtils;

class FilterApplyCallback implements TaskDialog.OnDoneListener {
    final ImageFilter callbackTarget;
    final boolean apply;
    final FilterPanel owner;

    FilterApplyCallback(FilterPanel mf, ImageFilter filter, boolean z) {
        owner = mf;
        callbackTarget = filter;
        apply = z;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        owner.paramsPanel.bind(owner.host.getToolName(), callbackTarget, apply);
        // Only when apply is set does it refresh the header, hide the scroll area and show a short
        // toast with the current filter's name; a null name skips the toast.
        if (apply) {
            owner.header.applyState(callbackTarget);
            owner.updateScrollVisibility(false);
            String s = owner.currentFilter.getName();
            if (s != null) {
                ToastUtils.showShort(owner.context, s);
            }
        }
    }
}
