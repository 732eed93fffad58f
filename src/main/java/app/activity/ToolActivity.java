/*
 * Shows a grid of tool cells and starts the matching tool screen when one is opened.
 * createToolGrid builds each cell through createToolItem, which pairs an icon and a label index
 * with a tool id and attaches a ToolClickListener carrying that id; openTool maps the same ids 0
 * to 6 to activities. refreshIconSizes runs from onCreate and again from logScreenMetrics. It
 * resizes icons only when the screen size class changes and reapplies the orientation on every
 * call. The ad banner follows the activity's pause, resume and destroy calls.
 */
package app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.dialogs.ItemGrid;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.language.LocaleManager;
import app.security.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolActivity extends BaseActivity {

	//========================================
	// Fields
	//========================================

	private ItemGrid toolGrid;

	/**
	 * Created in onCreate, so onPause, onResume and onDestroy rely on onCreate having run before
	 * them.
	 */
	private AdContainerView adBanner;

	// listen layout mode change.
	private int lastLayoutMode = -1;

	//========================================
	// View
	//========================================

	// create main grid.
	private View createToolGrid() {

		// create grid cells.
		ArrayList<View> views = new ArrayList<>();

		// The last argument is the tool id that openTool switches on. The middle one is a label
		// index handed to LocaleManager.getString2.
		views.add(createToolItem(R.drawable.tool_crop_puzzle,  269, 0));
		views.add(createToolItem(R.drawable.tool_zip,         271, 1));
		views.add(createToolItem(R.drawable.tool_pdf,         277, 2));
		views.add(createToolItem(R.drawable.tool_gif,         290, 3));
		views.add(createToolItem(R.drawable.tool_web,         289, 4));
		views.add(createToolItem(R.drawable.tool_video,       294, 5));
		// The PDF capture cell is added only on API 21 and later, matching the @TargetApi(21) on
		// ToolPdfCaptureActivity, so the grid holds 6 or 7 cells.
		if (Build.VERSION.SDK_INT >= 21) {
			views.add(createToolItem(R.drawable.tool_pdf_capture, 296, 6));
		}

		// create grid.
		toolGrid = new ItemGrid(this, views, 3, 3);
		// Kept in a field because refreshIconSizes reads its views, so that method must not run
		// before this grid exists.
		return toolGrid;
	}

	// refresh icon sizes when the layout mode changes.
	private void refreshIconSizes() {

		// current layout mode.
		int layoutMode = FileUtils.getScreenSizeClass(this);

		// update icon sizes.
		if (layoutMode != lastLayoutMode) {
			// The mode is stored before resizing, so a later call in the same size class skips the
			// loop. Because the field starts at -1, the first call always resizes unless
			// getScreenSizeClass itself returns -1.
			lastLayoutMode = layoutMode;

			// update sizes.
			int iconW = LocaleManager.getDimenPixelSize(this, R.dimen.icon_button_width);
			int iconH = LocaleManager.getDimenPixelSize(this, R.dimen.icon_button_height);

			// update icons.
			View[] views = this.toolGrid.getViews();
			// Each view is the outer LinearLayout from createToolItem. findViewById searches its
			// descendants, so it reaches the inflated image_view.
			for (View view : views) {
				View image = view.findViewById(R.id.image_view);
				if (image == null) {
					continue;
				}

				// update icon layout.
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				if (lp != null) {
					// Layout params are reassigned only when a size differs, which avoids
					// requesting a relayout for icons that already match.
					if (lp.width != iconW || lp.height != iconH) {
						lp.width  = iconW;
						lp.height = iconH;
						image.setLayoutParams(lp);
					}
				}
			}
		}

		// update orientation.
		final boolean portrait = isPortrait();
		// Runs on every call, outside the size-class check, so a rotation that keeps the same size
		// class still updates the grid.
		toolGrid.setPortrait(portrait);
	}

	// open tool by index.
	final void openTool(final int id) {
		// Ids outside 0 to 6 match no case and start nothing.
		switch (id) {
		case 0:
			startActivity(new Intent(this, ToolCropPuzzleActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, ToolZipActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, ToolPdfActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, ToolGifActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, ToolWebCaptureActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, ToolVideoCaptureActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, ToolPdfCaptureActivity.class));
			break;
		}
	}

	//========================================
	// BaseActivity
	//========================================

	@Override
	public void logScreenMetrics() {
		// Calls the base method first, then re-checks icon sizes and orientation for the new
		// metrics.
		super.logScreenMetrics();

		// update icon sizes.
		refreshIconSizes();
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

	// on Activity created.
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);

		// build content layout.
		LinearLayout bodyView = this.createContentLayout();

		// setup action bar.
		setActionBarTitle(LocaleManager.getString2(this, 211));

		// append columns.
		bodyView.addView(createToolGrid(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// append ad-banner.
		{
			// build ad-banner.
			this.adBanner = new AdContainerView(this);

			// append ad-banner.
			bodyView.addView(this.adBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// update icon sizes.
		refreshIconSizes();
	}

	// on destroy.
	@Override
	protected void onDestroy() {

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
	// MenuHelper
	//========================================

	// get menu items.
	@Override
	public List<MenuEntry> getMenuEntries() {
    	return MenuHelper.getMenuItems(this);
	}

	//========================================
	// Grid Cell
	//========================================

	// create one grid cell with icon and label.
	private View createToolItem(final int iconId, final int textIndex, final int toolId) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		// inflate cell content.
		View item = LayoutInflater.from(this)
				.inflate(R.layout.item_grid, null);
		// The inflated content copies the pressed and enabled state of the clickable outer layout,
		// so the shared ColorStateList can color the icon and label for those states.
		item.setDuplicateParentStateEnabled(true);
		layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// icon and label share the same color list.
		ColorStateList color = LocaleManager.getThemeAttrColorStateList(this, R.attr.myListActionColor);
		((ImageView) item.findViewById(R.id.image_view)).setImageDrawable(LocaleManager.getTintedDrawable(this, iconId, color));
		TextView label = (TextView) item.findViewById(R.id.text_view);
		label.setText(LocaleManager.getString2(this, textIndex));
		label.setTextColor(color);

		// The listener goes on the outer layout, not the inflated item, and carries the tool id
		// used by openTool.
		layout.setOnClickListener(new ToolClickListener(this, toolId));
		return layout;
	}

	//========================================
	// Permission
	//========================================

	// required runtime permissions.
	@Override
	protected boolean requiresPermissions() {
		// Tells BaseActivity that this screen needs no runtime permissions.
		return false;
	}
}
