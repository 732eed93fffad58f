/*
 * Shows only the mode button and size view that match the checked radio button, and hides the
 * other two pairs.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

/**
 * The mode radio buttons of the batch object layer: only the button and the size controls of the
 * checked mode (text, image or shape) are shown.
 */
class ObjectModeClickListener implements View.OnClickListener {
    final ObjectLayer layer;
    final RadioButton textMode;
    final Button textButton;
    final Button imageButton;
    final Button shapeButton;
    final View textSize;
    final View imageSize;
    final View shapeSize;
    /**
     * Only textMode and imageMode are read; shape counts as chosen whenever neither is checked.
     */
    final RadioButton imageMode;

    ObjectModeClickListener(ObjectLayer layer, RadioButton textMode, Button textButton, Button imageButton, Button shapeButton, View textSize, View imageSize, View shapeSize, RadioButton imageMode) {
        this.layer = layer;
        this.textMode = textMode;
        this.textButton = textButton;
        this.imageButton = imageButton;
        this.shapeButton = shapeButton;
        this.textSize = textSize;
        this.imageSize = imageSize;
        this.shapeSize = shapeSize;
        this.imageMode = imageMode;
    }

    @Override
    public void onClick(View v) {
        // Text wins over image and image wins over shape, so exactly one of the three flags is
        // true, even if both radio buttons report checked or neither does; for example, text
        // unchecked with image unchecked gives shape.
        boolean text = textMode.isChecked();
        boolean image = !text && imageMode.isChecked();
        boolean shape = !text && !image;
        // GONE, not INVISIBLE, so hidden controls take up no space in the layout.
        textButton.setVisibility(text ? View.VISIBLE : View.GONE);
        textSize.setVisibility(text ? View.VISIBLE : View.GONE);
        imageButton.setVisibility(image ? View.VISIBLE : View.GONE);
        imageSize.setVisibility(image ? View.VISIBLE : View.GONE);
        shapeButton.setVisibility(shape ? View.VISIBLE : View.GONE);
        shapeSize.setVisibility(shape ? View.VISIBLE : View.GONE);
    }
}
