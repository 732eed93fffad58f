/*
 * Lists recently opened photos, each row showing a thumbnail, name, byte size, pixel dimensions
 * and date text, above an ad banner. onCreate builds the toolbar, the list, an empty panel and the
 * banner. onResume calls refreshList, which either shows the empty panel or, on the first call or
 * when forced, starts a TaskDialog that runs RecentPhotosRefresher and reports to
 * RecentPhotosLoadListener. The loaded and pendingReload flags decide whether a resume reloads.
 * Pause, resume, stop and destroy are forwarded to the adapter and the banner.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.activity.dialogs.ConfirmDialogs;
import app.filesave.ByteCountFormatter;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.photo.info.RecentPhotoStore;
import app.photo.info.RecentPhotoStore.RecentPhoto;
import app.thumb.FileThumbnailLoader;
import app.language.LocaleManager;

public class RecentPhotosActivity extends BaseActivity
{
	RecentPhotosToolbar header;
	ListView photoList;
	private LinearLayout emptyView;
	private AdContainerView banner;
	/**
	 * Set once the first load starts; after that, refreshList reloads only when forced.
	 */
	private boolean loaded = false;
	/**
	 * Every lifecycle method checks this for null before forwarding to it, and onDestroy releases
	 * and clears it.
	 */
	RecentPhotosAdapter adapter = null;
	/**
	 * refreshList enables the delete button only while this list is non-empty.
	 */
	ArrayList<RecentPhoto> photos = new ArrayList<RecentPhoto>();
	/**
	 * Requests a forced reload on the next resume. onResume reads and clears it in one step, so
	 * the forced load runs once.
	 */
	boolean pendingReload = false;

	/**
	 * Shows a confirmation with three localized strings and passes ShowDialogRunnable as the
	 * action. The final string is handed to ConfirmDialogs as a tag.
	 */
	final void showDeleteAllDialog()
	{
		ConfirmDialogs.showButtonConfirm(
				this, 
				LocaleManager.getString2(this, 268), 
				LocaleManager.getString2(this, 267), 
				LocaleManager.getString2(this, 50), 
				null, 
				new ShowDialogRunnable(this),
				"Recent.DeleteAll");
	}

	/**
	 * Updates visibility and toolbar state on every call, but starts a background load only when
	 * force is true or nothing has been loaded yet. For example, a plain resume after the first
	 * load just re-applies the button states.
	 */
	void refreshList(boolean force)
	{
		// When the stored undo setting is not a valid BitmapStore mode, the list gives way to the
		// empty panel with its settings button, and both toolbar actions are disabled.
		if(!lib.image.bitmap.BitmapStore.isValidMode(AppSettings.getUndoEnabled()))
		{
			photoList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			header.setDeleteEnabled(false);
			header.setRefreshEnabled(false);
			return;
		}
		photoList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		header.setDeleteEnabled(photos.size() > 0);
		header.setRefreshEnabled(true);
		if(!force && loaded)
			return;
		// Marked before the task starts, so a second call made during loading doesn't start
		// another load.
		loaded = true;
		lib.ui.widget.TaskDialog loader = new lib.ui.widget.TaskDialog(this);
		loader.setOnDoneListener(new RecentPhotosLoadListener(this));
		loader.start(new RecentPhotosRefresher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout root = createContentLayout();
		header = new RecentPhotosToolbar(this);
		header.setListener(new RecentPhotosListener(this));
		header.setTitleText(LocaleManager.getString2(this, 209));
		setTitleCenterView(header);

		// One weight-1, zero-height layout is shared by the list and the empty panel. Only one of
		// them is visible at a time, so the visible one fills the space above the banner.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

		photoList = lib.ui.widget.WidgetFactory.createListView(this);
		photoList.setOnItemClickListener(new RecentPhotoClickListener(this));
		root.addView(photoList, lp);

		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		root.addView(emptyView, lp);

		TextView emptyLabel = lib.ui.widget.WidgetFactory.createMessageTextView(this);
		emptyLabel.setText(LocaleManager.getString2(this, 266));
		emptyView.addView(emptyLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView openSettingsButton = lib.ui.widget.WidgetFactory.createTextView(this, Gravity.CENTER_HORIZONTAL);
		openSettingsButton.setText(LocaleManager.getString2(this, 663));
		openSettingsButton.setTextColor(LocaleManager.getThemeAttrColor(this, R.attr.colorAccent));
		lib.ui.widget.WidgetFactory.setEmphasis(openSettingsButton, true);
		openSettingsButton.setMinimumWidth(LocaleManager.dpToPx(this, 80));
		int pad = LocaleManager.dpToPx(this, 8);
		openSettingsButton.setPadding(pad, pad, pad, pad);
		openSettingsButton.setBackgroundResource(R.drawable.widget_item_bg);
		openSettingsButton.setOnClickListener(new OpenSettingsListener(this));

		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLp.topMargin = LocaleManager.dpToPx(this, 16);
		emptyView.addView(openSettingsButton, buttonLp);
		// Stays hidden until refreshList finds an invalid mode.
		emptyView.setVisibility(View.GONE);

		banner = new AdContainerView(this);
		root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDestroy()
	{
		// Releases the thumbnail loader through the adapter and drops the reference before the
		// banner and the base class are torn down.
		if(adapter != null)
		{
			adapter.release();
			adapter = null;
		}
		banner.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		if(adapter != null)
			adapter.pause();
		banner.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setStatusBarShown(AppSettings.isShowStatusBar());
		// Re-applied on each resume so a changed stored maximum takes effect before the list is
		// refreshed.
		RecentPhotoStore.getInstance().setMaxCount(AppSettings.getRecentMax());
		banner.resume();
		if(adapter != null)
			adapter.resume();
		// Without granted permissions nothing is refreshed, and pendingReload is kept for a later
		// resume.
		if(isPermissionSatisfied())
		{
			boolean force = pendingReload;
			pendingReload = false;
			refreshList(force);
		}
	}

	@Override
	protected void onStop()
	{
		if(adapter != null)
			adapter.stop();
		super.onStop();
	}

	@Override
	public List<MenuEntry> getMenuEntries()
	{
		return MenuHelper.getMenuItems(this);
	}

	@Override
	public boolean onMenuItemSelected(int itemId)
	{
		return MenuHelper.onMenuItemSelected(this, itemId);
	}

	/**
	 * Binds its own copy of the photo list to two-line rows. Thumbnails come from a
	 * FileThumbnailLoader whose pause, resume, stop and release calls follow the activity.
	 */
	static class RecentPhotosAdapter extends lib.ui.widget.ListAdapterBase
	{
		private final ArrayList<RecentPhoto> items = new ArrayList<RecentPhoto>();
		private final FileThumbnailLoader thumbLoader;
		private final ByteCountFormatter sizeFormatter;

		public RecentPhotosAdapter(Context context, ArrayList<RecentPhoto> source)
		{
			// Copies the entries, so later changes to the activity's list don't appear until a new
			// adapter is built.
			items.addAll(source);
			thumbLoader = new FileThumbnailLoader(context);
			sizeFormatter = new ByteCountFormatter(context);
		}

		@Override
		protected void onRelease()
		{
			thumbLoader.release();
		}

		public void pause()
		{
			thumbLoader.pause();
		}

		public void resume()
		{
			thumbLoader.resume();
			// Rows are redrawn only when the loader reports a change.
			if(thumbLoader.isChanged())
				notifyDataSetChanged();
		}

		public void stop()
		{
			thumbLoader.stop();
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Out-of-range positions return null, in which case getView leaves the row's views as
			// they were.
			if(position >= 0 && position < items.size())
				return items.get(position);
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions, so they don't stay stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Context context = parent.getContext();
			ItemViewHolder holder;
			// A new row is built only when no recycled view is passed in. Its views are kept in an
			// ItemViewHolder tag, so recycled rows are rebound without looking them up again.
			if(convertView == null)
			{
				LinearLayout root = new LinearLayout(context);
				convertView = root;
				root.setOrientation(LinearLayout.HORIZONTAL);
				root.setGravity(Gravity.CENTER_VERTICAL);
				root.setBackgroundResource(R.drawable.widget_item_bg);
				int pad = LocaleManager.dpToPx(context, 4);
				root.setPadding(pad, pad, pad, pad);

				ImageView ivThumb = new ImageView(context);
				ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The thumbnail has a fixed size and is cropped to fill it.
				int thumbW = LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_thumbnail_width);
				int thumbH = LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_thumbnail_height);
				root.addView(ivThumb, new LinearLayout.LayoutParams(thumbW, thumbH));
				registerView(ivThumb);

				LinearLayout content = new LinearLayout(context);
				content.setOrientation(LinearLayout.VERTICAL);
				content.setPadding(pad, 0, pad, 0);
				root.addView(content, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				// rowLp splits the column into two rows of equal height; fillLp takes a row's
				// leftover width, and wrapLp takes only what its text needs.
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
				LinearLayout.LayoutParams fillLp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

				// First row: the name, ellipsized in the middle, fills the space before the
				// formatted byte size.
				LinearLayout row1 = new LinearLayout(context);
				row1.setOrientation(LinearLayout.HORIZONTAL);
				content.addView(row1, rowLp);
				TextView tvName = lib.ui.widget.WidgetFactory.createTextView(context, Gravity.START|Gravity.CENTER_VERTICAL);
				tvName.setSingleLine(true);
				tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				row1.addView(tvName, fillLp);
				TextView tvSize = lib.ui.widget.WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
				tvSize.setSingleLine(true);
				tvSize.setPaddingRelative(pad, 0, 0, 0);
				row1.addView(tvSize, wrapLp);

				// Second row: dimensions sit on the start side, and the date fills the rest,
				// aligned to the end.
				LinearLayout row2 = new LinearLayout(context);
				row2.setOrientation(LinearLayout.HORIZONTAL);
				content.addView(row2, rowLp);
				TextView tvDimension = lib.ui.widget.WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
				tvDimension.setSingleLine(true);
				tvDimension.setPaddingRelative(0, 0, pad, 0);
				row2.addView(tvDimension, wrapLp);
				TextView tvDate = lib.ui.widget.WidgetFactory.createTextView(context, Gravity.END|Gravity.CENTER_VERTICAL);
				tvDate.setSingleLine(true);
				row2.addView(tvDate, fillLp);

				holder = new ItemViewHolder();
				holder.thumbnail = ivThumb;
				holder.nameView = tvName;
				holder.sizeView = tvSize;
				holder.dimensionView = tvDimension;
				holder.dateView = tvDate;
				convertView.setTag(holder);
			}
			else
				holder = (ItemViewHolder)convertView.getTag();

			RecentPhoto item = (RecentPhoto)getItem(position);
			if(item != null)
			{
				thumbLoader.load(item.source, holder.thumbnail);
				holder.nameView.setText(item.name);
				holder.sizeView.setText(sizeFormatter.formatBytes(item.fileSize, true));
				// Shown as width x height; for example, 4000 and 3000 give "4000 x 3000".
				holder.dimensionView.setText(item.width + " x " + item.height);
				holder.dateView.setText(item.dateText);
			}
			return convertView;
		}

		private static class ItemViewHolder
		{
			public ImageView thumbnail;
			public TextView nameView;
			public TextView sizeView;
			public TextView dimensionView;
			public TextView dateView;
		}
	}

	/**
	 * Action bar whose delete and refresh buttons are created in onContextReady. The enable
	 * setters and applyButtonSizes use those buttons, so onContextReady must have run first.
	 */
	static class RecentPhotosToolbar extends ActionBarView
	{
		private ImageButton deleteButton;
		private ImageButton refreshButton;
		ToolbarListener listener;

		public RecentPhotosToolbar(Context context)
		{
			super(context);
		}

		public void setRefreshEnabled(boolean enabled)
		{
			refreshButton.setEnabled(enabled);
		}

		/**
		 * Gives both buttons the minimum button width from the base class.
		 */
		@Override
		protected void applyButtonSizes()
		{
			super.applyButtonSizes();
			int buttonWidth = getMinButtonWidth();
			deleteButton.setMinimumWidth(buttonWidth);
			refreshButton.setMinimumWidth(buttonWidth);
		}

		@Override
		protected void onContextReady(Context context)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
			ColorStateList tint = LocaleManager.getIconTintColorList(context);

			deleteButton = new ImageButton(context);
			deleteButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_delete, tint));
			deleteButton.setBackgroundResource(R.drawable.widget_control_bg);
			// Delete starts disabled; refreshList enables it once photos exist.
			deleteButton.setEnabled(false);
			deleteButton.setOnClickListener(new MenuClickListener2(this));
			addView(deleteButton, lp);

			refreshButton = new ImageButton(context);
			refreshButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_refresh, tint));
			refreshButton.setBackgroundResource(R.drawable.widget_control_bg);
			refreshButton.setOnClickListener(new OptionalActionClickListener(this));
			addView(refreshButton, lp);
		}

		public void setListener(ToolbarListener value)
		{
			listener = value;
		}

		public void setDeleteEnabled(boolean enabled)
		{
			deleteButton.setEnabled(enabled);
		}

		/**
		 * Callbacks for the two toolbar actions, stored through setListener.
		 */
		public interface ToolbarListener
		{
			void onDelete();
			void onRefresh();
		}
	}
}
