/*
 * Keeps a fixed set of tab entries together with a user-chosen display order. visibleItems holds
 * the current order, applyFilter rebuilds it from a comma-separated name list, and toNameString
 * turns it back into such a list. showPicker opens a dialog whose drag-sort list reorders
 * filteredItems in place, and ApplyCancelListener and DialogDismissListener2 receive the list and
 * adapter to handle the outcome. The three arrays are all created with the length of items.
 */
package app.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.language.LocaleManager;

import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.DragSortListView;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TabList {

    /**
     * Pairs the name matched by applyFilter with an index that TabAdapter passes to
     * LocaleManager.getString2 as the label's string id, and holds the tab's button once it is
     * set.
     */
    public static class TabEntry {
        private String name;
        private int index;
        private Button button;

        public TabEntry(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public Button getButton() {
            return button;
        }
    }

    /**
     * Maps the lower-cased (Locale.US) name to its position in items; when two names are equal
     * ignoring case, the later position wins.
     */
    private final HashMap<String, Integer> indexByName = new HashMap<String, Integer>();
    /**
     * Last text given to applyFilter, null before the first call; a repeat of the same text is
     * ignored.
     */
    private String lastFilter = null;
    /**
     * Original order; no method here reorders it.
     */
    TabEntry[] items;
    /**
     * Current order; starts as a copy of items.
     */
    TabEntry[] visibleItems;
    /**
     * Work space for applyFilter and the array shown and reordered by showPicker.
     */
    TabEntry[] filteredItems;

    public TabList(TabEntry[] items) {
        this.items = items;
        visibleItems = new TabEntry[this.items.length];
        for (int i = 0; i < this.items.length; ++i) {
            visibleItems[i] = this.items[i];
        }
        filteredItems = new TabEntry[this.items.length];
        for (int i = 0; i < this.items.length; ++i) {
            indexByName.put(this.items[i].getName().toLowerCase(Locale.US), i);
        }
    }

    /**
     * The current order is copied into filteredItems and shown in a drag-sort list, so dragging
     * changes filteredItems and not visibleItems. Buttons 0, 1 and 2 get string ids 52, 54 and 50,
     * and the message uses id 175.
     */
    public void showPicker(BaseActivity activity, final PickerCallback listener) {
        for (int i = 0; i < visibleItems.length; ++i) {
            filteredItems[i] = visibleItems[i];
        }
        TabAdapter tabAdapter = new TabAdapter();
        tabAdapter.setItems(filteredItems);
        lib.ui.widget.DialogBuilder builder = new lib.ui.widget.DialogBuilder(activity);
        builder.setButtonText(2, LocaleManager.getString2(activity, 50));
        builder.setButtonText(1, LocaleManager.getString2(activity, 54));
        builder.setButtonText(0, LocaleManager.getString2(activity, 52));
        builder.setTitleAndMessage(null, LocaleManager.getString2(activity, 175));
        builder.setClickListener(new ApplyCancelListener(this, listener, tabAdapter));
        builder.setOnDismissListener(new DialogDismissListener2(this, tabAdapter));
        DragSortListView listView = WidgetFactory.createDragSortListView(activity);
        listView.setAdapter(tabAdapter);
        builder.setCustomView(listView);
        builder.show();
    }

    public TabEntry[] getVisibleItems() {
        return visibleItems;
    }

    /**
     * Returns the buttons in visible order, with the given view appended last when non-null. An
     * entry whose button was never set gives a null slot.
     */
    public View[] getViews(View view) {
        View[] views = new View[visibleItems.length + (view != null ? 1 : 0)];
        for (int i = 0; i < visibleItems.length; ++i) {
            views[i] = visibleItems[i].getButton();
        }
        if (view != null) {
            views[views.length - 1] = view;
        }
        return views;
    }

    /**
     * Returns true only when the visible order changed. Names in text come first in the given
     * order; matching ignores case but not surrounding spaces, and unknown or repeated names are
     * skipped. Each remaining entry is then placed just after its predecessor in items, or at the
     * front if that predecessor is not placed yet. Example: items A,B,C,D and text "c,a" give C,A,
     * then B after A gives C,A,B, then D after C gives C,D,A,B.
     */
    public boolean applyFilter(String text) {
        // Null counts as empty text; text that matches no name restores the order of items.
        if (text == null) {
            text = "";
        }
        if (lastFilter != null && lastFilter.equals(text)) {
            return false;
        }
        lastFilter = text;
        // Starting from items makes each call independent of the previous visible order.
        for (int i = 0; i < items.length; ++i) {
            filteredItems[i] = items[i];
        }
        List<TabEntry> expanded = new ArrayList<TabEntry>();
        // named entries first, in the given order
        String[] names = text.split(",");
        for (String name : names) {
            String key = name.toLowerCase(Locale.US);
            if (indexByName.containsKey(key)) {
                int i = indexByName.get(key);
                // Null here means the name was already taken earlier in the list.
                if (filteredItems[i] != null) {
                    expanded.add(filteredItems[i]);
                    filteredItems[i] = null;
                }
            }
        }
        for (int i = 0; i < filteredItems.length; ++i) {
            if (filteredItems[i] != null) {
                // indexOf gives -1 when the predecessor is not placed yet, so the entry goes to
                // position 0. The min keeps the insert position within bounds.
                int start = i > 0 ? expanded.indexOf(items[i - 1]) : -1;
                int index = Math.min(Math.max(0, start + 1), expanded.size());
                expanded.add(index, filteredItems[i]);
            }
        }
        // By now every entry is in expanded exactly once, so its size equals the array length.
        for (int i = 0; i < filteredItems.length; ++i) {
            filteredItems[i] = expanded.get(i);
        }
        boolean modified = false;
        // Copies entry by entry, so visibleItems keeps the same array object while changes are
        // compared by reference.
        for (int i = 0; i < visibleItems.length; ++i) {
            if (visibleItems[i] != filteredItems[i]) {
                visibleItems[i] = filteredItems[i];
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Joins the visible names with commas, e.g. "C,D,A,B", or returns an empty string when the
     * order equals items. A non-empty result fed back to applyFilter reproduces the same order, as
     * long as the names are distinct ignoring case and contain no commas.
     */
    public String toNameString() {
        boolean modified = false;
        String text = "";
        for (int i = 0; i < visibleItems.length; ++i) {
            if (visibleItems[i] != items[i]) {
                modified = true;
            }
            text += ((i > 0 ? "," : "") + visibleItems[i].getName());
        }
        if (modified) {
            return text;
        } else {
            return "";
        }
    }

    /**
     * moveItem reorders the array passed to setItems in place, so dragging changes the caller's
     * array directly.
     */
    static class TabAdapter extends DragSortAdapter {
        /**
         * Empty until setItems is called, so the list starts with no rows.
         */
        private TabEntry[] data = new TabEntry[0];

        public TabAdapter() {
        }

        public void setItems(TabEntry[] data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int i) {
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        /**
         * Builds a row with a label and a 64 dp drag handle, or reuses a recycled row and takes
         * its first child as the label. The label is the string whose id is the entry's index, and
         * the row at the selected position gets the selected background colour.
         */
        @Override
        public View getView(int i, View view, ViewGroup group) {
            LinearLayout layout;
            TextView textView;
            Context context = group.getContext();
            if (view == null) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setMinimumHeight(LocaleManager.dpToPx(context, 48));
                textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
                int px = LocaleManager.dpToPx(context, 8);
                textView.setPadding(px, textView.getPaddingTop(), px, textView.getPaddingBottom());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                layout.addView(textView, lp);

                ImageView imageView = new ImageView(context);
                // Uses the same id that getDragHandleId reports.
                imageView.setId(getDragHandleId());
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                int color = LocaleManager.resolveColor(context, R.color.drag_handle_bg);
                imageView.setBackgroundColor(color);
                Drawable drawable = LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_move_handle);
                imageView.setImageDrawable(drawable);
                lp = new LinearLayout.LayoutParams(LocaleManager.dpToPx(context, 64), ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(imageView, lp);
                registerView(imageView);
            } else {
                layout = (LinearLayout) view;
                textView = (TextView) layout.getChildAt(0);
            }
            TabEntry entry = (TabEntry) getItem(i);
            String text = LocaleManager.getString2(context, entry.getIndex());
            textView.setText(text);
            int id = (i != this.getSelectedPosition()) ? cook.myphoto.editor.R.color.widget_item_bg_nor : cook.myphoto.editor.R.color.widget_item_bg_sel;
            layout.setBackgroundColor(LocaleManager.resolveColor(context, id));
            return layout;
        }

        /**
         * Swaps the two positions instead of shifting the entries between them; e.g. moving 0 to 2
         * in A,B,C gives C,B,A.
         */
        @Override
        public boolean moveItem(int i, int i1) {
            TabEntry temp = data[i];
            data[i] = data[i1];
            data[i1] = temp;
            return true;
        }

        @Override
        public boolean isDraggable(int i) {
            return true;
        }

        @Override
        public int getDragHandleId() {
            // Fixed id given to each row's handle in getView.
            return 1000;
        }
    }

    /**
     * Handed to ApplyCancelListener by showPicker.
     */
    public interface PickerCallback {
        void onEvent();
    }
}
