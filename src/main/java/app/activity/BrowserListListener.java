/*
 * Runs when the album picker's loading task finishes. It clears the loading flag and refills the
 * adapter. With no current bucket it shows the bucket list. Otherwise it shows that bucket's items
 * and tries to keep any earlier selection.
 */
package app.activity;

import android.net.Uri;

import java.util.ArrayList;

import lib.ui.widget.TaskDialog;

   class BrowserListListener implements TaskDialog.OnDoneListener {
      final AlbumPickerView browser;

      BrowserListListener(AlbumPickerView browser) {
         this.browser = browser;
      }

      public void onDone(TaskDialog popup) {
         this.browser.loading = false;
         int index = this.browser.indexOfCurrentBucket();
         ArrayList<Uri> selected = null;
         // A negative index means no bucket is open, so the header gets no title and a count of
         // zero.
         if (index < 0) {
            if (!this.browser.adapter.isBucketMode()) {
               this.browser.clearSelectionMode(true);
            }

            this.browser.adapter.setBuckets(this.browser.buckets);
            AlbumPickerView.access$4400(this.browser, null, 0);
         } else {
            // Selected URIs are taken before setItems replaces the adapter's items, so they can be
            // matched against the reloaded items.
            if (this.browser.selectionMode) {
               selected = this.browser.adapter.getSelectedUris();
            }

            AlbumPickerView.BucketItem bucket = this.browser.buckets.get(index);
            this.browser.adapter.setItems(bucket.items);
            AlbumPickerView.access$4400(this.browser, bucket.title, bucket.items.size());
            if (selected != null && selected.size() > 0) {
               // If selectUris finds none of them, selection mode ends. Otherwise the selection
               // change is announced.
               if (this.browser.adapter.selectUris(selected) <= 0) {
                  this.browser.clearSelectionMode(true);
               } else {
                  this.browser.notifySelectionChanged();
               }
            }
         }

      }
   }
