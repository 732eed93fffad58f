/*
 * Click handler that closes its popup panel first, then asks the object panel to add a new object
 * for the stored index.
 */
package app.activity;

class DialogDismissListener5 implements android.view.View.OnClickListener {
	final ObjectPanel owner;
	final lib.ui.widget.PopupPanel dialog;
	final int index;
	DialogDismissListener5(ObjectPanel owner, lib.ui.widget.PopupPanel dialog, int index) { this.owner = owner; this.dialog = dialog; this.index = index; }

	@Override
	public void onClick(android.view.View view) {
		dialog.dismiss();
		owner.addNewObject(this.index);
	}
}
