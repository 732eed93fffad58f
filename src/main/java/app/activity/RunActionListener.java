/*
 * Opens the layer view's align menu on click.
 */
package app.activity;

import android.view.View;

class RunActionListener implements View.OnClickListener {
	final LayerView layerView;
	
	RunActionListener(LayerView layerView) {
		this.layerView=layerView;
	}
	@Override public void onClick(View v) {
		layerView.showAlignMenu();	
	}
}
