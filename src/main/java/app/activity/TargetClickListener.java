/*
 * Click handler that calls hide on its layer view, whichever view was clicked.
 */
package app.activity;

import android.view.View;

class TargetClickListener implements View.OnClickListener {
    final LayerView target;

    TargetClickListener(LayerView layerView) {
        this.target = layerView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.target.hide();
    }
}
