/*
 * On click, removes a layout from the resize screen: clears its tag, detaches it from its parent,
 * then passes the footer to the resize operation's accessor.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;

import lib.ui.widget.WidgetFactory;

class DismissLayoutListener implements View.OnClickListener {
    final LinearLayout footer;
    final LinearLayout layout;
    final ResizeOperation operation;

    DismissLayoutListener(ResizeOperation resizeOperation, LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.operation = resizeOperation;
        this.layout = linearLayout;
        this.footer = linearLayout2;
    }

    @Override
    public void onClick(View view) {
        // A failure while clearing the tag is printed, so detaching still goes ahead.
        try {
            this.layout.setTag(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WidgetFactory.detachFromParent(this.layout);
        ResizeOperation.access$2800(this.operation, this.footer);
    }
}
