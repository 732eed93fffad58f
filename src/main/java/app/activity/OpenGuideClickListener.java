package app.activity;

import android.content.Context;
import android.view.View;
import app.activity.dialogs.ExternalLinks;

/**
 * Click handler that opens the translator guide web page through ExternalLinks, using the context
 * given at construction.
 */
final class OpenGuideClickListener implements View.OnClickListener {
    final Context context;

    OpenGuideClickListener(Context context) {
        this.context = context;
    }

    @Override
    
    public void onClick(View v) {
        ExternalLinks.openUrl(context, 
            "https://www.appmaker.example/photoeditor/translation/translator/guide.html");
    }
}
