/*
 * Builds an ImageItem for each URI in order. Each item is configured from the task's flags and
 * parsed strings, given its image, redrawn and appended to the shared results list. The first
 * failure ends the loop and is reported through the ObjectPanel, and the unfinished item is
 * released. Items already added stay in results.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.shape.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;

class LoadImagesTask implements Runnable {
   final ObjectPanel loader;
   final ArrayList uris;
   final Context context;
   final boolean recursive;
   final boolean flag;
   final String name;
   final String folder;
   final ArrayList results;

   LoadImagesTask(ObjectPanel loader, ArrayList uris, Context context, boolean recursive, boolean flag, String name, String folder, ArrayList results) {
      this.loader = loader;
      this.uris = uris;
      this.context = context;
      this.recursive = recursive;
      this.flag = flag;
      this.name = name;
      this.folder = folder;
      this.results = results;
   }

   @Override
   public void run() {
      // Holds only the item under construction, so finally can tell whether one was left
      // unfinished.
      ImageItem item = null;

      try {
         Iterator iterator = this.uris.iterator();

         while(iterator.hasNext()) {
            Uri uri = (Uri)iterator.next();
            item = new ImageItem(this.context);
            item.clearLockRatio(this.recursive);
            item.setFitToMainSize(this.flag);
            // name is parsed into the positioner and folder into the blend mode, identically for
            // every item.
            item.getPositioner().parse(this.name);
            item.getBlendMode().parse(this.folder);
            item.setImageUri(uri);
            item.redraw();
            this.results.add(item);
            // the item now belongs to the results and must not be released below
            item = null;
         }
      } catch (FileMissingException e) {
         // Each failure type maps to its own message code; only the out-of-memory and errno cases
         // pass the exception along.
         this.loader.showErrorMessage(22, null, null);
      } catch (FileDecodeException e) {
         this.loader.showErrorMessage(23, null, null);
      } catch (OutOfMemoryException e) {
         this.loader.showErrorMessage(26, null, e);
      } catch (ErrnoException2 e) {
         this.loader.showErrorMessage(42, null, e);
      } finally {
         // Runs on success too, when item is null. An unchecked exception still reaches this block
         // before it propagates.
         if(item != null) {
            item.clearExtras();
         }

      }

   }
}
