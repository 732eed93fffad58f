package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class TextClickListener implements View.OnClickListener {
    final Context context;
    final TextView label;

    TextClickListener(Context context, TextView label) {
        this.context = context;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // Forwards the context, a fixed true and the label to MenuHelper.exportTranslationFile.
        MenuHelper.exportTranslationFile(this.context, true, this.label);
    }
}
