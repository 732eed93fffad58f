/*
 * On click, asks the object panel to show image options for the image item captured at
 * construction. The clicked view from the event is passed along with the stored context.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.ImageItem;

class ViewActionClickListener implements View.OnClickListener {
    final Context context;
    final ImageItem stickerView;
    final ObjectPanel panel;

    ViewActionClickListener(ObjectPanel objectPanel, Context context, ImageItem imageObject) {
        this.panel = objectPanel;
        this.context = context;
        this.stickerView = imageObject;
    }

    @Override
    public void onClick(View view) {
        this.panel.showImageOptions(this.context, view, this.stickerView);
    }
}
