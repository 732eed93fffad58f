/*
 * A floating panel that lists the layers of the photo's object manager. It adds itself to the
 * activity's coordinator layout and positions itself against the toolbar and hint view. Layout
 * changes of those views post a delayed message 0 to a weak handler, which recomputes the width
 * and margins and decides whether the panel counts as docked. A width change posts message 1,
 * which detaches and then reattaches the layer adapter. toggle and hide switch visibility, save
 * and restore the list's scroll position, and report visibility and dock state to the listener.
 */
package app.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cook.myphoto.editor.R;

import app.activity.dialogs.ScrollMemory;
import app.filesave.WeakHandler;
import app.info.Logger;
import app.language.LocaleManager;
import app.shape.LayerCanvas;
import app.shape.LayerListAdapter;
import lib.ui.widget.GestureExclusionLayout;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

public class LayerView extends LinearLayout implements View.OnLayoutChangeListener, WeakHandler.MessageListener {
    AbstractToolController host;
    LayerCanvas objectManager;
    ListView listView;
    private ImageButton alignButton;
    ImageButton multiselectButton;
    private ImageButton selectMultiButton;
    private ImageButton moreButton;
    private ImageButton moveButton;
    private ImageButton closeButton;
    private ListAdapterBase defaultAdapter;
    /**
     * Per-edge offsets added to the computed base margin. Index 0 is used in landscape and index 1
     * in portrait. When handleMessage clamps the margin, it rewrites the offset to match.
     */
    int[] offsets = { 0, 0 };
    boolean moved;
    int pendingOffset;
    /**
     * Last dock state per edge, indexed like offsets. Both start true.
     */
    boolean[] expanded = { true, true };
    /**
     * Holds the list's scroll position under the key "Layer" from resetAdapter until the next
     * showLayers.
     */
    private ScrollMemory selection = new ScrollMemory();
    CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Scratch buffer shared by every getLocationInWindow call. Each result is read right after its
     * call, before the next call overwrites it.
     */
    int[] location = { 0, 0 };
    /**
     * Delivers message 0 (the debounced geometry pass) and message 1 (the list reload) back to
     * handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Base left margin from the last geometry pass, before the per-edge offset is added.
     */
    int offsetX;
    int minOffset;
    int maxOffset;
    private OnTouchListener moveTouchListener = new DragTouchListener(this);
    int baseWidth, baseHeight;
    int lastWidth, lastHeight;
    LayerListener listener;
    boolean animating;

    public interface LayerListener {
        void onVisibilityChanged(boolean visible);
        void onDockChanged(boolean docked);
        void onAttach(LayerView layerView);
    }

