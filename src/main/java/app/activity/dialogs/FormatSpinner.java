/*
 * Lays out a quality slider above a row holding an estimated-size label, a subsampling button and
 * a help button. Each size estimate runs on a ComputeThread tagged with a rising serial. The
 * main-looper handler shows only the answer whose serial matches the latest request, so fast
 * slider moves show only the last estimate. setImageFormat picks the stored subsampling for JPEG
 * or PDF, using 444 for other formats. It then writes that value into the options map and the
 * button label, and asks for a new estimate.
 */
package app.activity.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import app.activity.AppSettings;
import app.language.LocaleManager;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LSlider;

/**
 * Quality slider of an output format (1..100), with the estimated file size when a size estimator
 * is set, and the chroma subsampling choice for JPEG and PDF. The subsampling goes into the
 * options map as "subsampling", which the codec reads.
 */
public class FormatSpinner extends LinearLayout implements PreviewView.OnImageBackgroundOptionChangedListener {

    public interface SizeEstimator {
        int estimate(int quality);
    }

    LBitmapCodec.ImageFormat format;
    SizeEstimator calculator;
    int chromaSubsampling;
    /**
     * Starts at 95, the slider's default, and setQuality keeps this value and the slider in step.
     */
    int sliderValue = 95;
    // -1 while no estimate is shown or the last one failed; a click on the size then retries.
    int selectedIndex = -1;
    /**
     * Raised by each refresh, and only a handler message carrying this serial is shown.
     */
    private int serial;
    private final Map<String, Object> options;
    private final LSlider slider;
    private final TextView sizeText;
    private final Button subsamplingButton;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1: arg1 the request serial, arg2 the size; stale answers are dropped.
            if (msg.what == 1 && msg.arg1 == serial) {
                // A negative size marks a failed estimate and shows "?". Any other size sets
                // selectedIndex to 0, so a click no longer retries.
                selectedIndex = msg.arg2 >= 0 ? 0 : -1;
                sizeText.setText(msg.arg2 >= 0 ? Formatter.formatShortFileSize(getContext(), msg.arg2) : "?");
            }
        }
    };

    public FormatSpinner(Context context, LBitmapCodec.ImageFormat format, boolean showSize, boolean showSubsampling, Map<String, Object> options) {
        super(context);
        setOrientation(VERTICAL);
        this.options = options;
        this.slider = new LSlider(context);
        // Quality runs from 1 to 100, with 95 as the default.
        this.slider.setRange(1, 95, 100);
        this.slider.setOnSliderChangeListener(new SliderListener(this));
        addView(this.slider);
        LinearLayout row = new LinearLayout(context);
        this.sizeText = new TextView(context);
        this.sizeText.setOnClickListener(new RetryClickListener(this));
        // While the label is hidden, refresh never starts an estimate, because it checks this
        // visibility.
        this.sizeText.setVisibility(showSize ? VISIBLE : GONE);
        row.addView(this.sizeText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        this.subsamplingButton = new Button(context);
        this.subsamplingButton.setOnClickListener(new ContextClickListener(this, context));
        this.subsamplingButton.setVisibility(showSubsampling ? VISIBLE : GONE);
        row.addView(this.subsamplingButton);
        Button help = new Button(context);
        help.setText(LocaleManager.getString2(context, 59));
        help.setOnClickListener(new ActionClickListener(this, context));
        // The help button shows and hides together with the subsampling button.
        help.setVisibility(showSubsampling ? VISIBLE : GONE);
        row.addView(help);
        addView(row);
        setImageFormat(format);
    }

    public void setImageFormat(LBitmapCodec.ImageFormat format) {
        this.format = format;
        // Formats without a stored subsampling setting fall back to 444.
        this.chromaSubsampling = format == LBitmapCodec.ImageFormat.JPEG ? AppSettings.getJpegSubsampling()
                : format == LBitmapCodec.ImageFormat.PDF ? AppSettings.getPdfSubsampling() : 444;
        updateOptions();
        refresh();
    }

    public void setSizeCalculator(SizeEstimator calculator) {
        this.calculator = calculator;
        // A new estimator gets an estimate at once, as long as the size label is visible.
        refresh();
    }

    public int getQuality() {
        return this.sliderValue;
    }

    public void setQuality(int quality) {
        this.sliderValue = quality;
        this.slider.setProgress(quality);
    }

    public void setDefaultQuality(int quality) {
        // Changes only the slider's default and then restores the current quality, so the value
        // shown does not jump.
        this.slider.setRange(1, quality, 100);
        this.slider.setProgress(this.sliderValue);
    }

    public int getSubsampling() {
        return this.chromaSubsampling;
    }

    public int getBackgroundColor() {
        // Always opaque white, whatever the format.
        return 0xFFFFFFFF;
    }

    public void updateOptions() {
        if (this.options != null) {
            this.options.put("subsampling", this.chromaSubsampling);
        }
        String s = String.valueOf(this.chromaSubsampling);
        // Uses the first three digits of the value as the label, so 420 becomes 4:2:0. Every value
        // in the choice dialog has exactly three digits.
        this.subsamplingButton.setText(s.charAt(0) + ":" + s.charAt(1) + ":" + s.charAt(2));
    }

    public void updatePreview() {
        // Clears the size text without starting an estimate.
        this.sizeText.setText("");
    }

    /**
     * Estimates the size at the current quality on a worker thread.
     */
    public void refresh() {
        if (this.calculator != null && this.sizeText.getVisibility() == VISIBLE) {
            // selectedIndex is -1 while the estimate runs, so a click on the size label during
            // that time starts another request.
            this.selectedIndex = -1;
            // The pre-increment makes the new thread's serial the current one, so answers from
            // older threads fail the handler's check.
            new ComputeThread(this, this.sliderValue, ++this.serial).start();
        }
    }

    // A new background colour changes the encoded size.
    @Override
    public void onImageBackgroundOptionChanged() {
        refresh();
    }

    public void retry() {
        refresh();
    }

    public void destroy() {
        // Clearing the estimator stops new estimates, and removing queued messages drops answers
        // that are not yet shown.
        this.calculator = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    public void showHelp(Context context) {
        ExternalLinks.openFaqPage(context, "chroma-subsampling");
    }

    /**
     * The chroma subsampling choice: 4:4:4, 4:2:2, 4:2:0, 4:1:1.
     */
    public void showHelpDialog(Context context) {
        // A one-slot array given to both listeners, so the item pick and the button press see the
        // same pending choice.
        int[] result = {this.chromaSubsampling};
        int[] values = {444, 422, 420, 411};
        // A current value that is not in the list leaves the first item, 4:4:4, checked.
        int checked = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == this.chromaSubsampling) checked = i;
        }
        DialogBuilder builder = new DialogBuilder(context);
        builder.setItems(new String[]{"4:4:4", "4:2:2", "4:2:0", "4:1:1"}, checked);
        builder.setItemSelectListener(new OptionClickListener(this, result));
        builder.setButtonText(0, LocaleManager.getString2(context, 47));
        builder.setButtonText(1, LocaleManager.getString2(context, 59));
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        // All three buttons go to ChromaOptionListener, together with the pending choice in
        // result.
        builder.setClickListener(new ChromaOptionListener(this, context, result));
        builder.show();
    }
}
