/*
 * Button handler that closes the dialog whichever button is pressed, and does nothing else.
 */
package app.activity.dialogs;

final class DismissListener2 implements lib.ui.widget.DialogBuilder.ButtonClickListener {
    DismissListener2() {}

    @Override
    public void onButtonClick(lib.ui.widget.DialogBuilder builder, int which) {
        builder.dismissDialog();
    }
}
