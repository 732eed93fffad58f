package lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.language.LocaleManager;

/**
 * A popup window beside an anchor view. It holds either a content view or a menu of items that
 * reports the chosen item id. hide() closes it quietly and show() brings it back where it was.
 */
public class PopupPanel implements PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        void onDismiss(PopupPanel popup);
    }

    public interface ItemListener {
        void onItemSelected(PopupPanel popup, int id);
    }

    /**
     * A menu row. The no-argument form is a separator line.
     */
    public static class Item {
        public final int id;
        public final String text;
        public final Drawable icon;

        public Item() {
            this(-1, null, null);
        }

        public Item(int id, String text) {
            this(id, text, null);
        }

        public Item(int id, String text, Drawable icon) {
            this.id = id;
            this.text = text;
            this.icon = icon;
        }
    }

    private final Context context;
    private final PopupWindow window;
    private OnDismissListener dismissListener;
    private ItemListener itemListener;
    private final SparseArray<CheckedTextView> rows = new SparseArray<>();
    private Runnable placement;
    private boolean quiet = false;

    public PopupPanel(Context context) {
        this.context = context;
        this.window = new PopupWindow(context);
        this.window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that back and a touch outside close it.
        this.window.setFocusable(true);
        this.window.setOutsideTouchable(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.popupBackground});
        this.window.setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
        this.window.setOnDismissListener(this);
    }

    public void setContentView(View view) {
        this.window.setContentView(view);
    }

    /**
     * One row per item, width in pixels. A row click closes the popup, then reports the item id.
     */
    public void setItems(Item[] items, int width, ItemListener listener) {
        this.itemListener = listener;
        this.rows.clear();
        LinearLayout list = new LinearLayout(this.context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = LocaleManager.dpToPx(this.context, 12);
        for (Item item : items) {
            if (item.text == null) {
                View line = new View(this.context);
                line.setBackgroundColor(0x40808080);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this.context, 1)));
                continue;
            }
            CheckedTextView row = new CheckedTextView(this.context);
            row.setText(item.text);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(LocaleManager.dpToPx(this.context, 48));
            row.setPadding(padding, 0, padding, 0);
            row.setCompoundDrawablePadding(padding);
            row.setCompoundDrawablesRelative(item.icon, null, null, null);
            TypedArray a = this.context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            row.setBackground(a.getDrawable(0));
            a.recycle();
            row.setOnClickListener(new RowClick(item.id));
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.rows.put(item.id, row);
        }
        ScrollView scroll = new ScrollView(this.context);
        scroll.addView(list);
        this.window.setContentView(scroll);
        this.window.setWidth(width);
    }

    public void setItemSelectListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setItemEnabled(int id, boolean enabled) {
        CheckedTextView row = this.rows.get(id);
        if (row != null) {
            row.setEnabled(enabled);
        }
    }

    /**
     * The first call gives the row its check mark.
     */
    public void setItemChecked(int id, boolean checked) {
        CheckedTextView row = this.rows.get(id);
        if (row != null) {
            if (row.getCheckMarkDrawable() == null) {
                TypedArray a = this.context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
                row.setCheckMarkDrawable(a.getDrawable(0));
                a.recycle();
            }
            row.setChecked(checked);
        }
    }

    public void setItemText(int id, String text) {
        CheckedTextView row = this.rows.get(id);
        if (row != null) {
            row.setText(text);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Below the anchor, start edges aligned.
     */
    public void show(View anchor) {
        place(() -> this.window.showAsDropDown(anchor));
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        place(() -> this.window.showAsDropDown(anchor, xoff, yoff));
    }

    public void showAbove(View anchor) {
        place(() -> this.window.showAsDropDown(anchor, 0, -anchor.getHeight() - measure()[1]));
    }

    /**
     * At the end side of the anchor, top edges aligned.
     */
    public void showNextTo(View anchor) {
        place(() -> this.window.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight()));
    }

    /**
     * In the middle of the anchor's window.
     */
    public void showCentered(View anchor) {
        place(() -> this.window.showAtLocation(anchor, Gravity.CENTER, 0, 0));
    }

    public void show(View anchor, int mode, int gravity) {
        show(anchor, mode, gravity, 0, 0, true);
    }

    /**
     * Aligns the popup inside the anchor's bounds, as Tooltip does: gravity 0x02 centres and 0x04
     * right-aligns it horizontally (else left), 0x10 centres and 0x20 bottom-aligns it vertically
     * (else top). The offsets are added after. keepInScreen keeps the window on the screen. Every
     * mode places the popup the same way.
     */
    public void show(View anchor, int mode, int gravity, int xoff, int yoff, boolean keepInScreen) {
        place(() -> {
            int[] size = measure();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if ((gravity & 0x02) != 0) {
                x += (anchor.getWidth() - size[0]) / 2;
            } else if ((gravity & 0x04) != 0) {
                x += anchor.getWidth() - size[0];
            }
            if ((gravity & 0x10) != 0) {
                y += (anchor.getHeight() - size[1]) / 2;
            } else if ((gravity & 0x20) != 0) {
                y += anchor.getHeight() - size[1];
            }
            this.window.setClippingEnabled(keepInScreen);
            this.window.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x + xoff, y + yoff);
        });
    }

    /**
     * Shows the popup again where it was last placed, after hide().
     */
    public void show() {
        if (this.placement != null && !this.window.isShowing()) {
            this.placement.run();
        }
    }

    /**
     * Closes the window without telling the dismiss listener.
     */
    public void hide() {
        this.quiet = true;
        this.window.dismiss();
        this.quiet = false;
    }

    public void dismiss() {
        this.window.dismiss();
    }

    @Override
    public void onDismiss() {
        if (!this.quiet && this.dismissListener != null) {
            this.dismissListener.onDismiss(this);
        }
    }

    private void place(Runnable placement) {
        this.placement = placement;
        placement.run();
    }

    private int[] measure() {
        View content = this.window.getContentView();
        int width = this.window.getWidth();
        content.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0, 0);
        return new int[]{content.getMeasuredWidth(), content.getMeasuredHeight()};
    }

    private class RowClick implements View.OnClickListener {
        private final int id;

        RowClick(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (itemListener != null) {
                itemListener.onItemSelected(PopupPanel.this, this.id);
            }
        }
    }
}
