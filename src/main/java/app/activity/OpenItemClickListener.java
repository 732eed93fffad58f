/*
 * On click, opens a map at the stored GPS coordinate's latitude and longitude through
 * ExternalLinks, using the context given at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.ExternalLinks;
import app.metadata.GpsCoordinate;

class OpenItemClickListener implements View.OnClickListener {
    final HomeActivity owner;
    final Context context;
    final GpsCoordinate item;
    OpenItemClickListener(HomeActivity homeActivity, Context context1, GpsCoordinate info) {
        owner = homeActivity;
        context = context1;
        item = info;
    }

    @Override
    public void onClick(View v) {
        ExternalLinks.openMap(context, item.getLatitude(), item.getLongitude());
    }
}
