package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.language.LocaleManager;

import cook.myphoto.editor.R;

/**
 * A grid cell: an image filling the cell, a one-line label along its bottom, and optionally a drag
 * handle in the top end corner and a badge in the top start corner. A checked cell is tinted.
 */
public class CheckableItemView extends FrameLayout implements Checkable {

    private ImageView imageView;
    private final TextView textView;
    private boolean checked;

    public CheckableItemView(Context context) {
        super(context);
        setImageView(new ImageView(context));

        textView = WidgetFactory.createTextView(context, Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x80000000);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces the image view, which always lies under the label.
     */
    public void setImageView(ImageView view) {
        if (imageView != null) {
            removeView(imageView);
        }
        imageView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public void setHandleView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setBadgeView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setForeground(checked ? new ColorDrawable(LocaleManager.resolveColor(getContext(), R.color.widget_item_bg_sel)) : null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
