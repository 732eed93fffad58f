package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.ImageObject;

class ViewActionClickListener implements View.OnClickListener {
    final Context context;
    final ImageObject stickerView;
    final ObjectPanel panel;

    ViewActionClickListener(ObjectPanel objectPanel, Context context, ImageObject imageObject) {
        this.panel = objectPanel;
        this.context = context;
        this.stickerView = imageObject;
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view together with the stored panel, context and image object.
        ObjectPanel.showImageOptions(this.panel, this.context, view, this.stickerView);
    }
}
