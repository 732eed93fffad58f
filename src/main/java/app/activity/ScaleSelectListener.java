/*
 * Once the URI loads, records this listener's index as the home activity's current index and
 * refreshes its navigation buttons.
 */
package app.activity;

import android.net.Uri;

class ScaleSelectListener implements PhotoLoadController.UriCallback {
  final HomeActivity owner;
  final int index;

  ScaleSelectListener(HomeActivity owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void onUriLoaded(Uri uri) {
    owner.currentIndex = index;
    owner.updateNavButtons();
  }
}
