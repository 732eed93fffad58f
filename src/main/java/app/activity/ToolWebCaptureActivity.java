/*
 * Loads a web page the user types in, renders the whole page into one bitmap, lets the user crop
 * it and hands the result on through the save button and the save-format panel. A URL goes from
 * UrlEditText through loadEnteredUrl into WebCaptureView, while the page's load progress is drawn
 * as a bar behind the typed text. prepareCrop replaces the shared bitmap field with a fresh
 * capture, then a TaskDialog fills a Rect that goes to a done listener, and showCropDialog shows
 * that bitmap with the Rect as its starting crop. The bitmap belongs to the activity and is
 * recycled before each new capture and in onDestroy.
 */
package app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import app.activity.dialogs.ConfirmDialogs;
import app.ads.AdContainerView;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.info.Logger;
import app.security.FileUtils;
import cook.myphoto.editor.R;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.ClearableEditText;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

public class ToolWebCaptureActivity extends BaseActivity {

	private AdContainerView bottomBar;
	WebToolbar toolbar;
	/**
	 * Holds the latest page capture; showCropDialog shows it, and prepareCrop and onDestroy
	 * recycle it.
	 */
	Bitmap bitmap;

	WebCaptureView webView;
	UrlEditText urlEdit;
	SaveFormatPanel helper;
	SaveFormatPanel.SaveFormatHost helperListener;
	private String title;
	/**
	 * Set to the screen density in onCreate, used both as the initial zoom and as the userScale
	 * passed to captureBitmap.
	 */
	float webScale;

	/**
	 * Returns true when a confirm dialog was shown in place of leaving; an empty or
	 * whitespace-only URL returns false so back proceeds at once.
	 */
	private boolean confirmExitIfEdited() {
		if (urlEdit.getText().toString().trim().isEmpty())
			return false;
		ConfirmDialogs.showMenuConfirm(this,
			LocaleManager.getString2(this, 289),
			false, new ToolWebCaptureFinisher(this), "Tools.WebCapture");
		return true;
	}

	static class UrlEditText extends ClearableEditText {

		private Paint paint;
		private int progress = 0;

		public UrlEditText(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setColor(LocaleManager.resolveColor(context,
				R.color.divider));
			paint.setStyle(Paint.Style.FILL);
		}

		public void setProgressPercent(int progress) {
			this.progress = progress;
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Draws nothing at 0 or 100, so the bar shows only while a page is loading.
			if (progress == 0 || progress == 100)
				return;
			int w = getWidth();
			int h = getHeight();
			// The bar fills from the left in proportion to progress, e.g. width 400 at 25 percent
			// fills 100 px, drawn after the text.
			int pw = w * progress / 100;
			canvas.drawRect(0, 0, pw, h, paint);
		}
	}

	static class WebCaptureView extends WebView {

		/**
		 * A value of zero or less means no pixel cap in captureBitmap.
		 */
		private long maxPixels = -1;

		public WebCaptureView(Context context) {
			super(context);
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
			WidgetFactory.onViewAttached(this);
		}

		public void setMaxPixels(long maxPixels) {
			// Stores one eighth of the given budget, e.g. 80,000,000 becomes a cap of 10,000,000
			// pixels; a budget below 8 yields 0, which turns the cap off.
			this.maxPixels = maxPixels / 8;
		}

