/*
 * On an unsuccessful result, clears the first layout's tag, detaches that layout from its parent
 * and passes the second layout to ResizeOperation.access$2800. On success it does nothing.
 */
package app.activity;

import lib.ui.widget.WidgetFactory;

/*package*/ class TagClearListener implements TaskHistoryView.ResultCallback {
	final ShowPanelClickListener holder;

	TagClearListener(ShowPanelClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(boolean success) {
		if (!success) {
			try {
				holder.layout1.setTag(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WidgetFactory.detachFromParent(holder.layout1);
			ResizeOperation.access$2800(holder.owner, holder.layout2);
		}
	}
}
