/*
 * Opens a one-slider OptionDialog preloaded with the shape view's stroke hardness.
 * StrokeHardnessListener receives the same array, so it can read the value the user edited.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class DialogClickListener2 implements View.OnClickListener {
    final ShapeStyleDialog owner;
    final ShapeView source;
    final Context context;
    final float scale;

    DialogClickListener2(ShapeStyleDialog shapeStyleDialog, ShapeView shapeView, Context context, float f) {
        this.owner = shapeStyleDialog;
        this.source = shapeView;
        this.context = context;
        this.scale = f;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.SliderValue sliderValue = new OptionDialog.SliderValue(-1, this.source.getStrokeHardness(), -1, 575);
        OptionDialog.SliderValue[] sliderValues = new OptionDialog.SliderValue[]{sliderValue};
        new OptionDialog(this.context, this.scale, sliderValues, 0, null, false, new StrokeHardnessListener(this, sliderValues));
    }
}
