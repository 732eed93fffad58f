package app.activity;

import android.net.Uri;

import java.util.ArrayList;

import lib.ui.widget.TaskDialog;

   class BrowserListListener implements TaskDialog.OnDoneListener {
      final ImageBucketBrowser browser;

      BrowserListListener(ImageBucketBrowser browser) {
         this.browser = browser;
      }

      public void onDone(TaskDialog popup) {
         int index = this.browser.getSelectedBucketIndex();
         ArrayList<Uri> selected = null;
         // A negative index lists every bucket with no title and count 0. The selection is reset
         // first only if the adapter was not already showing all items.
         if (index < 0) {
            if (!this.browser.adapter.hasAllItems()) {
               this.browser.resetSelection(true);
            }

            this.browser.adapter.setBuckets(this.browser.buckets);
            this.browser.onBucketPicked((CharSequence)null, 0);
         } else {
            // The selected URIs are captured before setItems replaces the list, then restored. If
            // the restore reports none, the selection is reset.
            if (this.browser.selectionMode) {
               selected = this.browser.adapter.getSelectedUris();
            }

            ImageBucketBrowser.BucketItem bucket = (ImageBucketBrowser.BucketItem)this.browser.buckets.get(index);
            this.browser.adapter.setItems(bucket.items);
            this.browser.onBucketPicked(bucket.title, bucket.items.size());
            if (selected != null && selected.size() > 0) {
               if (this.browser.adapter.restoreSelection(selected) <= 0) {
                  this.browser.resetSelection(true);
               } else {
                  this.browser.notifySelectionChanged();
               }
            }
         }

      }
   }
