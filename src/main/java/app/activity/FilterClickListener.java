/*
 * Passes a click on to ActionHelper.handleClick with the context, ToolHost2 and container captured
 * at construction; the clicked view itself is not passed on.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class FilterClickListener implements View.OnClickListener {
	final Context context;
	final ToolHost2 owner;
	final LinearLayout container;

	FilterClickListener(Context context, ToolHost2 selectionHolder, LinearLayout linearLayout) {
		this.context = context;
		this.owner = selectionHolder;
		this.container = linearLayout;
	}

	@Override
	public void onClick(View view) {
		ActionHelper.handleClick(this.context, this.owner, this.container);
	}
}
