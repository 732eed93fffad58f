/*
 * Batch crop: setResultListener loads the ratio from the task settings, prepare builds two number
 * fields from it, buildName reads the fields back and validates them, and setFinishListener writes
 * the ratio back. For each job, canProcess loads the bitmap, crops it with processFrame, and saves
 * the result to the job's temp file.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

/**
 * Batch task that crops each image to the largest centred rectangle of a stored ratio, each side
 * of the ratio between 0.1 and 100 as in the editor's manual crop.
 */
public class CropTool extends ImageSaveTask {
	/**
	 * Width and height parts of the ratio; both default to 1, a square crop.
	 */
	private float ratioWidth;
	private float ratioHeight;
	private final StringTemplate nameValidator;

	public CropTool(Context context, String name, String label) {
		super(context, name, label);
		// Template from string 257 whose name placeholder is filled in when the typed ratio is out
		// of range.
		this.nameValidator = new StringTemplate(LocaleManager.getString2(context, 257));
	}

	@Override
	public void setResultListener(SettingsStore.CurveSettings settings) {
		this.ratioWidth = settings.getFloat("CropRatioWidth", 1.0f);
		this.ratioHeight = settings.getFloat("CropRatioHeight", 1.0f);
	}

	@Override
	public void setFinishListener(SettingsStore.CurveSettings settings) {
		settings.putFloat("CropRatioWidth", this.ratioWidth);
		settings.putFloat("CropRatioHeight", this.ratioHeight);
	}

	@Override
	public void prepare(ToolPage itemModel, Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The fields start from the current ratio; ids 1000 and 1001 let buildName find the width
		// and height fields again.
		float[] values = {this.ratioWidth, this.ratioHeight};
		for (int i = 0; i < 2; i++) {
			EditText editText = WidgetFactory.createEditText(context);
			editText.setId(1000 + i);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setText("" + values[i]);
			WidgetFactory.prepareEditText(editText);
			TextInputLayout textInputLayout = new TextInputLayout(context);
			textInputLayout.addView(editText);
			textInputLayout.setHint(LocaleManager.getString2(context, 100 + i));
			// Zero width with weight 1 gives the two fields equal halves of the row.
			linearLayout.addView(textInputLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		itemModel.bindView(linearLayout);
	}

	@Override
	public String buildName(ToolPage itemModel) {
		// A field that can't be parsed yields 0, which is below 0.1 and so reports the error; null
		// means both values are valid.
		this.ratioWidth = WidgetFactory.getFloatValue((EditText) itemModel.createView(0).findViewById(1000), 0.0f);
		this.ratioHeight = WidgetFactory.getFloatValue((EditText) itemModel.createView(0).findViewById(1001), 0.0f);
		if (this.ratioWidth < 0.1f || this.ratioWidth > 100f || this.ratioHeight < 0.1f || this.ratioHeight > 100f) {
			this.nameValidator.put("name", formatString(638));
			return this.nameValidator.render();
		}
		return null;
	}

	@Override
	protected boolean canProcess(Context context, ImageJob job) {
		// A bitmap that can't be loaded fails the job before anything is cropped.
		Bitmap bitmap = processBitmap(context, job, getStartTime());
		if (bitmap == null) {
			return false;
		}
		Bitmap processed = processFrame(job, bitmap);
		try {
			LBitmapCodec.saveBitmap(processed, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
			return true;
		} catch (ErrnoException2 e) {
			// The "#1" suffix marks a failure in the save step.
			setErrorMessage(formatString(256) + ": #1");
			return false;
		} finally {
			// Both bitmaps are recycled after the save attempt, whether it succeeded or threw.
			BitmapHelper.recycleBitmap(processed);
			BitmapHelper.recycleBitmap(bitmap);
		}
	}

	@Override
	protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int cw = w, ch = h;
		// Cross-multiplying compares the image's aspect to the ratio without dividing. A 4000x3000
		// image with ratio 1:1 takes this branch: cw = 3000, giving a 3000x3000 crop at x = 500, y
		// = 0.
		if (w * this.ratioHeight > h * this.ratioWidth) {
			cw = Math.max(1, Math.round(h * this.ratioWidth / this.ratioHeight));
		} else {
			// An image narrower than the ratio keeps its full width; a 3000x4000 image at 1:1 gets
			// ch = 3000 and y = 500. Math.max keeps a side from rounding down to 0 at extreme
			// ratios.
			ch = Math.max(1, Math.round(w * this.ratioHeight / this.ratioWidth));
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		// The cropped size is recorded on the job.
		job.overrideWidth = cw;
		job.overrideHeight = ch;
		return cropped;
	}
}
