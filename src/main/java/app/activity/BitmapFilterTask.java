/*
 * Applies one filter from a fixed list to every image of a batch. The constructor turns the
 * filters into a ChoiceParameter. prepare adds a label and a button to the tool page, and the
 * button opens a list dialog for changing the choice. For each job, canProcess loads the bitmap,
 * runs processFrame into a new bitmap, and saves it to the job's temp file using the job's format,
 * quality, background colour and tags.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.effect.filter.ImageFilter;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.language.LocaleManager;
import core.filter.param.ChoiceParameter;
import core.settings.SettingsStore;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * Batch tool that runs one filter of a list, chosen with a button, on each image.
 */
public class BitmapFilterTask extends ImageSaveTask {
    private final ImageFilter[] filters;
    private final ChoiceParameter filterType;

    public BitmapFilterTask(Context context, String title, String path, ImageFilter[] filters) {
        super(context, title, path);
        this.filters = filters;
        // Each item pairs a filter's name with its display name, in array order, so a choice's
        // index is also its index into filters.
        ChoiceParameter.Item[] items = new ChoiceParameter.Item[filters.length];
        for (int i = 0; i < filters.length; i++) {
            items[i] = new ChoiceParameter.Item(filters[i].getName(), filters[i].getDisplayName());
        }
        // Index 0 is the default, so the first filter is selected until the user picks another.
        filterType = new ChoiceParameter("Filter", title, items, 0);
    }

    @Override
    protected boolean canProcess(Context context, ImageJob r) {
        Bitmap bitmap = processBitmap(context, r, getStartTime());
        // A failed load returns false without setting a message here.
        if (bitmap == null) return false;
        Bitmap bitmap2 = processFrame(r, bitmap);
        // The source is recycled as soon as processFrame returns, whether or not it returned a
        // bitmap.
        BitmapHelper.recycleBitmap(bitmap);
        if (bitmap2 == null) return false;
        try {
            LBitmapCodec.saveBitmap(bitmap2, r.temp, r.settings.format, r.settings.quality, r.settings.backgroundColor, r.settings.tags);
        } catch (ErrnoException2 e) {
            // Any save error gives message 256 with the suffix "#1". The finally block recycles
            // the output on both paths.
            setErrorMessage(formatString(256) + ": #1");
            return false;
        } finally {
            BitmapHelper.recycleBitmap(bitmap2);
        }
        return true;
    }

    @Override
    public void prepare(final ToolPage item, final Context context) {
        TextView label = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
        label.setText(filterType.getTitle());
        item.bindView(label);
        Button button = new Button(context);
        button.setText(filterType.getSelected().label);
        button.setOnClickListener(v -> showFilterMenu(item, context));
        item.bindView(button);
    }

    private void showFilterMenu(ToolPage item, Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleAndMessage(getPath(), null);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        ArrayList<DialogBuilder.ListItem> list = new ArrayList<DialogBuilder.ListItem>();
        for (ChoiceParameter.Item choice : filterType.getItems()) {
            list.add(new DialogBuilder.ListItem(choice.label));
        }
        // The list opens with the current choice checked.
        builder.setItemList(list, filterType.getValue());
        builder.setItemSelectListener(new ButtonUpdateListener(this, item, filterType));
        builder.show();
    }

    /**
     * The filter choice is kept only in filterType, so there are no curve settings to store or
     * restore.
     */
    @Override
    public void setResultListener(SettingsStore.CurveSettings settings) {
    }

    @Override
    public void setFinishListener(SettingsStore.CurveSettings settings) {
    }

    @Override
    public String buildName(ToolPage item) {
        return null;
    }

    @Override
    protected Bitmap processFrame(ImageJob r, Bitmap bitmap) {
        // The job's size is taken from the loaded bitmap.
        r.width = bitmap.getWidth();
        r.height = bitmap.getHeight();
        Bitmap bitmap2;
        try {
            bitmap2 = BitmapHelper.createBlankBitmap(r.width, r.height, bitmap.getConfig());
        } catch (ErrnoException2 e) {
            // Out of memory gives message 26; any other allocation error gives message 42.
            setErrorMessage(formatString(e instanceof OutOfMemoryException ? 26 : 42));
            return null;
        }
        ImageFilter f = filters[filterType.getValue()];
        // The same filter instance is reused for every image of the batch, so it is reset and
        // resized before each apply.
        f.reset();
        f.setImageSize(r.width, r.height);
        f.apply(bitmap, bitmap2, false);
        return bitmap2;
    }
}
