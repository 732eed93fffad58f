/*
 * On click, copies the item's current background round-corner value into values[0] and opens the
 * flags dialog with that array and the callback. The dialog therefore receives the item's present
 * setting through the shared array.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import app.shape.ImageItem;

final class ColorSelectClickListener implements View.OnClickListener {
	final int[] values;
	final ImageItem item;
	final Context context;
	final Runnable callback;
	
	ColorSelectClickListener(int[] values,ImageItem item,Context context,Runnable callback) {
		this.values=values;this.item=item;this.context=context;this.callback=callback;
	}
	@Override public void onClick(View v) {
		values[0]=item.getBackgroundRoundCorners();
		EditPanels.showFlagsDialog(context,values,callback);	
	}
}
