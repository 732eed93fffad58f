package app.activity.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

/**
 * A tap on the coordinate line of the map dialog copies the coordinates to the clipboard.
 */
final class LocationCopyListener implements View.OnClickListener {
    final Context context;
    final MapDialog.LocationBridge bridge;

    LocationCopyListener(Context context, MapDialog.LocationBridge bridge) {
        this.context = context;
        this.bridge = bridge;
    }

    @Override
    public void onClick(View v) {
        if (WidgetFactory.copyToClipboard(this.context, "location", ((TextView) v).getText().toString())) {
            ToastUtils.showShort(this.context, 313);
        }
    }
}
