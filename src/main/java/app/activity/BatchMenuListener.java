/*
 * Maps a position picked in the batch menu to one batch operation and queues it on the activity's
 * picker helper. Each operation is built from the activity, a fixed key string and the label at
 * the same position in labels, so labels must cover every position the menu can return. The four
 * filter families also get their filter lists from the matching catalog, built fresh on each pick.
 * Position 18 is the exception: it shares the images at once and queues nothing.
 */
package app.activity;

import graphics.image.filter.correction.CorrectionCatalog;
import graphics.image.filter.denoise.DenoiseCatalog;
import graphics.image.filter.effect.EffectCatalog;
import graphics.image.filter.effect2.Effect2Catalog;
import graphics.image.filter.frame.FrameCatalog;
import lib.ui.widget.DialogBuilder;

class BatchMenuListener implements DialogBuilder.ItemSelectListener {
    final String[] labels;
    final BatchActivity activity;

    BatchMenuListener(BatchActivity batchActivity, String[] labels) {
        this.activity = batchActivity;
        this.labels = labels;
    }

    @Override
    public void onItemSelected(DialogBuilder dlg, int which) {
        ImageSaveTask operation = null;

        // The menu is closed before any branch runs, so it is gone even when the position matches
        // no operation.
        dlg.dismissDialog();

        if (which == 0) {
            operation = new EncodeOperation(this.activity, "Format", this.labels[which]);
        }
        else if (which == 1) {
            operation = new RenameOption(this.activity, "Rename", this.labels[which]);
        }
        else if (which == 2) {
            operation = new ColorAdjustView(this.activity, "Color", this.labels[which]);
        }
        else if (which == 3) {
            operation = new ColorLevelFilter(this.activity, "Filter.Color.Curve", this.labels[which]);
        }
        else if (which == 4) {
            operation = new ColorCurveFilter(this.activity, "Filter.Color.Level", this.labels[which]);
        }
        else if (which == 5) {
            operation = new FilterEffectTool(this.activity, "Filter.Effect", this.labels[which], EffectCatalog.createEffects(this.activity));
        }
        else if (which == 6) {
            operation = new FilterEffectTool(this.activity, "Filter.Effect2", this.labels[which], Effect2Catalog.createEffects(this.activity));
        }
        else if (which == 7) {
            operation = new FilterEffectTool(this.activity, "Filter.Frame", this.labels[which], FrameCatalog.createEffects(this.activity));
        }
        else if (which == 8) {
            operation = new FilterEffectTool(this.activity, "Filter.Correction", this.labels[which], CorrectionCatalog.createFilters(this.activity));
        }
        else if (which == 9) {
            operation = new BitmapFilterTask(this.activity, "Denoise", this.labels[which], DenoiseCatalog.createFilters(this.activity));
        }
        else if (which == 10) {
            operation = new ObjectLayer(this.activity, "Object", this.labels[which]);
        }
        else if (which == 11) {
            operation = new RotationTool(this.activity, "Rotation", this.labels[which]);
        }
        else if (which == 12) {
            operation = new StraightenTool(this.activity, "Straighten", this.labels[which]);
        }
        else if (which == 13) {
            operation = new CropTool(this.activity, "Crop", this.labels[which]);
        }
        else if (which == 14) {
            operation = new ResizeTool(this.activity, "Resize", this.labels[which]);
        }
        else if (which == 15) {
            operation = new FitImageTool(this.activity, "Fit", this.labels[which]);
        }
        else if (which == 16) {
            operation = new JpegConverter(this.activity, "MetaData", this.labels[which]);
        }
        else if (which == 17) {
            operation = new MetadataTimeOption(this.activity, "MetaDataTime", this.labels[which]);
        }
        else if (which == 18) {
            this.activity.shareImages();
            return;
        }
        else if (which == 19) {
            operation = new ResizeOperation(this.activity, "MultiTask", this.labels[which]);
        }

        // Positions outside 0 to 19 leave operation null, and the pick then only closes the menu.
        // Otherwise the task is added first and the activity's finish listener is set right after
        // it.
        if (operation != null) {
            this.activity.pickerHelper.addTask(operation);
            this.activity.pickerHelper.setFinishListener(this.activity.getFinishListener());
        }
    }
}