    public LayerView(Context context, AbstractToolController host, LayerListener listener) {
        super(context);
        this.host = host;
        this.objectManager = host.getPhotoView().getObjectManager();
        this.listener = listener;
        setOrientation(LinearLayout.VERTICAL);
        setBackground(LocaleManager.getAttrDrawable(context, R.attr.myPopupBackground));
        // Starts hidden; toggle makes it visible.
        setVisibility(View.GONE);
        // The context must be a BaseActivity, or this cast throws. The panel then adds itself to
        // that activity's coordinator layout.
        ViewGroup viewRoot = ((BaseActivity)getContext()).getCoordinatorLayout();
        // The initial width is the adapter's minimum row width and the height fills the parent.
        // handleMessage later rewrites the width and margins.
        layoutParams = new CoordinatorLayout.LayoutParams(objectManager.getAdapter().getMinimumRowWidth(context), MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        viewRoot.addView(this, layoutParams);

        final ListView lv = WidgetFactory.createListView(context);
        lv.setBackground(LocaleManager.createTextDrawable(context, null));
        lv.setScrollbarFadingEnabled(false);
        // Weight 1 lets the list take all the height left over after the two button rows.
        addView(lv, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
        this.listView = lv;

        // Shared weighted params give every button in a row an equal share of the row's width.
        final LinearLayout.LayoutParams lpWW = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setPadding(0, LocaleManager.dpToPx(context, 4), 0, 0);
        addView(layout2);

        alignButton = new ImageButton(context);
        alignButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_align_middle));
        // Stays disabled until updateAlignButton sees more than one selected item.
        alignButton.setEnabled(false);
        androidx.appcompat.widget.TooltipCompat.setTooltipText(alignButton, LocaleManager.getString2(context, 104));
        alignButton.setOnClickListener(new RunActionListener(this));
        layout2.addView(alignButton, lpWW);

        multiselectButton = new ImageButton(context);
        multiselectButton.setImageDrawable(LocaleManager.getDrawable(context, R.drawable.ic_multiselection));
        multiselectButton.setOnClickListener(new FilterToggleClickListener(this));
        layout2.addView(multiselectButton, lpWW);

        selectMultiButton = new ImageButton(context);
        selectMultiButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_select_multi));
        selectMultiButton.setOnClickListener(new ListToggleClickListener(this));
        layout2.addView(selectMultiButton, lpWW);

        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout3);

        moreButton = new ImageButton(context);
        moreButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_more));
        moreButton.setOnClickListener(new ActionClickListener6(this));
        layout3.addView(moreButton, lpWW);

        // The move button is a GestureExclusionLayout stored as an ImageButton. It is driven by a
        // touch listener instead of a click listener.
        moveButton = new GestureExclusionLayout(context);
        moveButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_move));
        moveButton.setOnTouchListener(moveTouchListener);
        layout3.addView(moveButton, lpWW);

        closeButton = new ImageButton(context);
        closeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_close));
        closeButton.setOnClickListener(new TargetClickListener(this));
        layout3.addView(closeButton, lpWW);

        // This empty adapter stands in the list while the panel is hidden, or between detaching
        // and reattaching the layer adapter.
        defaultAdapter = new EmptyListAdapter(this);

        // A layout change of either the toolbar or the hint view schedules a geometry pass through
        // onLayoutChange.
        host.getToolbar().addOnLayoutChangeListener(this);
        host.getHintView().addOnLayoutChangeListener(this);
    }

    @Override
    public void handleMessage(WeakHandler owner, Message message) {
        // Messages from any other handler are ignored.
        if (owner == handler) {
            if (message.what == 0) { // updateLayout
                View parent = (View)getParent();
                View toolbar = host.getToolbar();
                View hint = host.getHintView();

                // If the parent, toolbar or hint view is missing, the pass is skipped and the old
                // geometry stays.
                if (parent != null && toolbar != null && hint != null) {
                    boolean rtl = parent.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                    int baseWidthNow = objectManager.getAdapter().getMinimumRowWidth(getContext());
                    // All positions are made relative to the parent. toolbarY is the toolbar's
                    // bottom edge, and hintX and hintY are the hint's top-left corner.
                    parent.getLocationInWindow(location);
                    final int parentX = location[0];
                    final int parentY = location[1];
                    toolbar.getLocationInWindow(location);
                    int toolbarX = location[0] - parentX;
                    int toolbarY = location[1] - parentY + toolbar.getHeight();
                    hint.getLocationInWindow(location);
                    int hintX = location[0] - parentX;
                    int hintY = location[1] - parentY;
                    // The left margin at which the panel's center lines up with the toolbar's
                    // center. E.g. toolbarX 0, toolbar width 1000 and panel width 300 give 500 -
                    // 150 = 350.
                    final int autoLayoutThreashold = toolbarX + toolbar.getWidth()/2 - baseWidthNow/2;
                    int minOffset;
                    int verticalOffset;
                    int edge = 0;

                    // Landscape uses edge 0 and puts the panel's bottom at the hint's top.
                    // Portrait uses edge 1 and puts it at the toolbar's bottom. In both cases the
                    // bottom margin is the distance from that line to the parent's bottom, and it
                    // is never negative.
                    if (host.isLandscape()) {
                        verticalOffset = Math.max(parent.getHeight() - hintY, 0);
                        // For right-to-left layouts, landscape pins the base margin at 0 and
                        // portrait pins it at the hint's left edge.
                        if (rtl) {
                            minOffset = 0;
                        } else {
                            // For left-to-right layouts, the panel's right edge lines up with the
                            // hint's right edge, but the margin is never below 0. E.g. hintX 100,
                            // hint width 500 and panel width 300 give 300.
                            minOffset = Math.max(hintX + hint.getWidth() - baseWidthNow, 0);
                        }
                    } else {
                        verticalOffset = Math.max(parent.getHeight() - toolbarY, 0);
                        edge = 1;
                        if (rtl) {
                            minOffset = hintX;
                        } else {
                            minOffset = Math.max(hintX + hint.getWidth() - baseWidthNow, 0);
                        }
                    }

                    // Geometry is rewritten only when the width, the base margin or the bottom
                    // margin differs from the last pass. offsetX is compared before it is
                    // reassigned below.
                    if (layoutParams.width != baseWidthNow || offsetX != minOffset || layoutParams.bottomMargin != verticalOffset) {
                        Logger.debug(LayerView.class, "LayerView geometry changed: width="+baseWidthNow+",leftMargin="+minOffset+",bottomMargin="+verticalOffset);
                        offsetX = minOffset;
                        // Adds this edge's stored offset to the base margin.
                        minOffset = offsetX + offsets[edge];
                        // At most a third of the panel's width may go past either side of the
                        // parent. When the margin is clamped, the stored offset is rewritten so
                        // that base plus offset still equals the margin. E.g. width 300, base 0
                        // and offset -200: min is -100, so the margin and the offset both become
                        // -100.
                        int min = -baseWidthNow/3;

                        if (minOffset < min) {
                            offsets[edge] = min - offsetX;
                            minOffset = min;
                        } else {
                            int max = parent.getWidth() - baseWidthNow*2/3;
                            if (minOffset > max) {
                                minOffset = parent.getWidth() - baseWidthNow*2/3;
                                offsets[edge] = minOffset - offsetX;
                            }
                        }

                        // Checked before the width is overwritten below. A changed width queues
                        // one list reload, and any reload already pending is dropped first.
                        if (layoutParams.width != baseWidthNow) {
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        }

                        layoutParams.width = baseWidthNow;
                        layoutParams.leftMargin = minOffset;
                        layoutParams.bottomMargin = verticalOffset;
                        setLayoutParams(layoutParams);
                    }

                    // The panel counts as docked when its left margin is left of the threshold;
                    // the result is reversed for right-to-left layouts.
                    boolean dock = layoutParams.leftMargin < autoLayoutThreashold;
                    if (rtl) {
                        dock = !dock;
                    }

                    // The listener is told only when this edge's dock state flips and the panel is
                    // visible. An exception thrown by the listener is printed and not passed on.
                    if (expanded[edge] != dock) {
                        expanded[edge] = dock;
                        if (getVisibility() == View.VISIBLE) {
                            try {
                                listener.onDockChanged(expanded[edge]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (message.what == 1) { // updateList
                Logger.debug(LayerView.class, "LayerView width changed");
                // The adapter swap saves the scroll position, and showLayers then reattaches the
                // layer adapter and restores it.
                resetAdapter();
                showLayers();
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Debounce: each layout change cancels the pending pass and schedules a new one 200 ms
        // later, so a burst of changes runs a single pass.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    /**
     * Refreshes the adapter's selection mode before attaching it and syncs the multiselect button
     * to that mode. It then restores the saved scroll position and, when exactly one item is
     * selected, scrolls to that row.
     */
    private void showLayers() {
        final LayerListAdapter adapter = objectManager.getAdapter();
        adapter.updateSelectionMode();
        multiselectButton.setSelected(adapter.isSelectionMode());
        listView.setAdapter(adapter);

        selection.restore(listView, "Layer");

        if (objectManager.countSelected() == 1) {
            final int index = adapter.getSelectedPosition();
            if (index >= 0) {
                // Posted so the scroll runs on a later turn of the UI thread, after setAdapter and
                // the restore have been handled.
                listView.post(new ScrollToPositionTask(this, index));
            }
        }
    }

    /**
     * Saves the scroll position before detaching. showLayers restores it, so each reset is
     * expected to be followed by a showLayers.
     */
    private void resetAdapter() {
        selection.save(listView, "Layer");
        listView.setAdapter(defaultAdapter);
    }

    final void showAlignMenu() {
        Context context = getContext();
        PopupPanel menu = new PopupPanel(context);
        // One code per menu item, in the same order as items 0 to 5. The array is passed with the
        // items to the selection listener.
        int[] actions = { 'L', 'C', 'R', 'T', 'M', 'B' };
        PopupPanel.Item[] items = new PopupPanel.Item[6];
        String label = LocaleManager.getString2(context, 105);
        Drawable icon = LocaleManager.getDrawable(context, R.drawable.ic_align_left);
        LocaleManager.setDrawableBounds(icon);
        items[0] = new PopupPanel.Item(0, label, icon);
        label = LocaleManager.getString2(context, 106);
        icon = LocaleManager.getDrawable(context, R.drawable.ic_align_center);
        LocaleManager.setDrawableBounds(icon);
        items[1] = new PopupPanel.Item(1, label, icon);
        label = LocaleManager.getString2(context, 107);
        icon = LocaleManager.getDrawable(context, R.drawable.ic_align_right);
        LocaleManager.setDrawableBounds(icon);
        items[2] = new PopupPanel.Item(2, label, icon);
        label = LocaleManager.getString2(context, 108);
        icon = LocaleManager.getDrawable(context, R.drawable.ic_align_top);
        LocaleManager.setDrawableBounds(icon);
        items[3] = new PopupPanel.Item(3, label, icon);
        label = LocaleManager.getString2(context, 109);
        icon = LocaleManager.getDrawable(context, R.drawable.ic_align_middle);
        LocaleManager.setDrawableBounds(icon);
        items[4] = new PopupPanel.Item(4, label, icon);
        label = LocaleManager.getString2(context, 110);
        icon = LocaleManager.getDrawable(context, R.drawable.ic_align_bottom);
        LocaleManager.setDrawableBounds(icon);
        items[5] = new PopupPanel.Item(5, label, icon);
        // The menu is 160 dp wide and is anchored to the align button.
        menu.setItems(items, LocaleManager.dpToPx(context, 160), new ColorSelectListener(this, actions));
        menu.show(alignButton);
    }

    /**
     * Switches the list into selection mode only when more than one item is already selected and
     * the layer adapter, not the empty one, is attached.
     */
    public void selectAllLayers() {
        if (objectManager.countSelected() > 1) {
            final ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof LayerListAdapter) {
                ((LayerListAdapter)adapter).setSelectionMode(true);
                multiselectButton.setSelected(true);
            }
        }
    }

    /**
     * Does nothing if the panel is already hidden. On hide it always reports docked as true,
     * whatever the stored state. Each listener call is guarded on its own, so a failure in the
     * first does not skip the second.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            resetAdapter();
            setVisibility(View.GONE);
            try {
                listener.onDockChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                listener.onVisibilityChanged(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            resetAdapter();
            setVisibility(View.GONE);
            try {
                listener.onDockChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                listener.onVisibilityChanged(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Made visible before showLayers. The stored dock state for the current orientation is
            // then reported.
            setVisibility(View.VISIBLE);
            showLayers();
            try {
                listener.onDockChanged(expanded[host.isLandscape() ?0 : 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                listener.onVisibilityChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The button is enabled only for two or more selected items, and its state is set only when it
     * would change.
     */
    public void updateAlignButton(int selectionCount) {
        if (selectionCount > 1) {
            if (!alignButton.isEnabled()) {
                alignButton.setEnabled(true);
            }
        } else {
            if (alignButton.isEnabled()) {
                alignButton.setEnabled(false);
            }
        }
    }
}
