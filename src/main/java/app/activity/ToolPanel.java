/*
 * Keeps one shape catalog per Context and builds a popup grid for choosing a shape. The
 * constructor fills the list from ShapeLibrary, keeps populate's returned count for the grid
 * layout, and wires each shape to one ControlsHost edit listener. getInstance caches panels under
 * a lock in a WeakHashMap of weak references, so a panel is reused only while both it and its
 * Context stay reachable. Lookups outside the list fall back to the default index, the default
 * shape, an empty label or a null icon.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import app.language.LocaleManager;
import app.security.FileUtils;
import app.shape.CircleShape;
import app.shape.ShapeLayer;
import app.shape.ShapeLibrary;
import lib.ui.widget.PopupPanel;

public class ToolPanel {
    /**
     * Guards instances, because WeakHashMap is not synchronized.
     */
    private static final Object lock = new Object();
    /**
     * Values are WeakReferences, so the cache never keeps a panel alive; getInstance rebuilds one
     * once the reference is cleared.
     */
    private static final WeakHashMap<Context, WeakReference <ToolPanel>> instances = new WeakHashMap <>();

    private final ArrayList <ShapeLayer> items = new ArrayList <>();
    private final int basicShapeCount, defaultIndex;

    protected ToolPanel(Context context, View root) {
        // populate's return value marks where showPicker ends a row early.
        basicShapeCount = ShapeLibrary.getInstance(context).populate(context, items, null, false);
        defaultIndex = ShapeLibrary.getDefaultShapeIndex();

        // One ControlsHost serves as the edit listener for all shapes; circle shapes also have
        // their handles disabled.
        ControlsHost pres = new ControlsHost(context, root, null);
        for (ShapeLayer item: items) {
            item.setEditListener(pres);
            if (item instanceof CircleShape) {
                item.setHandlesEnabled(false);
            }
        }
    }

    /**
     * root is used only when a new panel is built; a cached panel for the same Context ignores a
     * different root.
     */
    public static ToolPanel getInstance(Context context, View root) {
        synchronized (lock) {
            WeakReference <ToolPanel> r = instances.get(context);
            ToolPanel p = null;
            if (r != null) {
                p = r.get();
            }
            if (p != null) {
                return p;
            } else {
                p = new ToolPanel(context, root);
                instances.put(context, new WeakReference <ToolPanel> (p));
                return p;
            }
        }
    }

    /**
     * The shapes are shared through the cache, so this ends any edit and restores rotation 0,
     * clears both flips and calls captureLockRatio(false) on each of them.
     */
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            ShapeLayer item = items.get(i);
            item.onEditEnd();
            item.setRotationAngle(0.0f);
            item.setFlipX(false);
            item.setFlipY(false);
            item.captureLockRatio(false);
        }
    }

    public String getLabel(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).getType();
        } else {
            return "";
        }
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    /**
     * Builds a 4-column grid of tinted shape buttons in a scrollable popup. The button at
     * defaultValue starts selected, and each button's listener gets this panel, the popup, the
     * previous value, its own index and the caller's listener.
     */
    public void showPicker(Context context, View anchor, int defaultValue,
        SelectionListener listener) {
        PopupPanel d = new PopupPanel(context);
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        int columns = 4;
        int buttonSize;
        // Screen size classes below 2 get 70dp buttons and the rest 80dp, converted to pixels
        // before use.
        if (FileUtils.getScreenSizeClass(context) < 2) {
            buttonSize = 70;
        } else {
            buttonSize = 80;
        }
        buttonSize = LocaleManager.dpToPx(context, buttonSize);
        ColorStateList s = LocaleManager.getIconTintColorList(context);
        LinearLayout row = null;
        int count = 0;
        for (int i = 0, size = items.size(); i < size; i++) {
            // A row starts whenever count is a multiple of 4; count includes padding slots as well
            // as buttons.
            if (row == null || (count % columns) == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.addView(row);
            }
            ImageButton b = new ImageButton(context);
            Drawable da = items.get(i).createDrawable(context);
            b.setImageDrawable(LocaleManager.tintDrawable(da, s));
            b.setMinimumWidth(buttonSize);
            b.setSelected(defaultValue == i);
            b.setOnClickListener(new ValueChangeClickListener(this, d, defaultValue, i, listener));
            row.addView(b);
            count++;
            // When count reaches basicShapeCount, the row is padded with Space views up to a
            // multiple of 4, so the next item starts a new row. E.g. basicShapeCount 6 gives
            // padding 2, count 8. A count already divisible by 4 adds no views but still gains 4,
            // which stays a multiple of 4.
            if (count == basicShapeCount) {
                int padding = columns - (count % columns);
                if (padding != columns) {
                    for (int k = 0; k < padding; k++) {
                        Space f = new Space(context);
                        row.addView(f);
                    }
                }
                count += padding;
            }
        }
        ScrollView sv = new ScrollView(context);
        sv.setScrollbarFadingEnabled(false);
        sv.addView(itemLayout);
        d.setContentView(sv);
        d.show(anchor);
    }

    /**
     * Matches the exact type string. An unknown name maps to the default index rather than -1.
     */
    public int indexOf(String name) {
        for (int i = 0; i < items.size(); i++) {
            ShapeLayer item = items.get(i);
            if (item.getType().equals(name)) {
                return i;
            }
        }
        return defaultIndex;
    }

    public Drawable getIcon(Context context, int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).createDrawable(context);
        } else {
            return null;
        }
    }

    /**
     * Out-of-range indexes return the default shape instead of null, which relies on defaultIndex
     * lying inside the list.
     */
    public ShapeLayer getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return items.get(defaultIndex);
    }

    // ------------------------------------------------------------------
    // Nested types.
    // ------------------------------------------------------------------
    public interface SelectionListener {
        public void onSelected(int index);
    }

}
