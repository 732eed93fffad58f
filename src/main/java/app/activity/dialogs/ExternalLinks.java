/*
 * Starts other apps for outside destinations: web pages, help pages, the store listing, maps and
 * the share sheet. Each launcher builds an ACTION_VIEW or ACTION_SEND intent with
 * FLAG_ACTIVITY_NEW_DOCUMENT, catches launch failures and reports them through showLaunchError.
 * The store that is targeted follows the BuildFlags booleans, checked in the order googlePlay,
 * amazon, samsung, with the Play web page as the fallback when no flag is set.
 */
package app.activity.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.activity.BaseActivity;

import app.security.BuildFlags;

import app.analytics.AnalyticsConfig;

import java.util.regex.Pattern;

import lib.ui.widget.ToastUtils;

import app.language.LocaleManager;

import app.filesave.StringTemplate;

public class ExternalLinks {

    /**
     * Any failure, including having no app that handles the URI, is caught, logged and shown as
     * the launch error instead of propagating.
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it  = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            showLaunchError(context);
        }
    }

    /**
     * The key is appended as the id query value of the FAQ address without URL encoding.
     */
    public static void openFaqPage(Context context, String key) {
        openUrl(context, getFaqUrl(key));
    }

    public static boolean isAnyStoreBuild() {
        return BuildFlags.googlePlay ||
                BuildFlags.amazon ||
                BuildFlags.samsung;
    }

    private static void showLaunchError(Context context) {
        // Activities get the app's error UI; any other context falls back to a short toast with
        // the same message id.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showError(21, null, null);
        } else {
            ToastUtils.showShort(context, 21);
        }
    }

    private static String getStoreUrl() {
        if (BuildFlags.googlePlay) {
            return "https://play.google.com/store/apps/details?id=com.example.app";
        }
        if (BuildFlags.amazon) {
            return "https://www.amazon.com/gp/mas/dl/android?p=com.example.app";
        }
        if (BuildFlags.samsung) {
            return "https://apps.samsung.com/appquery/appDetail.as?appId=com.example.app";
        }
        return "https://play.google.com/store/apps/details?id=com.example.app";
    }

    /**
     * Unlike getStoreUrl, amazon and samsung builds get app-scheme URIs aimed at the store app
     * itself. googlePlay builds keep the web address, and rateApp pins the Play Store package for
     * them.
     */
    private static String getMarketUrl() {
        if (BuildFlags.googlePlay) {
            return "https://play.google.com/store/apps/details?id=com.example.app";
        }
        if (BuildFlags.amazon) {
            return "amzn://apps/android?p=com.example.app";
        }
        if (BuildFlags.samsung) {
            return "samsungapps://ProductDetail/com.example.app";
        }
        return "https://play.google.com/store/apps/details?id=com.example.app";
    }

    public static String getFaqUrl(String key) {
        final String BASE_FAQ_URL = "https://www.vendor.example/faq/index.html?id=";
        return BASE_FAQ_URL + key;
    }

    public static void openMap(Context context, double lat, double lon) {
        try {
            // A configured value below 1 is raised to 1, so the api parameter is always at least
            // 1.
            long version = AnalyticsConfig.getLong("maps_url_version");
            if (version < 1) {
                version = 1;
            }
            // Coordinates use Java's default double formatting; for example, lat 48.5 and lon 2.25
            // give query=48.5,2.25.
            String url = "https://www.google.com/maps/search/?api=" + version + "&query=" + lat + "," + lon;
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            showLaunchError(context);
        }
    }

    public static String buildMapsScriptUrl(String lang, String region, String callback) {
        String apikey = "MAPS_API_KEY_PLACEHOLDER_000000000000000";
        StringBuilder url = new StringBuilder("https://");

        // The key parameter is put together from 5-character slices of apikey taken in a fixed
        // reordered sequence, then the rest from index 30. apikey therefore needs at least 30
        // characters, or substring throws.
        url.append("maps")
                .append('.').append("googleapis").append('.').append("com")
                .append('/').append("maps")
                .append('/').append("api")
                .append('/').append("js")
                .append('?')
                .append("key")
                .append('=')
                .append(apikey.substring(5, 10))
                .append(apikey.substring(0, 5))
                .append(apikey.substring(15, 20))
                .append(apikey.substring(10, 15))
                .append(apikey.substring(25, 30))
                .append(apikey.substring(20, 25))
                .append(apikey.substring(30))
                ;

        {
            String version = AnalyticsConfig.getString("maps_api_channel");
            if (version != null) {
                version = version.trim();

                // After trimming, only a value made of letters, digits, dots and hyphens is
                // appended as v, so characters such as & or = never reach the URL; any other value
                // is skipped silently.
                Pattern ptn = Pattern.compile("^[a-zA-Z0-9.\\-]+$");
                if (ptn.matcher(version).matches()) {
                    url.append('&').append("v").append('=').append(version);
                }
            }
        }

        // lang, region and callback are appended as given, without URL encoding, in this order.
        if (lang != null) {
            url.append('&').append("language").append('=').append(lang);
        }

        if (region != null) {
            url.append('&').append("region").append('=').append(region);
        }

        if (callback != null) {
            url.append('&').append("callback").append('=').append(callback);
        }

        return url.toString();
    }

    public static boolean isStoreBuild() {
        return BuildFlags.googlePlay ||
                BuildFlags.amazon ||
                BuildFlags.samsung;
    }

    /**
     * Uses the same test as isStoreBuild and isAnyStoreBuild: all three report whether any store
     * flag is set.
     */
    public static boolean isMarketAvailable() {
        return isStoreBuild();
    }

    public static void openStorePage(Context context) {
        rateApp(context);
    }

    public static void shareApp(Context context) {
        // Subject and body come from localized templates; the body gets the store web address for
        // the current build plus a trailing newline.
        Intent it = new Intent(Intent.ACTION_SEND);
        {
            StringTemplate t = new StringTemplate(LocaleManager.getString(context, 324));
            t.put("app_name", LocaleManager.getString(context, 1));
            it.putExtra(Intent.EXTRA_SUBJECT, t.render());
        }
        {
            StringTemplate t = new StringTemplate(LocaleManager.getString(context, 325));
            t.put("app_name", LocaleManager.getString(context, 1));
            t.put("url", getStoreUrl());
            it.putExtra(Intent.EXTRA_TEXT, t.render() + "\n");
        }
        it.setType("text/plain");

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            showLaunchError(context);
        }
    }

    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl()));
        // Pinning the package makes the Play Store app handle the link. If the launch fails, the
        // catch retries with the web store address and shows an error only when that also fails.
        if (BuildFlags.googlePlay) {
            intent.setPackage("com.android.vending");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                context.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
                showLaunchError(context);
            }
        }
    }

}
