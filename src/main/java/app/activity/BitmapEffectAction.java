/*
 * Base class for save tasks that run a curve-based bitmap effect. Subclasses supply the settings
 * function id and the effect itself. canProcess gets the source bitmap, processFrame copies it
 * into a blank bitmap of the same size through applyEffect with the chosen curve, and the result
 * is encoded to the job's temporary file. showPicker lists the saved curves for the function so
 * one can be chosen, and prepare adds the button that opens the picker.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import core.settings.SettingsStore;
import core.settings.SettingsStore.CurveSettings;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;

public abstract class BitmapEffectAction extends ImageSaveTask {
    /**
     * The chosen curve passed to applyEffect. While it is null, buildName returns the placeholder
     * label.
     */
    CurveSettings selectedItem = null;

    protected abstract String getFunctionId();

    protected abstract void applyEffect(Bitmap source, Bitmap target, CurveSettings item);

    public BitmapEffectAction(Context context, String id, String functionId) {
        super(context, id, functionId);
    }

    @Override
    protected boolean canProcess(Context context, ImageJob job) {
        // Returns false right away when no source bitmap is available. Later failures also return
        // false after setting an error message.
        Bitmap source = processBitmap(context, job, getStartTime());
        if (source == null) {
            return false;
        }

        Bitmap processed = null;
        processed = processFrame(job, source);
        // The source is recycled as soon as the processed copy exists, so both full bitmaps are
        // only held briefly.
        BitmapHelper.recycleBitmap(source);

        if (processed == null) {
            return false;
        }

        boolean success = true;
        // Encodes with the job's format, quality, background color and tags into job.temp. The
        // finally block recycles the processed bitmap whether or not the save succeeds.
        try {
            LBitmapCodec.saveBitmap(processed, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
        } catch (ErrnoException2 e) {
            success = false;
            setErrorMessage(formatString(256) + ": #1");
        } finally {
            BitmapHelper.recycleBitmap(processed);
        }

        return success;
    }

    @Override
    public void setFinishListener(final CurveSettings item) {
    }

    void showPicker(final ToolPage page, final BaseActivity activityContext) {
        final List<CurveSettings> items = SettingsStore.getInstance().getCurves(getFunctionId());
        // With no saved curves for this function, an error naming the function path is shown
        // instead of an empty picker.
        if (items.size() <= 0) {
            final StringTemplate template = new StringTemplate(LocaleManager.getString(page.getContext(), 260));
            template.put("functionPath", getPath());
            activityContext.showError(template.render(), null, null);
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(activityContext);
        dialog.setTitleAndMessage(formatString(626), null);
        dialog.setButtonText(2, LocaleManager.getString(activityContext, 50));
        final ArrayList<DialogBuilder.ListItem> listItems = new ArrayList<DialogBuilder.ListItem>();
        // List item i shows the name of curve i, so the select listener can index the same items
        // list.
        for (int size = items.size(), i = 0; i < size; ++i) {
            listItems.add(new DialogBuilder.ListItem(items.get(i).name));
        }
        dialog.setItemList(listItems, -1);
        dialog.setItemSelectListener(new ItemBindListener(this, page, items));
        dialog.setClickListener(new OwnedPanelCallback(this));
        dialog.show();
    }

    @Override
    public void prepare(final ToolPage page, final Context context) {
        final Button button = new Button(context);
        button.setText(LocaleManager.getString(page.getContext(), 259));
        button.setOnClickListener(new ApplyClickListener5(this, page, context));
        page.bindView(button);
    }

    @Override
    public void setResultListener(final CurveSettings item) {
    }

    @Override
    public String buildName(final ToolPage page) {
        // Returns the placeholder label until a curve is chosen, and null afterwards.
        if (this.selectedItem == null) {
            return LocaleManager.getString(page.getContext(), 259);
        }
        return null;
    }

    @Override
    protected Bitmap processFrame(final ImageJob imageJob, final Bitmap bitmap) {
        // The job's width and height are taken from the source bitmap before the target is
        // allocated.
        imageJob.width = bitmap.getWidth();
        imageJob.height = bitmap.getHeight();
        Bitmap bitmap2 = null;
        try {
            bitmap2 = BitmapHelper.createBlankBitmap(imageJob.width, imageJob.height, bitmap.getConfig());
        }
        catch (ErrnoException2 e) {
            // Out-of-memory failures get their own message. Any other allocation error gets a
            // general one.
            if (e instanceof OutOfMemoryException) {
                this.setErrorMessage(this.formatString(26));
            }
            else {
                this.setErrorMessage(this.formatString(42));
            }
            return null;
        }
        this.applyEffect(bitmap, bitmap2, this.selectedItem);
        return bitmap2;
    }
}
