/*
 * When the task dialog finishes and the apply flag is set, pushes the crop filter's state into the
 * mask view and then shows any overlay warning as a short toast.
 */
package app.activity;

import app.effect.filter.ImageFilter;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.ToastUtils;

class ApplyCallback implements TaskDialog.OnDoneListener {
    final CropFreePanel this$0;
    final boolean val$apply;
    final ImageFilter val$crop;

    ApplyCallback(CropFreePanel cfp, boolean found, ImageFilter c) {
        this$0 = cfp;
        val$apply = found;
        val$crop = c;
    }

    @Override
    public void onDone(TaskDialog s) {
        if (val$apply) {
            this$0.maskView.applyState(val$crop);
            String warnings = this$0.overlayFilter.getWarningMessage();
            // A null warning means there is nothing to report, so no toast is shown.
            if (warnings != null) {
                ToastUtils.showShort(this$0.getContext(), warnings);
            }
        }
    }
}
