package app.activity.dialogs;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.info.Logger;

/**
 * Passes the map page's console output to the log.
 */
final class MapChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.debug(MapChromeClient.class, "map: " + message.message());
        return true;
    }
}
