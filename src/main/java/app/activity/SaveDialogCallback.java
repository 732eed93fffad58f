/*
 * Runs when a denoise task dialog finishes and rebinds the slider panel to the tool name, the
 * filter and the save flag. Only when saving does it also apply the filter state to the preview.
 * It then shows the filter's save message as a short toast, if there is one.
 */
package app.activity;

import app.effect.filter.ImageFilter;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.ToastUtils;

class SaveDialogCallback implements TaskDialog.OnDoneListener {
    final DenoiseEditor owner;
    final ImageFilter parameter;
    final boolean save;

    SaveDialogCallback(DenoiseEditor denoiseEditor, ImageFilter parameterValues, boolean save) {
        this.owner = denoiseEditor;
        this.parameter = parameterValues;
        this.save = save;
    }

    @Override
    public void onDone(
        TaskDialog dialog) {
        this.owner.sliderPanel.bind(this.owner.getToolName(), this.parameter, this.save);
        if (this.save) {
            this.owner.previewPanel.applyState(this.parameter);
            String string = this.owner.currentFilter.getSaveMessage();
            if (string != null) {
                ToastUtils.showShort(this.owner.getContext(), string);
            }
        }
    }
}
