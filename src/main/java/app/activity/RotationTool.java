/*
 * Stored settings load into the angle and the two flip flags. prepare builds an angle field and
 * two flip checkboxes, and buildName reads them back and checks them. canProcess decodes each
 * job's image, runs processFrame on it, saves the result to the job's temp file, and leaves the
 * new size recorded on the job.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.CheckBox;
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
 * Batch task that turns each image by a stored angle and flips it; the canvas grows so that
 * nothing is cut, and the corners take the output background.
 */
public class RotationTool extends ImageSaveTask {
	private float angle;
	private boolean flipX;
	private boolean flipY;
	private final StringTemplate nameValidator;

	public RotationTool(Context context, String name, String label) {
		super(context, name, label);
		this.nameValidator = new StringTemplate(LocaleManager.getString2(context, 257));
	}

	@Override
	public void setResultListener(SettingsStore.CurveSettings settings) {
		// The defaults are a 90 degree turn with no flips.
		this.angle = settings.getFloat("RotationAngle", 90.0f);
		this.flipX = settings.getBoolean("RotationFlipX", false);
		this.flipY = settings.getBoolean("RotationFlipY", false);
	}

	@Override
	public void setFinishListener(SettingsStore.CurveSettings settings) {
		settings.putFloat("RotationAngle", this.angle);
		settings.putBoolean("RotationFlipX", this.flipX);
		settings.putBoolean("RotationFlipY", this.flipY);
	}

	@Override
	public void prepare(ToolPage itemModel, Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		EditText editText = WidgetFactory.createEditText(context);
		// The fixed ids 1000, 1001 and 1002 let buildName find these views again.
		editText.setId(1000);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setText("" + this.angle);
		WidgetFactory.prepareEditText(editText);
		TextInputLayout textInputLayout = new TextInputLayout(context);
		textInputLayout.addView(editText);
		textInputLayout.setHint(LocaleManager.getString2(context, 131));
		linearLayout.addView(textInputLayout);
		CheckBox flipXBox = WidgetFactory.createCheckBox(context);
		flipXBox.setId(1001);
		flipXBox.setText("\u2194");
		flipXBox.setChecked(this.flipX);
		linearLayout.addView(flipXBox);
		CheckBox flipYBox = WidgetFactory.createCheckBox(context);
		flipYBox.setId(1002);
		flipYBox.setText("\u2195");
		flipYBox.setChecked(this.flipY);
		linearLayout.addView(flipYBox);
		itemModel.bindView(linearLayout);
	}

	@Override
	public String buildName(ToolPage itemModel) {
		// Java's % keeps the sign, so 450 becomes 90, -30 stays -30 and 720 becomes 0; an
		// unreadable field gives 0.
		this.angle = WidgetFactory.getFloatValue((EditText) itemModel.createView(0).findViewById(1000), 0.0f) % 360;
		this.flipX = ((CheckBox) itemModel.createView(0).findViewById(1001)).isChecked();
		this.flipY = ((CheckBox) itemModel.createView(0).findViewById(1002)).isChecked();
		// Nothing to do is refused like an invalid value.
		if (this.angle == 0.0f && !this.flipX && !this.flipY) {
			// Fills the template's name slot with string 131, the same text as the angle field's
			// hint.
			this.nameValidator.put("name", formatString(131));
			return this.nameValidator.render();
		}
		return null;
	}

	@Override
	protected boolean canProcess(Context context, ImageJob job) {
		// A failed decode fails the job; the source bitmap is freed once processFrame returns.
		Bitmap bitmap = processBitmap(context, job, getStartTime());
		if (bitmap == null) {
			return false;
		}
		Bitmap processed = processFrame(job, bitmap);
		BitmapHelper.recycleBitmap(bitmap);
		try {
			// The image is saved with the job's format, quality, background and tags; the rotated
			// bitmap is freed in finally whether saving works or not.
			LBitmapCodec.saveBitmap(processed, job.temp, job.settings.format, job.settings.quality, job.settings.backgroundColor, job.settings.tags);
			return true;
		} catch (ErrnoException2 e) {
			// A save error is reported through message 256 plus a marker instead of being thrown.
			setErrorMessage(formatString(256) + ": #1");
			return false;
		} finally {
			BitmapHelper.recycleBitmap(processed);
		}
	}

	@Override
	protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
		Bitmap rotated = BitmapHelper.rotateBitmap(bitmap, this.angle, this.flipX, this.flipY, false, job.settings.backgroundColor);
		// The output size differs from the input whenever the turn is not 0 or 180; for example,
		// 100x50 at 90 degrees gives 50x100, so the size is stored on the job.
		job.overrideWidth = rotated.getWidth();
		job.overrideHeight = rotated.getHeight();
		return rotated;
	}
}
