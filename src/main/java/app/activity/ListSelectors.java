/*
 * Lets the user reorder adjusters, and turns a stored order into an array. showSelectionDialog
 * splits the adjusters into enabled and disabled ones, shows only the enabled ones in a drag-sort
 * list, and gives both halves and the full array to the button listener. applyOrder rebuilds an
 * order from a comma-separated name string, and joinEnabledNames builds such a string from an
 * array.
 */
package app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.DragSortListView;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ListSelectors {
    /**
     * Counts the enabled adjusters first, so both arrays can be sized exactly before a second pass
     * fills them in their original relative order.
     */
    public static void showSelectionDialog(BaseActivity context, AdjusterPanel.Adjuster[] adjusters, Runnable runnable) {
        int i2 = 0;
        for (AdjusterPanel.Adjuster adjuster : adjusters) {
            if (adjuster.enabled) {
                i2++;
            }
        }
        AdjusterPanel.Adjuster[] enabled = new AdjusterPanel.Adjuster[i2];
        AdjusterPanel.Adjuster[] disabled = new AdjusterPanel.Adjuster[(adjusters.length - i2)];
        int i3 = 0;
        int i4 = 0;
        for (AdjusterPanel.Adjuster adjuster2 : adjusters) {
            if (adjuster2.enabled) {
                enabled[i3] = adjuster2;
                i3++;
            } else {
                disabled[i4] = adjuster2;
                i4++;
            }
        }
        // The adapter keeps the enabled array itself, so drags reorder it in place and the button
        // listener sees the new order.
        SelectionAdapter adapter = new SelectionAdapter();
        adapter.setItems(enabled);
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(1, LocaleManager.getString2(context, 54));
        dialog.setButtonText(0, LocaleManager.getString2(context, 52));
        dialog.setTitleAndMessage(null, LocaleManager.getString2(context, 175));
        dialog.setClickListener(new FontOrderButtonListener(enabled, adjusters, disabled, runnable, adapter));
        dialog.setOnDismissListener(new DismissListener(adapter));
        DragSortListView listView = WidgetFactory.createDragSortListView(context);
        listView.setAdapter(adapter);
        dialog.setCustomView(listView);
        dialog.show();
    }

    /**
     * Adapter over an Adjuster array that stores the given array by reference, so reordering
     * writes through to the caller's array.
     */
    static class SelectionAdapter extends DragSortAdapter {
        private AdjusterPanel.Adjuster[] items = new AdjusterPanel.Adjuster[0];

        public SelectionAdapter() {
        }

        public void setItems(AdjusterPanel.Adjuster[] adjusters) {
            this.items = adjusters;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public Object getItem(int i) {
            return this.items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public boolean isDraggable(int i) {
            return true;
        }

        @Override
        public int getDragHandleId() {
            // Must equal the id given to the handle ImageView in getView; the shared value 1000
            // links the two.
            return 1000;
        }

        /**
         * Swaps the two positions instead of shifting the items between them. For example, moving
         * 0 to 2 in [a,b,c] gives [c,b,a].
         */
        @Override
        public boolean moveItem(int i, int i2) {
            AdjusterPanel.Adjuster[] items = this.items;
            AdjusterPanel.Adjuster adjuster = items[i];
            items[i] = items[i2];
            items[i2] = adjuster;
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinearLayout linearLayout;
            TextView textView;
            Context context = viewGroup.getContext();
            // New rows get the text view first, then a 64dp drag handle. Recycled rows rely on
            // that order when they take child 0 as the text view.
            if (view == null) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setMinimumHeight(LocaleManager.dpToPx(context, 48));
                textView = WidgetFactory.createTextView(context, Gravity.CENTER_VERTICAL);
                int padding = LocaleManager.dpToPx(context, 8);
                textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                // Width 0 with weight 1 gives the text all the space left beside the 64dp handle.
                linearLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                ImageView imageView = new ImageView(context);
                imageView.setId(1000);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundColor(LocaleManager.resolveColor(context, R.color.drag_handle_bg));
                imageView.setImageDrawable(LocaleManager.getIconTintedDrawable(context, cook.myphoto.editor.R.drawable.ic_move_handle));
                linearLayout.addView(imageView, new LinearLayout.LayoutParams(LocaleManager.dpToPx(context, 64), ViewGroup.LayoutParams.MATCH_PARENT));
                registerView(imageView);
            } else {
                linearLayout = (LinearLayout) view;
                textView = (TextView) linearLayout.getChildAt(0);
            }
            textView.setText(LocaleManager.getString2(context, ((AdjusterPanel.Adjuster) getItem(i)).titleResId));
            // The selected position gets the selected background, and every other row is reset to
            // the normal one, which recycled rows need.
            linearLayout.setBackgroundColor(LocaleManager.resolveColor(context, i == getSelectedPosition()
                    ? cook.myphoto.editor.R.color.widget_item_bg_sel
                    : cook.myphoto.editor.R.color.widget_item_bg_nor));
            return linearLayout;
        }
    }

    // Orders the enabled adjusters by the comma-separated names; unlisted ones go after their predecessor, disabled ones last.
    public static void applyOrder(String str, AdjusterPanel.Adjuster[] adjusters, AdjusterPanel.Adjuster[] target) {
        // A null string counts as empty, so every enabled adjuster is then placed by the
        // predecessor rule below.
        if (str == null) {
            str = "";
        }
        int length = adjusters.length;
        int i = 0;
        for (AdjusterPanel.Adjuster adjuster : adjusters) {
            if (adjuster.enabled) {
                i++;
            }
        }
        // target must hold at least adjusters.length entries. pending starts as a copy of enabled,
        // and each slot is nulled once its adjuster is placed.
        AdjusterPanel.Adjuster[] enabled = new AdjusterPanel.Adjuster[i];
        AdjusterPanel.Adjuster[] pending = new AdjusterPanel.Adjuster[i];
        AdjusterPanel.Adjuster[] disabled = new AdjusterPanel.Adjuster[(length - i)];
        // Maps each enabled adjuster's lower-cased name to its index; a later name that
        // lower-cases the same replaces the earlier entry.
        HashMap hashMap = new HashMap();
        int i2 = 0;
        int i3 = 0;
        for (AdjusterPanel.Adjuster adjuster2 : adjusters) {
            if (adjuster2.enabled) {
                enabled[i2] = adjuster2;
                pending[i2] = adjuster2;
                hashMap.put(pending[i2].name.toLowerCase(Locale.US), Integer.valueOf(i2));
                i2++;
            } else {
                disabled[i3] = adjuster2;
                i3++;
            }
        }
        ArrayList arrayList = new ArrayList();
        // Names match case-insensitively but untrimmed, so " a" does not match a. Unknown names,
        // and names already placed, are skipped.
        for (String str2 : str.split(",")) {
            String lowerCase = str2.toLowerCase(Locale.US);
            if (hashMap.containsKey(lowerCase)) {
                int intValue = ((Integer) hashMap.get(lowerCase)).intValue();
                if (pending[intValue] != null) {
                    arrayList.add(pending[intValue]);
                    pending[intValue] = null;
                }
            }
        }
        // Each unlisted adjuster goes right after its predecessor in the enabled array, or at the
        // front for index 0. Lower indices are placed first, so the predecessor is always already
        // in the list. For example, enabled [a,b,c] with "c,a" gives [c,a], then b goes after a,
        // giving [c,a,b].
        for (int i4 = 0; i4 < i; i4++) {
            if (pending[i4] != null) {
                int indexOf = i4 > 0 ? arrayList.indexOf(enabled[i4 - 1]) : -1;
                arrayList.add(Math.min(Math.max(0, indexOf + 1), arrayList.size()), pending[i4]);
            }
        }
        // The first i slots of target get the ordered enabled adjusters, and the slots after them
        // get the disabled ones in their original order.
        for (int i5 = 0; i5 < i; i5++) {
            target[i5] = (AdjusterPanel.Adjuster) arrayList.get(i5);
        }
        for (int i6 = 0; i6 < disabled.length; i6++) {
            target[i + i6] = disabled[i6];
        }
    }

    /**
     * Joins the names of enabled adjusters with commas, in array order, skipping disabled ones.
     * This is the string format applyOrder reads; empty input or no enabled adjusters gives an
     * empty string.
     */
    public static String joinEnabledNames(AdjusterPanel.Adjuster[] adjusters) {
        String str = "";
        int i = 0;
        while (i < adjusters.length) {
            if (adjusters[i].enabled) {
                str = str + (i > 0 ? "," : "") + adjusters[i].name;
            }
            i++;
        }
        return str;
    }
}
