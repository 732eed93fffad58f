/*
 * Runs the app's home screen. onCreate asks ConsentManager whether consent is still required and
 * passes the answer to setupContent, which builds the title bar, a two-page pager (a grid of
 * action tiles and an album picker), a bottom ad container and an exit interstitial. Tiles, popup
 * items and onMenuAction share the action ids 1 to 8. Lifecycle calls go to TitleBar, which
 * forwards them to the album view. The consent request waits until onResume finds permissions
 * satisfied, and onResult then loads both ads. Picked images and captured photos come back through
 * onActivityResult under request codes 1000 and 1010.
 */
package app.activity;

import launch.shell.home.LauncherActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.activity.dialogs.ExternalLinks;
import app.activity.dialogs.ItemGrid;
import app.application.ConsentManager;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.ads.InterstitialAd;
import app.billing.BillingActivity;
import core.settings.SettingsStore;
import flavor.market.build.config.flags.FeatureFlags;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;
import app.filesave.StringTemplate;
import app.security.BuildFlags;
import app.security.FileUtils;

public class MainActivity extends BillingActivity implements InterstitialAd.InterstitialCallback, ConsentManager.ConsentCallback {

	/**
	 * Holds the pending camera capture target. It is saved and restored with the instance state so
	 * that takeUri still works when the 1010 result arrives after the activity is recreated.
	 */
	private CameraHelper photoPicker = new CameraHelper();

	/**
	 * Set only after the exit interstitial has been shown, so the next back press leaves the
	 * activity instead of offering the ad again.
	 */
	private boolean exitPending = false;
	private InterstitialAd exitHandler;
	/**
	 * Created by showSplashScreen; its timer is cancelled and the field cleared when the activity
	 * exits through the exitPending path.
	 */
	private SplashOverlay	 popupMenu = null;
	private AdContainerView	 bottomToolbar;

	// Title bar
	TitleBar titleBar;
	// Home view pages
	private ItemGrid	 itemGrid;
	private AlbumPickerView selectionView;
	// Layout
	private ConsentManager startupGate;

	/**
	 * Starts at -1 so the first updateLayoutSizes call applies icon and drawer sizes, provided the
	 * screen size key is never -1.
	 */
	private int		lastSizeKey = -1;
	/**
	 * Keeps the consent request to once per activity instance, even though onResume can run many
	 * times.
	 */
	private boolean startupChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LauncherActivity.onMainCreated(this);

