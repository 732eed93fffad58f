/*
 * Click handler that opens the filename view's separator dialog for any tap on its view.
 */
package app.activity;

import android.view.View;

class DelegatingClickListener implements View.OnClickListener {
    final FilenameInputView owner;
    DelegatingClickListener(FilenameInputView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not used; the owner decides what the dialog shows.
        owner.showSeparatorDialog();
    }
}
