/*
 * A save task that straightens an image by an angle stored under "StraightenAngle" in the
 * settings. prepare builds a signed decimal input with id 1000, and buildName reads that input
 * back, returning null for an accepted angle or a rendered message otherwise. canProcess decodes
 * the source, rotates it in processFrame into a smaller frame the rotated image fills, and saves
 * the result to the job's temporary file, recycling each bitmap it no longer needs.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

public class StraightenTool extends ImageSaveTask {
	private float angle;
	private final StringTemplate nameValidator;
	private Paint paint;

	public StraightenTool(Context context, String name, String label) {
		super(context, name, label);
		// Antialiasing and bitmap filtering smooth the edges and sampling of the rotated drawing.
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(false);
		this.paint.setFilterBitmap(true);
		this.nameValidator = new StringTemplate(LocaleManager.getString2(context, 257));
	}

	@Override
	public void setResultListener(SettingsStore.CurveSettings settings) {
		this.angle = settings.getFloat("StraightenAngle", 0.0f);
	}

	@Override
	public void setFinishListener(SettingsStore.CurveSettings settings) {
		settings.putFloat("StraightenAngle", this.angle);
	}

	@Override
	public void prepare(ToolPage itemModel, Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		EditText editText = WidgetFactory.createEditText(context);
		// buildName finds this field by id 1000, so the two methods must keep the same id.
		editText.setId(1000);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		editText.setMinEms(6);
		editText.setText("" + this.angle);
		WidgetFactory.prepareEditText(editText);
		TextInputLayout textInputLayout = new TextInputLayout(context);
		textInputLayout.addView(editText);
		textInputLayout.setHint(LocaleManager.getString2(context, 131));
		linearLayout.addView(textInputLayout);
		TextView textView = WidgetFactory.createTextView(context);
		textView.setText("\u00b0 ( -15\u00b0 ~ 15\u00b0 )");
		linearLayout.addView(textView);
		itemModel.bindView(linearLayout);
	}

	@Override
	protected boolean canProcess(Context context, ImageJob job) {
		// A null decode ends the task. The source is recycled right after rotation, whether or not
		// the rotation succeeded.
		Bitmap bitmap = processBitmap(context, job, getStartTime());
		if (bitmap == null) {
			return false;
		}
		Bitmap processed = processFrame(job, bitmap);
		BitmapHelper.recycleBitmap(bitmap);
		if (processed == null) {
			return false;
		}
		// The finally block recycles the rotated bitmap whether the save succeeds or throws. A
		// codec failure is reported as message 256 followed by "#1".
		try {
			LBitmapCodec.saveBitmap(processed, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
			return true;
		} catch (ErrnoException2 e) {
			setErrorMessage(formatString(256) + ": #1");
			return false;
		} finally {
			BitmapHelper.recycleBitmap(processed);
		}
	}

	@Override
	public String buildName(ToolPage itemModel) {
		// The field value is parsed with 0 as its fallback argument and stored as the angle used
		// by processFrame.
		this.angle = WidgetFactory.getFloatValue((EditText) itemModel.createView(0).findViewById(1000), 0.0f);
		float f = this.angle;
		// Zero is rejected as well as anything outside the range, and the bounds are inclusive.
		// For example, 20 or 0 yields the message, while -15 and 7.5 return null.
		if (f == 0.0f) {
			this.nameValidator.put("name", formatString(131));
			return this.nameValidator.render();
		} else if (!(f < -15.0f) && !(f > 15.0f)) {
			return null;
		} else {
			this.nameValidator.put("name", formatString(131));
			return this.nameValidator.render();
		}
	}

	@Override
	protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] rotatedBounds = BitmapHelper.getRotatedBounds(width, height, this.angle);
		// Scale the output down so the rotated source still fills it.
		float max = Math.max(((float) rotatedBounds[0]) / ((float) width), ((float) rotatedBounds[1]) / ((float) height));
		// For example, bounds of 1124x961 for a 1000x800 source give ratios 1.124 and 1.20125. The
		// larger one is used, so the output is 832x665.
		int outWidth = (int) (((float) width) / max);
		int outHeight = (int) (((float) height) / max);
		Bitmap rotated;
		try {
			rotated = BitmapHelper.createBlankBitmap(outWidth, outHeight, bitmap.getConfig());
		} catch (ErrnoException2 e) {
			// Out-of-memory failures get message 26, and any other allocation error gets message
			// 42.
			if (e instanceof OutOfMemoryException) {
				setErrorMessage(formatString(26));
			} else {
				setErrorMessage(formatString(42));
			}
			return null;
		}
		// Integer division happens before the float conversion, so odd differences round down:
		// (1000-832)/2 = 84 and (800-665)/2 = 67.
		float offsetX = (float) ((width - outWidth) / 2);
		float offsetY = (float) ((height - outHeight) / 2);
		Canvas canvas = new Canvas(rotated);
		// The canvas rotates about the output centre, and the source is drawn shifted by the
		// offsets so that its centre sits near that point.
		canvas.rotate(this.angle, ((float) outWidth) / 2.0f, ((float) outHeight) / 2.0f);
		// The last argument is true whenever the angle is not a multiple of 90, which within the
		// accepted range means every nonzero angle.
		BitmapHelper.drawBitmapAt(canvas, bitmap, -offsetX, -offsetY, this.paint, ((double) (this.angle % 90.0f)) != 0.0d);
		BitmapHelper.releaseCanvas(canvas);
		// The job's dimensions are updated to match the rotated, scaled-down output.
		job.width = rotated.getWidth();
		job.height = rotated.getHeight();
		return rotated;
	}
}
