package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.activity.dialogs.ExternalLinks;

class AboutClickListener2 implements android.view.View.OnClickListener {
    final Context context;
    final AboutActivity activity;

    AboutClickListener2(AboutActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String str = (String) tag;
            // Only the prefix is checked for these two cases, so the rest of the tag has no effect
            // on which screen opens.
            if (str.startsWith("changelog://")) {
                Intent intent = new Intent(this.context, AboutDetailActivity.class);
                intent.setAction("changelog");
                this.context.startActivity(intent);
            } else if (str.startsWith("translators://")) {
                Intent intent2 = new Intent(this.context, AboutDetailActivity.class);
                intent2.setAction("translators");
                this.context.startActivity(intent2);
            } else {
                ExternalLinks.openUrl(this.context, str);
            }
        }
    }
}
