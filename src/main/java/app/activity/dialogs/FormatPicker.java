/*
 * A button labelled with the name of the current format. A click opens a single-choice list of
 * JPEG, PNG, GIF and WEBP with the current format checked. Picking an item dismisses the list and
 * goes through setFormat, which updates the label and notifies the listener.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

/**
 * Button that shows the chosen output format and picks another from a list.
 */
public class FormatPicker extends Button implements View.OnClickListener, DialogBuilder.ItemSelectListener {
    public interface FormatListener {
        void onFormatSelected(LBitmapCodec.ImageFormat format);
    }

    /**
     * This order is the order of the list and gives the index that onItemSelected receives.
     */
    private static final LBitmapCodec.ImageFormat[] formats = { LBitmapCodec.ImageFormat.JPEG, LBitmapCodec.ImageFormat.PNG, LBitmapCodec.ImageFormat.GIF, LBitmapCodec.ImageFormat.WEBP };
    private LBitmapCodec.ImageFormat format;
    private FormatListener listener;

    public FormatPicker(Context context, LBitmapCodec.ImageFormat format) {
        super(context);
        setOnClickListener(this);
        setFormat(format);
    }

    public LBitmapCodec.ImageFormat getFormat() {
        return format;
    }

    public void setFormat(LBitmapCodec.ImageFormat format) {
        this.format = format;
        setText(LBitmapCodec.getFormatName(format));
        // The constructor's call runs before any listener can be set, so the initial format is not
        // reported. Every later call is reported, even one that keeps the same format.
        if (listener != null) {
            listener.onFormatSelected(format);
        }
    }

    public void setOnFormatChangedListener(FormatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String[] names = new String[formats.length];
        // checked stays -1 when the current format is none of the four, for example PDF.
        int checked = -1;
        for (int i = 0; i < formats.length; i++) {
            names[i] = LBitmapCodec.getFormatName(formats[i]);
            if (formats[i] == format) checked = i;
        }
        DialogBuilder dialog = new DialogBuilder(getContext());
        dialog.setItems(names, checked);
        dialog.setItemSelectListener(this);
        dialog.show();
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();
        setFormat(formats[index]);
    }
}
