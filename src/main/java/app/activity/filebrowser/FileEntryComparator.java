/*
 * Ranks rows for the browser lists. A directory always comes before a file, and two rows of the
 * same kind compare their names lower-cased in the given locale.
 */
package app.activity.filebrowser;

import util.sort.NaturalOrder;

import java.util.Comparator;
import java.util.Locale;

// Directories first, then names in natural order.
public class FileEntryComparator implements Comparator<FileEntry> {
   private final Locale locale;

   public FileEntryComparator(Locale loc) {
      this.locale = loc;
   }

   @Override
   public int compare(FileEntry lhs, FileEntry rhs) {
      if(lhs.file.isDirectory()) {
         // Names come from file.getName, so the trailing slash in directory row text has no effect
         // on the order.
         return rhs.file.isDirectory()?NaturalOrder.compareNatural(lhs.file.getName().toLowerCase(this.locale), rhs.file.getName().toLowerCase(this.locale)):-1;
      } else {
         return rhs.file.isDirectory()?1:NaturalOrder.compareNatural(lhs.file.getName().toLowerCase(this.locale), rhs.file.getName().toLowerCase(this.locale));
      }
   }
}
