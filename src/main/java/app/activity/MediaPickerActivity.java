/*
 * Base screen for collecting a list of images in a grid: items arrive from a SEND_MULTIPLE intent,
 * from picker results in onActivityResult, or from subclass code, and all pass through
 * MediaAdapter, which owns the item list, checked state, drag reordering and thumbnail loading.
 * The final lifecycle methods call the abstract hooks at fixed points and forward pause, resume,
 * stop and release to the adapter and the ad view. Each adapter change that adds or removes items
 * runs refreshRunnable, the same runnable run once at the end of onCreate. Several protected
 * wrappers check for a null adapter, which onDestroy sets.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdContainerView;
import app.activity.dialogs.ConfirmDialogs;
import cook.myphoto.editor.R;
import app.filesave.StringTemplate;
import app.info.Logger;
import app.security.BuildFlags;
import app.security.FileUtil;
import app.security.FileUtils;
import app.thumb.MediaStoreThumbnailLoader;
import app.language.LocaleManager;
import lib.ui.widget.CheckableItemView;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.WidgetFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class MediaPickerActivity extends BaseActivity {

    /**
     * Passed to addUris, removeChecked and removeItems so it runs after items are added or
     * removed, and run once at the end of onCreate.
     */
    private final Runnable refreshRunnable = new EnableButtonsRunnable(this);

    private GridView gridView;
    private LinearLayout buttonBar;
    private ImageButton photosButton;
    private ImageButton fileBrowserButton;
    /**
     * Package-private, unlike the other buttons, so other classes in this package can reach it.
     */
    ImageButton removeButton;
    ImageButton selectMultiButton;

    private AdContainerView adView;

    /**
     * Set on the first real run of parseIntent, so shared uris are added once even though onResume
     * calls parseIntent on every resume.
     */
    private boolean intentParsed = false;

    /**
     * Created in onCreate and set to null in onDestroy; it is also the grid's item click listener.
     */
    MediaAdapter adapter;

    /**
     * The returned string is handed to ImagePickers.getPickedUris and to
     * ConfirmDialogs.showMenuConfirm.
     */
    protected abstract String requestStoragePermissions();

    /**
     * Used both as the action bar title and as the title of the confirm dialog shown on back.
     */
    protected abstract String getDialogTitle();

    /**
     * Called in onCreate after the four standard buttons exist, so a subclass can append more with
     * addImageButton or addButton.
     */
    protected abstract void onSetupViews();

    /**
     * Called first in onDestroy, while the adapter is still present.
     */
    protected abstract void onReleaseResources();

    /**
     * Called at the start of onPause, before thumbnail loading is paused.
     */
    protected abstract void onSaveState();

    /**
     * Receives the activity results from which ImagePickers yields no uris.
     */
    protected abstract void onSubActivityResult(int i, int i2, Intent intent);

    /**
     * Called on every resume, after the adapter resumes loading; does nothing unless overridden.
     */
    protected void refreshState() {
    }

    protected abstract void loadItems();

    /**
     * Draws its drawable scaled to cover the whole view and turned by a quarter-turn multiple
     * about the drawable's centre; onDraw does not call the ImageView drawing code.
     */
    private static class RotatableImageView extends ImageView {
        /**
         * Holds 0, 90, 180 or 270 once set through setRotationDegrees.
         */
        private int rotation = 0;

        public RotatableImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable drawable = super.getDrawable();
            if (drawable != null) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size are not drawn at all.
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    int width = getWidth();
                    int height = getHeight();
                    int i = this.rotation;
                    // The view's sides swap when the image is turned by a quarter
                    int rotatedWidth = (i == 90 || i == 270) ? height : width;
                    int rotatedHeight = (i == 90 || i == 270) ? width : height;
                    // Scale so that the image covers the whole view
                    float min = (intrinsicWidth * rotatedHeight > rotatedWidth * intrinsicHeight ? ((float) rotatedHeight) / ((float) intrinsicHeight) : ((float) rotatedWidth) / ((float) intrinsicWidth));
                    // Centres the scaled image; in the example above the offsets are
                    // round((200-400)*0.5) = -100 and round((200-200)*0.5) = 0.
                    canvas.translate((float) Math.round((width - intrinsicWidth * min) * 0.5f), (float) Math.round((height - intrinsicHeight * min) * 0.5f));
                    canvas.scale(min, min);
                    i = this.rotation;
                    if (i != 0) {
                        // The rotation comes after the scale, so it is in drawable coordinates and
                        // turns about the drawable's own centre.
                        canvas.rotate((float) i, ((float) intrinsicWidth) * 0.5f, ((float) intrinsicHeight) * 0.5f);
                    }
                    drawable.draw(canvas);
                }
            }
        }

        /**
         * Normalises any angle to 0, 90, 180 or 270 and redraws only when the result differs from
         * the current rotation.
         */
        public final void setRotationDegrees(int i) {
            // Makes a negative angle positive by adding whole turns: -90 gives -90 - 0 + 360 =
            // 270, and -450 gives -450 + 360 + 360 = 270.
            if (i < 0) {
                i = i - (i / 360) * 360 + 360;
            }
            // Snap to the nearest quarter turn
            if (i % 90 != 0) {
                // Example: 100 gives round(1.11) = 1, so 90; 135 gives round(1.5) = 2, so 180.
                i = Math.round(((float) i) / 90.0f) * 90;
            }
            // Reduce to a single turn, e.g. 450 becomes 90 and 360 becomes 0
            i %= 360;
            if (i != this.rotation) {
                this.rotation = i;
                // postInvalidate lets this run from any thread, not only the UI thread.
                postInvalidate();
            }
        }
    }

    /**
     * Grid adapter over the picked items; it keeps each item's checked flag, rotation (the
     * position field) and data, and also serves as the grid's click listener so a tap toggles an
     * item.
     */
    static class MediaAdapter extends DragSortAdapter implements AdapterView.OnItemClickListener {
        /**
         * When true, addUris keeps uris already in the list; when false, new entries whose path or
         * uri matches an existing item are dropped.
         */
        private boolean appendMode = false;
        /**
         * Thumbnail edge in pixels, also used as the height of each grid cell.
         */
        private final int thumbSize;
        private final MediaStoreThumbnailLoader thumbLoader;
        private final ArrayList<MediaItem> items = new ArrayList<>();
        /**
         * May be null; then no extra label is shown and new items get null data.
         */
        private final ItemStyler itemStyler;
        /**
         * Only from API 21 are content uris without a file path kept as uri strings; below that
         * they count as failures in addUris.
         */
        private final boolean supportsSaf = Build.VERSION.SDK_INT >= 21;

        public MediaAdapter(Context context, int i, ItemStyler itemStyler2) {
            this.thumbLoader = new MediaStoreThumbnailLoader(context, i, i);
            this.thumbSize = i;
            this.itemStyler = itemStyler2;
        }

        // Unchecks all items if any is checked, otherwise checks all of them
        public void toggleAllChecked() {
            // This first loop stops at the first checked item; with an empty list neither loop
            // changes anything.
            Iterator<MediaItem> it = this.items.iterator();
            boolean z2;
            while (true) {
                if (!it.hasNext()) {
                    z2 = false;
                    break;
                }
                if (it.next().checked) {
                    z2 = true;
                    break;
                }
            }
            Iterator<MediaItem> it2 = this.items.iterator();
            while (it2.hasNext()) {
                it2.next().checked = !z2;
            }
        }

        public void setAppendMode(boolean z) {
            this.appendMode = z;
        }

        @Override
        public int getDragHandleId() {
            // The drag handle ImageView built in getView gets this id.
            return 10000;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are list positions, so they change when items are moved or removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            Context context = viewGroup.getContext();
            // A new cell is built only when the grid offers no view to recycle; the holder stored
            // as its tag saves finding the child views again on reuse.
            if (view == null) {
                CheckableItemView l = new CheckableItemView(context);
                view = l;
                l.setBackgroundResource(R.drawable.widget_item_bg);
                // Cell height equals the thumbnail size passed in, and the width fills the column.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.thumbSize));
                RotatableImageView rotatableImageView = new RotatableImageView(context);
                rotatableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                l.setImageView(rotatableImageView);
                registerView(rotatableImageView);
                TextView b = l.getTextView();
                ImageView imageView = new ImageView(context);
                imageView.setId(getDragHandleId());
                imageView.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_move_handle));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // The drag handle is at least 42dp in both directions.
                int a2 = LocaleManager.dpToPx(context, 42);
                imageView.setMinimumWidth(a2);
                imageView.setMinimumHeight(a2);
                l.setHandleView(imageView);
                registerView(imageView);
                TextView a3 = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
                int a4 = LocaleManager.dpToPx(context, 2);
                a3.setPadding(a4, a4, a4, a4);
                l.setBadgeView(a3);
                ViewHolder viewHolder2 = new ViewHolder();
                viewHolder2.container = l;
                viewHolder2.thumb = rotatableImageView;
                viewHolder2.label = b;
                // In the holder, badge holds the drag handle image and extraText holds the
                // styler's label view.
                viewHolder2.badge = imageView;
                viewHolder2.extraText = a3;
                view.setTag(viewHolder2);
                viewHolder = viewHolder2;
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every bound value is set on each call, because a recycled cell still shows the
            // previous item's state.
            MediaItem mediaItem = (MediaItem) getItem(i);
            ((CheckableItemView) view).setChecked(mediaItem.checked);
            // The item's position field is used as the rotation in degrees and is normalised by
            // setRotationDegrees.
            viewHolder.thumb.setRotationDegrees(mediaItem.position);
            // The thumbnail is requested by the item's title.
            this.thumbLoader.load(mediaItem.title, viewHolder.thumb);
            viewHolder.label.setText(mediaItem.path);
            // Drag handles show only while the adapter is editable; the selected position gets the
            // highlight colour on both handle and cell, and every other cell gets its normal
            // background back, which recycled cells need.
            if (isEditable()) {
                viewHolder.badge.setVisibility(View.VISIBLE);
                if (i == getSelectedPosition()) {
                    int resolveColor = LocaleManager.resolveColor(context, R.color.drag_highlight);
                    viewHolder.badge.setBackgroundColor(resolveColor);
                    viewHolder.container.setBackgroundColor(resolveColor);
                } else {
                    viewHolder.badge.setBackgroundColor(LocaleManager.resolveColor(context, R.color.drag_handle_bg));
                    viewHolder.container.setBackgroundResource(R.drawable.widget_item_bg);
                }
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
            ItemStyler itemStyler2 = this.itemStyler;
            // With no styler, or with an empty label, the extra text stays hidden.
            if (itemStyler2 != null) {
                String label2 = itemStyler2.getLabel(mediaItem.data);
                if (label2 == null || label2.length() <= 0) {
                    viewHolder.extraText.setVisibility(View.GONE);
                } else {
                    viewHolder.extraText.setText(label2);
                    viewHolder.extraText.setTextColor(this.itemStyler.getTextColor(mediaItem.data));
                    viewHolder.extraText.setBackgroundColor(this.itemStyler.getBackgroundColor(mediaItem.data));
                    viewHolder.extraText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.extraText.setVisibility(View.GONE);
            }
            return view;
        }

        public int countChecked() {
            Iterator<MediaItem> it = this.items.iterator();
            int i = 0;
            while (it.hasNext()) {
                if (it.next().checked) {
                    i++;
                }
            }
            return i;
        }

        /**
         * Returns the data of the first checked item in list order, or null when none is checked.
         */
        public Object getCheckedTag() {
            Iterator<MediaItem> it = this.items.iterator();
            while (it.hasNext()) {
                MediaItem next = it.next();
                if (next.checked) {
                    return next.data;
                }
            }
            return null;
        }

        public ArrayList<MediaItem> getCheckedItems() {
            ArrayList<MediaItem> arrayList = new ArrayList<>();
            arrayList.addAll(this.items);
            return arrayList;
        }

        public boolean hasChecked() {
            Iterator<MediaItem> it = this.items.iterator();
            while (it.hasNext()) {
                if (it.next().checked) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onRelease() {
            this.thumbLoader.destroy();
        }

        public void pauseLoading() {
            this.thumbLoader.pause();
        }

        /**
         * Called from onResume; if the loader reports a change, the grid is rebound.
         */
        public void resumeLoading() {
            this.thumbLoader.resume();
            if (this.thumbLoader.isChanged()) {
                notifyDataSetChanged();
            }
        }

        public void stopLoading() {
            this.thumbLoader.stop();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // The new checked state is copied into the item so it survives view recycling and is
            // seen by countChecked and hasChecked.
            CheckableItemView l = (CheckableItemView) view;
            l.toggle();
            ((MediaItem) getItem(i)).checked = l.isChecked();
        }

        // Adds the given file and content uris; uris that cannot be read are counted and reported
        final void addUris(Context context, ArrayList<Uri> arrayList, Runnable runnable) {
            // A null list adds nothing and shows no dialog.
            if (arrayList != null) {
                Locale currentLocale = LocaleManager.getCurrentLocale(context);
                int i = 0;
                ArrayList arrayList3 = new ArrayList();
                HashMap hashMap = new HashMap();
                Iterator<Uri> it = arrayList.iterator();
                int i2 = 0;
                while (it.hasNext()) {
                    Uri next = it.next();
                    // Null uris and schemes other than file and content are skipped without being
                    // counted as failures.
                    String scheme = next != null ? next.getScheme() : null;
                    if (scheme != null) {
                        if (scheme.equals("file")) {
                            String path = next.getPath();
                            if (path != null) {
                                File file = new File(path);
                                String name = file.getName();
                                // The lowercase name uses the app's current locale rather than the
                                // default one.
                                arrayList3.add(new MediaItem(path, name, name.toLowerCase(currentLocale), file.lastModified(), null, this.itemStyler != null ? this.itemStyler.getValue() : null));
                                // The map records each accepted path or uri string for the
                                // duplicate check below.
                                hashMap.put(path, true);
                            }
                        } else if (scheme.equals("content")) {
                            String c = FileUtil.getFilePath(context, next);
                            // A content uri that resolves to an absolute path is stored as that
                            // file; otherwise it is kept as its uri string from API 21, or counted
                            // as a failure below it.
                            if (c == null || !c.startsWith("/")) {
                                if (this.supportsSaf) {
                                    String uri = next.toString();
                                    if (uri != null) {
                                        String a2 = FileUtil.getDisplayName(context, next);
                                        arrayList3.add(new MediaItem(uri, a2, a2.toLowerCase(currentLocale), FileUtil.getLastModified(context, next), next, this.itemStyler != null ? this.itemStyler.getValue() : null));
                                        hashMap.put(uri, true);
                                    }
                                } else {
                                    i2++;
                                }
                            } else {
                                File file2 = new File(c);
                                String name2 = file2.getName();
                                arrayList3.add(new MediaItem(c, name2, name2.toLowerCase(currentLocale), file2.lastModified(), null, this.itemStyler != null ? this.itemStyler.getValue() : null));
                                hashMap.put(c, true);
                            }
                        }
                    }
                }
                // In append mode every new item is added, even one matching an existing item.
                if (this.appendMode) {
                    this.items.addAll(arrayList3);
                    i = 0 + arrayList3.size();
                } else {
                    // Skip items that are already in the list
                    Iterator<MediaItem> it2 = this.items.iterator();
                    while (it2.hasNext()) {
                        // Removing the titles already in the list leaves only keys for new
                        // entries.
                        hashMap.remove(it2.next().title);
                    }
                    Iterator it3 = arrayList3.iterator();
                    while (it3.hasNext()) {
                        MediaItem mediaItem = (MediaItem) it3.next();
                        if (hashMap.containsKey(mediaItem.title)) {
                            this.items.add(mediaItem);
                            i++;
                        }
                    }
                }
                arrayList3.clear();
                // The grid refresh and the refresh runnable happen only when at least one item was
                // added.
                if (i > 0) {
                    notifyDataSetChanged();
                    runnable.run();
                }
                // A single dialog reports how many uris could not be added; the message template
                // gets that count as n.
                if (i2 > 0) {
                    DialogBuilder dialogBuilder = new DialogBuilder(context);
                    dialogBuilder.setButtonText(0, LocaleManager.getString(context, 47));
                    StringTemplate stringTemplate = new StringTemplate(LocaleManager.getString(context, 263));
                    stringTemplate.put("n", i2 + "");
                    dialogBuilder.setTitleAndMessage(null, stringTemplate.render());
                    dialogBuilder.setClickListener(new ViewListener(this));
                    dialogBuilder.show();
                }
            }
        }

        /**
         * Under scoped storage, if any uri passes isAccessibleUri and storage permission is
         * missing, permission is requested first and the callback keeps the context, uris and
         * runnable; otherwise the uris are added at once.
         */
        public void addUrisChecked(Context context, ArrayList<Uri> arrayList, Runnable runnable) {
            if (BuildFlags.scopedStorage) {
                boolean z = false;
                Iterator<Uri> it = arrayList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (StorageHelper.isAccessibleUri(it.next())) {
                            z = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (z && !StorageHelper.hasStoragePermission((BaseActivity) context)) {
                    StorageHelper.requestStoragePermission((BaseActivity) context, new ConfirmCallback2(this, context, arrayList, runnable));
                    return;
                }
            }
            addUris(context, arrayList, runnable);
        }

        public void removeChecked(Runnable runnable) {
            int i = 0;
            // Walks backwards so removing an entry does not shift entries not yet visited.
            for (int size = this.items.size() - 1; size >= 0; size--) {
                if (this.items.get(size).checked) {
                    this.items.remove(size);
                    i++;
                }
            }
            if (i > 0) {
                notifyDataSetChanged();
                runnable.run();
            }
        }

        @Override
        public boolean isDraggable(int i) {
            return true;
        }

        // Moves the item at i to i2, shifting the items in between
        @Override
        public boolean moveItem(int i, int i2) {
            // Example with [A,B,C,D]: moving 3 to 1 shifts B and C right and gives [A,D,B,C];
            // moving 0 to 2 shifts B and C left and gives [B,C,A,D]. Equal positions change
            // nothing and return false.
            if (i > i2) {
                MediaItem mediaItem = this.items.get(i);
                for (int i3 = i; i3 > i2; i3--) {
                    this.items.set(i3, this.items.get(i3 - 1));
                }
                this.items.set(i2, mediaItem);
                return true;
            } else if (i >= i2) {
                return false;
            } else {
                MediaItem mediaItem2 = this.items.get(i);
                for (int i4 = i; i4 < i2; i4++) {
                    this.items.set(i4, this.items.get(i4 + 1));
                }
                this.items.set(i2, mediaItem2);
                return true;
            }
        }

        public void removeItems(ArrayList<MediaItem> arrayList, Runnable runnable) {
            HashMap hashMap = new HashMap();
            // Items are matched by title, so every list entry with a title found in the given list
            // is removed.
            for (MediaItem next : arrayList) {
                hashMap.put(next.title, true);
            }
            int i = 0;
            for (int size = this.items.size() - 1; size >= 0; size--) {
                if (hashMap.containsKey(this.items.get(size).title)) {
                    this.items.remove(size);
                    i++;
                }
            }
            if (i > 0) {
                notifyDataSetChanged();
                runnable.run();
            }
        }

        public void setItemData(boolean z, Object obj) {
            // With z true only checked items get the new data; otherwise every item does.
            if (z) {
                Iterator<MediaItem> it = this.items.iterator();
                while (it.hasNext()) {
                    MediaItem next = it.next();
                    if (next.checked) {
                        next.data = obj;
                    }
                }
                return;
            }
            Iterator<MediaItem> it2 = this.items.iterator();
            while (it2.hasNext()) {
                it2.next().data = obj;
            }
        }

        public void setItemValue(boolean z, int i, boolean z2) {
            if (z) {
                Iterator<MediaItem> it = this.items.iterator();
                while (it.hasNext()) {
                    MediaItem next = it.next();
                    if (next.checked) {
                        // With z2 true, i is added to the current rotation, e.g. 90 + 90 = 180;
                        // otherwise the rotation is set to i. getView normalises the result
                        // through setRotationDegrees.
                        next.position = z2 ? next.position + i : i;
                    }
                }
                return;
            }
            Iterator<MediaItem> it2 = this.items.iterator();
            while (it2.hasNext()) {
                MediaItem next2 = it2.next();
                next2.position = z2 ? next2.position + i : i;
            }
        }

        public void sortItems(String str) {
            // The order comes from SortComparator built with key str; the grid is rebound
            // afterwards.
            Collections.sort(this.items, new SortComparator(str));
            notifyDataSetChanged();
        }

        private static class ViewHolder {
            public ImageView badge;
            public CheckableItemView container;
            public TextView extraText;
            public TextView label;
            public RotatableImageView thumb;

            private ViewHolder() {
            }
        }
    }

    /**
     * The refresh runnable runs only if at least one checked item was removed.
     */
    final void removeChecked() {
        this.adapter.removeChecked(this.refreshRunnable);
    }

    final void toggleSelectAll() {
        this.adapter.toggleAllChecked();
        // toggleAllChecked changes items without notifying the adapter, so the visible cells are
        // redrawn here.
        this.gridView.invalidateViews();
    }

    /**
     * Supplies, from an item's data, the label drawn on its cell and that label's colours, plus
     * the value given as data to each newly added item.
     */
    public abstract class ItemStyler {
        public int getBackgroundColor(Object obj) {
            // Default label background, used unless a subclass overrides it; getTextColor below
            // works the same way.
            return -1426063361;
        }

        public abstract String getLabel(Object obj);

        public int getTextColor(Object obj) {
            return -16777216;
        }

        public abstract Object getValue();

        public ItemStyler() {
        }
    }

    /**
     * Called once in onCreate to give the adapter its styler; the default null means no labels and
     * null item data.
     */
    protected ItemStyler reportEnvironment() {
        return null;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Column width is the screen width in dp divided by 3.2, capped at 160dp, then converted
        // to pixels: a 360dp screen gives 112dp and a 600dp screen gives 160dp. The same pixel
        // value sets the thumbnail size and cell height.
        int dpToPx = LocaleManager.dpToPx(this, (int) Math.min(FileUtils.getScreenWidthDp(this) / 3.2f, 160.0f));
        ColorStateList iconTintColorList = LocaleManager.getIconTintColorList(this);
        LinearLayout createContentLayout = createContentLayout();
        setActionBarTitle(getDialogTitle());
        this.gridView = WidgetFactory.createGridView(this);
        this.gridView.setColumnWidth(dpToPx);
        // Stretched auto-fit columns fill each
        // row and are never narrower than the set width.
        this.gridView.setNumColumns(GridView.AUTO_FIT);
        this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.gridView.setHorizontalSpacing(0);
        this.gridView.setVerticalSpacing(0);
        this.gridView.setFastScrollEnabled(true);
        // The styler hook is called here, once, and the adapter becomes both the grid's adapter
        // and its click listener.
        this.adapter = new MediaAdapter(this, dpToPx, reportEnvironment());
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.adapter);
        // Zero height with weight 1 lets the grid take all the height the button bar and ad view
        // leave.
        createContentLayout.addView(this.gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.buttonBar = new LinearLayout(this);
        this.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        createContentLayout.addView(this.buttonBar);
        this.photosButton = addImageButton(LocaleManager.getTintedDrawable(this, R.drawable.ic_photos, iconTintColorList));
        this.photosButton.setOnClickListener(new PhotoPickClickListener(this));
        this.fileBrowserButton = addImageButton(LocaleManager.getTintedDrawable(this, R.drawable.ic_file_browser, iconTintColorList));
        this.fileBrowserButton.setOnClickListener(new GetPhotosClickListener(this));
        // The file browser button is hidden under scoped storage.
        this.fileBrowserButton.setVisibility(BuildFlags.scopedStorage ? View.GONE : View.VISIBLE);
        this.removeButton = addImageButton(LocaleManager.getTintedDrawable(this, R.drawable.ic_remove_outline, iconTintColorList));
        this.removeButton.setOnClickListener(new UpdateClickListener(this));
        this.selectMultiButton = addImageButton(LocaleManager.getTintedDrawable(this, R.drawable.ic_select_multi, iconTintColorList));
        this.selectMultiButton.setOnClickListener(new ForwardClickListener2(this));
        // Runs after the standard buttons exist and before the first refresh.
        onSetupViews();
        // First run of the refresh runnable, after whatever onSetupViews set up.
        this.refreshRunnable.run();
        // The ad view is added last, so it sits below the button bar.
        this.adView = new AdContainerView(this);
        createContentLayout.addView(this.adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected final void onDestroy() {
        // Subclass resources go first; then the adapter is released and set to null, which the
        // null checks in the wrappers rely on.
        onReleaseResources();
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.release();
            this.adapter = null;
        }
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        // Subclass state is saved before thumbnail loading pauses.
        onSaveState();
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.pauseLoading();
        }
        this.adView.pause();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        setStatusBarShown(AppSettings.isShowStatusBar());
        // Shared uris are read only once permission is satisfied; until then intentParsed stays
        // false, so a later resume tries again.
        if (isPermissionSatisfied()) {
            parseIntent();
        }
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.resumeLoading();
        }
        refreshState();
        this.adView.resume();
    }

    @Override
    protected final void onStop() {
        // Stops the thumbnail loader when the screen is no longer visible.
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.stopLoading();
        }
        super.onStop();
    }

    @Override
    public List<MenuEntry> getMenuEntries() {
        return MenuHelper.getMenuItems(this);
    }

    @Override
    public boolean onMenuItemSelected(int i) {
        return MenuHelper.onMenuItemSelected(this, i);
    }

    // Picks up the images shared with this activity, once
    private void parseIntent() {
        // Only SEND_MULTIPLE with a STREAM extra adds items; any other intent is just marked as
        // parsed.
        if (!this.intentParsed) {
            this.intentParsed = true;
            Intent intent = getIntent();
            String action = intent.getAction();
            Logger.log(this, "parseIntent: action=" + action);
            if (action != null && "android.intent.action.SEND_MULTIPLE".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("android.intent.extra.STREAM")) {
                    this.adapter.addUrisChecked(this, extras.getParcelableArrayList("android.intent.extra.STREAM"), this.refreshRunnable);
                }
            }
        }
    }

    protected void addItems(ArrayList<MediaItem> arrayList) {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.removeItems(arrayList, this.refreshRunnable);
        }
    }

    protected void setAppendMode(boolean z) {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.setAppendMode(z);
        }
    }

    /**
     * Returns a new list filled by the adapter, or an empty list once onDestroy has run.
     */
    protected ArrayList<MediaItem> showPermissionSettingsDialog() {
        MediaAdapter mediaAdapter = this.adapter;
        return mediaAdapter != null ? mediaAdapter.getCheckedItems() : new ArrayList<>();
    }

    /**
     * Returns how many items are checked.
     */
    protected final int reapplyLayout() {
        return this.adapter.countChecked();
    }

    /**
     * Returns the data of the first checked item, or null when nothing is checked or after
     * onDestroy.
     */
    protected Object styleToolbar() {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            return mediaAdapter.getCheckedTag();
        }
        return null;
    }

    protected boolean hasCheckedItem() {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            return mediaAdapter.hasChecked();
        }
        return false;
    }

    protected void invalidateGrid() {
        this.gridView.invalidateViews();
    }

    /**
     * Each button gets weight 1, so all buttons in the bar share its width equally.
     */
    protected ImageButton addImageButton(Drawable drawable) {
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageDrawable(drawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        this.buttonBar.addView(imageButton, layoutParams);
        return imageButton;
    }

    /**
     * Same layout as addImageButton; the text is kept to one line.
     */
    protected Button addButton(String str) {
        Button button = new Button(this);
        button.setText(str);
        button.setSingleLine(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        this.buttonBar.addView(button, layoutParams);
        return button;
    }

    /**
     * Returns the total number of items in the list; confirmDiscardSelection uses it.
     */
    protected final int lockOrientationForSmallScreen() {
        return this.adapter.getCount();
    }

    protected void setItemData(boolean z, Object obj) {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.setItemData(z, obj);
        }
    }

    protected void setItemValue(boolean z, int i, boolean z2) {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.setItemValue(z, i, z2);
        }
    }

    protected void sortItems(String str) {
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.sortItems(str);
        }
    }

    /**
     * Turns drag editing on or off; getView shows the drag handles only while the adapter is
     * editable.
     */
    public void setAllChecked(boolean z) {
        this.adapter.setEditable(z);
    }

    // Asks before leaving while the list still has items
    private boolean confirmDiscardSelection() {
        // An empty list lets back proceed at once; otherwise the confirm dialog is shown and true
        // is returned so onBackPressed does not call the default handler.
        if (lockOrientationForSmallScreen() <= 0) {
            return false;
        }
        ConfirmDialogs.showMenuConfirm(this, getDialogTitle(), false, new FinishTask(this), requestStoragePermissions());
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!confirmDiscardSelection()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A result that yields uris goes through the permission-aware add path; a result with none
        // goes to the subclass hook.
        ArrayList<Uri> pickedUris = ImagePickers.getPickedUris(90, i, i2, intent, requestStoragePermissions());
        if (pickedUris == null || pickedUris.size() <= 0) {
            onSubActivityResult(i, i2, intent);
        } else {
            this.adapter.addUrisChecked(this, pickedUris, this.refreshRunnable);
        }
    }
}
