/*
 * Click handler that shows one of two views according to a radio button: checked shows the Button
 * and hides the LinearLayout, unchecked does the reverse.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

class VisibilityToggleListener3 implements View.OnClickListener {
    final MetadataTimeOption host;
    final RadioButton checkBox;
    final Button visibleView;
    final LinearLayout hiddenView;

    VisibilityToggleListener3(MetadataTimeOption host, RadioButton checkBox, Button visibleView,
                              LinearLayout hiddenView) {
        this.host = host;
        this.checkBox = checkBox;
        this.visibleView = visibleView;
        this.hiddenView = hiddenView;
    }

    @Override
    public void onClick(View view) {
        // The check state is read when each click arrives, not captured at construction, and GONE
        // makes the hidden view take no layout space.
        if (checkBox.isChecked()) {
            visibleView.setVisibility(View.VISIBLE);
            hiddenView.setVisibility(View.GONE);
        } else {
            visibleView.setVisibility(View.GONE);
            hiddenView.setVisibility(View.VISIBLE);
        }
    }
}
