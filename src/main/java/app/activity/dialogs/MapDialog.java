/*
 * Shows a dialog with an embedded Google Maps page where the user taps a position and accepts it.
 * show picks a start coordinate and builds the dialog with MapActionListener, and createMapView
 * loads an HTML page whose script reads and writes that coordinate through a LocationBridge
 * exposed to JavaScript as AndroidCtx. The bridge is the shared state: map taps update it, a
 * handler message refreshes the coordinate line under the map, and the button listener reads it
 * when the dialog closes. Accepted coordinates go into the settings list that later show calls
 * read from.
 */
package app.activity.dialogs;

import android.content.Context;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.info.Logger;
import app.metadata.GpsCoordinate;
import app.filesave.WeakHandler;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

import java.util.List;
import java.util.Locale;

public class MapDialog {
   /**
    * The start comes from the given coordinate when valid, otherwise from the first remembered
    * entry, otherwise from the fallback; an entry that fails to parse also leaves the fallback in
    * place.
    */
   public static void show(Context context, GpsCoordinate loc, MapDialog.LocationCallback callback) {
      // Fallback position when no valid or remembered location exists
      double latitude = 37.422074D;
      double longitude = -122.08467D;
      List locationList = SettingsStore.getInstance().getLocations("View.Map.Location");
      if(loc != null && loc.isValid()) {
         latitude = loc.getLatitude();
         longitude = loc.getLongitude();
      } else if(locationList.size() > 0) {
         loc = GpsCoordinate.parse(((SettingsStore.Entry)locationList.get(0)).value);
         if(loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
         }
      }

      // One bridge instance serves the button listener, the coordinate label and the page script,
      // so all three see the same position.
      MapDialog.LocationBridge bridge = new MapDialog.LocationBridge(latitude, longitude);
      DialogBuilder builder = new DialogBuilder(context);
      builder.setButtonText(2, LocaleManager.getString2(context, '2'));
      builder.setButtonText(1, LocaleManager.getString2(context, 432));
      builder.setButtonText(0, LocaleManager.getString2(context, '4'));
      builder.setClickListener(new MapActionListener(context, bridge, callback, locationList));
      LinearLayout mapView = createMapView(context, bridge);
      builder.setCustomView(mapView);
      builder.setMarginRightBottom(90, 90);
      builder.show();
   }

