/*
 * Writes a picked map location into the owner's GPS text field as a decimal string. A null pick
 * clears the field.
 */
package app.activity;

import app.activity.dialogs.MapDialog;
import app.metadata.GpsCoordinate;

class TextLabelListener implements MapDialog.LocationCallback {
   final QueryClickListener owner;

   TextLabelListener(QueryClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onLocationPicked(GpsCoordinate coordinate) {
      this.owner.gpsTextView.setText(coordinate != null?coordinate.toDecimalString():"");
   }
}
