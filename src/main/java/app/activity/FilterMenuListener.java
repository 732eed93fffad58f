/*
 * Maps a position picked in the multi-task filter menu to one image operation, then opens that
 * operation's dialog inside a task view. The mapping follows the batch menu from its Color entry
 * onward, shifted down by three, and ends at Fit. Positions outside 0 to 12 only close the menu.
 */
package app.activity;

import android.content.Context;
import android.widget.LinearLayout;

import graphics.image.filter.correction.CorrectionCatalog;
import graphics.image.filter.denoise.DenoiseCatalog;
import graphics.image.filter.effect.EffectCatalog;
import graphics.image.filter.effect2.Effect2Catalog;
import graphics.image.filter.frame.FrameCatalog;
import lib.ui.widget.DialogBuilder;

class FilterMenuListener implements DialogBuilder.ItemSelectListener {
    final Context context;
    final LinearLayout container;
    final String[] labels;
    final ResizeOperation owner;

    FilterMenuListener(ResizeOperation owner, Context context, String[] labels, LinearLayout linearLayout) {
        this.owner = owner;
        this.context = context;
        this.labels = labels;
        this.container = linearLayout;
    }

    @Override
    public void onItemSelected(DialogBuilder dlg, int which) {
        // Each operation takes the context, a fixed key string and the label at the picked
        // position, so labels must cover every position offered.
        ImageSaveTask operation = null;

        dlg.dismissDialog();

        if (which == 0) {
            operation = new ColorAdjustView(this.context, "Color", this.labels[which]);
        }
        else  if (which == 1) {
            operation = new ColorLevelFilter(this.context, "Filter.Color.Curve", this.labels[which]);
        }
        else  if (which == 2) {
            operation = new ColorCurveFilter(this.context, "Filter.Color.Level", this.labels[which]);
        }
        else  if (which == 3) {
            operation = new FilterEffectTool(this.context, "Filter.Effect", this.labels[which], EffectCatalog.createEffects(this.context));
        }
        else  if (which == 4) {
            operation = new FilterEffectTool(this.context, "Filter.Effect2", this.labels[which], Effect2Catalog.createEffects(this.context));
        }
        else  if (which == 5) {
            operation = new FilterEffectTool(this.context, "Filter.Frame", this.labels[which], FrameCatalog.createEffects(this.context));
        }
        else  if (which == 6) {
            operation = new FilterEffectTool(this.context, "Filter.Correction", this.labels[which], CorrectionCatalog.createFilters(this.context));
        }
        else  if (which == 7) {
            operation = new BitmapFilterTask(this.context, "Denoise", this.labels[which], DenoiseCatalog.createFilters(this.context));
        }
        else  if (which == 8) {
            operation = new ObjectLayer(this.context, "Object", this.labels[which]);
        }
        else  if (which == 9) {
            operation = new RotationTool(this.context, "Rotation", this.labels[which]);
        }
        else  if (which == 10) {
            operation = new StraightenTool(this.context, "Straighten", this.labels[which]);
        }
        else  if (which == 11) {
            operation = new CropTool(this.context, "Crop", this.labels[which]);
        }
        else  if (which == 12) {
            operation = new FitImageTool(this.context, "Fit", this.labels[which]);
        }

        if (operation != null) {

            // The context must be a BaseActivity, because the task view is built from it.
            TaskHistoryView taskView = new TaskHistoryView((BaseActivity) this.context);

            taskView.setContainer(operation);
            // The owner records the task view before the dialog opens, so the result callback can
            // find it through the owner.
            this.owner.currentOperation = taskView;
            // BooleanResultCallback receives this listener and the task view, which gives it
            // access to the owner, context and container.
            taskView.showDialog(new BooleanResultCallback(this, taskView));
        }
    }
}
