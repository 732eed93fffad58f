/*
 * Click listener that opens the text parameter control's edit dialog, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class DelegatingClickListener2 implements View.OnClickListener {
    final TextParameterControl owner;
    DelegatingClickListener2(TextParameterControl control) {
        owner = control;
    }

    @Override
    public void onClick(View v) {
        owner.showEditDialog();
    }

}