		/**
		 * Return the capture bitmap using given scale factor.
		 */
		@SuppressLint("WrongCall")
		private Bitmap captureBitmap(float userScale) {
			Context context = getContext();
			int w = computeHorizontalScrollRange();
			int h = computeVerticalScrollRange();
			int hdp = LocaleManager.dpToPx(context, getContentHeight());
			// Width is scaled by the ratio of content height in px to scroll height, with a long
			// product to avoid overflow, e.g. w=1080, h=2000, hdp=3000 gives 1620.
			int shdp = (h <= 0) ? 0 : (int) ((long) w * hdp / h);
			// Falls back to the view size, at least 256 px, when the ranges or content height are
			// zero.
			w = (shdp <= 0) ? Math.max(getWidth(), 256) : shdp;
			h = (hdp <= 0) ? Math.max(getHeight(), 256) : hdp;
			float scale = 1;
			if (maxPixels > 0) {
				long pixels = (long) w * h;
				if (pixels > maxPixels) {
					// The square root shrinks both sides so the area fits the cap, e.g. 1620x3000
					// with a cap of 1,215,000 gives scale 0.5 and 810x1500.
					scale = (float) Math.sqrt(maxPixels / (float) pixels);
					w = (int) (w * scale);
					h = (int) (h * scale);
				}
			}
			float density = LocaleManager.getDensity(context);
			// With webScale set to the density in onCreate this ratio is 1.
			float scaleDown = density / userScale; // user scaled image
			float finalScale = scale * scaleDown;
			Logger.log(this, "capturePage: scale=" + scale + ",webViewScale="
				+ userScale + ",scaleDown=" + scaleDown + ",finalScale="
				+ finalScale);
			Bitmap image = BitmapHelper.createBlankBitmap(w, h,
				Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.scale(finalScale, finalScale);
			// Draws the page straight into the bitmap canvas, relying on whole-document drawing
			// enabled in onCreate.
			onDraw(canvas);
			BitmapHelper.releaseCanvas(canvas);
			return image;
		}

	}

	static class WebToolbar extends ActionBarView {

		WebView webView;
		private ImageButton backButton;
		private ImageButton forwardButton;
		private ImageButton refreshButton;

		public WebToolbar(Context context) {
			super(context);
		}

		@Override
		protected void applyButtonSizes() {
			super.applyButtonSizes();
			// Gives the three navigation buttons the same minimum width as the toolbar's other
			// buttons.
			int w = getMinButtonWidth();
			backButton.setMinimumWidth(w);
			forwardButton.setMinimumWidth(w);
			refreshButton.setMinimumWidth(w);
		}

		@Override
		protected void onContextReady(Context context) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			ColorStateList tint = LocaleManager.getIconTintColorList(context);

			backButton = new ImageButton(context);
			backButton.setImageDrawable(LocaleManager.getTintedDrawable(context,
				R.drawable.ic_backward, tint));
			backButton.setBackgroundResource(R.drawable.widget_control_bg);
			backButton.setOnClickListener(new WebBackClickListener(this));
			addView(backButton, params);

			forwardButton = new ImageButton(context);
			forwardButton.setImageDrawable(LocaleManager.getTintedDrawable(context,
				R.drawable.ic_forward, tint));
			forwardButton.setBackgroundResource(R.drawable.widget_control_bg);
			forwardButton.setOnClickListener(new ForwardClickListener3(this));
			addView(forwardButton, params);

			refreshButton = new ImageButton(context);
			refreshButton.setImageDrawable(LocaleManager.getTintedDrawable(context,
				R.drawable.ic_refresh, tint));
			refreshButton.setBackgroundResource(R.drawable.widget_control_bg);
			refreshButton.setOnClickListener(new ReloadClickListener(this));
			addView(refreshButton, params);
		}

		/**
		 * Left empty so the save button set in onCreate stays unchanged.
		 */
		public void updateRightButton() {
			// disabled
		}

		public void refresh() {
			// Back and forward follow the WebView history; with no WebView set both are disabled.
			backButton.setEnabled(webView != null && webView.canGoBack());
			forwardButton.setEnabled(webView != null && webView.canGoForward());
		}

		public void setWebView(WebView webView) {
			this.webView = webView;
		}

	}

	@Override
	public void logScreenMetrics() {
		super.logScreenMetrics();
		updateTitle();
	}

	private void updateTitle() {
		toolbar.refresh();
		// Screens shorter than 480 get no title, leaving room for the buttons.
		if (FileUtils.getScreenHeight(this) < 480)
			toolbar.setTitleText("");
		else
			toolbar.setTitleText(title);
	}

	final void loadEnteredUrl() {
		String u = urlEdit.getText().toString().trim();
		if (u.isEmpty())
			return;
		// Text with no scheme gets https on Android P and up, http below, and the field is updated
		// to show it.
		if (u.indexOf("://") < 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				u = "https://" + u;
			else
				u = "http://" + u;
			urlEdit.setText(u);
		}
		// Hides the keyboard before loading so the page gets the full height.
		WidgetFactory.hideSoftInput(urlEdit);
		webView.loadUrl(u);
	}

