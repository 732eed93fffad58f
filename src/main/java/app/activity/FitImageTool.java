/*
 * Fits each image onto a fixed fitWidth x fitHeight canvas: it scales the image to fit inside,
 * enlarging only when scaleUp is set, fills the rest with backgroundColor and places the image by
 * percentage offsets within the free space. Settings are loaded and saved under six keys. prepare
 * builds the form, and buildName later reads it back by view index and widget id and checks the
 * size against the pixel limit. canProcess then loads the source, builds the frame with
 * processFrame and saves it to the job's temp file.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import core.settings.SettingsStore;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.LRangeButton;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

public class FitImageTool extends ImageSaveTask {
   /**
    * ARGB fill for the area the image doesn't cover; 0 gives a fully transparent background.
    */
   int backgroundColor;
   int fitHeight;
   /**
    * Output canvas width in pixels; fitHeight is its height, and both are 0 until settings load or
    * buildName reads the form.
    */
   private int fitWidth;
   /**
    * Horizontal position as a percentage of the free space, 0 to 100 like its slider; 50 centers,
    * and offsetY works the same way vertically.
    */
   int offsetX;
   int offsetY;
   private Paint paint;
   /**
    * When false, an image smaller than the canvas keeps its size.
    */
   private boolean scaleUp;

   public FitImageTool(Context context, String name, String title) {
      super(context, name, title);
      this.fitWidth = 0;
      this.fitHeight = 0;
      this.offsetX = 50;
      this.offsetY = 50;
      this.backgroundColor = 0;
      this.scaleUp = false;
      // Bitmap filtering smooths the scaled drawing.
      Paint bitmapPaint = new Paint();
      bitmapPaint.setAntiAlias(true);
      bitmapPaint.setDither(false);
      bitmapPaint.setFilterBitmap(true);
      this.paint = bitmapPaint;
   }

   @Override
   public void setResultListener(SettingsStore.CurveSettings settings) {
      // With no stored value the defaults are 800 x 600, centered, transparent and not enlarged;
      // the keys must match those written in setFinishListener.
      this.fitWidth = settings.get("FitWidth", 800);
      this.fitHeight = settings.get("FitHeight", 600);
      this.offsetX = settings.get("FitOffsetX", 50);
      this.offsetY = settings.get("FitOffsetY", 50);
      this.backgroundColor = settings.get("FitBackgroundColor", 0);
      this.scaleUp = settings.get("FitScaleUp", false);
   }

   @Override
   public void setFinishListener(SettingsStore.CurveSettings settings) {
      // Writes back the same six keys setResultListener reads, so the choices persist.
      settings.put("FitWidth", this.fitWidth);
      settings.put("FitHeight", this.fitHeight);
      settings.put("FitOffsetX", this.offsetX);
      settings.put("FitOffsetY", this.offsetY);
      settings.put("FitBackgroundColor", this.backgroundColor);
      settings.put("FitScaleUp", this.scaleUp);
   }

   @Override
   protected boolean canProcess(Context context, ImageJob job) {
      // The source is loaded capped at getStartTime(); a load failure fails the job.
      Bitmap source = processBitmap(context, job, getStartTime());
      if (source == null) {
         return false;
      }
      Bitmap result = processFrame(job, source);
      // The source is recycled as soon as the frame is built, whether or not that succeeded.
      BitmapHelper.recycleBitmap(source);
      if (result == null) {
         return false;
      }
      try {
         // Uses the job's format, quality, background color and tags; the finally block recycles
         // the result whether saving succeeds or fails.
         LBitmapCodec.saveBitmap(result, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
      } catch (ErrnoException2 e) {
         // A save error sets a fixed message with a "#1" suffix and fails the job.
         setErrorMessage(formatString(256) + ": #1");
         return false;
      } finally {
         BitmapHelper.recycleBitmap(result);
      }
      return true;
   }

   @Override
   public void prepare(ToolPage model, Context context) {
      // One shared weighted params object makes the width and height fields split their row
      // evenly.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      LinearLayout root = new LinearLayout(context);
      root.setOrientation(LinearLayout.VERTICAL);
      LinearLayout topRow = new LinearLayout(context);
      topRow.setOrientation(LinearLayout.HORIZONTAL);
      topRow.setGravity(Gravity.CENTER_VERTICAL);
      root.addView(topRow, params);
      EditText widthInput = new TextInputEditText(context);
      // The ids 1000 to 1400 are how buildName finds these widgets again.
      widthInput.setId(1000);
      widthInput.setText("" + this.fitWidth);
      WidgetFactory.prepareEditText(widthInput);
      widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      // Digits only, with a Next action and no full-screen extract UI.
      widthInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
      TextInputLayout widthLayout = new TextInputLayout(context);
      widthLayout.addView(widthInput);
      widthLayout.setHint(LocaleManager.getString2(context, 100));
      topRow.addView(widthLayout, params);
      TextView separator = WidgetFactory.createTextView(context);
      separator.setText("x");
      topRow.addView(separator);
      EditText heightInput = new TextInputEditText(context);
      heightInput.setId(1100);
      heightInput.setText("" + this.fitHeight);
      WidgetFactory.prepareEditText(heightInput);
      heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      heightInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
      TextInputLayout heightLayout = new TextInputLayout(context);
      heightLayout.addView(heightInput);
      heightLayout.setHint(LocaleManager.getString2(context, 101));
      topRow.addView(heightLayout, params);
      LinearLayout bottomRow = new LinearLayout(context);
      bottomRow.setOrientation(LinearLayout.HORIZONTAL);
      bottomRow.setGravity(Gravity.CENTER_VERTICAL);
      root.addView(bottomRow, params);
      CheckBox scaleUpCheck = WidgetFactory.createCheckBox(context);
      scaleUpCheck.setId(1200);
      scaleUpCheck.setText(LocaleManager.getString2(context, 653));
      scaleUpCheck.setChecked(this.scaleUp);
      bottomRow.addView(scaleUpCheck, params);
      LColorCodeView colorView = new LColorCodeView(context);
      colorView.setColor(this.backgroundColor);
      colorView.setOnClickListener(new ColorPickerClickListener2(this, colorView, context));
      bottomRow.addView(colorView, params);
      // Bind order matters: buildName reads view 0 for size and check box, view 1 for the X slider
      // and view 2 for the Y slider.
      model.bindView(root);
      LSlider offsetXSlider = new LSlider(context);
      offsetXSlider.setId(1300);
      // The 0 to 100 range matches the percentage use of the offsets in processFrame.
      offsetXSlider.setRange(0, 100);
      offsetXSlider.setProgress(this.offsetX);
      offsetXSlider.setOnSliderChangeListener(new SliderChangeListener4(this));
      // Label buttons are capped at 120dp so the sliders get the rest of the row.
      int maxButtonWidth = LocaleManager.dpToPx(context, 120);
      LRangeButton offsetXButton = new LRangeButton(offsetXSlider, context);
      StringBuilder label = new StringBuilder();
      label.append(LocaleManager.getString2(context, 162));
      label.append("(X)");
      offsetXButton.setText(label.toString());
      offsetXButton.setMaxWidth(maxButtonWidth);
      // topRow and bottomRow are reused for the slider rows; the first two rows are already inside
      // root.
      topRow = new LinearLayout(context);
      topRow.setOrientation(LinearLayout.HORIZONTAL);
      topRow.addView(offsetXButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
      topRow.addView(offsetXSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      model.bindView(topRow);
      LSlider offsetYSlider = new LSlider(context);
      offsetYSlider.setId(1400);
      offsetYSlider.setRange(0, 100);
      offsetYSlider.setProgress(this.offsetY);
      offsetYSlider.setOnSliderChangeListener(new SliderValueListener4(this));
      LRangeButton offsetYButton = new LRangeButton(offsetYSlider, context);
      label = new StringBuilder();
      label.append(LocaleManager.getString2(context, 162));
      label.append("(Y)");
      offsetYButton.setText(label.toString());
      offsetYButton.setMaxWidth(maxButtonWidth);
      bottomRow = new LinearLayout(context);
      bottomRow.setOrientation(LinearLayout.HORIZONTAL);
      bottomRow.addView(offsetYButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
      bottomRow.addView(offsetYSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      model.bindView(bottomRow);
   }

   @Override
   protected Bitmap processFrame(ImageJob job, Bitmap source) {
      Bitmap target;
      try {
         // The canvas uses the source's config; if creating it fails, an out-of-memory error sets
         // a different message than other errors, and the null return makes canProcess fail.
         target = BitmapHelper.createBlankBitmap(this.fitWidth, this.fitHeight, source.getConfig());
      } catch (ErrnoException2 e) {
         if (e instanceof OutOfMemoryException) {
            setErrorMessage(formatString(26));
         } else {
            setErrorMessage(formatString(42));
         }
         return null;
      }
      int width = source.getWidth();
      int height = source.getHeight();
      float targetWidth = this.fitWidth;
      float sourceWidth = width;
      float targetHeight = this.fitHeight;
      float sourceHeight = height;
      // The smaller ratio keeps the whole image inside. E.g. 1600x900 into 800x600 gives ratios
      // 0.5 and 0.667, so scale 0.5 and an 800x450 image.
      float scale = Math.min(targetWidth / sourceWidth, targetHeight / sourceHeight);
      if (!this.scaleUp) {
         // E.g. a 400x300 source on an 800x600 canvas stays 400x300 unless scaleUp is set.
         scale = Math.min(scale, 1.0F);
      }
      Canvas canvas = new Canvas(target);
      int color = this.backgroundColor;
      // Filled before scaling so it covers the whole canvas; the int is split into its alpha, red,
      // green and blue bytes.
      canvas.drawARGB(color >> 24 & 0xff, color >> 16 & 0xff, color >> 8 & 0xff, color & 0xff);
      // From here on, drawing coordinates are in source pixels.
      canvas.scale(scale, scale);
      // offsets are percentages of the free space left around the scaled image
      BitmapHelper.drawBitmapAt(canvas, source, (this.fitWidth / scale - sourceWidth) * this.offsetX / 100.0F, (this.fitHeight / scale - sourceHeight) * this.offsetY / 100.0F, this.paint, false);
      BitmapHelper.releaseCanvas(canvas);
      // The job records the canvas size, not the size of the scaled image.
      job.width = target.getWidth();
      job.height = target.getHeight();
      return target;
   }

   @Override
   public String buildName(ToolPage model) {
      // Copies the widget values into the fields. Returns null when the size is positive and
      // within getStartTime(); otherwise returns a message with suggested limits.
      View firstRow = model.createView(0);
      // 0 is passed to getInt as its fallback, and any side of 0 or less fails the check below.
      this.fitWidth = WidgetFactory.getInt((EditText) firstRow.findViewById(1000), 0);
      this.fitHeight = WidgetFactory.getInt((EditText) firstRow.findViewById(1100), 0);
      this.scaleUp = ((CheckBox) firstRow.findViewById(1200)).isChecked();
      this.offsetX = ((LSlider) model.createView(1).findViewById(1300)).getProgress();
      this.offsetY = ((LSlider) model.createView(2).findViewById(1400)).getProgress();
      long maxPixels = getStartTime();
      int width = this.fitWidth;
      if (width > 0) {
         int height = this.fitHeight;
         // The long cast keeps the product from overflowing int: 50000 x 50000 is 2.5 billion.
         if (height > 0 && (long) width * height <= maxPixels) {
            return null;
         }
      }
      StringTemplate template = new StringTemplate(formatString(198));
      int maxWidth = this.fitWidth;
      int maxHeight = this.fitHeight;
      // Each side is capped at 30000 and the other fitted to the limit. E.g. with a limit of
      // 100,000,000, 40000 x 500 suggests 30000 x 3333 and 20000 x 8000 suggests 20000 x 5000.
      if (maxWidth >= 1 && maxHeight >= 1) {
         if (maxWidth > 30000) {
            maxHeight = (int) (maxPixels / 30000);
            maxWidth = 30000;
         } else if (maxHeight > 30000) {
            maxWidth = (int) (maxPixels / 30000);
            maxHeight = 30000;
         } else {
            long widthLong = maxWidth;
            if (maxHeight * widthLong > maxPixels) {
               maxHeight = (int) (maxPixels / widthLong);
            }
         }
      } else {
         // A side of zero or less gets a square suggestion: a limit of 100,000,000 gives 10000 x
         // 10000.
         maxWidth = (int) Math.sqrt(maxPixels);
         maxHeight = maxWidth;
      }
      // These fill the maxWidth and maxHeight placeholders of the template text.
      template.put("maxWidth", "" + maxWidth);
      template.put("maxHeight", "" + maxHeight);
      return template.render();
   }
}
