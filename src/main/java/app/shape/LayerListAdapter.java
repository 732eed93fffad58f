package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filesave.DeviceQuirks;
import app.security.FileUtils;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import app.language.LocaleManager;

import lib.ui.widget.DragSortAdapter;
import lib.ui.widget.WidgetFactory;

/**
 * Adapter for layer list
 */
public class LayerListAdapter extends DragSortAdapter {

  /**
   * View holder for a layer row
   */
  private static class ViewHolder {

    /** Button for visibility toggle */
    public ImageButton visibilityButton;

    /** Button for lock toggle */
    public ImageButton lockButton;

    /** Layer preview widget */
    public LayerPreview preview;
  }


  /** Layer manager */
  final LayerCanvas manager;

  /** Selection mode */
  boolean selectionMode = false;

  /** Selected position at move start */
  private int savedCount;

  /**
   * Preview of a layer
   */
  static class LayerPreview extends View {

    /** Colors */
    private final int idleColor, activeColor;

    /** Paint */
    private final Paint paint;

    /** Stroke width */
    private final int strokeWidth;

    /** Padding */
    private final int padding;

    /** Bound of layer */
    private final RectF layerBounds;

    /** Group marker path */
    private final Path arrowPath;

    /** Layer */
    private EditableItem layer;

    /**
     * Create preview
     *
     * @param context the context
     */
    public LayerPreview(Context context) {

      // Anti-aliasing and bitmap filtering soften the scaled-down preview; dithering is left off.
      super(context);

      // create paint
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setDither(false);
      paint.setFilterBitmap(true);

      // resources
      idleColor = LocaleManager.resolveColor(context,
          R.color.control_bg);
      activeColor = LocaleManager.getThemeAttrColor(context, R.attr.colorAccent);
      strokeWidth = LocaleManager.dpToPx(context, 3);
      padding = LocaleManager.dpToPx(context, 4);

      // create layer bounds
      layerBounds = new RectF();

      // create group arrow path
      float sz = LocaleManager.dpToPx(context, 16);
      arrowPath = new Path();
      // Filled right triangle with legs of sz, starting inside the padding at the top-left corner;
      // it marks group layers.
      arrowPath.moveTo(padding, padding);
      arrowPath.lineTo(padding + sz, padding);
      arrowPath.lineTo(padding, padding + sz);
      arrowPath.close();
    }

