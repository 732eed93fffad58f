/*
 * Plain holder grouping one list item's thumbnail bitmap, image filter, label, thumbnail view and
 * container layout, with no behavior.
 */
package app.activity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.effect.filter.ImageFilter;

public final class ItemHolder {
    public Bitmap thumbnail;
    public ImageFilter icon;
    public TextView label;
    public LabeledThumbnailView target;
    public LinearLayout container;
}
