package app.activity.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import app.activity.AppSettings;
import app.language.LocaleManager;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LSlider;
import lib.ui.widget.RangeBase;
import lib.ui.widget.WidgetFactory;

/**
 * The save dialog row for a picture with transparency: the background colour that JPEG, GIF and
 * PDF flatten it onto and, for GIF, the alpha from which a pixel counts as opaque (the codec's
 * "minOpaqueAlpha"; the GIF colour mode is that value as text).
 */
public class PreviewView extends LinearLayout {

    public interface OnImageBackgroundOptionChangedListener {
        void onImageBackgroundOptionChanged();
    }

    private final LColorCodeView colorView;
    private final LinearLayout gifRow;
    private final LSlider opaqueSlider;
    private boolean useGlobalConfig = true;
    private LBitmapCodec.ImageFormat format;
    private OnImageBackgroundOptionChangedListener listener;

    public PreviewView(Context context, LBitmapCodec.ImageFormat format) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout colorRow = new LinearLayout(context);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        colorRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(colorRow);
        TextView colorLabel = WidgetFactory.createLabel(context);
        colorLabel.setText(LocaleManager.getString2(context, 137));
        colorRow.addView(colorLabel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        colorView = new LColorCodeView(context);
        colorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RangeBase() {
                    @Override
                    public int getColor() {
                        return colorView.getColor();
                    }

                    @Override
                    public void setColor(int color) {
                        setImageBackgroundColor(color);
                        notifyChanged();
                    }
                }.show(getContext());
            }
        });
        colorRow.addView(colorView);

        gifRow = new LinearLayout(context);
        gifRow.setOrientation(LinearLayout.HORIZONTAL);
        gifRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(gifRow);
        TextView opaqueLabel = WidgetFactory.createLabel(context);
        opaqueLabel.setText(LocaleManager.getString2(context, 99));
        gifRow.addView(opaqueLabel);
        opaqueSlider = new LSlider(context);
        opaqueSlider.setRange(0, 255);
        opaqueSlider.setOnSliderChangeListener(new LSlider.ChangeListener() {
            @Override
            public void onValueChanged(LSlider slider, int value, boolean fromUser) {
            }

            @Override
            public String formatValue(int value) {
                return "" + value;
            }

            @Override
            public void onStartTracking(LSlider slider) {
            }

            @Override
            public void onStopTracking(LSlider slider) {
                if (useGlobalConfig && PreviewView.this.format == LBitmapCodec.ImageFormat.GIF) {
                    AppSettings.setGifColorMode(getGifColorMode());
                }
                notifyChanged();
            }
        });
        gifRow.addView(opaqueSlider, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setImageFormat(format);
    }

    public void setOnImageBackgroundOptionChangedListener(OnImageBackgroundOptionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * With false the colour is this view's own and does not change the stored one of the format.
     */
    public void setUseGlobalConfig(boolean useGlobalConfig) {
        this.useGlobalConfig = useGlobalConfig;
    }

    /**
     * With the global setting the row shows the colour stored for the format (GIF and PDF have
     * their own, the others share the default) and, for GIF, the stored colour mode.
     */
    public void setImageFormat(LBitmapCodec.ImageFormat format) {
        this.format = format;
        if (useGlobalConfig) {
            colorView.setColor(format == LBitmapCodec.ImageFormat.GIF ? AppSettings.getGifBackgroundColor()
                    : format == LBitmapCodec.ImageFormat.PDF ? AppSettings.getPdfBackgroundColor() : AppSettings.getDefaultBackgroundColor());
            setGifColorMode(AppSettings.getGifColorMode());
        }
        setVisibility(format == LBitmapCodec.ImageFormat.JPEG || format == LBitmapCodec.ImageFormat.GIF
                || format == LBitmapCodec.ImageFormat.PDF ? View.VISIBLE : View.GONE);
        gifRow.setVisibility(format == LBitmapCodec.ImageFormat.GIF ? View.VISIBLE : View.GONE);
    }

    public int getImageBackgroundColor() {
        return colorView.getColor() | 0xFF000000;
    }

    public void setImageBackgroundColor(int color) {
        colorView.setColor(color);
        if (useGlobalConfig && format == LBitmapCodec.ImageFormat.GIF) {
            AppSettings.setGifBackgroundColor(color);
        } else if (useGlobalConfig && format == LBitmapCodec.ImageFormat.PDF) {
            AppSettings.setPdfBackgroundColor(color);
        } else if (useGlobalConfig) {
            AppSettings.setDefaultBackgroundColor(color);
        }
    }

    public int getGifMinOpaqueValue() {
        return opaqueSlider.getProgress();
    }

    public String getGifColorMode() {
        return "" + getGifMinOpaqueValue();
    }

    /**
     * Text that is not a number leaves every pixel opaque.
     */
    public void setGifColorMode(String mode) {
        int value = 0;
        try {
            value = Integer.parseInt(mode);
        } catch (Exception e) {
            // not a number
        }
        opaqueSlider.setProgress(value);
    }

    /**
     * Puts the codec options of this row into the map handed to LBitmapCodec.saveBitmap.
     */
    public void putOptions(Map<String, Object> options) {
        if (gifRow.getVisibility() == View.VISIBLE) {
            options.put("minOpaqueAlpha", getGifMinOpaqueValue());
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onImageBackgroundOptionChanged();
        }
    }
}