   /**
    * Builds a vertical layout with the WebView above a single-line coordinate label, attaches the
    * label to the bridge and loads the map page from a string.
    */
   private static LinearLayout createMapView(Context context, MapDialog.LocationBridge bridge) {
      LinearLayout mainLayout = new LinearLayout(context);
      mainLayout.setOrientation(LinearLayout.VERTICAL);
      mainLayout.setBackgroundColor(-1);
      WebView mapView = new WebView(context);
      // Weight 1 lets the WebView take all height the label below it does not need.
      mainLayout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      TextView locationTextView = WidgetFactory.createTextView(context, 17);
      locationTextView.setSingleLine(true);
      locationTextView.setTextColor(-13421773);
      int padding = LocaleManager.dpToPx(context, 8);
      locationTextView.setPadding(padding, padding, padding, padding);
      // Tapping the coordinate line copies it, through LocationCopyListener.
      locationTextView.setOnClickListener(new LocationCopyListener(context, bridge));
      mainLayout.addView(locationTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // Until this call the bridge has no label, and its handler ignores refresh messages.
      bridge.setInfoTextView(locationTextView);
      mapView.getSettings().setUseWideViewPort(true);
      // JavaScript must be on both for the page script and for its calls into the AndroidCtx
      // interface registered below.
      mapView.getSettings().setJavaScriptEnabled(true);
      mapView.setWebChromeClient(new MapChromeClient());
      // The generated HTML refers to the bridge by this exact name, so both must change together.
      mapView.addJavascriptInterface(bridge, "AndroidCtx");
      Locale locale = LocaleManager.getCurrentLocale(context);
      // The current locale supplies the language tag; the other locale contributes only its
      // country.
      Locale defaultLocale = LocaleManager.getLocale(context);
      // Language tag such as "en" or "en-US", or null when unknown
      String language = null;
      // Example: language "de" with country "AT" gives "de-AT"; "de" with an empty country gives
      // "de"; an empty language gives null whatever the country.
      if(locale != null) {
         language = locale.getLanguage();
         if(language != null && language.length() > 0) {
            String country = locale.getCountry();
            if(country != null && country.length() > 0) {
               language = language + "-" + country;
            }
         } else {
            language = null;
         }
      }

      String defaultCountry = null;
      // An empty country becomes null, so the URL builder receives either a code or nothing.
      if(defaultLocale != null) {
         defaultCountry = defaultLocale.getCountry();
         if(defaultCountry == null || defaultCountry.length() <= 0) {
            defaultCountry = null;
         }
      }

      StringBuilder html = new StringBuilder();
      html.append("<!DOCTYPE html>");
      html.append("<html>");
      html.append("<head>");
      html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\" />");
      html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
      html.append("<script type=\"text/javascript\">");
      html.append("function initialize() {");
      html.append("var latLng = new google.maps.LatLng( AndroidCtx.getLatitude(), AndroidCtx.getLongitude() );");
      html.append("var myOptions = {");
      html.append("zoom: 10,");
      html.append("center: latLng,");
      html.append("panControl: false,");
      html.append("zoomControl: true,");
      html.append("mapTypeControl: true,");
      html.append("scaleControl: false,");
      html.append("streetViewControl: false,");
      html.append("rotateControl: false,");
      html.append("overviewMapControl: false,");
      html.append("fullscreenControl: false,");
      html.append("zoomControlOptions: { style: google.maps.ZoomControlStyle.SMALL },");
      html.append("mapTypeId: google.maps.MapTypeId.ROADMAP");
      html.append(" };");
      html.append("var map = new google.maps.Map( document.getElementById( \'mapCanvas\' ), myOptions );");
      html.append("var marker = new google.maps.Marker( {");
      html.append("position: latLng,");
      html.append("title: \'Select Position\',");
      html.append("map: map,");
      html.append("draggable: false");
      html.append(" } );");
      // Each map click moves the marker and pushes the new coordinate into the bridge, which the
      // dialog's buttons read later.
      html.append("google.maps.event.addListener( map, \'click\', function( event ) {");
      html.append("var pos = event.latLng;");
      html.append("marker.setPosition( pos );");
      html.append("AndroidCtx.onUpdateLocation( pos.lat(), pos.lng() );");
      html.append(" } );");
      html.append("AndroidCtx.logI( \'google.maps.version=\' + google.maps.version );");
      html.append(" }");
      html.append("</script>");
      html.append("<script async defer src=\"");
      // The third argument names the initialize function defined in the script above, the page's
      // only entry into the map code.
      html.append(ExternalLinks.buildMapsScriptUrl(language, defaultCountry, "initialize"));
      html.append("\"></script>");
      html.append("<style type=\"text/css\">");
      html.append("html { height: 100%; } ");
      html.append("body { height: 100%; margin: 0px; padding: 0px; } ");
      html.append("#mapCanvas { width: 100%; height: 100%; } ");
      html.append("</style>");
      html.append("</head>");
      html.append("<body>");
      html.append("<div id=\"mapCanvas\">");
      html.append("</div>");
      html.append("</body>");
      html.append("</html>");
      // The page itself comes from the string; only the map script is fetched, from the URL built
      // above.
      mapView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
      return mainLayout;
   }

   /**
    * Holds the current coordinate; the page reads it through the two getters and overwrites it
    * through onUpdateLocation, and Java code reads it through the same getters.
    */
   static class LocationBridge implements WeakHandler.MessageListener {
      private double latitude;
      private double longitude;
      private TextView infoView = null;
      /**
       * Label updates go through this handler instead of being set inside onUpdateLocation,
       * because methods annotated with JavascriptInterface are called on a WebView background
       * thread.
       */
      private WeakHandler handler = new WeakHandler(this);

      public LocationBridge(double latitude, double longitude) {
         this.latitude = latitude;
         this.longitude = longitude;
         // This initial message shows the start coordinate, but only if a label is attached by the
         // time it is handled.
         this.handler.sendMessage(this.handler.obtainMessage(0));
      }

      @JavascriptInterface
      public double getLatitude() {
         return this.latitude;
      }

      @JavascriptInterface
      public double getLongitude() {
         return this.longitude;
      }

      @JavascriptInterface
      public void onUpdateLocation(double latitude, double longitude) {
         this.latitude = latitude;
         this.longitude = longitude;
         this.handler.sendMessage(this.handler.obtainMessage(0));
      }

      @JavascriptInterface
      public void logI(String msg) {
         Logger.info(MapDialog.class, msg);
      }

      @Override
      public void handleMessage(WeakHandler parent, Message msg) {
         // Only message 0 from this bridge's own handler refreshes the label, and nothing happens
         // without a label; both values pass through GpsCoordinate.roundCoordinate first.
         if(parent == this.handler && msg.what == 0 && this.infoView != null) {
            this.infoView.setText(GpsCoordinate.roundCoordinate(this.latitude) + ", " + GpsCoordinate.roundCoordinate(this.longitude));
         }

      }

      public void setInfoTextView(TextView view) {
         this.infoView = view;
      }
   }

   public interface LocationCallback {
      void onLocationPicked(GpsCoordinate location);
   }
}
