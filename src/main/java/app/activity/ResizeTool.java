/*
 * Resizes an image for saving in one of seven modes: a width, a height or both; a long axis, a
 * short axis or both; or a percentage ratio. setResultListener loads the fields from settings and
 * prepare builds the controls and fills them through writeFields. buildName reads them back with
 * readFields and validates them, and setFinishListener saves them. canProcess builds the output
 * through createBitmap, which sends RATIO to resizeAndRotate and every other mode to resizeBitmap,
 * applies any valid EXIF orientation and writes the result to the job's temp file. The mode field
 * decides which fields and controls take part at each of these steps.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.metadata.ExifOrientationReader;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.WidgetFactory;

public class ResizeTool extends ImageSaveTask {
   // Constants
   
   private static final int SIZE_WIDTH  = 0;
   /**
    * Mode values are only compared for equality and are saved by name through modeName and
    * parseMode, so renumbering them would not change stored settings.
    */
   private static final int SIZE_HEIGHT = 1;
   private static final int SIZE_BOTH   = 2;
   private static final int AXIS_LONG   = 3;
   private static final int AXIS_SHORT  = 4;
   private static final int AXIS_BOTH   = 5;
   private static final int RATIO       = 6;
   
   
   /**
    * Holds one of the seven mode constants; an unknown saved name becomes SIZE_BOTH through
    * parseMode.
    */
   int mode;

   /**
    * Targets for SIZE_WIDTH and SIZE_HEIGHT. Each single-value mode keeps its own field, so
    * switching modes leaves the other modes' entries intact even though they share one input.
    */
   int sizeWidth;
   int sizeHeight;
   
   /**
    * Pair targets for SIZE_BOTH; sizeKeepAspect decides in resizeDecoded whether the pair is a box
    * to fit the image into or is used unchanged.
    */
   int sizeWidth2;
   int sizeHeight2;
   private boolean sizeKeepAspect;
   
   /**
    * Targets for AXIS_LONG and AXIS_SHORT, each validated alone in buildName.
    */
   int axisLong;
   int axisShort;
   
   /**
    * Pair targets for AXIS_BOTH, checked against the pixel limit in buildName; axisKeepAspect
    * plays the same role for them as sizeKeepAspect does for the size pair.
    */
   int axisLong2;
   int axisShort2;
   private boolean axisKeepAspect;

   /**
    * Percentage for RATIO; buildName accepts only 1 to 100, and the default is 50.
    */
   int ratio;

   /**
    * Message templates filled with put and then render: pixelInfo for the live pixel count,
    * sizeError for a size over the pixel limit, nameError for a field that is zero or negative.
    */
   private final StringTemplate pixelInfo;
   private final StringTemplate sizeError;
   private final StringTemplate nameError;

   public ResizeTool(Context context, String key, String displayName) {
      super(context, key, displayName);
      pixelInfo = new StringTemplate(LocaleManager.getString2(context, 264));
      sizeError = new StringTemplate(LocaleManager.getString2(context, 258));
      nameError = new StringTemplate(LocaleManager.getString2(context, 257));
   }

   /**
    * Builds a container holding a FrameLayout of three alternative input rows plus a menu button,
    * and a check box below it. writeFields later chooses which row is visible.
    */
   @Override
   public void prepare(ToolPage dialog, Context context) {
      // Shared by the inputs; weight 1 lets fields placed side by side split a row evenly.
      final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT,
         LinearLayout.LayoutParams.WRAP_CONTENT
      );
      lp.weight = 1f;

      // Five digits cap typed widths and heights at 99999. The ratio input gets its own
      // three-digit filter instead.
      final InputFilter[] filters5 = new InputFilter[] {
         new InputFilter.LengthFilter(5)
      };
      // The FrameLayout stacks three rows by child index: 0 is the pair row, 1 the single row and
      // 2 the ratio row. writeFields relies on this order when it sets visibility.
      final FrameLayout fl = new FrameLayout(context);

      final LinearLayout llSize0 = new LinearLayout(context);
      llSize0.setOrientation(LinearLayout.HORIZONTAL);
      llSize0.setGravity(Gravity.CENTER_VERTICAL);
      fl.addView(llSize0);

      {
         final EditText et = new TextInputEditText(context);
         // Ids 1000 and 2000 are the pair inputs, and 1001 and 2001 their layouts. readFields,
         // writeFields and applyOptions look them up by these ids, so all must change together.
         et.setId(1000);
         et.setInputType(InputType.TYPE_CLASS_NUMBER);
         et.setImeOptions(EditorInfo.IME_ACTION_NEXT | 
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
         );
         et.setFilters(filters5);

         final TextInputLayout til = new TextInputLayout(context);
         til.setId(1001);
         til.addView(et);
         llSize0.addView(til, lp);
      }
      {
         final TextView tv = WidgetFactory.createTextView(context);
         tv.setText("x");
         llSize0.addView(tv);
      }
      {
         final EditText et = new TextInputEditText(context);
         et.setId(2000);
         et.setInputType(InputType.TYPE_CLASS_NUMBER);
         et.setImeOptions(EditorInfo.IME_ACTION_NEXT | 
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
         );
         et.setFilters(filters5);

         final TextInputLayout til = new TextInputLayout(context);
         til.setId(2001);
         til.addView(et);
         llSize0.addView(til, lp);
      }
      
      // One watcher, built with this tool and the dialog, is attached to both pair inputs; the
      // single and ratio inputs get none.
      final TextChangeWatcher tcw = new TextChangeWatcher(this, dialog);
      
      // Both
      final android.widget.EditText etBoth0 = llSize0.findViewById(1000);
      etBoth0.addTextChangedListener(tcw);
      final android.widget.EditText etBoth1 = llSize0.findViewById(2000);
      etBoth1.addTextChangedListener(tcw);

      final LinearLayout llSize1 = new LinearLayout(context);
      llSize1.setOrientation(LinearLayout.HORIZONTAL);
      fl.addView(llSize1);
      {
         final EditText et = new TextInputEditText(context);
         // Id 3000 is the single input reused by SIZE_WIDTH, SIZE_HEIGHT, AXIS_LONG and
         // AXIS_SHORT; writeFields swaps its text and hint for each mode.
         et.setId(3000);
         et.setInputType(InputType.TYPE_CLASS_NUMBER);
         et.setImeOptions(EditorInfo.IME_ACTION_NEXT | 
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
         );
         et.setFilters(filters5);

         final TextInputLayout til = new TextInputLayout(context);
         til.setId(3001);
         til.addView(et);
         llSize1.addView(til, lp);
      }
      // An empty weighted TextView takes the other half of the row, so the single field is as wide
      // as one pair field.
      llSize1.addView(new TextView(context), lp);

      final LinearLayout llSize2 = new LinearLayout(context);
      llSize2.setOrientation(LinearLayout.HORIZONTAL);
      llSize2.setGravity(Gravity.CENTER_VERTICAL);
      fl.addView(llSize2);

      {
         final EditText et = new TextInputEditText(context);
         et.setId(4000);
         et.setInputType(InputType.TYPE_CLASS_NUMBER);
         et.setImeOptions(EditorInfo.IME_ACTION_NEXT | 
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
         );
         et.setMinEms(6);

         // Three digits are enough for 100, the largest ratio buildName accepts.
         final InputFilter[] inputFilters = new InputFilter[] {
            new InputFilter.LengthFilter(3)
         };
         et.setFilters(inputFilters);

         final TextInputLayout til = new TextInputLayout(context);
         til.setId(4001);
         til.addView(et);
         llSize2.addView(til, lp);
      }
      {
         final TextView tvTmp = WidgetFactory.createTextView(context);
         tvTmp.setText("%");
         llSize2.addView(tvTmp, lp);
      }
      
      final ImageButton ib = new ImageButton(context);
      ib.setImageDrawable(LocaleManager.getIconTintedDrawable(
         context, R.drawable.ic_menu
      ));
      ib.setOnClickListener(new ResizeModeClickListener(this, dialog, context));

      final LinearLayout llContainer = new LinearLayout(context);
      llContainer.setOrientation(LinearLayout.HORIZONTAL);
      llContainer.setGravity(Gravity.CENTER_VERTICAL);
      llContainer.addView(fl, 
         new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
      );
      llContainer.addView(ib);
      // readFields, writeFields and applyOptions fetch this container with createView(0) and the
      // check box with createView(1). writeFields casts both, so this binding order must stay as
      // it is.
      dialog.bindView(llContainer);
      
      // One check box serves both pair modes. writeFields loads it from sizeKeepAspect or
      // axisKeepAspect and hides it in the other modes.
      final CheckBox cbSame = WidgetFactory.createCheckBox(context);
      cbSame.setText(formatString(165));
      dialog.bindView(cbSame);
      
      // Fills the controls from the fields set by setResultListener and shows the row for the current
      // mode.
      writeFields(dialog);
   }


   /**
    * Copies only the current mode's inputs into its fields and leaves other modes' fields as they
    * were. The fallback passed to parseInt is 0, a value buildName rejects.
    */
   final void readFields(ToolPage dialog) {
      final View view = dialog.createView(0);
      final CheckBox cbSame = (CheckBox) dialog.createView(1);
      if(mode == SIZE_WIDTH) {
         final android.widget.EditText etSingle = 
            view.findViewById(3000);
         sizeWidth = WidgetFactory.parseInt(etSingle, 0);
      } else
      if(mode == SIZE_HEIGHT) {
         final android.widget.EditText etSingle = 
            view.findViewById(3000);
         sizeHeight = WidgetFactory.parseInt(etSingle, 0);
      } else
      if(mode == AXIS_LONG) {
         final android.widget.EditText etSingle = 
            view.findViewById(3000);
         axisLong = WidgetFactory.parseInt(etSingle, 0);
      } else
      if(mode == AXIS_SHORT) {
         final android.widget.EditText etSingle = 
            view.findViewById(3000);
         axisShort = WidgetFactory.parseInt(etSingle, 0);
      } else
      if(mode == AXIS_BOTH) {
         // AXIS_BOTH reads the same pair inputs as SIZE_BOTH; only the mode decides which fields
         // receive the values.
         final android.widget.EditText etAxis0 =
            view.findViewById(1000);
         axisLong2 = WidgetFactory.parseInt(etAxis0, 0);
         
         final android.widget.EditText etAxis1 =
            view.findViewById(2000);
         axisShort2 = WidgetFactory.parseInt(etAxis1, 0);
         
         axisKeepAspect = cbSame.isChecked();
      } else
      if(mode == RATIO) {
         final android.widget.EditText etRatio = 
            view.findViewById(4000);
         ratio = WidgetFactory.parseInt(etRatio, 0);
      } else {
         // This branch covers SIZE_BOTH and any mode value outside the constants.
         final android.widget.EditText etSize0 =
            view.findViewById(1000);
         sizeWidth2 = WidgetFactory.parseInt(etSize0, 0);
         
         final android.widget.EditText etSize1 =
            view.findViewById(2000);
         sizeHeight2 = WidgetFactory.parseInt(etSize1, 0);
         
         sizeKeepAspect = cbSame.isChecked();
      }
   }
   
   
   /**
    * Does the reverse of readFields. It puts the current mode's values and hint into its row,
    * shows only that row, shows the check box only for pair modes, and then refreshes the pixel
    * info.
    */
   final void writeFields(ToolPage dialog) {
      final LinearLayout ll = (LinearLayout) dialog.createView(0);
      // The FrameLayout is the container's first child because prepare added it before the menu
      // button.
      final FrameLayout fl = (FrameLayout) ll.getChildAt(0);

      final CheckBox cbSame = (CheckBox) dialog.createView(1);
      
      // Chooses which FrameLayout child to show. Every branch below assigns it, so -1 never
      // reaches the visibility loop.
      int id = -1;
      if(mode == SIZE_WIDTH) {
         id = 1;

         final android.widget.EditText etSingle =
            fl.findViewById(3000);
         // Appending "" turns the int into text, so a stored 0 shows as "0" rather than an empty
         // field.
         etSingle.setText(sizeWidth + "");
         // Moving the cursor to the end lets typing continue after the loaded value.
         WidgetFactory.moveCursorToEnd(etSingle);

         final TextInputLayout tilSingle =
            fl.findViewById(3001);
         tilSingle.setHint(LocaleManager.getString2(
            tilSingle.getContext(), 100
         ));
      } else
      if(mode == SIZE_HEIGHT) {
         id = 1;
         
         final android.widget.EditText etSingle =
            fl.findViewById(3000);
         etSingle.setText(sizeHeight + "");
         WidgetFactory.moveCursorToEnd(etSingle);

         final TextInputLayout tilSingle =
            fl.findViewById(3001);
         tilSingle.setHint(LocaleManager.getString2(
            tilSingle.getContext(), 101
         ));
      } else
      if(mode == AXIS_LONG) {
         id = 1;

         final android.widget.EditText etSingle =
            fl.findViewById(3000);
         etSingle.setText(axisLong + "");
         WidgetFactory.moveCursorToEnd(etSingle);

         final TextInputLayout tilSingle =
            fl.findViewById(3001);
         tilSingle.setHint(LocaleManager.getString2(
            tilSingle.getContext(), 102
         ));
      } else
      if(mode == AXIS_SHORT) {
         id = 1;

         final android.widget.EditText etSingle =
            fl.findViewById(3000);
         etSingle.setText(axisShort + "");
         WidgetFactory.moveCursorToEnd(etSingle);

         final TextInputLayout tilSingle =
            fl.findViewById(3001);
         tilSingle.setHint(LocaleManager.getString2(
            tilSingle.getContext(), 103
         ));
      } else
      if(mode == AXIS_BOTH) {
         id = 0;

         final EditText et0 = fl.findViewById(1000);
         et0.setText(axisLong2 + "");
         WidgetFactory.moveCursorToEnd(et0);

         final TextInputLayout til0 = fl.findViewById(1001);
         til0.setHint(LocaleManager.getString2(
            til0.getContext(), 102
         ));

         final EditText et1 = fl.findViewById(2000);
         et1.setText(axisShort2 + "");
         WidgetFactory.moveCursorToEnd(et1);

         final TextInputLayout til1 = fl.findViewById(2001);
         til1.setHint(LocaleManager.getString2(
            til1.getContext(), 103
         ));

         cbSame.setChecked(axisKeepAspect);
      } else
      if(mode == RATIO) {
         id = 2;

         final android.widget.EditText etRatio = 
            fl.findViewById(4000);
         etRatio.setText(ratio + "");
         WidgetFactory.moveCursorToEnd(etRatio);

         final TextInputLayout tilRatio = 
            fl.findViewById(4001);
         tilRatio.setHint(LocaleManager.getString2(
            tilRatio.getContext(), 148
         ));
      } else {
         id = 0;

         final EditText et0 = fl.findViewById(1000);
         et0.setText(sizeWidth2 + "");
         WidgetFactory.moveCursorToEnd(et0);

         final TextInputLayout til0 = fl.findViewById(1001);
         til0.setHint(LocaleManager.getString2(
            til0.getContext(), 100
         ));

         final EditText et1 = fl.findViewById(2000);
         et1.setText(sizeHeight2 + "");
         WidgetFactory.moveCursorToEnd(et1);

         final TextInputLayout til1 = fl.findViewById(2001);
         til1.setHint(LocaleManager.getString2(
            til1.getContext(), 101
         ));

         cbSame.setChecked(sizeKeepAspect);
      }
      
      // Example: in RATIO, id is 2, so the pair row (0) and the single row (1) become GONE and
      // only the percentage row is laid out.
      for(int i = 0, end = fl.getChildCount(); i < end; ++i) {
         final View v = fl.getChildAt(i);
         v.setVisibility(i == id ? View.VISIBLE : View.GONE);
      }
      cbSame.setVisibility(
         mode == SIZE_BOTH || mode == AXIS_BOTH ? 
         View.VISIBLE : View.GONE
      );
      // Recomputes the pixel message for the mode now shown, or clears it when no pair is visible.
      applyOptions(dialog);
   }
   
   @Override
   protected Bitmap processFrame(ImageJob imageJob, Bitmap source) {return null;}


   /**
    * RATIO scales from the decoded size and rotates afterwards; every other mode goes through
    * resizeBitmap, which fits the image to target sizes before rotating. A null result means
    * building the bitmap failed.
    */
   protected Bitmap createBitmap(Context context, ImageJob imageJob) {
      return mode == RATIO ? resizeAndRotate(context, imageJob) : 
         resizeBitmap(context, imageJob);
   }

   @Override
   public void setFinishListener(SettingsStore.CurveSettings settings) {
      // Every mode's values are saved regardless of the active mode. The key names must match
      // setResultListener exactly.
      settings.putString("ResizeMode", modeName(mode));
      settings.putInt("ResizeSizeWidth", sizeWidth);
      settings.putInt("ResizeSizeHeight", sizeHeight);
      settings.putInt("ResizeSizeWidth2", sizeWidth2);
      settings.putInt("ResizeSizeHeight2", sizeHeight2);
      settings.putBoolean("ResizeSizeKeepAspectRatio", sizeKeepAspect);
      settings.putInt("ResizeAxisLong", axisLong);
      settings.putInt("ResizeAxisShort", axisShort);
      settings.putInt("ResizeAxisLong2", axisLong2);
      settings.putInt("ResizeAxisShort2", axisShort2);
      settings.putBoolean("ResizeAxisKeepAspectRatio", axisKeepAspect);
      settings.putInt("ResizeRatio", ratio);
   }

   @Override
   public void setResultListener(SettingsStore.CurveSettings settings) {
      // An unknown mode name falls back to SIZE_BOTH through parseMode. All sizes default to 500,
      // both keep-aspect flags to true and the ratio to 50.
      mode = parseMode(settings.getString("ResizeMode", "Size"));
      sizeWidth = settings.getInt("ResizeSizeWidth", 500);
      sizeHeight = settings.getInt("ResizeSizeHeight", 500);
      sizeWidth2 = settings.getInt("ResizeSizeWidth2", 500);
      sizeHeight2 = settings.getInt("ResizeSizeHeight2", 500);
      sizeKeepAspect = settings.getBoolean("ResizeSizeKeepAspectRatio", true);
      axisLong = settings.getInt("ResizeAxisLong", 500);
      axisShort = settings.getInt("ResizeAxisShort", 500);
      axisLong2 = settings.getInt("ResizeAxisLong2", 500);
      axisShort2 = settings.getInt("ResizeAxisShort2", 500);
      axisKeepAspect = settings.getBoolean("ResizeAxisKeepAspectRatio", true);
      ratio = settings.getInt("ResizeRatio", 50);
   }


   /**
    * For pair modes, reports the typed pixel count against the limit; in all other modes it clears
    * the message.
    */
   @Override
   public void applyOptions(ToolPage dialog) {
      if(mode == SIZE_BOTH || mode == AXIS_BOTH) {
         final View ll = dialog.createView(0);

         final android.widget.EditText etSize0 = ll.findViewById(1000);
         // The values are held as long so the product cannot overflow: 99999 x 99999 is about 10
         // billion, beyond the int range.
         final long width = WidgetFactory.parseInt(etSize0, 0);
         final android.widget.EditText etSize1 = ll.findViewById(2000);
         final long height = WidgetFactory.parseInt(etSize1, 0);
         final long pixels = width * height;

         // getStartTime supplies the pixel limit used here, in buildName and in resizeDecoded.
         final long maxPixels = getStartTime();
         pixelInfo.put("maxPixels", formatSize(maxPixels));
         pixelInfo.put("currentPixels", formatSize(pixels));

         // Example: 4000 x 3000 = 12,000,000 pixels against a limit of 10,000,000 passes true as
         // the second argument.
         dialog.restoreState(pixelInfo.render(), pixels > maxPixels);
      } else {
         dialog.restoreState("", false);
      }
   }



   /**
    * Builds the output bitmap, records its final size on the job, and writes it to imageJob.temp
    * with the job's format, quality, background color and tags. Returns false when building or
    * saving fails.
    */
   @Override
   protected boolean canProcess(Context context, ImageJob imageJob) {
      final Bitmap bitmap = createBitmap(context, imageJob);
      if(bitmap == null) return false;

      // The size is read after any rotation, so these values match the saved image.
      imageJob.width = bitmap.getWidth();
      imageJob.height = bitmap.getHeight();

      try {
         LBitmapCodec.saveBitmap(
            bitmap, imageJob.temp,
            imageJob.settings.format,
            imageJob.settings.quality,
            imageJob.settings.backgroundColor,
            imageJob.settings.tags
         );
      } catch(final ErrnoException2 ignored) {
         setErrorMessage(formatString(256) + ": #1");
         return false;
      } finally {
         // The bitmap is recycled whether or not saving throws, because it is not needed once
         // written.
         BitmapHelper.recycleBitmap(bitmap);
      }
      return true;
   }


   /**
    * Lists every mode as a single-choice item with the current mode checked. ChoiceListener
    * receives the same modes array so it can map a list position back to a mode value.
    */
   final void showModeDialog(
      final ToolPage dialog, final 
      BaseActivity activity
   ) {
      final lib.ui.widget.DialogBuilder lb = new lib.ui.widget.DialogBuilder(activity);
      lb.setTitleAndMessage(null, null);
      lb.setButtonText(
         2,
         LocaleManager.getString2(activity, 50)
      );

      // This array sets the row order. For example, RATIO is row 6, so checked becomes 6 when the
      // mode is RATIO.
      final int[] modes = new int[] {
         SIZE_WIDTH, SIZE_HEIGHT,
         SIZE_BOTH, AXIS_LONG,
         AXIS_SHORT, AXIS_BOTH,
         RATIO
      };
      final ArrayList<lib.ui.widget.DialogBuilder.ListItem> items = new ArrayList<>();

      // Stays -1 only if the current mode is none of the listed values.
      int checked = -1;
      for(int i = 0; i < modes.length; ++i) {
         final int mode = modes[i];

         final lib.ui.widget.DialogBuilder.ListItem li = 
            new lib.ui.widget.DialogBuilder.ListItem(
               modeLabel(activity, mode)
            );
         items.add(li);
         if(mode == this.mode) checked = i;
      }
      lb.setItemList(items, checked);
      lb.setItemSelectListener(new ChoiceListener(this, modes, dialog));
      lb.setClickListener(new DismissOnClickListener(this));
      lb.show();
   }

   
   
   /**
    * Used for RATIO. It decodes at the scaled size, then applies a valid EXIF orientation and
    * swaps the job's width and height when that orientation is rotated.
    */
   private Bitmap resizeAndRotate(Context context, ImageJob imageJob) {
      final Bitmap source = decodeSource(context, imageJob);
      if(source == null) return null;

      final int exifOrientation = getEditor().getOrientation();
      if(ExifOrientationReader.isValidOrientation(exifOrientation)) {
         Bitmap out;
         try {
            out = BitmapHelper.applyExifOrientation(source, exifOrientation);
         } catch(final ErrnoException2 ie) {
            ie.printStackTrace();
            setErrorMessage(ie.toString());
            return null;
         } finally {
            // The source is recycled whether the rotation succeeds or throws.
            BitmapHelper.recycleBitmap(source);
         }
         
         // A rotated orientation exchanges the two sides, so the job's width and height are
         // swapped to match the output.
         if(ExifOrientationReader.isRotated(exifOrientation)) {
            final int tmp = imageJob.width;
            imageJob.width = imageJob.height;
            imageJob.height = tmp;
         }
         return out;
      }
      // Without a valid orientation, the decoded bitmap is returned as it is.
      return source;
   }
   
   
   /**
    * Performs the inverse of modeName. It calls equals on mode, so mode must not be null; any
    * unmatched name, "Size" included, gives SIZE_BOTH.
    */
   private int parseMode(String mode) {
      if(mode.equals("Width")) return SIZE_WIDTH;
      if(mode.equals("Height")) return SIZE_HEIGHT;
      if(mode.equals("Long")) return AXIS_LONG;
      if(mode.equals("Short")) return AXIS_SHORT;
      if(mode.equals("Axis")) return AXIS_BOTH;
      if(mode.equals("Ratio")) return RATIO;
      return SIZE_BOTH; // default mode
   }


   /**
    * Builds the list label for a mode; the pair modes join two strings with " x ".
    */
   private String modeLabel(Context context, int mode) {
      if(mode == SIZE_WIDTH) {
         return LocaleManager.getString2(context, 100);
      }
      if(mode == SIZE_HEIGHT) {
         return LocaleManager.getString2(context, 101);
      }
      if(mode == AXIS_LONG) {
         return LocaleManager.getString2(context, 102);
      }
      if(mode == AXIS_SHORT) {
         return LocaleManager.getString2(context, 103);
      }
      if(mode == AXIS_BOTH) {
         return LocaleManager.getString2(context, 102) + " x " +
            LocaleManager.getString2(context, 103);
      }
      if(mode == RATIO) {
         return LocaleManager.getString2(context, 148);
      }
      // Default: Size wxh
      return LocaleManager.getString2(context, 100) + " x " +
         LocaleManager.getString2(context, 101);
   }

   /**
    * These names are written by setFinishListener and must stay in step with parseMode. SIZE_BOTH
    * and any unknown value map to "Size".
    */
   private String modeName(int mode) {
      if(mode == SIZE_WIDTH) return "Width";
      if(mode == SIZE_HEIGHT) return "Height";
      if(mode == AXIS_LONG) return "Long";
      if(mode == AXIS_SHORT) return "Short";
      if(mode == AXIS_BOTH) return "Axis";
      if(mode == RATIO) return "Ratio";
      return "Size";
   }


   /**
    * Non-RATIO path. With a valid orientation, it passes isRotated as the swap flag into
    * resizeDecoded and its SampleSizeCallback, then rotates the resized bitmap and swaps the job's
    * width and height.
    */
   private Bitmap resizeBitmap(Context context, ImageJob imageJob) {
      final int exifOrientation = getEditor().getOrientation();
      if(ExifOrientationReader.isValidOrientation(exifOrientation)) {
         final boolean changed = ExifOrientationReader.isRotated(
            exifOrientation
         );
         final Bitmap resized = resizeDecoded(
            context, imageJob, changed
         );

         if(resized == null) return null;

         Bitmap out;
         try {
            out = BitmapHelper.applyExifOrientation(
               resized, exifOrientation
            );
         } catch(final ErrnoException2 ie) {
            ie.printStackTrace();
            setErrorMessage(ie.toString());
            return null;
         } finally {
            // The unrotated bitmap is recycled whether the rotation succeeds or throws.
            BitmapHelper.recycleBitmap(resized);
         }

         if(changed) {
            final int tmp = imageJob.width;
            imageJob.width = imageJob.height;
            imageJob.height = tmp;
         }
         return out;
      }
      // Without a valid orientation, no swap is requested and no rotation is applied.
      final Bitmap bitmap = resizeDecoded(
         context, imageJob, false
      );
      return bitmap;
   }



   /**
    * Decodes the source with a SampleSizeCallback that receives imageSize, then treats imageSize
    * as the target. A side of 0 or less is derived from the source's aspect ratio, and for pairs
    * keep-aspect fits the image inside the box. A derived size over the pixel limit throws
    * ErrnoException2, which the catch below turns into an error message.
    */
   private Bitmap resizeDecoded(Context context, ImageJob imageJob, boolean swap) {
      // Filled during decoding: index 0 is the target width and index 1 the target height; a value
      // of 0 or less marks that side to be derived.
      final int[] imageSize = new int[] { 0, 0 };
      final boolean sameCheck;
      // Keep-aspect applies only to the two pair modes; the single-value modes derive the missing
      // side instead.
      if(mode == SIZE_BOTH)
         sameCheck = sizeKeepAspect;
      else if(mode == AXIS_BOTH)
         sameCheck = axisKeepAspect;
      else
         sameCheck = false;

      final BitmapFactory.Options options =
         BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
      try {
         final Bitmap source;
         final SampleSizeCallback callback = 
            new SampleSizeCallback(
               this, imageJob, swap, imageSize
            );
         // A URI takes precedence; otherwise imageJob.item.title is used as the file path.
         if(imageJob.item.uri != null)
            source = BitmapHelper.loadBitmapFromUri(
               context, imageJob.item.uri,
               options, true, true, callback
            );
         else
            source = BitmapHelper.loadBitmapFromPath(
               imageJob.item.title, options,
               true, true, callback
            );

         final long maxPixels = getStartTime();
         int newWidth = imageSize[0];
         int newHeight = imageSize[1];
         final int srcWidth = source.getWidth();
         final int srcHeight = source.getHeight();

         // Example: a 4000 x 3000 source with target height 600 gives width (int)(4000 * 0.2 +
         // 0.5) = 800. Math.max keeps each side at least 1 pixel.
         if(newWidth <= 0) {
            // height only
            if(srcHeight != newHeight)
               newWidth = Math.max((int) (srcWidth *
                  (((float) newHeight) / srcHeight) + 0.5f
               ), 1);
            else {
               // When the height already matches, the source size is kept exactly, avoiding float
               // rounding.
               newWidth = srcWidth;
               newHeight = srcHeight;
            }

            // Casting to long before multiplying keeps large sides from overflowing int.
            if((long) newWidth * newHeight > maxPixels) {
               // The source is recycled before throwing because no resize will use it.
               BitmapHelper.recycleBitmap(source);
               
               sizeError.put("width", formatOption(newWidth));
               sizeError.put("height", formatOption(newHeight));
               sizeError.put("pixels", formatSizePair(newWidth, newHeight));
               sizeError.put("maxPixels", formatSize(maxPixels));

               throw new ErrnoException2(sizeError.render());
            }
         } else
         if(newHeight <= 0) {
            // width only
            if(srcWidth != newWidth)
               newHeight = Math.max((int) (srcHeight *
                  (((float) newWidth) / srcWidth) + 0.5f
               ), 1);
            else {
               newWidth = srcWidth;
               newHeight = srcHeight;
            }

            // In this branch, a 4000 x 3000 source with width 1000 gives height (int)(3000 * 0.25
            // + 0.5) = 750, and 750,000 pixels is then checked against the limit.
            if((long) newWidth * newHeight > maxPixels) {
               BitmapHelper.recycleBitmap(source);
               
               sizeError.put("width", formatOption(newWidth));
               sizeError.put("height", formatOption(newHeight));
               sizeError.put("pixels", formatSizePair(newWidth, newHeight));
               sizeError.put("maxPixels", formatSize(maxPixels));

               throw new ErrnoException2(sizeError.render());
            }
         } else {
            // both
            if(srcWidth == newWidth && srcHeight == newHeight) {
               // Both sides are given. This branch does no pixel-limit check, and without
               // keep-aspect the target pair is used unchanged.
               newWidth = srcWidth;
               newHeight = srcHeight;
            } else
            if(sameCheck) {
               // Example: fitting 4000 x 3000 into 1000 x 1000 takes scale min(0.25, 0.333) =
               // 0.25, giving 1000 x 750.
               final float scale = Math.min(
                  newWidth / (float) srcWidth,
                  newHeight / (float) srcHeight
               );
               newWidth = Math.max((int) (srcWidth * scale + 0.5f), 1);
               newHeight = Math.max((int) (srcHeight * scale + 0.5f), 1);
            }
         }
         
         // A bitmap that already has the target size is returned without being copied or recycled.
         if(source.getWidth() == newWidth && source.getHeight() == newHeight) return source;

         try {
            // The finally recycles the source whether fitBitmap returns or throws, and a rethrown
            // ErrnoException2 reaches the outer catch.
            return BitmapHelper.fitBitmap(source, newWidth, newHeight, false);
         } catch(final ErrnoException2 ie) {
            ie.printStackTrace();
            throw ie;
         } finally {
            BitmapHelper.recycleBitmap(source);
         }
      } catch(final FileMissingException ie) {
         // Each failure type sets its own message string; ErrnoException2 uses the exception's own
         // text.
         setErrorMessage(formatString(22));
      } catch(final FileDecodeException ie) {
         setErrorMessage(formatString(23));
      } catch(final OutOfMemoryException ie) {
         setErrorMessage(formatString(26));
      } catch(final ErrnoException2 ie) {
         ie.printStackTrace();
         setErrorMessage(ie.toString());
      }
      // Only reached after one of the catches, so a null return here always follows
      // setErrorMessage.
      return null;
   }
   
   
   /**
    * Decodes for RATIO. BitmapSizeCallback fills imageSize during loading, and each target side is
    * that size times ratio / 100, at least 1 pixel.
    */
   private Bitmap decodeSource(Context context, ImageJob imageJob) {
      final BitmapFactory.Options options =
         BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
      try {
         final Bitmap source;
         final int[] imageSize = new int[2];
         final BitmapSizeCallback callback = new BitmapSizeCallback(this, imageJob, imageSize);
         if(imageJob.item.uri != null)
            source = BitmapHelper.loadBitmapFromUri(
               context, imageJob.item.uri, options, true, true, callback
            );
         else
            source = BitmapHelper.loadBitmapFromPath(
               imageJob.item.title, options, true, true, callback
            );

         // Integer math multiplies before dividing: 4000 * 50 / 100 = 2000. With ratio 1, a
         // 50-pixel side gives 0, which Math.max raises to 1.
         final int newWidth = Math.max(
            imageSize[0] * ratio / 100,
            1
         );
         final int newHeight = Math.max(
            imageSize[1] * ratio / 100,
            1
         );

         final int srcWidth = source.getWidth();
         final int srcHeight = source.getHeight();

         // If the decoded bitmap already has the target size, it is returned as it is.
         if(srcWidth == newWidth && srcHeight == newHeight) return source;

         try {
            return BitmapHelper.fitBitmap(source, newWidth, newHeight, false);
         } catch(final ErrnoException2 ie) {
            ie.printStackTrace();
            throw ie;
         } finally {
            // The source is recycled whether fitBitmap returns or throws.
            BitmapHelper.recycleBitmap(source);
         }
      } catch(final FileMissingException ie) {
         setErrorMessage(formatString(22));
      } catch(final FileDecodeException ie) {
         setErrorMessage(formatString(23));
      } catch(final OutOfMemoryException ie) {
         setErrorMessage(formatString(26));
      } catch(final ErrnoException2 ie) {
         ie.printStackTrace();
         setErrorMessage(ie.toString());
      }
      return null;
   }
   
   
   /**
    * Validates the current mode and returns a message for the first problem found, or null when
    * the values can be used.
    */
   @Override
   public String buildName(ToolPage dialog) {
      // Reads the dialog first, so the checks see what is typed rather than older field values.
      readFields(dialog);
      if(mode == SIZE_WIDTH) {
         if(sizeWidth <= 0) {
            nameError.put("name", formatString(100)); // Width
            return nameError.render();
         }
      } else
      if(mode == SIZE_HEIGHT) {
         if(sizeHeight <= 0) {
            nameError.put("name", formatString(101)); // Height
            return nameError.render();
         }
      } else
      if(mode == AXIS_LONG) {
         if(axisLong <= 0) {
            nameError.put("name", formatString(102)); // Long Axis
            return nameError.render();
         }
      } else
      if(mode == AXIS_SHORT) {
         if(axisShort <= 0) {
            nameError.put("name", formatString(103)); // Short Axis
            return nameError.render();
         }
      } else
      if(mode == AXIS_BOTH) {
         // Check against the pixel limit
         final long maxPixels = getStartTime();
         
         // In the pair modes, applyOptions runs before each error return so the pixel info shown
         // matches the rejected input.
         if(axisLong2 <= 0) {
            applyOptions(dialog);
            nameError.put("name", formatString(102));
            return nameError.render(); // Long Axis
         }
         if(axisShort2 <= 0) {
            applyOptions(dialog);
            nameError.put("name", formatString(103));
            return nameError.render(); // Short Axis
         }
         
         // The product is taken as long. For example, 5000 x 4000 = 20,000,000 is rejected against
         // a 16,000,000 limit, and sizeError is filled with both sides and both counts.
         if((long) axisLong2 * axisShort2 > maxPixels) {
            applyOptions(dialog);
            sizeError.put("width", formatOption(axisLong2));
            sizeError.put("height", formatOption(axisShort2));
            sizeError.put("pixels", formatSizePair(axisLong2, axisShort2));
            sizeError.put("maxPixels", formatSize(maxPixels));

            return sizeError.render();
         }
      } else //RATIO
      if(mode == RATIO) {
         // Only 1 to 100 is accepted, so RATIO never enlarges; for example, 150 is rejected.
         if(ratio <= 0 || ratio > 100) {
            nameError.put("name", formatString(148));
            return nameError.render(); // Ratio percent
         }
      } else {
         // Check against the pixel limit
         final long maxPixels = getStartTime();
         
         if(sizeWidth2 <= 0) {
            applyOptions(dialog);
            nameError.put("name", formatString(100));
            return nameError.render(); // Width
         }
         if(sizeHeight2 <= 0) {
            applyOptions(dialog);
            nameError.put("name", formatString(101));
            return nameError.render(); // Height
         }
         
         if((long) sizeWidth2 * sizeHeight2 > maxPixels) {
            applyOptions(dialog);
            sizeError.put("width", formatOption(sizeWidth2));
            sizeError.put("height", formatOption(sizeHeight2));
            sizeError.put("pixels", formatSizePair(sizeWidth2, sizeHeight2));
            sizeError.put("maxPixels", formatSize(maxPixels));

            return sizeError.render();
         }
      }
      return null; // No error
   }
}
