/*
 * Click handler that opens the image item's blend-mode picker with the stored context and button
 * as arguments, passing null for the picker's two remaining arguments.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.shape.ImageItem;

class ActionClickListener15 implements View.OnClickListener {
    final ObjectPanel owner;
    final ImageItem host;
    final Context context;
    final Button button;
    ActionClickListener15(ObjectPanel o, ImageItem h, Context c, Button b) { owner=o; host=h; context=c; button=b; }
    @Override
    public void onClick(View v) {
        host.getBlendMode().showPicker(context, button, null, null);
    }
}