		startupGate = new ConsentManager(this);
		// True when no consent prompt is needed. The banner container and the exit interstitial
		// both receive this flag at construction.
		boolean hasActions = !startupGate.isConsentRequired();
		setupContent(hasActions);
	}

	private void checkStartupPermissions() {
		if (startupChecked) return;
		startupChecked = true;
		// This activity is both the host and the callback, so onResult fires once consent is
		// settled.
		startupGate.requestConsent(this, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		photoPicker.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		photoPicker.restoreState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// titleBar and bottomToolbar are only assigned in setupContent, so these teardown calls
		// depend on onCreate having run it.
		titleBar.release();
		bottomToolbar.destroy();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		titleBar.pause();
		bottomToolbar.pause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The status bar preference is applied again on every resume, so a change made in another
		// screen takes effect on return.
		setStatusBarShown(AppSettings.isShowStatusBar());
		bottomToolbar.resume();
		// Until permissions are satisfied, the consent request and the gallery resume are both
		// skipped. They run on a later resume once the check passes.
		if (isPermissionSatisfied()) {
			checkStartupPermissions();
			titleBar.resume();
		}
	}

	@Override
	protected void onStop() {
		titleBar.stop();

		super.onStop();
	}

	@Override
	public void logScreenMetrics() {
		super.logScreenMetrics();
		// Each metrics pass re-runs updateLayoutSizes. Its size-key guard keeps repeated calls to
		// the title bar restyle and the portrait update.
		updateLayoutSizes();
	}

	@Override
	public void requestStoragePermissions() {
		super.requestStoragePermissions();
		// Pausing and then resuming restarts the banner container after the permission request.
		bottomToolbar.pause();
		bottomToolbar.resume();
	}

	@Override
	public List<MenuEntry> getMenuEntries() {
		// When a drawer callback exists, the menu is shown in the drawer list built by
		// setupDrawerHeader from the same MenuHelper items, so no menu entries are returned here.
		if (hasDrawerCallback()) return null;
		return MenuHelper.getMenuItems(this);
	}

	@Override
	public boolean onMenuItemSelected(int itemId) {
		return MenuHelper.onMenuItemSelected(this, itemId);
	}

	@Override
	public void onDrawerClosed(int itemId)
	{
		// A drawer pick goes through the same handler as a menu selection. Its boolean result has
		// no use here.
		MenuHelper.onMenuItemSelected(this, itemId);
	}

	// Consent settled: the banner and the exit ad load now.
	@Override
	public void onResult(int result)
	{
		// The result code is ignored: every settled consent outcome loads both the banner and the
		// exit ad.
		bottomToolbar.loadAd();
		exitHandler.loadAd(this);
	}

	@Override
	public void showSplashScreen()
	{
		// With auto sync off, TitleBar.resume no longer calls stopLoading before resuming the
		// gallery.
		titleBar.setAutoSync(false);
		popupMenu = new SplashOverlay(this);
	}

	@Override
	public void onBackPressed()
	{
		// Second back press after the exit ad was shown: finish normally and stop the splash
		// overlay timer so it does not fire after exit.
		if (exitPending) {
			super.onBackPressed();

			SplashOverlay popupMenu = this.popupMenu;
			if (popupMenu != null) {
				popupMenu.cancelTimer();
				this.popupMenu = null;
			}
			return;
		}

		// Back is consumed in this order: the drawer, then the gallery page's own back handling,
		// then the exit ad. Only when none of them takes it does the default back run.
		if (onDrawerOptionSelected(0)) return;

		if (titleBar.applyTitleAppearance()) return;

		// show returns true only when the ad was displayed. In that case exitPending makes the
		// next back press exit.
		if (exitHandler.show(this, this)) {
			exitPending = true;
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onExitAction(int which)
	{
		// which == 1 ends the whole task. finishAndRemoveTask exists only from API 21, so older
		// devices fall back to finishAffinity.
		if (which == 1) {
			if (Build.VERSION.SDK_INT >= 21) {
				finishAndRemoveTask();
			} else {
				androidx.core.app.ActivityCompat.finishAffinity(this);
			}
			return;
		}

		// which == 2 reloads both ads, then falls through to the same cancel handling as any other
		// value.
		if (which == 2) {
			bottomToolbar.loadAd();
			exitHandler.loadAd(this);
		}

		// The && short-circuits, so reapplyLayout is never called when the openImmediate flag is
		// off.
		boolean openImmediate = FeatureFlags.openImmediate && reapplyLayout();
		ExitHelper.onExitCanceled(this, openImmediate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1000 is the picker code used by onMenuAction. One URI opens the viewer
		// directly; two or more go to openPhotos.
		ArrayList<Uri> uris = ImagePickers.getPickedUris(1000, requestCode, resultCode, data, "Main");
		if (uris != null && uris.size() > 0) {
			if (uris.size() == 1)
				openPhoto(uris.get(0), false, false);
			else
				openPhotos(uris);
		}
		else if (requestCode == 1010) {
			if (resultCode == RESULT_OK)
				openPhoto(photoPicker.takeUri(this), true, true);
		}
	}

	/**
	 * Action ids: 1 pick photos, 2 camera, 3 file browser, 4 create image, 5 batch, 6 recent, 7
	 * tool, 8 gallery sort. The grid tiles and the popup items carry these same ids.
	 */
	final void onMenuAction(int actionId)
	{
		if (actionId == 1) {
			// Select photos to open
			if (BuildFlags.scopedStorage) {
				ImagePickers.launchUriPicker(this, 1000,
					true, "@MAIN_GET_PHOTOS", "Main");
			} else {
				ImagePickers.launchSystemPicker(this, 1000,
					true, "@MAIN_GET_PHOTOS", "Main");
			}
		}
		else if (actionId == 2) {
			// Start capturing photo by camera
			photoPicker.startCapture(this, 1010, true);
		}
		else if (actionId == 3) {
			Intent newIntent = new Intent(this, FileBrowserActivity.class);
			startActivity(newIntent);
		}
		else if (actionId == 4) {
			ViewCreateDialog.showCreateDialog(this, new UriResultListener(this));
		}
		else if (actionId == 5) {
			Intent newIntent = new Intent(this, BatchActivity.class);
			startActivity(newIntent);
		}
		else if (actionId == 6) {
			Intent newIntent = new Intent(this, RecentPhotosActivity.class);
			startActivity(newIntent);
		}
		else if (actionId == 7) {
			Intent newIntent = new Intent(this, ToolActivity.class);
			startActivity(newIntent);
		}
		else if (actionId == 8) {
			selectionView.showSortMenu();
		}
	}

	/**
	 * Builds the whole screen. The title bar and itemGrid must exist before the final
	 * updateLayoutSizes call, which relies on both.
	 */
	private void setupContent(boolean hasActions)
	{
		// RootView layout
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null) ;
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.content_layout);

		// setupDrawerHeader receives the drawer panel straight from rootView, and later
		// updateLayoutSizes finds it again through findViewById after setContentView.
		setBackArrowEnabled(false);
		setContentView(rootView);
		setupDrawerHeader((LinearLayout)rootView.findViewById(R.id.drawer_panel));

		// Title bar
		titleBar = new TitleBar(this);
		// The add button returned here gets the activity's click listener. Its other buttons are
		// wired inside TitleBar.
		titleBar.updateRightButton().setOnClickListener(new MainActivityClickListener2(this));
		setTitleCenterView(titleBar);

		// 功能选项和照片 TAB 页面
		LPageLayout pageLayout = new LPageLayout(this);
		// Height 0 with weight 1 lets the pager take all the space the bottom ad container leaves.
		layout.addView(pageLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1f));

		// First page
		ArrayList<View> items = new ArrayList<View>();

		// Select photos
		items.add(createMenuItem(R.drawable.main_photos, 205, 1));

		// 拍摄照片
		boolean hasCamera = FeatureFlags.checkCameraAccess ?
			FileUtils.hasCameraAccess(this) :
			!FeatureFlags.checkCameraIntent ||
			FileUtils.hasCameraAccess(this) && FileUtils.canHandleIntent(this,
					new Intent().setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
		// hasCamera is settled one of three ways. With checkCameraAccess on, only camera access
		// counts. Otherwise, with checkCameraIntent off, it is always true. Otherwise it needs
		// camera access and an app able to handle ACTION_IMAGE_CAPTURE, because && binds tighter
		// than ||.
		if (hasCamera) {
			items.add(createMenuItem(R.drawable.main_camera, 206, 2));
		}

		// Without scoped storage the file browser tile (id 3) is present. With scoped storage it
		// is dropped and recent photos moves ahead of batch.
		if (!BuildFlags.scopedStorage) {
			// File browser
			items.add(createMenuItem(R.drawable.main_file_browser, 207, 3));
			// Create image
			items.add(createMenuItem(R.drawable.main_new, 208, 4));
			// Batch process
			items.add(createMenuItem(R.drawable.main_batch, 210, 5));
			// Recent photos
			items.add(createMenuItem(R.drawable.main_recent, 209, 6));
			// Image tool
			items.add(createMenuItem(R.drawable.main_tool, 211, 7));
		} else {
			// Create image
			items.add(createMenuItem(R.drawable.main_new, 208, 4));
			// Recent photos
			items.add(createMenuItem(R.drawable.main_recent, 209, 6));
			// Batch process
			items.add(createMenuItem(R.drawable.main_batch, 210, 5));
			// Image tool
			items.add(createMenuItem(R.drawable.main_tool, 211, 7));
		}

		// Recommend item
		if (ExternalLinks.isMarketAvailable()) {
			// Text
			StringTemplate templ = new StringTemplate(LocaleManager.getString(this, 322));
			// The recommend tile appears only when a market is available. Its text comes from
			// template string 322 with app_name filled from string 1.
			templ.put("app_name", LocaleManager.getString(this, 1));
			items.add(createMenuItemWithText(R.drawable.main_recommend, templ.render(), new ActivityRefreshRunnable(this)));
		}

		int nItems = items.size();
		// The rows divisor is 3 above six items and 2 otherwise, rounded up; cols is items/2
		// rounded up. Example: 8 items gives rows 8/3=2 plus 1 = 3 and cols 4; 6 items gives rows
		// 3 and cols 3.
		int rows = nItems / (nItems > 6 ? 3 : 2) + (nItems % (nItems > 6 ? 3 : 2) != 0 ? 1 : 0);
		int cols = nItems / 2 + (nItems % 2 != 0 ? 1 : 0);

		itemGrid = new ItemGrid(this, items, rows, cols);
		pageLayout.addView(itemGrid);

		// Second page
		String[] titles = {""};
		selectionView = new AlbumPickerView(this);
		selectionView.setMultiSelectionEnabled(true);
		// The one-element titles array is handed to the sort listener together with the activity.
		selectionView.setOnEventListener(new GallerySortListener(this, titles));

		pageLayout.addView(selectionView);

		// Bottom toolbar
		bottomToolbar = new AdContainerView(this, 1, hasActions);
		// Added after the pager, so the ad container sits below it at its natural height.
		layout.addView(bottomToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Exit handler
		exitHandler = new InterstitialAd(this, hasActions);

		// Setup title bar buttons
		titleBar.bindPager(pageLayout, selectionView);

		// Runs last because it reads itemGrid's tile views and restyles titleBar.
		updateLayoutSizes();
	}

	/**
	 * Wraps the inflated tile in a centred container that owns the click. The theme tint list
	 * colours both icon and label, and the actionId travels with the listener.
	 */
	private View createMenuItem(int imageId, int textId, int actionId)
	{
		Context context = this;

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		View itemView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
		// Lets the pressed state of the clickable container reach the inner icon and text, so they
		// react to touch.
		itemView.setDuplicateParentStateEnabled(true);
		container.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ColorStateList tintList = LocaleManager.getThemeAttrColorStateList(context, R.attr.myListActionColor);
		/// Icon
		ImageView imgView = (ImageView)itemView.findViewById(R.id.image_view);
		imgView.setImageDrawable(LocaleManager.getTintedDrawable(context, imageId, tintList));
		// Text
		TextView textView = (TextView)itemView.findViewById(R.id.text_view);
		textView.setText(LocaleManager.getString(context, textId));
		textView.setTextColor(tintList);
		// Click listener
		container.setOnClickListener(new MainActivityClickListener(this, actionId));

		return container;
	}

	/**
	 * Same tile layout as createMenuItem, but the label text is given directly and a click runs
	 * the supplied Runnable.
	 */
	private View createMenuItemWithText(int imageId, String text, Runnable action) {
		Context context = this;
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
		itemView.setDuplicateParentStateEnabled(true);
		container.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ColorStateList tintList = LocaleManager.getThemeAttrColorStateList(context, R.attr.myListActionColor);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.image_view);
		imgView.setImageDrawable(LocaleManager.getTintedDrawable(context, imageId, tintList));
		TextView textView = (TextView) itemView.findViewById(R.id.text_view);
		textView.setText(text);
		textView.setTextColor(tintList);
		container.setOnClickListener(view -> action.run());
		return container;
	}

	private void setupDrawerHeader(LinearLayout rootView)
	{
		// Context
		Context context = this;

		// Without a drawer callback the panel stays empty and getMenuEntries serves the menu
		// instead.
		if (!hasDrawerCallback()) return;

		// Frame layout
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.drawer_header, null);

		int fromColor = LocaleManager.getThemeAttrColor(context, R.attr.myDrawerHeaderColor) ;
		int toColor = LocaleManager.getThemeAttrColor(context, R.attr.myDrawerBackgroundColor);
		// The gradient runs from header colour to drawer background colour and is mirrored in
		// right-to-left layouts so it always starts at the leading edge.
		GradientDrawable gradientBg = new GradientDrawable(LocaleManager.isRtlLayout(context) ?
			GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT, new int[] {fromColor, toColor});
		gradientBg.setCornerRadius(0);
		headerView.setBackground(gradientBg);

		// Button action
		HeaderClickListener headerClickListener = new HeaderClickListener(this);
		// Icon click action
		View appLogo = headerView.findViewById(R.id.icon);
		appLogo.setOnClickListener(headerClickListener);
		// Title
		TextView title = (TextView)headerView.findViewById(R.id.title);
		// Upper-casing with Locale.US keeps the result independent of the device language's casing
		// rules.
		title.setText(LocaleManager.getDefaultLanguageName().toUpperCase(Locale.US));
		WidgetFactory.setTextSizePx(title, LocaleManager.dpToPx(context, 18));
		title.setOnClickListener(headerClickListener);
		// Content layout
		rootView.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			  ViewGroup.LayoutParams.WRAP_CONTENT));

		// Drawer main view
		List<MenuEntry> items = MenuHelper.getMenuItems(this);
		// Built from the same MenuHelper list that getMenuEntries would return.
		ItemAdapter mainAp = new ItemAdapter(items);
		ListView mainList = WidgetFactory.createListView(context);
		mainList.setAdapter(mainAp);
		mainList.setOnItemClickListener(new DrawerItemClickListener(this, mainAp));
		// Height 0 with weight 1 gives the list the rest of the drawer below the header, after an
		// 8dp top margin.
		LinearLayout.LayoutParams mainListLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		mainListLp.topMargin = LocaleManager.dpToPx(context, 8);
		rootView.addView(mainList, mainListLp);
	}

	/**
	 * Drawer list adapter. The item id is simply the position, every row is enabled, and rows
	 * reuse views through a holder stored as the view tag.
	 */
	static class ItemAdapter extends ListAdapterBase {
		private List<MenuEntry> items;

		public ItemAdapter(List<MenuEntry> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size() ;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public boolean isEnabled(int position) {
			return true ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Context
			Context context = parent.getContext();

			// Item view
			ItemViewHolder tag = null;
			// A fresh row is inflated and its holder stored. A recycled row gets its holder back
			// from the tag, which skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.drawer_item, null) ;
				tag = new ItemViewHolder() ;
				tag.icon = (ImageView)convertView.findViewById(R.id.icon);
				tag.title = (TextView)convertView.findViewById(R.id.title);
				convertView.setTag(tag);
			}
			else {
				tag = (ItemViewHolder)convertView.getTag() ;
			}

			MenuEntry item = (MenuEntry)getItem(position) ;
			// When the item is null, the row is returned without being rebound.
			if (tag != null && item != null) {
				// Tint color
				ColorStateList tintList = LocaleManager.getThemeAttrColorStateList(context, R.attr.myListActionColor);
				// Icon
				tag.icon.setImageDrawable(LocaleManager.getTintedDrawable(context, item.icon, tintList));
				// Text
				tag.title.setText(item.title);
			}

			return convertView ;
		}

		private static class ItemViewHolder {
			public ImageView icon ;
			public TextView  title ;
		}
	}

	/**
	 * The custom action bar for the home screen. A content row holds the title label, refresh and
	 * add buttons, and the tab button sits outside it. It switches between the two pager pages and
	 * drives album selection through an action mode.
	 */
	static class TitleBar extends ActionBarView implements androidx.appcompat.view.ActionMode.Callback
	{
		LPageLayout pager;
		AlbumPickerView selectionHandler;

		androidx.appcompat.view.ActionMode actionMode;
		/**
		 * When true, resume calls stopLoading first. showSplashScreen turns it off.
		 */
		private boolean autoSync = true;
		private LinearLayout contentRow;
		private ImageButton refreshButton, addButton, tabButton;
		private TextView titleLabel;

		public TitleBar(Context context)
		{
			super(context);

			// Set default title
			setTitleText(LocaleManager.getString(context, 1));
		}

		@Override
		protected void applyButtonSizes() {
			super.applyButtonSizes();
			int buttonSize = getMinButtonWidth();
			refreshButton.setMinimumWidth(buttonSize);
			addButton.setMinimumWidth(buttonSize);
			tabButton.setMinimumWidth(buttonSize);
		}

		public View updateRightButton() {
			return addButton;
		}

		public boolean applyTitleAppearance()
		{
			// Back is consumed here only on the gallery page, and only when the album view handles
			// it itself.
			if (pager.getCurrentItem() == 1 && selectionHandler.handleBack()) {
				return true;
			}
			return false;
		}

		public void release()
		{
			selectionHandler.release();
		}

		public void pause()
		{
			selectionHandler.pauseImages();
		}

		public void resume()
		{
			// Even on the home page, stopLoading runs while autoSync is on. Loading resumes only
			// when page 1 is showing.
			if (autoSync) {
				selectionHandler.stopLoading();
			}

			if (pager.getCurrentItem() == 1)
			selectionHandler.resumeLoading();
		}

		public void stop()
		{
			selectionHandler.stopImages();
		}

		/**
		 * Page 1 shows the gallery controls, hides the title text and shows a home icon. Page 0
		 * does the reverse. initializing is true only from bindPager, so the restored page neither
		 * starts loading nor rewrites the preference it was just read from.
		 */
		final void updateTabState(boolean initializing)
		{
			if (pager.getCurrentItem() == 1) 
			{
				this.setTitleTextVisible(false);

				this.tabButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getThemedContext(), R.drawable.ic_nav_home));
				this.contentRow.setVisibility(View.VISIBLE);
				if (!initializing)
					this.selectionHandler.resumeLoading();

				if (!initializing) {
					// bindPager reads this value back: "Gallery" restores page 1, and the empty
					// string from the other branch restores page 0.
					SettingsStore.getInstance().putString("Home.Tab", "Gallery");
				}
			}
			else {
				this.setTitleTextVisible(true);

				this.tabButton.setImageDrawable(LocaleManager.getIconTintedDrawable(getThemedContext(), R.drawable.ic_nav_gallery));
				this.contentRow.setVisibility(View.GONE);

				if (!initializing) {
					SettingsStore.getInstance().putString("Home.Tab", "");
				}
			}
		}

		public void setAutoSync(boolean autoSync)
		{
			this.autoSync = autoSync;	
		}

		@Override
		protected void onContextReady(Context context)
		{
			// Fills the bar with a weighted content row. The tab button is added to the bar
			// itself, so it stays visible when updateTabState sets the row to GONE on the home
			// page.
			contentRow = new LinearLayout(context);
			contentRow.setOrientation(LinearLayout.HORIZONTAL);

			this.addView(contentRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

			// Title view
			titleLabel = WidgetFactory.createTextView(context, Gravity.CENTER);
			titleLabel.setSingleLine(true);
			// A long title is cut in the middle, so both its start and its end stay readable.
			titleLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);

			this.contentRow.addView(titleLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// Refresh
			refreshButton = new ImageButton(context);
			refreshButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_refresh));
			refreshButton.setBackgroundResource(R.drawable.widget_control_bg);
			refreshButton.setOnClickListener(new MainRefreshClickListener(this));
			this.contentRow.addView(refreshButton, buttonLp);

			// Plus(Add)
			addButton = new ImageButton(context);
			addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
			addButton.setBackgroundResource(R.drawable.widget_control_bg);
			this.contentRow.addView(addButton, buttonLp);

			// Tab
			tabButton = new ImageButton(context);
			tabButton.setBackgroundResource(R.drawable.widget_control_bg);
			tabButton.setOnClickListener(new PagerToggleListener(this));
			this.addView(tabButton, buttonLp);
		}
		/**
		 * Must run before pause, resume, stop or back handling, since those use pager and
		 * selectionHandler. The saved page is applied and styled directly, and the change listener
		 * is added only afterwards.
		 */
		public void bindPager(LPageLayout pager, AlbumPickerView selectionHandler)
		{
			this.pager = pager;
			this.selectionHandler = selectionHandler;
			this.selectionHandler.setOnSelectionEventListener(new ProgressUpdater(this));

			String tabId = SettingsStore.getInstance().getString("Home.Tab", "");
			int tabIdx = 0;
			if ("Gallery".equals(tabId)) tabIdx = 1;

			this.pager.setCurrentItem(tabIdx);
			updateTabState(true);
			this.pager.addOnPageChangeListener(new PageChangeListener(this));
		}

		public void setLabel(String title) {
			this.titleLabel.setText(title);
		}

		// Creates the action mode menu
		@Override
		public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu)
		{
			// The id 1000 is what onActionItemClicked matches to confirm the selection.
			MenuItem item = menu.add(Menu.NONE, 1000, Menu.NONE, "");
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(LocaleManager.getActionTintedDrawable(getThemedContext(), R.drawable.ic_menu_apply));

			return true;
		}

		// Prepares the action mode menu
		@Override
		public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu)
		{
			// false tells the framework the menu did not change.
			return false;
		}

		// Handles a click on an action mode item
		@Override
		public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item)
		{
			// Finishing the mode makes the framework call onDestroyActionMode, which clears
			// selection mode after the confirmation.
			if (item.getItemId() == 1000) {
				selectionHandler.confirmSelection();
				mode.finish();
				return true;
			}
			return false;
		}

		// Called when the action mode ends
		@Override
		public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode)
		{
			selectionHandler.clearSelectionMode(true);
			// Drops the reference so the ended mode is not reused.
			actionMode = null; 
		}
	}

	/**
	 * Re-applying sizes only happens when the screen size class changes. The title bar restyle and
	 * the portrait flag are applied on every call.
	 */
	private void updateLayoutSizes()
	{
		// Update sizes only when the screen size class changed
		int sizeKey = FileUtils.getScreenSizeKey(this);
		if (sizeKey != lastSizeKey) {
			lastSizeKey = sizeKey;

			// Icon button size
			int iconWidth = LocaleManager.getDimenPixelSize(this, R.dimen.icon_button_width);
			int iconHeight = LocaleManager.getDimenPixelSize(this, R.dimen.icon_button_height);

			View[] views = itemGrid.getViews();
			for (View v : views) {
				View iconView = v.findViewById(R.id.image_view);
				if (iconView == null) continue;

				ViewGroup.LayoutParams lp = iconView.getLayoutParams();
				if (lp == null) continue;

				// Layout params are reassigned only when a dimension differs, which avoids
				// needless relayout requests.
				if (lp.width != iconWidth || lp.height != iconHeight) {
					lp.width = iconWidth;
					lp.height = iconHeight;
					iconView.setLayoutParams(lp);
				}
			}

			// Left drawer width
			int drawerWidth = LocaleManager.getDimenPixelSize(this, R.dimen.widget_drawer_width);
			// Checking drawer
			LinearLayout drawer = (LinearLayout)findViewById(R.id.drawer_panel);
			// 确保抽屉的 LayoutParams 属性已更新
			ViewGroup.LayoutParams lp = drawer.getLayoutParams();
			// The drawer width is applied only when the panel has layout params and its width
			// differs.
			if (lp != null && lp.width != drawerWidth) {
				lp.width = drawerWidth;
				drawer.setLayoutParams(lp);
			}
		}

		titleBar.reapplyStyle();
		itemGrid.setPortrait(isPortrait());
	}

	/**
	 * Pauses gallery image work before leaving for the viewer. Both extras are passed as the
	 * string "true", not as booleans.
	 */
	void openPhoto(Uri uri, boolean bSetModified, boolean bAppPrivateFile)
	{
		titleBar.pause();

		// View picture with viewer
		Intent newIntent = new Intent(this, PhotoViewActivity.class);
		newIntent.setAction(Intent.ACTION_VIEW);
		newIntent.setData(uri);
		if (bSetModified) {
			newIntent.putExtra("SetModified", "true");
		}
		if (bAppPrivateFile) {
			newIntent.putExtra("ApplicationPrivateFile", "true");
		}
		startActivity(newIntent);
	}

	void openPhotos(ArrayList<Uri> uris)
	{
		titleBar.pause();

		// Open multiple photos with viewer
		Intent newIntent = new Intent(this, PhotoViewActivity.class);

		// Set intent action
		newIntent.setAction("PhotoViewActivity.OPEN_MULTIPLE");

		// The URI list goes under EXTRA_STREAM with the viewer's custom action for opening several
		// photos.
		newIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(newIntent);
	}

	void showPopupMenu(Context context, View anchor)
	{
		PopupPanel popup = new PopupPanel(context);

		ArrayList<PopupPanel.Item> items = new ArrayList<>();

		ColorStateList tintList = LocaleManager.getIconTintColorList(context);

		items.add(new PopupPanel.Item(1, 
			LocaleManager.getString(context, 205),
			LocaleManager.getTintedDrawable(context, R.drawable.main_photos, tintList)));

		// Capture photo
		boolean hasCamera = FileUtils.hasCameraAccess(context);
		// Unlike the grid, the camera item is hidden only when checkCameraAccess is on and access
		// is missing. The camera intent check is not used here.
		if (!(FeatureFlags.checkCameraAccess && !hasCamera)) {
			items.add(new PopupPanel.Item(2, 
				LocaleManager.getString(context, 206), 
				LocaleManager.getTintedDrawable(context, R.drawable.main_camera, tintList)));
		}

		// File browser
		if (!BuildFlags.scopedStorage) {
			// Item ids match the onMenuAction ids. Sort (8) exists only in this popup.
			items.add(new PopupPanel.Item(3,
					LocaleManager.getString(context, 207),
					  LocaleManager.getTintedDrawable(context, R.drawable.main_file_browser, tintList)));
		}
		// Create image
		items.add(new PopupPanel.Item(4,
					LocaleManager.getString(context, 208),
					  LocaleManager.getTintedDrawable(context, R.drawable.main_new, tintList)));
		// Recent photos
		items.add(new PopupPanel.Item(6,
					LocaleManager.getString(context, 209),
					  LocaleManager.getTintedDrawable(context, R.drawable.main_recent, tintList)));
		// Batch process
		items.add(new PopupPanel.Item(5,
					LocaleManager.getString(context, 210),
					  LocaleManager.getTintedDrawable(context, R.drawable.main_batch, tintList)));
		// Image tool
		items.add(new PopupPanel.Item(7,
					LocaleManager.getString(context, 211),
					  LocaleManager.getTintedDrawable(context, R.drawable.main_tool, tintList)));
		// Sort
		items.add(new PopupPanel.Item(8,
					LocaleManager.getString(context, 232),
					LocaleManager.getTintedDrawable(context, R.drawable.ic_sort, tintList)));
		int menuWidth = LocaleManager.dpToPx(context, 200);
		int iconSize = LocaleManager.dpToPx(context, 24);

		int count = items.size();
		PopupPanel.Item[] menuItems = new PopupPanel.Item[count];
		for (int i = 0; i < count; ++i) {
			PopupPanel.Item menuItem = items.get(i);
			// Every icon is bounded to a 24dp square before it is handed to the popup.
			menuItem.icon.setBounds(0, 0, iconSize, iconSize);
			menuItems[i] = menuItem;
		}

		// The popup is 200dp wide, and MainMenuListener receives the chosen item.
		popup.setItems(menuItems, menuWidth, new MainMenuListener(this));
		popup.show(anchor);
	}
}
