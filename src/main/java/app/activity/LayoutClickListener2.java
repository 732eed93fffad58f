/*
 * Passes the stored context, preview view and layout to the static ObjectPanel.showAlphaSlider
 * when clicked; the owner reference isn't needed for that call.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

class LayoutClickListener2 implements View.OnClickListener {
    final Context context;
    final MaskPreviewView target;
    final LinearLayout layout;
    final ObjectPanel owner;
    
    LayoutClickListener2(ObjectPanel owner, Context context, MaskPreviewView target,
        LinearLayout layout) {
        this.owner = owner;
        this.context = context;
        this.target = target;
        this.layout = layout;
    }
    
    @Override
    public void onClick(View v) {
        ObjectPanel.showAlphaSlider(context, target, layout);
    }
}
