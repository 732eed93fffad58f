package app.activity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;
import core.filter.base.FilterInfo;

/**
 * Plain holder for one filter list item's views and data. All fields are public and mutable, with
 * no logic.
 */
public final class ItemHolder {
    public Bitmap thumbnail;
    public FilterInfo info;
    public TextView label;
    public LabeledThumbnailView target;
    public LinearLayout container;
}
