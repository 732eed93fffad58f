package lib.ui.widget;

import android.content.DialogInterface;

/**
 * Passes a button press to the builder's click listener. Without one, the button closes the
 * dialog.
 */
class ButtonClickDispatcher implements DialogInterface.OnClickListener {

    private final DialogBuilder builder;

    ButtonClickDispatcher(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.builder.clickListener != null) {
            this.builder.clickListener.onButtonClick(this.builder, which);
        } else {
            this.builder.dismissDialog();
        }
    }
}
