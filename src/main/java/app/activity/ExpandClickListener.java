/*
 * Click handler that passes its stored context, tool item and layout to SelectionPanel.expand when
 * the view is clicked.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class ExpandClickListener implements View.OnClickListener {
    final Context context;
    final ToolHost2 item;
    final LinearLayout container;
    ExpandClickListener(Context context,ToolHost2 item,LinearLayout container) {
        this.context=context;
        this.item=item;
        this.container=container;
    }
    @Override
    public void onClick(View v) {
        SelectionPanel.expand(context,item,container);
    }
}
