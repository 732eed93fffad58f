/*
 * Feeds an image browser's picker events back to its activity: opening or picking images sets the
 * activity result and finishes the activity, and folder events update the stored album and the
 * title bar.
 */
package app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

class ImagePickerCallback implements AlbumPickerView.PickerListener {
  final ImageBrowserActivity activity;
  final String action;

  ImagePickerCallback(ImageBrowserActivity activity, String action) {
    this.activity = activity;
    this.action = action;
  }

  /**
   * A single opened image is always returned as the intent data with RESULT_OK.
   */
  @Override
  public void onImageOpened(Uri uri) {
    Intent data = new Intent();
    data.setData(uri);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  @Override
  public String getCurrentBucket() {
    return activity.lastAlbum;
  }

  @Override
  public void setCurrentBucket(String bucket) {
    activity.sortOrder = bucket;
  }

  @Override
  public void onImagesPicked(ArrayList<Uri> items) {
    // Only ACTION_GET_CONTENT returns the picks with RESULT_OK; any other action finishes with
    // RESULT_CANCELED and an empty intent.
    if (Intent.ACTION_GET_CONTENT.equals(action)) {
      Intent intent = new Intent();
      int selectedUriCounts = items.size();
      // One item goes in setData, and several go in a text/uri-list ClipData seeded with the
      // first; an empty list still returns RESULT_OK with no data.
      if (selectedUriCounts == 1) {
        intent.setData(items.get(0));
      } else if (selectedUriCounts > 1) {
        ClipData data = new ClipData(null, new String[]{"text/uri-list"}, new ClipData.Item(items.get(0)));
        for (int i = 1; i < selectedUriCounts; i++) {
          data.addItem(new ClipData.Item(items.get(i)));
        }
        intent.setClipData(data);
      }
      activity.setResult(Activity.RESULT_OK, intent);
    } else {
      activity.setResult(Activity.RESULT_CANCELED, new Intent());
    }
    activity.finish();
  }

  @Override
  public void onFolderOpenedAt(String title, int folderCount) {
    // A title "Camera" with 12 folders shows "Camera(12)"; a null title clears the text.
    if (title != null) {
      activity.titleBar.setTitleText2(title + "(" + folderCount + ")");
    } else {
      activity.titleBar.setTitleText2("");
    }
  }

  @Override
  public void onFolderOpened(String title) {
    activity.lastAlbum = title;
  }

  @Override
  public String getSortOrder() {
    return activity.sortOrder;
  }
}
