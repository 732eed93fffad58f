package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.activity.dialogs.ConfirmDialogs;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.language.LocaleManager;
import app.security.BuildFlags;

import java.util.List;

/**
 * Crop-puzzle tool screen. PuzzleCropView reports through onResult whether there is a result that
 * can be saved.
 */
public class ToolCropPuzzleActivity extends BaseActivity implements PuzzleCropView.ResultCallback {

	//========================================
	// Fields
	//========================================

	private AdContainerView adBanner;
	PuzzleCropView cropView;

	private LinearLayout buttonBar;
	private ImageButton saveButton;

	//========================================
	// Bitmap
	//========================================

	// confirm discarding the current result.
	private boolean pickImage() {
		// The save button's enabled state doubles as the "unsaved result" flag, so onResult
		// decides whether leaving asks for confirmation.
		if (this.saveButton.isEnabled()) {
			ConfirmDialogs.showMenuConfirm(this,
					LocaleManager.getString2(this, 269),
					false, new FinishRunnable2(this), "Tool.CropPuzzle");
			// True means the dialog now owns the exit, and the caller must not finish on its own.
			return true;
		}
		return false;
	}

	//========================================
	// Menu
	//========================================

	// on menu selected.
	@Override
	public boolean onMenuItemSelected(final int id) {
		return MenuHelper.onMenuItemSelected(this, id);
	}

    //========================================
    // Activity
    //========================================

 	// on activity callback.
   	@Override
   	protected void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
   		super.onActivityResult(reqCode, resultCode, data);

   		// get picked image.
   		Uri uri = ImagePickers.getPickedUri(5000, reqCode, resultCode, data, "Tool.CropPuzzle");

   		// pick image.
   		if (uri != null) {
   			// show load dialog.
   			this.cropView.loadImage(uri);
   		}
   	}

	// on "BACK" key.
	@Override
	public void onBackPressed() {

		// discard changed bitmap.
		if (pickImage()) {
			return;
		}

		// default action.
		super.onBackPressed();
	}

	// on Activity created.
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);

		// build content layout.
		LinearLayout bodyView = this.createContentLayout();

		// setup action bar.
		setActionBarTitle(LocaleManager.getString2(this, 269));

		// append columns.
		{
			// build crop-view.
			this.cropView = new PuzzleCropView(this, this);
			// The pixel limit is one eighth of the cache budget. For example, a budget of
			// 64,000,000 gives 8,000,000.
			this.cropView.setMaxPixels(MemoryUtil.getCacheBudget(this) / 8);
			bodyView.addView(this.cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

			// build button-bar.
			{
				// build button-bar.
				this.buttonBar = new LinearLayout(this);
				this.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
				bodyView.addView(this.buttonBar);

				// button-bar layout.
				LinearLayout.LayoutParams barlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

				// pick image button.
				{
					// build button.
					ImageButton button = new ImageButton(this);
					button.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_photos));
					button.setOnClickListener(new PhotosClickListener(this));

					// append button.
					this.buttonBar.addView(button, barlp);
				}

				// file browser button.
				if (BuildFlags.hideFileBrowser == false) {
					// build button.
					ImageButton button = new ImageButton(this);
					button.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_file_browser));
					button.setOnClickListener(new CropPuzzleClickListener(this));

					// append button.
					this.buttonBar.addView(button, barlp);
				}

				// view mode.
				{
					// build button.
					Button button = new Button(this);
					// The label comes from cropView, so the crop view must exist before this
					// button is built.
					button.setSingleLine(true);
					button.setOnClickListener(new CropLaunchClickListener(this, button));
					button.setText(this.cropView.getModeText());

					// append button.
					this.buttonBar.addView(button, barlp);
				}

				// save button.
				{
					// build button.
					this.saveButton = new ImageButton(this);
					this.saveButton.setImageDrawable(LocaleManager.getActionTintedDrawable(this, R.drawable.ic_save));
					// Save stays disabled until the crop view reports a result through
					// onResult(true).
					this.saveButton.setEnabled(false);
					this.saveButton.setOnClickListener(new CropPuzzleClickListener2(this));

					// append button.
					this.buttonBar.addView(this.saveButton, barlp);
				}
			}
		}

		// append ad-banner.
		{
			// build ad-banner.
			this.adBanner = new AdContainerView(this);

			// append ad-banner.
			bodyView.addView(this.adBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	// on destroy.
	@Override
	protected void onDestroy() {

		// recycle resources.
		this.cropView.recycle();

		// release ad-banner.
		this.adBanner.destroy();

		super.onDestroy();
	}

	// on pause application.
	@Override
	protected void onPause() {

		// pause ad-banner.
		this.adBanner.pause();

		super.onPause();
	}

	// on resume application.
	@Override
	protected void onResume() {
		super.onResume();

		// set full-screen mode
		setStatusBarShown(AppSettings.isShowStatusBar());

		// resume ad-banner.
		this.adBanner.resume();
	}

	//========================================
	// MenuCallback
	//========================================

	// get menu items.
	@Override
	public List<MenuEntry> getMenuEntries() {
    	return MenuHelper.getMenuItems(this);
	}

	//========================================
	// CropView
	//========================================

	@Override
	public void onResult(boolean enabled) {
		// This is the only place the save button's state changes after creation, so it also
		// controls the back-key prompt.
		this.saveButton.setEnabled(enabled);
	}
}
