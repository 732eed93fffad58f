package app.activity;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final CutoutPanel owner;

    CheckClickListener(CutoutPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Sends the checkbox state as it is at click time.
        owner.getEditor().setTrimEnabled(owner.trimCheck.isChecked(), true);
    }
}
