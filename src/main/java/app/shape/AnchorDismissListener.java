/*
 * Closes the anchor picker dialog whenever any of its buttons is clicked.
 */
package app.shape;

import lib.ui.widget.DialogBuilder;

/**
 * 锚点选择对话框中的按钮监听器。
 */
class AnchorDismissListener implements DialogBuilder.ButtonClickListener {
	final Anchor anchor;

	AnchorDismissListener(Anchor anchor) {
		this.anchor = anchor;
	}

	@Override
	public void onButtonClick(DialogBuilder dlg, int button) {
		dlg.dismissDialog();
	}
}
