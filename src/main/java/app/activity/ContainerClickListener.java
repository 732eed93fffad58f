/*
 * Click listener that, on any click, calls ActionHelper.attach with the context, tool host and
 * linear layout it was built with; the clicked view itself is not used.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class ContainerClickListener implements View.OnClickListener {
    final Context context;
    final ToolHost2 host;
    final LinearLayout container;

    ContainerClickListener(Context context, ToolHost2 host, LinearLayout container) {
        this.context = context;
        this.host = host;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        ActionHelper.attach(context, host, container);
    }
}
