/*
 * Dialog button handler that dismisses the dialog for any button and does nothing else.
 */
package lib.ui.widget;

class DialogDismissListener implements DialogBuilder.ButtonClickListener {
    final VideoPlayer videoView;

    DialogDismissListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
    }
}