	final void prepareCrop() {
		// Recycles the old capture first so two full-page bitmaps are not held at once.
		bitmap = BitmapHelper.recycleBitmap(bitmap);
		try {
			bitmap = webView.captureBitmap(webScale);
		} catch (OutOfMemoryException e) {
			// On either failure the error is shown and no crop dialog follows.
			showError(26, null, e);
			return;
		} catch (ErrnoException2 e) {
			showError(42, null, e);
			return;
		}
		TaskDialog view = new TaskDialog(this);
		// Starts empty; the runnable and the done listener share this same object.
		Rect rect = new Rect();
		view.setOnDoneListener(new WebCaptureRectListener(this, rect));
		view.start(new PaddingRunnable(this, rect));
	}

	@Override
	public void onBackPressed() {
		if (!confirmExitIfEdited())
			super.onBackPressed();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = createContentLayout();
		toolbar = new WebToolbar(this);
		toolbar.setRightButton(R.drawable.ic_menu_save,
			LocaleManager.getString2(this, 351),
			new CaptureTask(this));
		title = LocaleManager.getString2(this, 289);
		setTitleCenterView(toolbar);

		LinearLayout urlCont = new LinearLayout(this);
		urlCont.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		urlCont.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(urlCont, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		urlEdit = new UrlEditText(this);
		urlEdit.setSingleLine(true);
		urlEdit.setInputType(InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_VARIATION_URI);
		WidgetFactory.onViewAttached(urlEdit);
		urlEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
			| EditorInfo.IME_ACTION_GO);
		urlEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		urlCont.addView(urlEdit, new LinearLayout.LayoutParams(0,
			ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			try {
				// WebView requires this call before any WebView is created, so it runs before the
				// WebCaptureView below; any failure is only logged.
				WebView.enableSlowWholeDocumentDraw();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		webView = new WebCaptureView(this);
		// The capture size is capped from this memory budget, see setMaxPixels.
		webView.setMaxPixels(MemoryUtil.getCacheBudget(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webScale = LocaleManager.getDensity(this);
		// Initial scale is in percent, e.g. density 2.75 gives 275.
		webView.setInitialScale((int) (webScale * 100));
		webView.setWebViewClient(new CaptureWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		content.addView(webView, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The toolbar needs the WebView to enable back and forward in refresh.
		toolbar.setWebView(webView);

		helperListener = new CaptureHost(this);
		helper = new SaveFormatPanel(this, helperListener);
		bottomBar = new AdContainerView(this);
		content.addView(bottomBar, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs after the toolbar and WebView exist, since updateTitle calls toolbar.refresh.
		updateTitle();
	}

	@Override
	protected void onDestroy() {
		// Frees the capture and the ad container before the activity is torn down.
		bitmap = BitmapHelper.recycleBitmap(bitmap);
		bottomBar.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		bottomBar.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setStatusBarShown(AppSettings.isShowStatusBar());
		bottomBar.resume();
	}

	/*package*/ void showCropDialog(Rect rect) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setButtonText(0, LocaleManager.getString2(this, 351));
		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		int dp4 = LocaleManager.dpToPx(this, 8);
		// Pads the crop panel by 8 dp on every side.
		panel.setPadding(dp4, dp4, dp4, dp4);
		AlphaAdjustPanel cropPanel = new AlphaAdjustPanel(this,
			"Tools.WebCapture", "Tools.WebCapture.Crop");
		cropPanel.setBitmap(bitmap);
		cropPanel.setModeViewEnabled(false);
		cropPanel.setOptionViewEnabled(false);
		cropPanel.setMode(1);
		// A rect smaller than 1x1, such as the empty starting Rect, is not applied, so the panel
		// keeps its own default selection.
		if (rect.width() >= 1 && rect.height() >= 1)
			cropPanel.setRect(rect);
		panel.addView(cropPanel, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		// The callback and both listeners get the crop panel so they can read the chosen area.
		builder.setActionCallback(new CaptureCallback(this, cropPanel));
		builder.setClickListener(new WebCaptureConfirmListener(this, cropPanel));
		builder.setCancelListener(new DismissListener5(this, cropPanel));
		builder.setCustomView(panel);
		builder.setMarginRightBottom(100, -1);
		builder.show();
	}

}
