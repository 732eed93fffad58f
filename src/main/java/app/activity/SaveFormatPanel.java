/*
 * Builds and shows a tabbed save dialog with one page per output target: JPEG, PNG, GIF, WebP,
 * PDF, and a print page labelled ETC. refresh is the entry point; it sets hasExtraRow from the
 * host's bitmap and source path, then calls buildTabDialog, or starts a TaskDialog instead for a
 * new image with alpha. buildTabDialog clears refreshTasks and asks each create*Panel method for a
 * page. Those methods read hasExtraRow to decide on a size preview, register refresh runnables,
 * and hand their save actions to buildOptionGrid. buildOptionGrid lays the actions out as
 * three-cell rows of buttons wired to SaveClickListener2.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.activity.dialogs.SizeSettingView;
import app.photo.info.ImageInfo;
import core.settings.SettingsStore;
import app.security.FileUtils;
import app.metadata.Dimension;
import app.metadata.ImageMetadata;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;
import app.security.BuildFlags;

public class SaveFormatPanel
{
	/**
	 * Runnables the panels register for their quality and size widgets. The list is cleared at the
	 * start of each buildTabDialog, so only the current dialog's widgets are held.
	 */
	final ArrayList<Runnable> refreshTasks = new ArrayList<>();

	final Context context;
	final SaveFormatHost host;

	/**
	 * When true, the JPEG, GIF and PDF pages get a PreviewView below their buttons. refresh sets
	 * it before buildTabDialog runs.
	 */
	boolean hasExtraRow;

	/**
	 * The hasExtraRow value remembered for the last source path, reused by refresh when the same
	 * image comes back.
	 */
	boolean needsAlpha;

	/**
	 * Source path the alpha check was last done for; null after a refresh without a bitmap.
	 */
	private String lastSourcePath;


	public SaveFormatPanel(Context context, SaveFormatHost host)
	{
		this.context = context;
		this.host = host;
	}


	/**
	 * Builds the WebP page: a quality spinner seeded from the stored "Home.Save.WebP.Quality"
	 * (default 100) above a grid of share, save-as, storage and overwrite actions. This page never
	 * gets a size preview.
	 */
	private View createWebPPanel(DialogBuilder builder, int padding)
	{
		LinearLayout rowLayout = new LinearLayout( context );
		rowLayout.setOrientation( LinearLayout.VERTICAL );
		rowLayout.setPadding( padding, padding, padding, padding );

		int savedQuality = SettingsStore.getInstance().getInt(
			"Home.Save.WebP.Quality", 100 );
		FormatSpinner sizeCalc = new FormatSpinner(context, LBitmapCodec.ImageFormat.WEBP,
			false, false, null);
		sizeCalc.setQuality(savedQuality );
		sizeCalc.setDefaultQuality(100 );
		sizeCalc.setPadding(0, 0, 0, padding );

		rowLayout.addView( sizeCalc, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		refreshTasks.add(new SaveWebpQualityRunnable(this, sizeCalc));


		// The overwrite action, last on every page, is offered only when the host supports alpha
		// and the source's MIME type maps to that page's format.
		boolean supportAlpha = this.host.supportsAlpha();
		boolean canSaveTransparent = ( supportAlpha   &&   LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType()) == LBitmapCodec.ImageFormat.WEBP );

		// The boolean array runs parallel to the saver array; entry 2 follows
		// AppSettings.isStorageSaveEnabled, so storage saving drops out when that setting is off.
		View buttonsView = buildOptionGrid(
			new BitmapSaver[]{
				new ShareAction(context),
				new SaveAsAction(context),
				new SaveToStorageTask(context),
				new OverwriteSaveTask(context),
			},
			new boolean[]{
				true,
				true,
				AppSettings.isStorageSaveEnabled(),
				canSaveTransparent
			},
			null,
			LBitmapCodec.ImageFormat.WEBP,
			sizeCalc,
			null, null, null, builder);

		rowLayout.addView( buttonsView );

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		outerLayout.addView( rowLayout );

		return outerLayout;
	}


	/**
	 * Builds the JPEG page: a quality spinner (stored "Home.Save.JpegQuality", default 95) whose
	 * size options collect in sizeOpts, a metadata option row, and up to six save actions. When
	 * hasExtraRow is set, a divider and a JPEG size preview follow at the bottom.
	 */
	private View createJpegPanel(DialogBuilder builder, int padding)
	{
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams paramsFill = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		// Weight 1 lets the metadata option row take the space left in the horizontal EXIF row.
		LinearLayout.LayoutParams paramsFree = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1 );

		LinearLayout jpegSettingsLayout = new LinearLayout(context);
		jpegSettingsLayout.setOrientation(LinearLayout.VERTICAL);
		jpegSettingsLayout.setPadding(0, 0, 0, padding);
		rowLayout.addView(jpegSettingsLayout, paramsFill);


		HashMap<String, Object> sizeOpts = new HashMap<>();
		int savedJpegQuality = SettingsStore.getInstance().getInt("Home.Save.JpegQuality", 95);
		FormatSpinner jpegQualitySelector = new FormatSpinner(context,
			LBitmapCodec.ImageFormat.JPEG, true, true, sizeOpts);
		jpegQualitySelector.setQuality(savedJpegQuality);
		jpegQualitySelector.setDefaultQuality(95);
		jpegQualitySelector.setPadding(0, 0, 0, padding);
		jpegSettingsLayout.addView(jpegQualitySelector, paramsFill);


		LinearLayout jpegExifLayout = new LinearLayout(context);
		jpegExifLayout.setOrientation(LinearLayout.HORIZONTAL);
		jpegExifLayout.setGravity(Gravity.CENTER_VERTICAL);
		jpegSettingsLayout.addView(jpegExifLayout, paramsFill);

		// The density is copied from the image metadata before the mode is chosen, so both
		// branches keep it.
		ExifSaveOptions exifOptions = new ExifSaveOptions();
		ImageMetadata metadata = this.host.getImageInfo().getMetadata();
		exifOptions.setDensity( metadata.getOutputDensity() );

		// With metadata, the mode comes from the stored "Home.Save.ExifMode", EXIF is on and the
		// row is built with 1. Without metadata, the mode is forced to 4, EXIF is off and the row
		// is built with 0, which also stops saveToPrefs from overwriting the stored mode.
		if (this.host.getImageInfo().getMetadata().hasMetadata()){
			exifOptions.metadataMode = ImageMetadata.parseMode(SettingsStore.getInstance().getString("Home.Save.ExifMode", ""));
			exifOptions.exifEnabled = true;

			View exportCheckbox = OptionViews.createOptionRow((BaseActivity) context, 1, false,
				metadata.getTags(), exifOptions);
			jpegExifLayout.addView(exportCheckbox, paramsFree);
		} else {
			exifOptions.metadataMode = 4;
			exifOptions.exifEnabled = false;

			View exportCheckbox = OptionViews.createOptionRow((BaseActivity) context, 0, false,
				metadata.getTags(), exifOptions);
			jpegExifLayout.addView(exportCheckbox, paramsFree);
		}

		// This runnable and the save buttons below share the same ExifSaveOptions instance.
		refreshTasks.add(new SaveQualityRunnable(this, jpegQualitySelector, exifOptions));

		PreviewView jpegSizeInfo;
		// The preview follows background option changes through the quality selector. Without the
		// extra row it stays null, and every consumer below receives that null.
		if (this.hasExtraRow)
		{
			jpegSizeInfo = new PreviewView(this.context, LBitmapCodec.ImageFormat.JPEG);
			jpegSizeInfo.setOnImageBackgroundOptionChangedListener(jpegQualitySelector);
		} else {
			jpegSizeInfo = null;
		}

		jpegQualitySelector.setSizeCalculator(new SubsampleDecoder(this, jpegSizeInfo, jpegQualitySelector));

		// Store builds on a device reporting a restriction hide the wallpaper action; any other
		// build shows it.
		boolean isRestricted = BuildFlags.storeBuild && FileUtils.hasRestriction();
		boolean allowWallpaper = !isRestricted;
		boolean supportAlpha = this.host.supportsAlpha();
		boolean canSaveTransparent = ( supportAlpha   &&   LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType()) == LBitmapCodec.ImageFormat.JPEG );

		View buttonsView = buildOptionGrid(
			new BitmapSaver[]{
				new GallerySaveTask(context),
				new ShareAction(context),
				new SetWallpaperAction(context),
				new SaveAsAction(context),
				new SaveToStorageTask(context),
				new OverwriteSaveTask(context),
			},
			new boolean[]{
				true,
				true,
				allowWallpaper,
				true,
				AppSettings.isStorageSaveEnabled(),
				canSaveTransparent
			},
			null,
			LBitmapCodec.ImageFormat.JPEG,
			jpegQualitySelector,
			jpegSizeInfo, exifOptions, sizeOpts, builder);

		rowLayout.addView(buttonsView);

		// The divider is 1dp tall, with half the page padding above and below; padding is 8dp from
		// buildTabDialog, so each margin is 4dp.
		if (this.hasExtraRow)
		{
			ImageView div = new ImageView(this.context);
			div.setBackgroundColor(LocaleManager.resolveColor(this.context, R.color.divider));
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this.context, 1));
			dlp.leftMargin = 0;
			dlp.rightMargin = 0;
			dlp.bottomMargin = (dlp.topMargin = padding / 2);

			rowLayout.addView(div, dlp);
			rowLayout.addView(jpegSizeInfo);
		}

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		outerLayout.addView( rowLayout );

		return outerLayout;
	}


	/**
	 * Builds the PDF page: a quality spinner (stored "Home.Save.PDF.Quality", default 95), then a
	 * SizeSettingView keyed under "Home.Save.PDF.". The size setting shares the sizeOpts map with
	 * the spinner and the save buttons. Four save actions and an optional bottom preview follow.
	 */
	private View createPdfPanel(DialogBuilder builder, int padding)
	{
		LinearLayout rowLayout = new LinearLayout( context );
		rowLayout.setOrientation( LinearLayout.VERTICAL );
		rowLayout.setPadding( padding, padding, padding, padding );

		HashMap<String,Object> sizeOpts = new HashMap<>();
		int savedQuality = SettingsStore.getInstance().getInt("Home.Save.PDF.Quality", 95);
		FormatSpinner pdfSizeCalc = new FormatSpinner(context,
			LBitmapCodec.ImageFormat.PDF, false, true, sizeOpts);
		pdfSizeCalc.setQuality(savedQuality);
		pdfSizeCalc.setDefaultQuality(95);
		pdfSizeCalc.setPadding(0, 0, 0, padding);

		rowLayout.addView( pdfSizeCalc, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );


		SizeSettingView sizeSetting = new SizeSettingView( this.context, "Home.Save.PDF.", sizeOpts );

		rowLayout.addView(sizeSetting);
		// One runnable covers both the spinner and the size setting.
		refreshTasks.add(new SaveQualityRunnable2(this, pdfSizeCalc, sizeSetting));


		PreviewView pdfSizeInfo;
		if ( hasExtraRow )
		{
			pdfSizeInfo = new PreviewView( context, LBitmapCodec.ImageFormat.PDF );
		} else {
			pdfSizeInfo = null;
		}

		boolean supportAlpha = this.host.supportsAlpha();
		boolean canSaveTransparent = (
			supportAlpha   &&   LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType()) == LBitmapCodec.ImageFormat.PDF );

		View buttonsView = buildOptionGrid(
				new BitmapSaver[] {
					new ShareAction( context ),
					new SaveAsAction(context),
					new SaveToStorageTask( context ),
					new OverwriteSaveTask( context ),
				},
				new boolean[] {
						true,
						true,
						AppSettings.isStorageSaveEnabled(),
						canSaveTransparent
				},
				null,
				LBitmapCodec.ImageFormat.PDF,
				pdfSizeCalc,
				pdfSizeInfo, null, sizeOpts, builder );

		rowLayout.addView( buttonsView );


		if ( pdfSizeInfo != null )
		{
			// Weighted space pushes the preview to the bottom
			View spaceView = new Space( context );
			spaceView.setLayoutParams(new LinearLayout.LayoutParams(1, 0, 1 ));
			rowLayout.addView( spaceView );

			ImageView div = new ImageView( context );
			div.setBackgroundColor( LocaleManager.resolveColor( context, R.color.divider  ) );
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx( context, 1 ) );
			dlp.leftMargin = dlp.rightMargin = 0;
			dlp.bottomMargin = dlp.topMargin = padding/2;

			rowLayout.addView( div, dlp );
			rowLayout.addView( pdfSizeInfo, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		// fillViewport makes the column at least as tall as the scroll view, so the weighted Space
		// gets height to fill and the preview sits at the bottom. Without it the Space would get
		// no height.
		outerLayout.setFillViewport( true );
		outerLayout.addView( rowLayout );

		return outerLayout;
	}


	/**
	 * The PNG page has no quality or size widgets: only the action grid, padded directly, with
	 * null for spinner, preview, EXIF options and option map.
	 */
	private View createPngPanel(DialogBuilder builder, int padding)
	{
		boolean supportAlpha = this.host.supportsAlpha();
		boolean canSaveTransparent = ( supportAlpha   &&   LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType()) == LBitmapCodec.ImageFormat.PNG );

		View buttonsView = buildOptionGrid(
				new BitmapSaver[] {
					new ShareAction( context ),
					new SaveAsAction(context),
					new SaveToStorageTask( context ),
					new OverwriteSaveTask( context )
				},
				new boolean[] {
						true,
						true,
						AppSettings.isStorageSaveEnabled(),
						canSaveTransparent
				},
				null,
				LBitmapCodec.ImageFormat.PNG,
				null,
				null,
				null,
				null, builder );

		buttonsView.setPadding( padding, padding, padding, padding );

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		outerLayout.addView( buttonsView );

		return outerLayout;
	}


	/**
	 * The GIF page has no quality spinner, so its save buttons get a null size calculator. When a
	 * preview exists, it is pushed to the bottom as on the PDF page.
	 */
	private View createGifPanel(DialogBuilder builder, int padding)
	{
		LinearLayout rowLayout = new LinearLayout( context );
		rowLayout.setOrientation( LinearLayout.VERTICAL );
		rowLayout.setPadding( padding, padding, padding, padding );

		PreviewView sizeInfo;
		if ( hasExtraRow )
		{
			sizeInfo = new PreviewView( context, LBitmapCodec.ImageFormat.GIF );
		} else {
			sizeInfo = null;
		}

		boolean supportAlpha = this.host.supportsAlpha();
		boolean canSaveTransparent = (supportAlpha   &&   LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType()) == LBitmapCodec.ImageFormat.GIF);

		View buttonsView = buildOptionGrid(
				new BitmapSaver[] {
					new ShareAction( context ),
					new SaveAsAction(context),
					new SaveToStorageTask( context ),
					new OverwriteSaveTask( context ),
				},
				new boolean[] {
						true,
						true,
						AppSettings.isStorageSaveEnabled(),
						canSaveTransparent
				},
				null,
				LBitmapCodec.ImageFormat.GIF,
				null,
				sizeInfo, null, null, builder );

		rowLayout.addView( buttonsView );


		if ( sizeInfo != null )
		{
			// Weighted space pushes the preview to the bottom
			View spaceView = new Space( context );
			spaceView.setLayoutParams( new LinearLayout.LayoutParams( 1, 0, 1 ) );
			rowLayout.addView( spaceView );

			ImageView div = new ImageView( context );
			div.setBackgroundColor( LocaleManager.resolveColor( context, R.color.divider ) );
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx( context, 1 ) );
			dlp.leftMargin = dlp.rightMargin = 0;
			dlp.bottomMargin = dlp.topMargin = padding / 2;

			rowLayout.addView( div, dlp );
			rowLayout.addView(sizeInfo, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		outerLayout.setFillViewport(true);
		outerLayout.addView(rowLayout);

		return outerLayout;
	}


	/**
	 * Lays the savers into rows of three equal-weight cells; each cell holds a 64dp icon area and
	 * has 4dp padding. enabled must be as long as items, and so must extra when it is non-null;
	 * disabled entries take no cell. Every saver gets this grid's single SaveCallbackAdapter and a
	 * SaveClickListener2 carrying the format and the page's spinner, preview, EXIF options and
	 * option map, any of which may be null.
	 */
	private View buildOptionGrid(BitmapSaver[] items, boolean[] enabled, View[] extra,
								 LBitmapCodec.ImageFormat format, FormatSpinner sizeCalc, PreviewView sizeInfo,
								 ExifSaveOptions exifOptions, HashMap<String, Object> extra2, DialogBuilder dlgBuilder )
	{
		LinearLayout outerLayout = new LinearLayout( context );
		outerLayout.setOrientation( LinearLayout.VERTICAL );

		SaveCallbackAdapter cb = new SaveCallbackAdapter( this, dlgBuilder );

		int margin = LocaleManager.dpToPx( context, 4 );
		int buttonSize = LocaleManager.dpToPx( context, 64 );
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

		// Rows hold three cells; an extra view takes two of them
		LinearLayout currentRow = null;
		int cc = 0;
		int x;
		for ( x = 0; x < items.length; x++ ) {
			if (!enabled[x]) {
				continue;
			}

			View ex;
			if (extra != null) {
				ex = extra[x];
			} else {
				ex = null;
			}

			// An item with an extra view needs a full row, so a partly filled row is closed first.
			// With one cell used, cc becomes 2, and a Space of (64dp + 2*4dp) * 2 = 144dp with
			// weight 2 fills the rest.
			if ((ex != null  &&  currentRow != null)   &&   cc > 0) {
				cc = 3 - cc;
				View spaceView = new Space(context);
				int marginSize = (buttonSize + margin * 2) * cc;
				currentRow.addView(spaceView, new LinearLayout.LayoutParams(marginSize, ViewGroup.LayoutParams.MATCH_PARENT, cc));
				currentRow = null;
				cc = 0;
			}

			BitmapSaver saver = items[x];

			LinearLayout itemLayout = new LinearLayout( context );
			itemLayout.setOrientation( LinearLayout.VERTICAL );
			itemLayout.setGravity( Gravity.CENTER_HORIZONTAL );
			itemLayout.setPadding( margin, margin, margin, margin );
			itemLayout.setBackgroundResource( cook.myphoto.editor.R.drawable.widget_item_bg );

			ImageView iconView = new ImageView( context );
			iconView.setScaleType( ImageView.ScaleType.CENTER );
			// The icon is looked up with the saver's request code and the label comes from its
			// folder name.
			iconView.setImageDrawable( LocaleManager.getDrawable(context, saver.getRequestCode()) );
			itemLayout.addView( iconView, bp );

			TextView labelView = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
			WidgetFactory.setTextSizeResource( labelView, cook.myphoto.editor.R.dimen.base_text_small_size );
			WidgetFactory.setTextStyle( labelView, 2 );
			labelView.setMaxLines( 3 );
			labelView.setText( saver.getFolderName() );
			itemLayout.addView( labelView, tp );

			saver.setCallback(cb);
			itemLayout.setOnClickListener(new SaveClickListener2(
					this, sizeCalc, sizeInfo, extra2,
					saver, format, exifOptions ));

			if ( currentRow == null ) {
				currentRow = new LinearLayout(context);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				outerLayout.addView(currentRow);
			}

			currentRow.addView(itemLayout, ip);
			cc++;

			// The extra view spans two cells, so item plus extra fill the row and cc reaches 3.
			if (ex != null) {
				currentRow.addView(ex, new LinearLayout.LayoutParams(
						(buttonSize + margin * 2) * 2,
						ViewGroup.LayoutParams.MATCH_PARENT, 2));
				cc += 2;
			}

			// Once three cells are used, the next item opens a new row.
			if ( cc >= 3 ) {
				cc = 0;
				currentRow = null;
			}
		}

		// A last partial row is padded the same way. For example, five enabled JPEG actions leave
		// two cells in row two, so one cell-wide Space with weight 1 is added and the buttons keep
		// their width.
		if ( currentRow != null  &&  cc > 0 ) {
			cc = 3 - cc;

			View spaceView = new Space( context );
			int marginSize = (buttonSize + margin*2) * cc;
			currentRow.addView( spaceView, new LinearLayout.LayoutParams( marginSize, ViewGroup.LayoutParams.MATCH_PARENT, cc ) );
		}

		return outerLayout;
	}


	/**
	 * Rebuilds and shows the whole dialog, and must run after hasExtraRow is set because the panel
	 * builders read it. Labels and pages are added in pairs, so label i names page i.
	 */
	final void buildTabDialog()
	{
		this.refreshTasks.clear();

		int padding = LocaleManager.dpToPx(this.context, 8);

		DialogBuilder builder = new DialogBuilder(this.context);
		builder.setButtonText(0, LocaleManager.getString2( this.context, 50));
		builder.setClickListener(new DialogDismissListener7(this));


		LinearLayout mainLayout = new LinearLayout( this.context );
		mainLayout.setOrientation(LinearLayout.VERTICAL );

		ArrayList<String> tabLabels = new ArrayList<>();
		LPageLayout pageContainer = new LPageLayout(context);

		tabLabels.add("JPEG");
		pageContainer.addView(createJpegPanel(builder, padding));

		tabLabels.add("PNG");
		pageContainer.addView(createPngPanel(builder, padding));

		tabLabels.add("GIF");
		pageContainer.addView(createGifPanel(builder, padding));

		tabLabels.add("WebP");
		pageContainer.addView(createWebPPanel(builder, padding));

		tabLabels.add("PDF");
		pageContainer.addView(createPdfPanel(builder, padding));

		tabLabels.add("ETC");
		pageContainer.addView(createEtcPanel(builder, padding));

		String[] tabLabelsArray = tabLabels.toArray(new String[tabLabels.size()]);

		// The stored "Home.Save.Format" picks the starting tab by exact label match, e.g. "PDF"
		// gives index 4. An unknown or missing value leaves the JPEG tab at index 0.
		String savedFormat = SettingsStore.getInstance().getString("Home.Save.Format", tabLabelsArray[0]);

		int defaultPageIndex = 0;
		for (int i = 0; i < tabLabelsArray.length; i++) {
			String s = tabLabelsArray[i];
			if (savedFormat.equals(s)) {
				defaultPageIndex = i;
				break;
			}
		}

		LTabBar tabBar = new LTabBar(this.context);
		tabBar.setItems( tabLabels.toArray(new String[tabLabels.size() ]), defaultPageIndex);

		tabBar.setupWithPageLayout( pageContainer );

		mainLayout.addView(tabBar);
		mainLayout.addView(pageContainer);

		// The dismiss listener receives the same label array used for the tab bar, together with
		// the tab bar itself.
		builder.setDismissListener(new SaveFormatListener(
				this, tabLabelsArray, tabBar ));
		builder.setCustomView( mainLayout );
		builder.setPaddingStyle( 0 );

		builder.setMarginLeftTop( 420, 0 );

		builder.show();
	}


	/**
	 * Builds the ETC page: one print action whose extra view is a full-width fit-mode button. The
	 * mode lives under the "Fit" key in pdfOpts, the same map the print action's click listener
	 * receives.
	 */
	private View createEtcPanel(DialogBuilder builder, int padding)
	{
		HashMap<String,Object> pdfOpts = new HashMap<>();

		LinearLayout row = new LinearLayout( context );
		row.setGravity( Gravity.CENTER_VERTICAL );
		row.setOrientation( LinearLayout.HORIZONTAL );

		String value1 = LocaleManager.getString2( context, 128 );
		String value2 = LocaleManager.getString2( context, 129 );

		final Button btn = WidgetFactory.createButton( context );
		btn.setOnClickListener(new FitModeClickListener(this, value1, value2, pdfOpts, btn));

		row.addView(btn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

		// The stored mode defaults to "Fill"; the button shows value1 only when the mode is
		// exactly "Fit", otherwise value2.
		String fitMode = SettingsStore.getInstance().getString("Home.Save.Print.Fit", "Fill" );
		pdfOpts.put("Fit", fitMode);
		btn.setText( !"Fit".equals(fitMode) ? value2 : value1 );


		// This page uses the source image's own format, derived from its MIME type.
		LBitmapCodec.ImageFormat imgFmt = LBitmapCodec.formatFromMimeType(this.host.getImageInfo().getMimeType());

		View buttonsView = buildOptionGrid(
				new BitmapSaver[] {
						new PrintSaveAction( context ),
				},
				new boolean[] {
						true
				},
				new View[] {
						row
				},
				imgFmt,
				null,
				null,
				null,
				pdfOpts, builder );

		buttonsView.setPadding( padding, padding, padding, padding );

		ScrollView outerLayout = new ScrollView( context );
		outerLayout.setScrollbarFadingEnabled(false);
		outerLayout.addView( buttonsView );

		return outerLayout;
	}


	/**
	 * Entry point for showing the dialog. With no bitmap, the preview row is off and the cached
	 * path is dropped, so the next image is rechecked.
	 */
	public void refresh()
	{
		Bitmap bitmap = this.host.getBitmap();
		if ( bitmap == null )
		{
			this.hasExtraRow = false;
			this.lastSourcePath = null;
			this.needsAlpha = this.hasExtraRow;

			buildTabDialog();

		} else {

			String currentPath = this.host.getSourcePath();
			boolean hasAlpha = bitmap.hasAlpha();
			// Same source path as last time: the remembered needsAlpha is reused without checking
			// the bitmap again.
			if ( this.lastSourcePath != null   &&   this.lastSourcePath.equals( currentPath ) )
			{
				this.hasExtraRow = needsAlpha;
				buildTabDialog();

			} else {

				// New path: the bitmap's alpha decides. Without alpha the dialog is built at once.
				// With alpha, a TaskDialog starts KeepAlphaListener with FlattenAlphaListener as
				// its done listener, and buildTabDialog is not called from here.
				this.hasExtraRow = hasAlpha;
				this.lastSourcePath = currentPath;

				this.needsAlpha = this.hasExtraRow;

				if (!this.needsAlpha)
				{
					buildTabDialog();
				} else {
					TaskDialog dlg = new TaskDialog(this.context);
					dlg.setOnDoneListener(new FlattenAlphaListener(this));
					dlg.start(new KeepAlphaListener(this));
				}
			}
		}
	}


	/**
	 * Supplies the panel's image data; the panel itself calls getBitmap, getImageInfo,
	 * getSourcePath and supportsAlpha.
	 */
	public interface SaveFormatHost
	{
		String getOutputPath();


		Bitmap getBitmap();


		ImageInfo getImageInfo();


		boolean isReady();


		void setPath(String path);


		void setFileInfo(FileInfo fileInfo);


		void setDimension(Dimension imageDimen);


		void onChanged();


		boolean supportsAlpha();


		String getSourcePath();
	}


	/**
	 * Export options extended with an EXIF on/off flag, loaded from and saved to SettingsStore.
	 */
	static class ExifSaveOptions
			extends OptionViews.ExportOptions
	{
		public boolean exifEnabled;


		/**
		 * Defaults are mode 1 with EXIF on; the stored "Home.Save.ExifOptions" string is then
		 * applied through parseParams.
		 */
		public ExifSaveOptions()
		{
			this.metadataMode = 1;
			this.exifEnabled = true;

			SettingsStore sm = SettingsStore.getInstance();
			String value = sm.getString("Home.Save.ExifOptions", "");
			parseParams(value);
		}


		/**
		 * The mode name is stored only while EXIF is enabled, so a page built without metadata
		 * keeps the earlier stored mode. The parameter string is written every time.
		 */
		public void saveToPrefs()
		{
			if (this.exifEnabled)
			{
				SettingsStore sm = SettingsStore.getInstance();
				String modeValue = ImageMetadata.modeName(this.metadataMode);
				sm.putString("Home.Save.ExifMode", modeValue);
			}

			SettingsStore sm = SettingsStore.getInstance();
			sm.putString("Home.Save.ExifOptions", toParamString());
		}
	}
}
