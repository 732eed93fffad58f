/*
 * Handles the map dialog's buttons after dismissing it: index 1 opens the bridge's current
 * coordinates in an external map, index 0 hands them to the caller's callback and records them,
 * and any other index only closes the dialog. The coordinates are read from the bridge, so they
 * reflect the last map tap.
 */
package app.activity.dialogs;

import android.content.Context;

import app.metadata.GpsCoordinate;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

import java.util.List;

final class MapActionListener implements DialogBuilder.ButtonClickListener {
   final Context context;
   final MapDialog.LocationBridge location;
   final MapDialog.LocationCallback callback;
   final List items;

   MapActionListener(Context ctx, MapDialog.LocationBridge loc, MapDialog.LocationCallback cb, List locList) {
      this.context = ctx;
      this.location = loc;
      this.callback = cb;
      this.items = locList;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int button) {
      dialog.dismissDialog();
      if(button == 1) {
         ExternalLinks.openMap(this.context, this.location.getLatitude(), this.location.getLongitude());
      } else if(button == 0) {
         GpsCoordinate loc = new GpsCoordinate(this.location.getLatitude(), this.location.getLongitude());
         // Only a valid coordinate is reported and saved, under the same settings key that
         // MapDialog.show reads its remembered locations from.
         if(loc.isValid()) {
            this.callback.onLocationPicked(loc);
            SettingsStore.getInstance().addEntry("View.Map.Location", this.items, loc.toDecimalString(), 5);
         }
      }

   }
}
