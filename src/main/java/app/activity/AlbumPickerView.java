/*
 * Shows the device's images from MediaStore in a grid, first as a list of albums and then, once
 * one is opened, as that album's images with a back entry at position 0. loadMedia queries the
 * external image collection with an ORDER BY built from the listener's sort order, groups the rows
 * into BucketItem objects by bucket id and name, and sorts the albums, while beginLoad marks the
 * view as loading and starts a TaskDialog task. MediaAdapter holds either the album list or one
 * album's images, as its bucketMode says, and keeps a per-image selected flag plus a running
 * count. Selection mode is entered through enterSelectionMode and ends on back, on
 * confirmSelection or when the last item is unselected, and PickerListener and SelectionListener
 * receive the events. When content URIs are in use and storage permission is missing, a panel with
 * buttons replaces the grid until refresh finds the permission.
 */
package app.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.activity.dialogs.ScrollMemory;
import util.sort.NaturalOrder;
import app.language.LocaleManager;
import app.security.BuildFlags;
import app.security.FileUtil;
import app.security.FileUtils;
import app.thumb.MediaStoreThumbnailLoader;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class AlbumPickerView extends LinearLayout {
    /**
     * One image cell; uri is null only for the back entry that setItems inserts, and path stays
     * null on API 29 and later, where loadMedia reads no DATA column.
     */
    static class ImageItem {
        public final Uri uri;
        public final String path;
        public final String name;
        public boolean selected;
        
        public ImageItem(Uri uri, String path, String name) {
            this.uri = uri;
            this.path = path;
            this.name = name;
            selected = false;
        }
    }
    
    /**
     * One album: uri and path come from the first image row seen for it, items collects all of its
     * images in query order, and bucketId holds the "id:name" key built in loadMedia, which passes
     * the volume as displayName.
     */
    static class BucketItem {
        public final Uri uri;
        public final String path;
        public final String title;
        public final String titleKey;
        public final String bucketId;
        public final String displayName;
        public final ArrayList<ImageItem> items;
        
        public BucketItem(Uri uri,
                          String path,
                          String title,
                          String bucketId,
                          String displayName,
                          Locale locale) {
            this.uri = uri;
            this.path = path;
            // A null bucket name falls back to displayName, or to an empty title when that is null
            // too, and gets an empty sort key.
            if (title == null) {
                this.title = displayName != null ? displayName : "";
                titleKey = "";
            } else {
                this.title = title;
                // The lower-cased title is used only for ordering, so letter case does not change
                // where an album sorts.
                titleKey = title.toLowerCase(locale);
            }
            this.bucketId = bucketId;
            this.displayName = displayName;
            items = new ArrayList<>();
        }
    }
    
    /**
     * Orders albums by displayName first (null before non-null, otherwise String.compareTo), then
     * by natural order of titleKey, then by bucketId; bucketId keys are distinct within one load,
     * so two different albums never compare equal. Example: a null displayName against any
     * non-null one returns -1 at once.
     */
    private static class BucketComparator implements Comparator<BucketItem> {
        
        @Override
        public int compare(BucketItem item1, BucketItem item2) {
            if (item1.displayName == null) {
                if (item2.displayName != null) {
                    return -1;
                }
            } else if (item2.displayName == null) {
                return 1;
            } else if (!item1.displayName.equals(item2.displayName)) {
                return item1.displayName.compareTo(item2.displayName);
            }
            int result = NaturalOrder.compareNatural(item1.titleKey, item2.titleKey);
            return result != 0 ? result : item1.bucketId.compareTo(item2.bucketId);
        }
    }
    
    /**
     * Serves either the albums or one album's images to the grid, as bucketMode says; setBuckets
     * and setItems each replace both lists, reset the selection and the loading flag, and notify
     * the grid.
     */
    static class MediaAdapter extends lib.ui.widget.ListAdapterBase {
        private final MediaStoreThumbnailLoader imageLoader;
        private final int thumbSize;
        private final ArrayList<BucketItem> buckets;
        private final ArrayList<ImageItem> items;
        private boolean bucketMode;
        /**
         * Number of images whose selected flag is true, updated step by step so getSelectedCount
         * needs no scan.
         */
        private int selectedCount;
        private boolean loading;

        private static class ViewHolder {
            public ImageView thumb;
            public TextView label;
            public Drawable icon;
        }

        public MediaAdapter(Context context, int thumbSize) {
            // Thumbnails are requested as thumbSize by thumbSize squares.
            imageLoader = new MediaStoreThumbnailLoader(context, thumbSize, thumbSize);
            this.thumbSize = thumbSize;
            buckets = new ArrayList<>();
            items = new ArrayList<>();
            bucketMode = true;
            selectedCount = 0;
            loading = false;
        }

        @Override
        protected void onRelease() {
            imageLoader.destroy();
        }

        /**
         * The albums are copied into the adapter's own list, so loadMedia clearing the view's list
         * does not change what the grid shows until setBuckets is called again.
         */
        public void setBuckets(ArrayList<BucketItem> bucketItems) {
            buckets.clear();
            items.clear();
            if (bucketItems != null) {
                buckets.addAll(bucketItems);
            }
            bucketMode = true;
            selectedCount = 0;
            loading = false;
            notifyDataSetChanged();
        }

        public void setItems(ArrayList<ImageItem> imageItems) {
            buckets.clear();
            items.clear();
            // Position 0 is the entry that leads back to the album list
            items.add(new ImageItem(null, null, ""));

            if (imageItems != null) {
                for (ImageItem item : imageItems) {
                    // Items are the same objects held by their BucketItem, so their flags are
                    // reset here rather than carried over from an earlier visit.
                    item.selected = false;
                    items.add(item);
                }
            }
            bucketMode = false;
            selectedCount = 0;
            loading = false;
            notifyDataSetChanged();
        }

        /**
         * Does not redraw the grid; clearSelectionMode invalidates it when asked. In album mode
         * there are no flags, so only the count is reset.
         */
        public void clearSelection() {
            if (!bucketMode) {
                for (ImageItem item : items) {
                    item.selected = false;
                }
            }
            selectedCount = 0;
        }

        /**
         * Marks each image whose uri appears in the list and returns how many matched, using a map
         * so each lookup is constant time. Images not in the list keep their flag while the count
         * starts from zero, so the count equals the selected total only when nothing was selected
         * before.
         */
        public int selectUris(ArrayList<Uri> selectedUris) {
            selectedCount = 0;
            if (!bucketMode) {
                HashMap<Uri, Boolean> selectionMap = new HashMap<>();
                for (Uri uri : selectedUris) {
                    selectionMap.put(uri, true);
                }
                for (ImageItem item : items) {
                    if (selectionMap.containsKey(item.uri)) {
                        item.selected = true;
                        selectedCount++;
                    }
                }
            }
            return selectedCount;
        }

        /**
         * Ignored in album mode and for out-of-range positions; the count moves only when the flag
         * actually flips, so selecting position 3 twice adds 1 once.
         */
        public void setItemSelected(int position, boolean selected) {
            if (!bucketMode && position >= 0 && position < items.size()) {
                ImageItem item = items.get(position);
                if (item.selected != selected) {
                    item.selected = selected;
                    selectedCount += selected ? 1 : -1;
                }
            }
        }

        public boolean isItemSelected(int position) {
            return !bucketMode && position >= 0 && position < items.size() && items.get(position).selected;
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        /**
         * URIs come back in grid order, not in the order the images were picked.
         */
        public ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> selectedUris = new ArrayList<>();
            if (!bucketMode) {
                for (ImageItem item : items) {
                    if (item.selected) {
                        selectedUris.add(item.uri);
                    }
                }
            }
            return selectedUris;
        }

        public boolean isBucketMode() {
            return bucketMode;
        }

        public void pauseLoader() {
            imageLoader.pause();
        }

        public void stopLoader() {
            imageLoader.stop();
        }

        /**
         * With flag, the views left empty while the loader was paused or stopped are drawn again.
         */
        public void updateLoader(boolean flag) {
            // The loader is resumed whatever the flag; only the redraw depends on flag and on the
            // loader reporting isChanged.
            imageLoader.resume();
            if (imageLoader.isChanged() && flag) {
                notifyDataSetChanged();
            }
        }

        public void setLoading(boolean flag) {
            loading = flag;
        }

        public boolean isLoading() {
            return loading;
        }

        @Override
        public int getCount() {
            // In image mode the count includes the back entry, so an album of 12 images gives 13
            // cells.
            return bucketMode ? buckets.size() : items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public Object getItem(int index) {
            if (bucketMode) {
                return index >= 0 && index < buckets.size() ? buckets.get(index) : null;
            }
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public View getView(int index, View view, ViewGroup grid) {
            Context context = grid.getContext();
            MediaAdapter.ViewHolder holder;

            if (view == null) {
                lib.ui.widget.CheckableItemView item = new lib.ui.widget.CheckableItemView(context);
                view = item;
                item.setBackgroundResource(R.drawable.widget_item_bg);

                // A new cell fills its column's width and is thumbSize tall.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        thumbSize);
                item.setLayoutParams(params);

                holder = new MediaAdapter.ViewHolder();
                holder.thumb = item.getImageView();
                holder.label = item.getTextView();
                // The tinted storage icon is built once per cell and reused for albums that have a
                // displayName.
                holder.icon = LocaleManager.getIconTintedDrawable(context, R.drawable.ic_external_storage);

                view.setTag(holder);
                registerView(holder.thumb);
            } else {
                holder = (MediaAdapter.ViewHolder) view.getTag();
            }

            Object obj = getItem(index);
            // Stays false for albums and empty cells, so only image cells can appear checked.
            boolean selected = false;

            if (obj instanceof BucketItem) {
                BucketItem bucket = (BucketItem)obj;
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Thumbnails are keyed by content URI or by file path depending on
                // BuildFlags.useContentUri; a missing value is passed as an empty string.
                if (BuildFlags.useContentUri) {
                    imageLoader.load(bucket.uri != null ? bucket.uri.toString() : "", holder.thumb);
                } else {
                    imageLoader.load(bucket.path != null ? bucket.path : "", holder.thumb);
                }
                // Example: an album titled Camera with 12 images is labelled "Camera(12)".
                holder.label.setText(bucket.title + "(" + bucket.items.size() +")");

                Drawable icon = bucket.displayName != null ? holder.icon : null;
                holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            } else if (obj instanceof ImageItem) {
                ImageItem item = (ImageItem) obj;
                // In image mode position 0 is the back entry: a centred backward icon set directly
                // on the loader's view, and a blank label.
                if (index == 0) {
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Drawable drawable = LocaleManager.getIconTintedDrawable(context, R.drawable.ic_backward);
                    imageLoader.setDrawable(holder.thumb, drawable);
                    holder.label.setText(" ");
                    holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (BuildFlags.useContentUri) {
                        imageLoader.load(item.uri != null ? item.uri.toString() : "", holder.thumb);
                    } else {
                        imageLoader.load(item.path != null ? item.path : "", holder.thumb);
                    }
                    holder.label.setText(item.name);
                    holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                selected = item.selected;
            } else {
                // getItem returned null for an out-of-range index, so the cell is cleared.
                imageLoader.setDrawable(holder.thumb, null);
                holder.label.setText(" ");
                holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            ((lib.ui.widget.CheckableItemView)view).setChecked(selected);
            return view;
        }
    }
    
    /**
     * Host callbacks; each call this view makes to them is wrapped so that a throwing listener
     * only prints its stack trace.
     */
    public interface PickerListener {
        void onFolderOpened(String str);
        void onFolderOpenedAt(String str, int index);
        void onImagesPicked(ArrayList<Uri> uriList);
        void onImageOpened(Uri uri);
        
        /**
         * Compared with BucketItem.bucketId in indexOfCurrentBucket, so it has to use the same
         * "id:name" form to match.
         */
        String getCurrentBucket();
        void setCurrentBucket(String str);
        
        /**
         * Expected to be one of the values offered in showSortMenu; any other value makes
         * loadMedia sort by modification time, newest first.
         */
        String getSortOrder();
    }
    
    public interface SelectionListener {
        void onSelectionModeChanged(boolean z);
        void onSelectionCountChanged(int count);
    }

    /**
     * Full album list from the last loadMedia; handleBack hands it back to the adapter.
     */
    final ArrayList<BucketItem> buckets;
    final GridView grid;
    final LinearLayout emptyPanel;
    final TextView emptyText;
    /**
     * Null after release.
     */
    MediaAdapter adapter;
    /**
     * Keeps grid scroll positions under keys; handleBack restores the one stored as "ALBUM".
     */
    ScrollMemory tracker;
    String sortOrder;
    /**
     * True from beginLoad until stopLoading, and refresh does nothing while it is set.
     */
    boolean loading;
    /**
     * Set by resumeLoading and cleared by reset, so repeated resumeLoading calls trigger one load.
     */
    boolean loaded;
    boolean selectionMode;
    PickerListener eventListener;
    private SelectionListener selectionListener;
    private final int thumbSize;
    
    public AlbumPickerView(Context context) {
        super(context);
        
        loading = false;
        sortOrder = "";
        selectionMode = false;
        buckets = new ArrayList<>();
        tracker = new ScrollMemory();
        
        // Takes the value from getScreenWidthDp divided by 3.2, capped at 160, then converts it
        // with dpToPx: 360 gives 112.5, which the cast turns into 112, while 600 gives 187.5 and
        // is capped at 160.
        thumbSize = LocaleManager.dpToPx(context,
                (int) Math.min(FileUtils.getScreenWidthDp(context) / 3.2f, 160));
        
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        grid = WidgetFactory.createGridView(context);
        grid.setColumnWidth(thumbSize);
        // As many thumbSize columns as fit, stretched to fill the width.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(0);
        // Keeps the grid at least three rows tall.
        grid.setMinimumHeight(thumbSize * 3);
        grid.setFastScrollEnabled(true);
        grid.setOnItemClickListener(new AlbumItemClickListener(this));
        addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        
        // The permission panel is built only when content URIs are used; otherwise emptyPanel and
        // emptyText stay null.
        if (BuildFlags.useContentUri) {
            emptyPanel = new LinearLayout(context);
            emptyPanel.setOrientation(VERTICAL);
            emptyPanel.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyPanel.setVisibility(View.GONE);
            addView(emptyPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            
            // Two Spaces with weight 1, above and below, centre the texts and buttons vertically
            // in the panel.
            LayoutParams weightParams = new LayoutParams(1, 0, 1.0f);
            emptyPanel.addView(new Space(context), weightParams);
            
            TextView titleText = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
            titleText.setText(LocaleManager.getString2(context, 46));
            emptyPanel.addView(titleText);
            
            emptyText = WidgetFactory.createTextView(context, Gravity.CENTER_HORIZONTAL);
            emptyText.setText(LocaleManager.getString2(context, 29));
            emptyText.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
            emptyText.setVisibility(View.GONE);
            emptyPanel.addView(emptyText);
            
            lib.ui.widget.ButtonGroup buttonBar = new lib.ui.widget.ButtonGroup(context);
            buttonBar.addButton(LocaleManager.getString2(context, 63),
                    0, new DialogLaunchRunnable(this, context));
            buttonBar.addButton(LocaleManager.getString2(context, 45),
                    0, new PermissionPanelListener(this, context));
            buttonBar.addButton(LocaleManager.getString2(context, 59),
                    0, new OpenHelpPageTask(this, context));
            emptyPanel.addView(buttonBar);
            
            emptyPanel.addView(new Space(context), weightParams);
            
            // If permission is missing at construction the panel takes the grid's place, and
            // refresh swaps them back once permission is granted.
            if (!StorageHelper.hasStoragePermission((BaseActivity) context)) {
                grid.setVisibility(View.GONE);
                emptyPanel.setVisibility(View.VISIBLE);
            }
        } else {
            emptyPanel = null;
            emptyText = null;
        }
        
        adapter = new MediaAdapter(context, thumbSize);
        grid.setAdapter(adapter);
    }
    
    public void setMultiSelectionEnabled(boolean enabled) {
        if (enabled) {
            // Disabling removes the long-click listener but does not end a selection mode already
            // in progress.
            grid.setOnItemLongClickListener(new ItemLongClickListener(this));
        } else {
            grid.setOnItemLongClickListener(null);
        }
    }
    
    public void setOnEventListener(PickerListener listener) {
        eventListener = listener;
    }
    
    public void setOnSelectionEventListener(SelectionListener listener) {
        selectionListener = listener;
    }
    
    /**
     * Static package-level bridge to the private enterSelectionMode; access$4100 and access$4400
     * do the same for onFolderOpened and onBucketPicked.
     */
    static boolean access$4000(AlbumPickerView view, int position, lib.ui.widget.CheckableItemView itemView) {
        return view.enterSelectionMode(position, itemView);
    }
    
    static void access$4100(AlbumPickerView view, String bucketId) {
        view.onFolderOpened(bucketId);
    }
    
    static void access$4400(AlbumPickerView view, String bucketId, int index) {
        view.onBucketPicked(bucketId, index);
    }
    
    /**
     * Returns true when the back press was consumed, either to end selection mode or to leave an
     * album for the album list; in album mode it returns false so the press goes on to the caller.
     */
    public boolean handleBack() {
        if (!adapter.isBucketMode()) {
            if (clearSelectionMode(true)) {
                return true;
            }
            // Shows the albums from the last load again and restores their scroll, then tells the
            // listener that no album is open: null at index 0, then an empty id.
            adapter.setBuckets(buckets);
            tracker.restore(grid, "ALBUM");
            onBucketPicked(null, 0);
            onFolderOpened("");
            return true;
        }
        return false;
    }
    
    public void pauseImages() {
        if (adapter != null) {
            adapter.pauseLoader();
        }
    }
    
    public void refresh() {
        // A load already running makes this a no-op, so repeated calls never start two loads at
        // once.
        if (loading) {
            return;
        }
        // Only the permission panel ever hides the grid, so emptyPanel is non-null whenever the
        // second branch runs.
        if (grid.getVisibility() == View.VISIBLE) {
            beginLoad();
        } else if (StorageHelper.hasStoragePermission((BaseActivity) getContext())) {
            emptyPanel.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            beginLoad();
        }
    }
    
    /**
     * The first call loads the albums; later calls load again only after reset or a new sort
     * order cleared loaded.
     */
    public void resumeLoading() {
        if (!loaded) {
            loaded = true;
            refresh();
        }
    }

    public void reset() {
        loaded = false;
    }

    public void update() {
        resumeLoading();
    }

    // Redraws the thumbnails left empty while loading was paused.
    public void update(boolean redraw) {
        if (adapter != null) {
            adapter.updateLoader(redraw);
        }
    }

    public void stopImages() {
        if (adapter != null) {
            adapter.stopLoader();
        }
    }
    
    public void stopLoading() {
        // Clears the view's loading flag so refresh can run again, then resumes thumbnails with
        // redraw on.
        loading = false;
        if (adapter != null) {
            adapter.updateLoader(true);
        }
    }
    
    public void showSortMenu() {
        Context context = getContext();
        // Labels and values pair up by index. The entry equal to the current sortOrder is
        // preselected, or else index 3, time:desc, which matches the fallback clause in loadMedia.
        int[] sortLabels = {233, 234, 235, 236, 237, 238, 239, 240};
        String[] sortValues = {
            "name:asc",
            "name:desc",
            "time:asc",
            "time:desc",
            "time-taken:asc",
            "time-taken:desc",
            "size:asc",
            "size:desc"
        };
        
        int defaultIndex = 3;
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
        for (int i = 0; i < sortValues.length; i++) {
            items.add(new DialogBuilder.ListItem(LocaleManager.getString2(context, sortLabels[i])));
            if (sortValues[i].equals(sortOrder)) {
                defaultIndex = i;
            }
        }
        
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleAndMessage(LocaleManager.getString2(context, 232), null);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setItemList(items, defaultIndex);
        builder.setClickListener(new DialogDismissA(this));
        builder.setItemSelectListener(new ItemSelectHandler(this, sortValues));
        builder.show();
    }
    
    public void confirmSelection() {
        // The URIs are read before clearSelectionMode resets the flags; in the other order the
        // list would be empty.
        ArrayList<Uri> selected = adapter.getSelectedUris();
        clearSelectionMode(false);
        if (eventListener != null) {
            try {
                eventListener.onImagesPicked(selected);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Returns whether selection mode was on; invalidate redraws the visible cells so their check
     * marks go away.
     */
    public boolean clearSelectionMode(boolean invalidate) {
        if (selectionMode) {
            selectionMode = false;
            adapter.clearSelection();
            notifyModeChanged();
            if (invalidate) {
                grid.invalidateViews();
            }
            return true;
        }
        return false;
    }
    
    final void beginLoad() {
        // The view and the adapter are both marked as loading before the task starts, so refresh
        // is blocked for the whole run.
        loading = true;
        lib.ui.widget.TaskDialog task = new lib.ui.widget.TaskDialog(getContext());
        task.setOnDoneListener(new BrowserListListener(this));
        adapter.setLoading(true);
        task.start(new RefreshRunnable8(this));
    }
    
    /**
     * Synchronized so two calls cannot fill buckets at the same time. It rebuilds buckets from the
     * image collection, puts each row into its album as an ImageItem, creates albums in first-seen
     * order, and finally sorts them with BucketComparator. A query error is printed and leaves
     * whatever albums were built up to that point.
     */
    final synchronized void loadMedia() {
        if (eventListener != null) {
            try {
                sortOrder = eventListener.getSortOrder();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Maps each sort value to an ORDER BY clause; an unknown or empty value uses date_modified
        // DESC.
        String orderClause;
        if ("name:asc".equals(sortOrder)) {
            orderClause = "LOWER(IFNULL(_display_name,title)) ASC";
        } else if ("name:desc".equals(sortOrder)) {
            orderClause = "LOWER(IFNULL(_display_name,title)) DESC";
        } else if ("time:asc".equals(sortOrder)) {
            orderClause = "date_modified ASC";
        } else if ("time:desc".equals(sortOrder)) {
            orderClause = "date_modified DESC";
        } else if ("time-taken:asc".equals(sortOrder)) {
            // Images with no positive datetaken use date_modified times 1000 instead, putting
            // seconds onto datetaken's millisecond scale: a date_modified of 5 becomes 5000.
            orderClause = "CASE WHEN IFNULL(datetaken,0) <= 0 THEN date_modified*1000 ELSE datetaken END ASC";
        } else if ("time-taken:desc".equals(sortOrder)) {
            orderClause = "CASE WHEN IFNULL(datetaken,0) <= 0 THEN date_modified*1000 ELSE datetaken END DESC";
        } else if ("size:asc".equals(sortOrder)) {
            orderClause = "_size ASC";
        } else if ("size:desc".equals(sortOrder)) {
            orderClause = "_size DESC";
        } else {
            orderClause = "date_modified DESC";
        }
        
        buckets.clear();
        
        // On API 29 and later the sixth column is VOLUME_NAME; below that it is DATA, the file
        // path.
        boolean sdk29Plus = Build.VERSION.SDK_INT >= 29;
        Locale locale = LocaleManager.getCurrentLocale(getContext());
        // Maps an album key to its index in buckets, so each row finds its album without scanning.
        HashMap<String, Integer> bucketMap = new HashMap<>();
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns;
        if (sdk29Plus) {
            columns = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.VOLUME_NAME
            };
        } else {
            columns = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
            };
        }
        
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(baseUri, columns, null, null, orderClause);
            if (cursor != null) {
                // A missing column throws here, before any row is read, and the catch below leaves
                // buckets empty.
                int idColumn = cursor.getColumnIndexOrThrow(columns[0]);
                int displayNameColumn = cursor.getColumnIndexOrThrow(columns[1]);
                int titleColumn = cursor.getColumnIndexOrThrow(columns[2]);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(columns[3]);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(columns[4]);
                int volumeColumn = -1;
                int dataColumn = -1;
                if (sdk29Plus) {
                    volumeColumn = cursor.getColumnIndexOrThrow(columns[5]);
                } else {
                    dataColumn = cursor.getColumnIndexOrThrow(columns[5]);
                }
                
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idColumn);
                    // Rows without an id cannot form a URI and are skipped.
                    if (id == null) {
                        continue;
                    }
                    
                    Uri uri;
                    String volume;
                    String path = null;
                    if (sdk29Plus) {
                        uri = Uri.withAppendedPath(baseUri, id);
                        volume = cursor.getString(volumeColumn);
                        // An empty name or the primary external volume counts as no volume; any
                        // other volume name keeps the row out of the albums below.
                        if (volume != null && (volume.isEmpty() || MediaStore.VOLUME_EXTERNAL_PRIMARY.equals(volume))) {
                            volume = null;
                        }
                    } else {
                        uri = Uri.withAppendedPath(baseUri, id);
                        volume = null;
                        path = cursor.getString(dataColumn);
                    }
                    
                    // The formatted display name is used first, then the raw title, then "???".
                    String name = cursor.getString(displayNameColumn);
                    if (name != null) {
                        name = FileUtil.formatFileName(name);
                    } else {
                        name = cursor.getString(titleColumn);
                    }
                    if (name == null) {
                        name = "???";
                    }
                    
                    // Images on a secondary volume are left out
                    if (volume == null || !sdk29Plus) {
                        String bucketId = cursor.getString(bucketIdColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        // Example: id 123 and name Camera give "123:Camera"; null parts become
                        // empty, so a row with neither gives ":".
                        String bucketKey = (bucketId != null ? bucketId : "")
                                + ":"
                                + (bucketName != null ? bucketName : "");
                        Integer bucketIndex = bucketMap.get(bucketKey);
                        BucketItem bucket;
                        if (bucketIndex == null) {
                            // The first image of an album supplies its thumbnail uri and path.
                            bucket = new BucketItem(uri, path, bucketName, bucketKey, volume, locale);
                            buckets.add(bucket);
                            bucketMap.put(bucketKey, buckets.size() - 1);
                        } else {
                            bucket = buckets.get(bucketIndex);
                        }
                        bucket.items.add(new ImageItem(uri, path, name));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // Sorting after the loop changes the order that bucketMap indexes point to, which does no
        // harm because the map is dropped when this call returns.
        Collections.sort(buckets, new BucketComparator());
    }
    
    final void notifySelectionChanged() {
        if (selectionListener != null) {
            try {
                selectionListener.onSelectionCountChanged(adapter.getSelectedCount());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    private void notifyModeChanged() {
        if (selectionListener != null) {
            try {
                selectionListener.onSelectionModeChanged(selectionMode);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Position 0 is the back entry, so clicking it acts like back. In selection mode a click
     * toggles the image, and unselecting the last one ends the mode; otherwise the image is
     * opened.
     */
    final void onItemClick(ImageItem item, int position, lib.ui.widget.CheckableItemView itemView) {
        if (position <= 0) {
            handleBack();
            return;
        }
        if (selectionMode) {
            boolean selected = !adapter.isItemSelected(position);
            adapter.setItemSelected(position, selected);
            itemView.setChecked(selected);
            notifySelectionChanged();
            if (adapter.getSelectedCount() <= 0) {
                clearSelectionMode(true);
            }
        } else {
            openImage(item);
        }
    }
    
    /**
     * Refused on the back entry or when already selecting, and returns whether the mode started.
     * Old flags are cleared before the mode notice, then the pressed image is selected so the
     * count notice reports 1.
     */
    private boolean enterSelectionMode(int position, lib.ui.widget.CheckableItemView itemView) {
        if (position <= 0 || selectionMode) {
            return false;
        }
        selectionMode = true;
        adapter.clearSelection();
        notifyModeChanged();
        adapter.setItemSelected(position, true);
        itemView.setChecked(true);
        notifySelectionChanged();
        return true;
    }
    
    private void openImage(ImageItem item) {
        if (eventListener != null) {
            try {
                eventListener.onImageOpened(item.uri);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    private void onBucketPicked(String bucketId, int index) {
        if (eventListener != null) {
            try {
                eventListener.onFolderOpenedAt(bucketId, index);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    private void onFolderOpened(String bucketId) {
        if (eventListener == null) {
            return;
        }
        try {
            eventListener.onFolderOpened(bucketId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Position in buckets of the album whose key equals the listener's current bucket, or -1 when
     * there is no listener, it throws, it returns null or empty, or no album matches.
     */
    final int indexOfCurrentBucket() {
        if (eventListener == null) {
            return -1;
        }
        String currentBucket;
        try {
            currentBucket = eventListener.getCurrentBucket();
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }
        if (currentBucket == null || currentBucket.length() <= 0) {
            return -1;
        }
        int count = buckets.size();
        for (int i = 0; i < count; i++) {
            if (currentBucket.equals(buckets.get(i).bucketId)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Afterwards adapter is null; pauseImages, stopImages and stopLoading check for that.
     */
    void release() {
        // The field is read once, so the check and the release act on the same adapter instance.
        MediaAdapter media = adapter;
        if (media != null) {
            media.release();
            adapter = null;
        }
    }
}