    /**
     * Get the layer
     *
     * @return the layer
     */
    public EditableItem getLayer() {
      return layer;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {

      super.onAttachedToWindow();
      WidgetFactory.onViewAttached(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {

      // adjust canvas
      super.onDraw(canvas);
      int width = getWidth(), height = getHeight();
      // A recycled row with no layer draws nothing.
      if (layer == null) {
        return;
      }
      canvas.save();
      canvas.translate(padding, padding);

      // fit layer bounds into the view
      layer.getSortedBounds(layerBounds);
      // The 1.0f floor avoids dividing by zero for empty bounds. Example: a 100px view with 10px
      // padding and 160x40 bounds gives sx 0.5, sy 2, so scale is 0.5.
      float sx = ((width - padding * 2) / Math.max(layerBounds.width(), 1.0f));
      float sy = ((height - padding * 2) / Math.max(layerBounds.height(),
          1.0f));
      float scale = Math.min(sx, sy);
      // Centers the scaled bounds in the leftover space; in the example above the vertical offset
      // is (80 - 20) / 2 = 30.
      canvas
          .translate((width - padding * 2 - layerBounds.width() * scale) / 2.0f,
              (height - padding * 2 - layerBounds.height() * scale) / 2.0f);
      canvas.scale(scale, scale);
      // Moves the bounds' top-left corner to the origin so the fitting above applies to the
      // layer's own coordinates.
      canvas.translate(-layerBounds.left, -layerBounds.top);

      // draw layer
      canvas.rotate(-layer.getRotation(), layer.getCenterX(), layer.getCenterY());
      layer.drawWithTransform(canvas, DeviceQuirks.isFilterBitmapBroken(false), true);

      // draw border
      canvas.restore();
      paint.setColor(layer.isSelected() ? activeColor : idleColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      // Inset by half the stroke width because strokes are centered on the rectangle edge, which
      // keeps the whole border inside the view.
      canvas.drawRect(strokeWidth / 2, strokeWidth / 2, width - strokeWidth
          / 2, height - strokeWidth / 2, paint);

      // draw arrow at top left for group layers
      if (layer instanceof GroupLayer) {
        // Uses the same color as the border, so the marker follows the selection highlight.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, paint);
      }
    }

    /**
     * Set layer for preview
     *
     * @param l the layer to set
     */
    public void setLayer(EditableItem l) {

      layer = l;
      // postInvalidate only schedules a redraw, so this may be called off the UI thread.
      postInvalidate();
    }
  }


  /** Click implementation code for visibility button */
  private View.OnClickListener onVisibilityClick = new ItemCheckListener(this);

  /** Click implementation code for lock button */
  private View.OnClickListener onLockClick = new ItemFlagListener(this);

  /** Click implementation code for layer preview */
  private View.OnClickListener onHandleClick = new ItemSelectListener(this);


  /**
   * Creates a new instance of this object
   *
   * @param manager the manager to set
   */
  public LayerListAdapter(LayerCanvas manager) {
    super();
    this.manager = manager;
  }

  /*
   * (non-Javadoc)
   *
   * @see lib.ui.widget.DragSortAdapter#onMoveStart()
   */
  @Override
  public void onMoveStart() {

    // remember selection at move start
    savedCount = getSelectedPosition();
    // Paired with notifyEnd in onMoveEnd.
    manager.notifyBegin();
  }

  /*
   * (non-Javadoc)
   *
   * @see lib.ui.widget.DragSortAdapter#onMoveEnd()
   */
  @Override
  public void onMoveEnd() {

    // rebuild guides if selection changed
    if (getSelectedPosition() != savedCount) {
      manager.buildGuides();
    }
    manager.notifyEnd();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {

    // add footer item if has layers
    if (manager.layerCount() > 0) {
      return manager.layerCount() + 1;
    } else {
      return 0;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {

    int last = manager.layerCount() - 1;
    if (position < 0 || position > last) {
      return null;
    } else {
      // list positions count from the top while layers are stored from the bottom,
      // so the index is inverted
      return manager.getLayers().get(last - position);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public long getItemId(int position) {

    // Ids are list positions, so they change when layers are reordered.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // 0 is a layer row, 1 is the footer, whose position equals layerCount.
    return position < manager.layerCount() ? 0 : 1;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // check for footer or layer list to get view
    Context c = parent.getContext();
    int viewType = getItemViewType(position);
    ViewHolder holder;
    View v;
    if (convertView == null) {
      if (viewType == 0) {
        // create layout
        LinearLayout lay = new LinearLayout(c);
        v = lay;
        lay.setOrientation(LinearLayout.HORIZONTAL);
        lay.setGravity(Gravity.CENTER_VERTICAL);

        // add holder
        holder = new ViewHolder();

        // add layout for toggle buttons
        LinearLayout buttonsLayout = new LinearLayout(c);
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        lay.addView(buttonsLayout);

        // add visibility and lock button
        int sz, szBtn, szCom;
        // These sizes must match getMinimumRowWidth.
        if (FileUtils.getScreenSizeLevel(c) >= 3) {
          sz = 100;
          szBtn = 64;
          szCom = 64;
        } else {
          sz = 64;
          szBtn = 48;
          szCom = 48;
        }
        ImageButton btn = holder.visibilityButton = WidgetFactory.createImageButton(c);
        btn.setMinimumWidth(LocaleManager.dpToPx(c, szBtn));
        btn.setImageDrawable(LocaleManager.getDrawable(c, R.drawable.ic_visibility_on));
        btn.setOnClickListener(onVisibilityClick);
        buttonsLayout.addView(btn);
        registerView(btn);
        ImageButton bt = holder.lockButton = WidgetFactory.createImageButton(c);
        bt.setMinimumWidth(LocaleManager.dpToPx(c, szBtn));
        bt.setImageDrawable(LocaleManager.getDrawable(c, R.drawable.ic_lock));
        bt.setOnClickListener(onLockClick);
        buttonsLayout.addView(bt);
        registerView(bt);

        // add layer preview
        LinearLayout previewLayout = new LinearLayout(c);
        previewLayout.setOrientation(LinearLayout.VERTICAL);
        previewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        previewLayout.setPadding(0, LocaleManager.dpToPx(c, 2), 0, LocaleManager.dpToPx(c, 2));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        lay.addView(previewLayout, layoutParams);
        holder.preview = new LayerPreview(c);
        holder.preview.setOnClickListener(onHandleClick);
        previewLayout.addView(holder.preview, new LinearLayout.LayoutParams(LocaleManager.dpToPx(c, sz),
            LocaleManager.dpToPx(c, sz)));

        // add move handle
        ImageView handle = new ImageView(c);
        // Must match getDragHandleId so the drag list finds this handle.
        handle.setId(0x3e8);
        handle.setScaleType(ImageView.ScaleType.CENTER);
        handle.setBackgroundColor(LocaleManager.resolveColor(c,
            R.color.drag_handle_bg));
        handle.setImageDrawable(LocaleManager.getDrawable(c, R.drawable.ic_move_handle));
        lay.addView(handle, new LinearLayout.LayoutParams(LocaleManager.dpToPx(c, szCom),
            LinearLayout.LayoutParams.MATCH_PARENT));
        registerView(handle);
      } else {
        // create footer view
        TextView xy = WidgetFactory.createTextView(c, 1);
        v = xy;
        int pad = LocaleManager.dpToPx(c, 4);
        xy.setPadding(pad, pad * 2, pad, pad);
        xy.setText(LocaleManager.getString(c, 175));

        // empty holder for footer
        holder = new ViewHolder();
      }

      v.setTag(holder);
    } else {
      // reuse view
      v = convertView;
      holder = (ViewHolder) v.getTag();
    }

    // just return view if no need to fill data
    if (holder.visibilityButton == null) {
      return v;
    }

    // get data object and adjust view
    EditableItem l = (EditableItem) getItem(position);
    // Resets every field when there is no layer so a recycled row shows no stale state.
    if (l != null) {
      holder.visibilityButton.setTag(l);
      holder.visibilityButton.setImageDrawable(LocaleManager.getDrawable(c, l.isVisible() ? R.drawable.ic_visibility_on
          : R.drawable.ic_visibility_off));
      holder.lockButton.setTag(l);
      // Selected state is set first because the lock icon below is chosen from it.
      holder.lockButton.setSelected(l.isLocked());
      holder.lockButton.setImageDrawable(LocaleManager.getDrawable(c, holder.lockButton.isSelected() ? R.drawable.ic_lock
          : R.drawable.ic_unlock));
      holder.preview.setLayer(l);
    } else {
      holder.visibilityButton.setTag(null);
      holder.visibilityButton.setImageDrawable(LocaleManager.getDrawable(c, R.drawable.ic_visibility_on));
      holder.lockButton.setTag(null);
      holder.lockButton.setSelected(false);
      holder.lockButton.setImageDrawable(LocaleManager.getDrawable(c, R.drawable.ic_unlock));
      holder.preview.setLayer(null);
    }
    v.setBackgroundColor(LocaleManager.resolveColor(c, position == getSelectedPosition() ? R.color.widget_item_bg_sel
        : R.color.widget_item_bg_nor));
    return v;
  }

  /**
   * Check for selection mode
   *
   * @return in selection mode
   */
  public boolean isSelectionMode() {
    return this.selectionMode;
  }

  /**
   * Get list position of the last selected layer
   *
   * @return list position, or -1 if none
   */
  public int getSelectedPosition() {
    // Inverts the stored index the same way as getItem; with 5 layers, index 4 is position 0.
    int lastPos = manager.layerCount() - 1;
    int sel = manager.lastSelectedIndex();
    if (sel < 0 || sel > lastPos) {
      return -1;
    } else {
      return lastPos - sel;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.ListAdapter#isEnabled(int)
   */
  @Override
  public boolean isEnabled(int position) {
    return position < manager.layerCount();
  }

  /**
   * Update selection mode from the number of selected layers
   */
  public void updateSelectionMode() {
    // Selection mode turns on only when more than one layer is selected.
    this.selectionMode = manager.countSelected() > 1;
  }

  /**
   * Toggle selection of all layers
   */
  public void toggleSelectAll() {
    if (manager.countSelected() > 0) {
      // Any selection clears everything; only an empty selection selects all.
      manager.selectOnly(null, true);
    } else {
      manager.selectAll(true);
      // Entering the mode leaves the selection unchanged; only leaving it clears the selection.
      setSelectionMode(true);
    }
    manager.notifyModified();
  }

  /**
   * Set selection mode
   *
   * @param selectionMode the selection mode
   */
  public void setSelectionMode(boolean selectionMode) {
    // update selection mode
    if (selectionMode != this.selectionMode) {
      this.selectionMode = selectionMode;

      // update selected state
      if (!this.selectionMode) {
        manager.selectOnly(null, true);
        manager.notifyModified();
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see lib.ui.widget.DragSortAdapter#isDraggable(int)
   */
  @Override
  public boolean isDraggable(int position) {
    // The footer row cannot be dragged.
    return position < manager.layerCount();
  }

  /*
   * (non-Javadoc)
   *
   * @see lib.ui.widget.DragSortAdapter#moveItem(int, int)
   */
  @Override
  public boolean moveItem(int from, int to) {
    // compute valid range
    int max = manager.layerCount() - 1;
    if (from < 0 || from > max || to < 0 || to > max) {
      return false;
    }

    // compute lists range
    from = max - from;
    to = max - to;
    ArrayList<EditableItem> list = manager.getLayers();
    max = list.size();

    // check for selected items
    if (list.get(from).isSelected()) {
      // check for forward transitions
      if (from > to) {
        // move all selected items
        int fc = from - to, jc = 0;
        for (int i = 0, j; i < max; i++) {
          if (list.get(i).isSelected()) {
            if (jc == 0 && i < fc) {
              if (i <= 0) {
                // The lowest selected layer is already at the bottom, so nothing moves.
                return false;
              } else {
                fc = i;
              }
            }
            jc++;
            j = i - fc;

            // swap objects
            EditableItem temp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, temp);
          }
        }
        manager.notifyModified();
        return true;
      } else if (from < to) {
        // move all selected items
        int fc = to - from, jc = 0, i, j;
        max--;
        // Walks from the top so each selected layer swaps into a slot above it; fc is clamped so
        // the topmost selected layer stops at the last index.
        for (i = max; i >= 0; i--) {
          if (list.get(i).isSelected()) {
            if (jc == 0 && i + fc >= max + 1) {
              fc = max - i;
              if (fc <= 0) {
                // The topmost selected layer is already at the top.
                return false;
              }
            }
            jc++;
            j = i + fc;

            // swap objects
            EditableItem temp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, temp);
          }
        }
        manager.notifyModified();
        return true;
      }
    } else {
      // swap objects
      EditableItem temp = list.get(from);
      list.set(from, list.get(to));
      list.set(to, temp);

      // notify modified
      manager.notifyModified();
      return true;
    }
    // Reached only when a selected layer is dropped where it started.
    return false;
  }

  /**
   * compute minimum width of a layer row
   *
   * @param c the context
   * @return total width
   */
  public int getMinimumRowWidth(Context c) {

    // compute row width
    int sz, szBtn, szCom;
    if (FileUtils.getScreenSizeLevel(c) >= 3) {
      sz = 100;
      szBtn = 64;
      szCom = 64;
    } else {
      sz = 64;
      szBtn = 48;
      szCom = 48;
    }
    // Sum of the button, handle and preview widths from getView plus 4dp.
    return LocaleManager.dpToPx(c, szBtn) + LocaleManager.dpToPx(c, szCom)
        + LocaleManager.dpToPx(c, sz) + LocaleManager.dpToPx(c, 4);
  }

  /*
   * (non-Javadoc)
   *
   * @see lib.ui.widget.DragSortAdapter#getDragHandleId()
   */
  @Override
  public int getDragHandleId() {
    // Same id that getView assigns to the move handle.
    return 0x3e8;
  }
}
