/*
 * On click, calls ObjectPanel's static showStrokeScaleSlider with the stored context, preview view
 * and layout, so the slider appears for that preview inside that layout.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

class LayoutClickListener implements View.OnClickListener {
    final ObjectPanel outer;
    final Context context;
    final MaskPreviewView panel;
    final LinearLayout layout;
    LayoutClickListener(ObjectPanel objectPanel, Context context, MaskPreviewView maskPreviewView, LinearLayout layout) {
        outer = objectPanel;
        this.context = context;
        panel = maskPreviewView;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        ObjectPanel.showStrokeScaleSlider(context, panel, layout);
    }
}
