/*
 * Describes a font by display name, path key and optional preloaded Typeface, and builds font
 * lists. A fixed table of system typefaces comes first. Other entries carry a path that is either
 * absolute ("/...") or relative to the app storage directory ("*..."), and that directory lookup
 * is cached until reset. fromPath maps a stored path back to an entry, loadAll gathers the
 * built-ins plus fonts from system folders, and scanFonts lists one folder together with its
 * subfolders. Entries without a typeface ask TypefaceManager for one on every getTypeface call.
 */
package app.shape;

import android.graphics.Typeface;

import app.exception.ErrnoException2;
import app.info.AppInfo;
import app.security.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FontEntry implements Comparable<FontEntry> {

  /**
   * fromPath matches built-ins by path key, and entry 0 is the default font.
   */
  private static FontEntry[] BUILT_IN_FONTS = {
      new FontEntry("Droid Sans", "System.SansSerif",
                    Typeface.SANS_SERIF),
      new FontEntry("Droid Sans Bold", "System.SansSerif.Bold",
                    Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)),
      new FontEntry("Droid Serif", "System.Serif",
                    Typeface.SERIF),
      new FontEntry("Droid Serif Bold", "System.Serif.Bold",
                    Typeface.create(Typeface.SERIF, Typeface.BOLD)),
      new FontEntry("Droid Serif Italic", "System.Serif.Italic",
                    Typeface.create(Typeface.SERIF, Typeface.ITALIC)),
      new FontEntry("Droid Sans Mono", "System.Monospace",
                    Typeface.MONOSPACE),
  };

  // Cached font directory (the "*" prefix in font paths expands to this)
  private static String cachedFontDir = null;
  /**
   * A separate flag means a failed lookup (null directory) is cached too and is not retried until
   * reset.
   */
  private static boolean dirResolved = false;

  private final String name;
  private final String path;
  private final Typeface typeface;

  protected FontEntry(String name, String path, Typeface typeface) {
    this.name = name;
    this.path = path;
    this.typeface = typeface;
  }

  /**
   * Resolve a font path:
   *   "/..."  -> absolute path (returned as-is)
   *   "*..."  -> relative: expanded to the font directory
   * Any other path, a null path or a missing font directory gives null.
   */
  public static String resolvePath(String path) {
    if (path == null) return null;
    if (path.startsWith("/")) return path;
    if (path.startsWith("*")) {
      String dir = getFontDir();
      if (dir == null) return null;
      String relFilePath = path.substring(1);
      return dir + "/" + relFilePath;
    }
    return null;
  }

  /**
   * An ErrnoException2 from FileUtil is printed and cached as null, which makes every "*" path
   * resolve to null.
   */
  public static String getFontDir() {
    if (!dirResolved) {
	  String fontDir = null;
      try {
        fontDir = FileUtil.getStorageDir(AppInfo.getContext());
      } catch (ErrnoException2 e) {
        e.printStackTrace();
        fontDir = null;
      }
      cachedFontDir = fontDir;
      dirResolved = true;
	}
    return cachedFontDir;
  }

  public boolean hasName() {
    return (name != null) ? true : false;
  }

  @Override
  public int compareTo(FontEntry other) {
    // Orders case-insensitively by name, so sorting needs non-null names; equals compares paths
    // instead.
    return name.compareToIgnoreCase(other.name);
  }

  public String getDisplayName() {
    // The "? " prefix marks an entry whose typeface could not be obtained.
    if (getTypeface() == null) {
      return "? " + name;
    } else {
      return name;
    }
  }

  public String getName2() {
    return name;
  }

  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) return false;
    if (!(other instanceof FontEntry)) return false;
    FontEntry that = (FontEntry)other;
    return this.path.equals(that.path);
  }

  public Typeface getTypeface() {
    if (typeface != null) return typeface;
    return TypefaceManager.getInstance().loadTypeface(path);
  }

  public static void reset() {
	cachedFontDir = null;
	dirResolved = false;
  }

  /**
   * For example "*sub/My.ttf" gives the name "My" and "/system/fonts/A.otf" gives "A"; a null or
   * unprefixed path falls back to the default font.
   */
  public static FontEntry fromPath(String fontPath) {
    if (fontPath == null) return defaultFont();
    for (FontEntry font : BUILT_IN_FONTS) {
      if (font.getPath().equals(fontPath)) return font;
    }
    String displayName;
    if (fontPath.startsWith("/")) {
      displayName = new File(fontPath).getName();
    } else if (fontPath.startsWith("*")) {
      displayName = fontPath.substring(1);
      int slash = displayName.lastIndexOf('/');
      if (slash >= 0) {
        displayName = displayName.substring(slash + 1);
      }
    } else {
      return defaultFont();
    }
    int dot = displayName.lastIndexOf('.');
    // Requiring dot > 0 keeps a name such as ".hidden" whole instead of emptying it.
    if (dot > 0) displayName = displayName.substring(0, dot);
    return new FontEntry(displayName, fontPath, null);
  }

  public static FontEntry defaultFont() {
    return BUILT_IN_FONTS[0];
  }

  /**
   * Lists one directory: .ttf/.otf files become entries, non-dot subfolders go to subDirs, and the
   * return value is the summed byte size of the added font files.
   */
  private static long scanDirectory(ArrayList<FontEntry> fonts,
                                    ArrayList<File> subDirs,
                                    String basePath, boolean isRelative,
                                    String relParent) {
    String absPath;
    // In relative mode relParent names a subfolder under basePath, and stored paths become
    // "*relParent/file", which resolvePath expands against the font directory.
    if (isRelative) {
	  if ((relParent != null) && !relParent.isEmpty()) {
	    absPath = basePath + "/" + relParent;
      } else {
        absPath = basePath;
	  }
    } else {
      absPath = basePath;
    }

    File dir = new File(absPath);

    if (!dir.exists()) return 0;

    File[] files = dir.listFiles();
    // listFiles returns null on an I/O error or when the path is not a directory.
    if (files == null) return 0;

    long size = 0;
    for (File f : files) {
	  if (f.isDirectory()) {
        String dirName = f.getName();
        if ((subDirs != null) && !dirName.startsWith(".")) {
		  if (isRelative) {
			// only top-level
			if ((relParent == null) || relParent.isEmpty()) {
			  subDirs.add(f);
			}
		  } else {
            subDirs.add(f);
          }
		}
      } else if (f.isFile()) {
        String fileName = f.getName();
        // Ignore dot-files
        if (fileName.startsWith(".")) continue;
        // Locale.US keeps the extension test independent of the device locale.
        String fileNameLower = fileName.toLowerCase(Locale.US);
        if (!(fileNameLower.endsWith(".ttf")
              || fileNameLower.endsWith(".otf"))) continue;
        int dot = fileName.lastIndexOf('.');
        String displayName = (dot > 0)
            ? fileName.substring(0, dot) : fileName;
        if (isRelative) {
		  if ((relParent != null) && !relParent.isEmpty()) {
			fonts.add(new FontEntry(displayName, "*" + relParent + "/" + fileName, null));
          } else {
            fonts.add(new FontEntry(displayName, "*" + fileName, null));
		  }
		} else {
          fonts.add(new FontEntry(displayName, f.getAbsolutePath(), null));
        }
        size += f.length();
      }
    }
    return size;
  }

  public static void loadAll(ArrayList<FontEntry> fonts) {
    for (FontEntry font : BUILT_IN_FONTS) {
      fonts.add(font);
    }
    // subDirs is null here, so subfolders are skipped and only the top level of each system folder
    // is read.
    scanDirectory(fonts, null, "/system/fonts", false, null);
    scanDirectory(fonts, null, "/system/font", false, null);
    scanDirectory(fonts, null, "/data/fonts", false, null);
    // Built-ins and scanned fonts are sorted together by name, and a name found in both stays as
    // two entries.
    Collections.sort(fonts);
  }

  public static long scanFonts(String basePath, ArrayList<FontEntry> fonts,
							   ArrayList<File> subDirs, boolean isRelative, String relParent) {
    // Both lists are sorted, so unlike in loadAll subDirs must be non-null here.
    long size = scanDirectory(fonts, subDirs, basePath, isRelative, relParent);
    Collections.sort(fonts);
    Collections.sort(subDirs, new FileNameComparator());
	return size;
  }

  private static class FileNameComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
      return a.getName().compareToIgnoreCase(b.getName());
    }

  }

}
