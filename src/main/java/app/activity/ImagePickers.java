/*
 * Static helpers that launch image pickers and decode their results. Four launch routes are tied
 * to fixed offsets from one base request code: the system chooser uses the code itself, the image
 * browser uses +1 and the file browser uses +2. The storage-dialog route is read back at +3
 * through a result key built as configKey plus ".OpenUri". getPickedUris and getPickedUri reverse
 * that mapping, so a caller passes the same base code and config key it launched with.
 * showPickerMenu offers the choices in a popup, and showSystemPickerNotice explains the
 * system-picker route.
 */
package app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import app.analytics.Analytics;
import app.security.BuildFlags;
import app.filesave.StringTemplate;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import app.language.LocaleManager;

public class ImagePickers {

    /**
     * Sends a GET_CONTENT request for openable images to the platform chooser. The result returns
     * under requestCode with no offset, which the decoders treat like the image-browser result.
     */
    public static void launchSystemPicker(BaseActivity baseActivity, int requestCode, boolean allowMultiple, String requestTag, String configKey) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (allowMultiple) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.setType("image/*");
        baseActivity.startActivityWithId(requestTag, intent, requestCode, 18);
    }

    public static void launchUriPicker(BaseActivity baseActivity, int requestCode, boolean allowMultiple, String requestTag, String configKey) {
        // A null or empty configKey gives a null key. Otherwise "ImagePicker" becomes
        // "ImagePicker.OpenUri", the same key the decoders rebuild when reading the +3 result.
        String resultKey = (configKey == null || configKey.isEmpty()) ? null : configKey + ".OpenUri";
        if (allowMultiple) {
            StorageHelper.showOpenDocumentsDialog(baseActivity, new PickImageRunnable(resultKey, baseActivity, requestTag, requestCode));
        } else {
            StorageHelper.showOpenDocumentDialog(baseActivity, new IntentLaunchTask(resultKey, "image/*", baseActivity, requestTag, requestCode));
        }
    }

    /**
     * This uses the same "IMAGE_PICKER_SYSTEM" tag as startSystemPicker, so showSystemPickerNotice
     * reacts to either route.
     */
    public static void startUriPicker(BaseActivity baseActivity, int requestCode, boolean allowMultiple) {
        launchUriPicker(baseActivity, requestCode, allowMultiple, "IMAGE_PICKER_SYSTEM", "ImagePicker");
    }

    public static void startSystemPicker(BaseActivity baseActivity, int requestCode, boolean allowMultiple) {
        launchSystemPicker(baseActivity, requestCode, allowMultiple, "IMAGE_PICKER_SYSTEM", "ImagePicker");
    }

    public static void launchFileBrowser(BaseActivity baseActivity, int requestCode, boolean allowMultiple, String requestTag, String configKey) {
        // An empty config key is normalised to null before it goes into the extra.
        String config = (configKey == null || configKey.isEmpty()) ? null : configKey;
        Intent intent = new Intent(baseActivity, FileBrowserActivity.class);
        intent.setAction("android.intent.action.GET_CONTENT");
        if (allowMultiple) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.setType("image/*");
        intent.putExtra("FileBrowserActivity.extra.CONFIG", config);
        // Offset +2 routes this result to the EXTRA_STREAM branch of getPickedUris.
        baseActivity.startActivityWithId(requestTag, intent, requestCode + 2, 0);
    }

    public static void launchImageBrowser(BaseActivity baseActivity, int requestCode, boolean allowMultiple, String requestTag, String configKey) {
        String config = (configKey == null || configKey.isEmpty()) ? null : configKey;
        Intent intent = new Intent(baseActivity, ImageBrowserActivity.class);
        intent.setAction("android.intent.action.GET_CONTENT");
        if (allowMultiple) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.setType("image/*");
        intent.putExtra("ImageBrowserActivity.extra.CONFIG", config);
        // Offset +1 routes this result to the ClipData branch of getPickedUris, shared with the
        // system chooser.
        baseActivity.startActivityWithId(requestTag, intent, requestCode + 1, 0);
    }

    public static void startFileBrowser(BaseActivity baseActivity, int requestCode, boolean allowMultiple) {
        launchFileBrowser(baseActivity, requestCode, allowMultiple, "IMAGE_PICKER_FILE_BROWSER", "ImagePicker");
    }

    public static void startImageBrowser(BaseActivity baseActivity, int requestCode, boolean allowMultiple) {
        launchImageBrowser(baseActivity, requestCode, allowMultiple, "IMAGE_PICKER_IMAGE_BROWSER", "ImagePicker");
    }

    /**
     * Always requests multiple images and additionally turns on the browser's multi-selection
     * mode. It shares offset +2 with launchFileBrowser.
     */
    public static void launchMultiFileBrowser(BaseActivity baseActivity, int requestCode, String requestTag, String configKey) {
        String config = (configKey == null || configKey.isEmpty()) ? null : configKey;
        Intent intent = new Intent(baseActivity, FileBrowserActivity.class);
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.setType("image/*");
        intent.putExtra("FileBrowserActivity.extra.CONFIG", config);
        intent.putExtra("FileBrowserActivity.extra.MULTI_SELECTION_ON", true);
        baseActivity.startActivityWithId(requestTag, intent, requestCode + 2, 0);
    }

    /**
     * The same as launchUriPicker but with a caller-supplied MIME type. Here the multi-selection
     * case uses IntentLaunchRunnable instead of PickImageRunnable.
     */
    public static void launchUriPickerTyped(BaseActivity baseActivity, int requestCode, String mimeType, boolean allowMultiple, String requestTag, String configKey) {
        String resultKey = (configKey == null || configKey.isEmpty()) ? null : configKey + ".OpenUri";
        if (allowMultiple) {
            StorageHelper.showOpenDocumentsDialog(baseActivity, new IntentLaunchRunnable(resultKey, mimeType, baseActivity, requestTag, requestCode));
        } else {
            StorageHelper.showOpenDocumentDialog(baseActivity, new IntentLaunchTask(resultKey, mimeType, baseActivity, requestTag, requestCode));
        }
    }

    // Offsets from requestCode: 0 and 1 deliver ClipData, 2 delivers EXTRA_STREAM, 3 is resolved by StorageHelper.
    public static ArrayList<android.net.Uri> getPickedUris(int requestCode, int requestId, int resultCode, Intent intent, String configKey) {
        // Worked example with requestCode 100: 100 or 101 read ClipData, 102 reads the stream
        // list, 103 goes to StorageHelper, and 104 or any other id returns null.
        if (requestId == requestCode || requestId == requestCode + 1) {
            // A cancelled result or a missing Intent falls through to
            // return null.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                ArrayList<android.net.Uri> uris = new ArrayList<>();
                ClipData clipData = intent.getClipData();
                // Without ClipData the single data URI is used. With ClipData, items whose URI is
                // null are skipped, so the list can be shorter than getItemCount.
                if (clipData == null) {
                    uris.add(intent.getData());
                } else {
                    int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        android.net.Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                }
                return uris;
            }
        } else if (requestId == requestCode + 2) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                ArrayList<android.net.Uri> uris = new ArrayList<>();
                ArrayList<android.net.Uri> uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                // When the stream extra is missing, the single data URI is used instead of a list.
                if (uriList == null) {
                    uris.add(intent.getData());
                } else {
                    uris.addAll(uriList);
                }
                return uris;
            }
        } else if (requestId == requestCode + 3 && resultCode == Activity.RESULT_OK && intent != null) {
            String resultKey = (configKey == null || configKey.isEmpty()) ? null : configKey + ".OpenUri";
            return StorageHelper.getResultUris(resultKey, intent);
        }
        return null;
    }

    /**
     * Like launchSystemPicker, but with a caller-chosen MIME type. The result again arrives under
     * requestCode itself.
     */
    public static void launchMimePicker(BaseActivity baseActivity, int requestCode, String mimeType, boolean allowMultiple, String requestTag, String configKey) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (allowMultiple) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        intent.setType(mimeType);
        baseActivity.startActivityWithId(requestTag, intent, requestCode, 21);
    }

    /**
     * For offsets 0 to 2 this returns only intent.getData(), ignoring ClipData and stream lists.
     * Offset +3 is resolved by StorageHelper.saveUriFromIntent with the same derived key.
     */
    public static Uri getPickedUri(int requestCode, int requestId, int resultCode, Intent intent, String configKey) {
        if (requestId != requestCode && requestId != requestCode + 1 && requestId != requestCode + 2) {
            if (requestId != requestCode + 3 || resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            String resultKey = (configKey == null || configKey.isEmpty()) ? null : configKey + ".OpenUri";
            return StorageHelper.saveUriFromIntent(resultKey, intent);
        } else if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        } else {
            return intent.getData();
        }
    }

    /**
     * Uses the default "ImagePicker" config key, matching the start* helpers.
     */
    public static ArrayList<android.net.Uri> getPickedUris(int requestCode, int requestId, int resultCode, Intent intent) {
        return getPickedUris(requestCode, requestId, resultCode, intent, "ImagePicker");
    }

    public static Uri getPickedUri(int requestCode, int requestId, int resultCode, Intent intent) {
        return getPickedUri(requestCode, requestId, resultCode, intent, "ImagePicker");
    }

    /**
     * Builds a popup with item ids 0 and 1, plus id 2 when BuildFlags.restricted is false. The
     * chosen id goes to ChoiceListener2 together with requestCode.
     */
    public static void showPickerMenu(BaseActivity baseActivity, int requestCode, View view, boolean centered, boolean aligned) {
        PopupPanel.Item[] items;
        if (BuildFlags.restricted) {
            items = new PopupPanel.Item[]{new PopupPanel.Item(0, LocaleManager.getString2(baseActivity, 205)), new PopupPanel.Item(1, LocaleManager.getString2(baseActivity, 220))};
        } else {
            items = new PopupPanel.Item[]{new PopupPanel.Item(0, LocaleManager.getString2(baseActivity, 205)), new PopupPanel.Item(1, LocaleManager.getString2(baseActivity, 220)), new PopupPanel.Item(2, LocaleManager.getString2(baseActivity, 207))};
        }
        // The popup width is 200dp converted to pixels for this activity.
        int dpToPx = LocaleManager.dpToPx(baseActivity, 200);
        PopupPanel popup = new PopupPanel(baseActivity);
        popup.setItems(items, dpToPx, new ChoiceListener2(baseActivity, requestCode));
        // The two flags choose one of four placements: centered with alignment, centered only,
        // aligned with extra offsets and a final true flag, or the default show.
        if (centered) {
            if (aligned) {
                popup.show(view, 2, 10);
            } else {
                popup.showCentered(view);
            }
        } else if (aligned) {
            popup.show(view, 2, 34, 0, 0, true);
        } else {
            popup.show(view);
        }
    }

    /**
     * Acts only for the "IMAGE_PICKER_SYSTEM" tag. It fills the app_name and image_picker_builtin
     * placeholders of template 221, shows a one-button dialog, then logs "image-picker-restart".
     */
    public static void showSystemPickerNotice(BaseActivity baseActivity, String requestTag) {
        if ("IMAGE_PICKER_SYSTEM".equals(requestTag)) {
            DialogBuilder dialogBuilder = new DialogBuilder(baseActivity);
            StringTemplate stringTemplate = new StringTemplate(LocaleManager.getString2(baseActivity, 221));
            stringTemplate.put("app_name", LocaleManager.getString2(baseActivity, 1));
            stringTemplate.put("image_picker_builtin", LocaleManager.getString2(baseActivity, 220));
            dialogBuilder.setTitleAndMessage(LocaleManager.getString2(baseActivity, 17), stringTemplate.render());
            dialogBuilder.setButtonText(2, LocaleManager.getString2(baseActivity, 51));
            dialogBuilder.setClickListener(new DialogDismissListener4());
            dialogBuilder.show();
            Analytics.logEvent(baseActivity, "etc", "image-picker-restart");
        }
    }
}
