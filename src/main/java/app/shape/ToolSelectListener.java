/*
 * Click handler that selects the clicked button, clears the others and forwards the button's
 * integer tag to the crop view.
 */
package app.shape;

import android.view.View;
import android.widget.ImageButton;

final class ToolSelectListener implements View.OnClickListener {
    final ImageButton[] buttons;
    final CropView owner;

    ToolSelectListener(ImageButton[] buttons, CropView owner) {
        this.buttons = buttons;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < buttons.length; i++) {
            if (v == buttons[i]) {
                Object tag = v.getTag();
                // Buttons without an Integer tag change the selection only.
                if (tag != null && tag instanceof Integer) {
                    owner.setMoveKnobIndex(((Integer) tag).intValue());
                }
                buttons[i].setSelected(true);
            } else {
                buttons[i].setSelected(false);
            }
        }
    }
}
