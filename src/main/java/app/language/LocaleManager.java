/*
 * Keeps the app's chosen language and the lookup of its UI strings, with helpers for layout
 * direction, density conversion, theme attributes and tinted drawables. initLocale must run first:
 * it loads the header and English arrays and reads the stored tag from locale.config. setLanguage
 * and ensureLocale then swap the locale array through applyLanguage. getString2 and
 * getFormattedString resolve a numeric id in order: strings parsed from strings.ini into
 * stringCache, then the locale array, then the English defaults. Settings persist as small private
 * files, where the file's existence is the flag, and mirror into static fields shared by all
 * callers.
 */
package app.language;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.BidiFormatter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextDirectionHeuristics;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.info.Logger;
import app.security.FileUtil;

import cook.myphoto.editor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lib.io.LIoUtil;
import lib.ui.widget.WidgetFactory;

public class LocaleManager {
  /**
   * Tag the user picked, such as "pt_BR"; null means the app follows the system language.
   */
  private static String currentLanguage;
  /**
   * Locale built from currentLanguage and null in auto mode; ensureLocale reloads the system
   * language only while this is null.
   */
  private static Locale localeOverride;
  /**
   * Code whose array is in localeStrings; initLocale sets it to "en" before any applyLanguage
   * call, which calls equals on it.
   */
  private static String loadedLanguage;
  /**
   * True after strings.ini was parsed; getString2 and getFormattedString then skip localeStrings,
   * so ids missing from the file fall to the English defaults.
   */
  private static boolean stringsLoaded;
  /**
   * Tri-state cache of the layout.ltr flag: -1 not yet read, 0 off, 1 on.
   */
  private static int forceLtrState = -1;
  /**
   * Holds ids 1 to 16 at index id - 1.
   */
  private static String[] headerStrings;
  /**
   * English strings for ids 17 to 725 at index id - 17; a value starting with '|' marks a
   * plural-format string.
   */
  private static String[] defaultStrings;
  /**
   * Same indexing as defaultStrings for the loaded language; initLocale points it at
   * defaultStrings so it is never null.
   */
  private static String[] localeStrings;
  /**
   * When non-null, replaces header id 1 in getString2.
   */
  private static String localeCountryOverride;
  /**
   * Id-to-text map parsed from strings.ini; plural entries hold "|category=text|...|" and an empty
   * string blocks the fallback to the arrays.
   */
  private static SparseArray<String> stringCache = new SparseArray<>();

  /**
   * Looks the tag up in Languages and falls back to defaultName for unknown tags.
   */
  public static String getLanguageName(String tag, String defaultName) {
    Languages.Language lang = Languages.findByCode(tag);
    return lang != null ? lang.nativeName : defaultName;
  }

  public static String getCurrentLanguage() {
    return currentLanguage;
  }

  public static boolean isStringsLoaded() {
    return stringsLoaded;
  }

  // null: system language (auto)
  public static boolean setLanguage(Context context, String tag) {
    // A null, empty or whitespace-only tag selects auto mode; returns false only when
    // locale.config cannot be deleted or writing it throws.
    Context cx = context.getApplicationContext();
    FileOutputStream out = null;
    try {
      // Auto mode removes the stored tag so initLocale at the next start leaves localeOverride
      // null.
      if (tag == null || tag.trim().length() <= 0) {
        if (cx.getFileStreamPath("locale.config").exists()) {
          if (!cx.deleteFile("locale.config")) {
            return false;
          }
        }
        localeOverride = null;
        currentLanguage = null;
        // Clearing localeOverride first lets ensureLocale pass its null check and load the system
        // language strings.
        ensureLocale(context); // force
        return true;
      }

      tag = tag.trim();

      // MODE_PRIVATE replaces any earlier tag, so initLocale reads back just this one.
      out = cx.openFileOutput("locale.config", Context.MODE_PRIVATE);
      byte[] buf = tag.getBytes("UTF-8");
      out.write(buf, 0, buf.length);

      currentLanguage = tag;
      // "pt_BR" splits into ["pt", "BR"] and gives Locale("pt", "BR"); "de" gives one element and
      // Locale("de"); parts after the second are ignored.
      String[] aryLocale = tag.split("_");
      if (aryLocale.length >= 2) {
        localeOverride = new Locale(aryLocale[0], aryLocale[1]);
      } else {
        localeOverride = new Locale(aryLocale[0]);
      }

      applyLanguage(cx, currentLanguage);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached only after an exception in the try block.
    return false;
  }

  /**
   * Codes that Languages does not know load the English array, so "xx" gives name "en" and
   * R.array.lang_en.
   */
  private static void applyLanguage(Context cx, String language) {
    String name;
    int resId;

    Languages.Language lang = Languages.findByCode(language);
    if (lang != null) {
      name = lang.code;
      resId = lang.resId;
    } else {
      name = "en";
      resId = R.array.lang_en;
    }

    // Reloads only when the code changes, so repeated calls with the same language skip the
    // resource read.
    if (!loadedLanguage.equals(name)) {
      Logger.debug(LocaleManager.class, "Locale changed: from \"" + loadedLanguage + "\" to \"" + name + "\"");
      loadedLanguage = name;
      localeStrings = cx.getResources().getStringArray(resId);
      // Refreshes the id-1 override together with the array, keeping both on the same language.
      localeCountryOverride = Languages.getAppName(loadedLanguage);
    }
  }

  /**
   * User choice first, else the language the resources resolved for the system.
   */
  public static String getLanguageOrSystem(Context cx) {
    String lang = currentLanguage;
    if (lang == null) {
      lang = getSystemLanguage(cx);
    }
    return lang;
  }

  // language tag of the system language as adopted by the app's resources
  public static String getSystemLanguage(Context cx) {
    // "en" stays the result when R.string.lang cannot be read.
    String defaultLocale = "en";
    try {
      defaultLocale = cx.getResources().getString(R.string.lang);
    } catch (Exception e) {
      // ignore
    }
    return defaultLocale;
  }

  /**
   * Reads only the resources configuration and ignores localeOverride, unlike getCurrentLocale.
   */
  public static Locale getLocale(Context cx) {
    return getLocaleFromConfig(cx.getResources().getConfiguration());
  }

  public static boolean isForceLtrLayoutEnabled(Context cx) {
    // The file check runs once; later calls use the cached state until setForceLtrLayoutEnabled
    // changes it.
    if (forceLtrState < 0) {
      if (cx.getFileStreamPath("layout.ltr").exists()) {
        forceLtrState = 1;
      } else {
        forceLtrState = 0;
      }
      Logger.debug(LocaleManager.class, "isForceLtrLayoutEnabled: mForceLtrLayout=" + forceLtrState);
    }
    return forceLtrState > 0;
  }

  /**
   * The flag lives in the existence of layout.ltr, and its content is never read back; the cached
   * state changes only after the file operation succeeds.
   */
  public static boolean setForceLtrLayoutEnabled(Context cx, boolean force) {
    if (force) {
      FileOutputStream out = null;
      try {
        //noinspection SpellCheckingInspection
        out = cx.openFileOutput("layout.ltr", Context.MODE_PRIVATE);
        //noinspection SpellCheckingInspection
        out.write("true".getBytes("UTF-8"));
        forceLtrState = 1;
        Logger.debug(LocaleManager.class, "setForceLtrLayoutEnabled: mForceLtrLayout=" + forceLtrState);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      // An already-missing file counts as success.
      if (!cx.getFileStreamPath("layout.ltr").exists()) {
        forceLtrState = 0;
        Logger.debug(LocaleManager.class, "setForceLtrLayoutEnabled: mForceLtrLayout=" + forceLtrState);
        return true;
      }
      if (cx.deleteFile("layout.ltr")) {
        forceLtrState = 0;
        Logger.debug(LocaleManager.class, "setForceLtrLayoutEnabled: mForceLtrLayout=" + forceLtrState);
        return true;
      }
    }
    // Reached when writing throws or the delete fails.
    Logger.debug(LocaleManager.class, "setForceLtrLayoutEnabled: failure");
    return false;
  }

  public static boolean isRtlLayout(Context cx) {
    // RTL only when the configuration is RTL and the LTR override is off.
    return !isForceLtrLayoutEnabled(cx) && cx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Enabled exactly when the flag file exists; its content is not checked.
   */
  public static boolean isTranslationToolEnabled(Context cx) {
    //noinspection SpellCheckingInspection
    return cx.getFileStreamPath("translationtool").exists();
  }

  public static boolean setTranslationToolEnabled(Context cx, boolean enabled) {
    if (enabled) {
      FileOutputStream out = null;
      try {
        //noinspection SpellCheckingInspection
        out = cx.openFileOutput("translationtool", Context.MODE_PRIVATE);
        //noinspection SpellCheckingInspection
        out.write("true".getBytes("UTF-8"));

        // Parses any existing strings.ini right away; its result is only logged, and the method
        // returns true once the flag file is written.
        boolean ret = readStringResource(cx);
        if (ret) {
          Logger.debug(LocaleManager.class, "setTranslationToolEnabled: readStringResource: success");
        } else {
          Logger.debug(LocaleManager.class, "setTranslationToolEnabled: readStringResource: failure");
        }
        Logger.debug(LocaleManager.class, "setTranslationToolEnabled: " + enabled);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      //noinspection SpellCheckingInspection
      if (!cx.getFileStreamPath("translationtool").exists()) {
        // Disabling drops the parsed strings so lookups fall back to the arrays; strings.ini
        // itself stays on disk.
        stringsLoaded = false;
        stringCache.clear();
        Logger.debug(LocaleManager.class, "setTranslationToolEnabled: " + enabled);
        return true;
      }
      //noinspection SpellCheckingInspection
      if (cx.deleteFile("translationtool")) {
        stringsLoaded = false;
        stringCache.clear();
        Logger.debug(LocaleManager.class, "setTranslationToolEnabled: " + enabled);
        return true;
      }
    }
    Logger.debug(LocaleManager.class, "setTranslationToolEnabled: failure");
    return false;
  }

  public static int pxToDp(Context cx, int px) {
    float density = cx.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds: 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp.
    return (int) (px / density + 0.5f);
  }

  public static int dpToPx(Context cx, int dp) {
    float density = cx.getResources().getDisplayMetrics().density;
    // 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, cast to 15 px.
    return (int) (dp * density + 0.5f);
  }

  public static int spToPx(Context cx, int sp) {
    // scaledDensity includes the user's font scale, so the same sp gives more pixels with larger
    // system fonts.
    float scaledDensity = cx.getResources().getDisplayMetrics().scaledDensity;
    return (int) (sp * scaledDensity + 0.5f);
  }

  public static float getDensity(Context cx) {
    return cx.getResources().getDisplayMetrics().density;
  }

  public static float scaleByDensity(Context cx, float pixels) {
    return pixels * getDensity(cx);
  }

  public static int getDensityBucket(Context cx) {
    // Density 1.5 gives 1, 3.0 gives 2, and 4.0 or more gives 3.
    float density = getDensity(cx);
    if (density < 2) {
      return 1;
    } else if (density < 4) {
      return 2;
    } else {
      return 3;
    }
  }

  public static int getDensityIconSize(Context cx) {
    // Same thresholds as getDensityBucket, shifted to 3, 4 and 5.
    float density = getDensity(cx);
    if (density < 2) {
      return 3;
    } else if (density < 4) {
      return 4;
    } else {
      return 5;
    }
  }

  public static int getDimenPixelSize(Context cx, int dimenId) {
    return cx.getResources().getDimensionPixelSize(dimenId);
  }

  /**
   * Returns 0 when the attribute is unset or the lookup throws; the color and drawable helpers
   * below treat 0 as missing.
   */
  public static int getThemeAttrResId(Context cx, int attrId) {
    int resId = 0;
    try {
      int[] attrs = new int[] {attrId};
      TypedArray a = cx.getTheme().obtainStyledAttributes(attrs);
      resId = a.getResourceId(0, 0);
      a.recycle();
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return resId;
  }

  public static int resolveColor(Context cx, int resId) {
    // A missing id gives Color.RED instead of throwing.
    return resId != 0 ? ContextCompat.getColor(cx, resId) : Color.RED;
  }

  public static int getThemeAttrColor(Context cx, int attrId) {
    return resolveColor(cx, getThemeAttrResId(cx, attrId));
  }

  /**
   * Missing attributes give a red state list through getColorStateList.
   */
  public static ColorStateList getThemeAttrColorStateList(Context cx, int attrId) {
    return getColorStateList(cx, getThemeAttrResId(cx, attrId));
  }

  public static ColorStateList getColorStateList(Context cx, int colorId) {
    return colorId != 0 ? AppCompatResources.getColorStateList(cx, colorId) : ColorStateList.valueOf(Color.RED);
  }

  public static Drawable getAttrDrawable(Context cx, int attrId) {
    return getDrawable(cx, getThemeAttrResId(cx, attrId));
  }

  /**
   * wrap plus mutate lets the tint apply to this instance without changing the state shared by
   * other drawables from the same resource.
   */
  public static Drawable getIconTintedDrawable(Context cx, int drawableId) {
    Drawable d = getDrawable(cx, drawableId);
    if (d != null) {
      d = DrawableCompat.wrap(d);
      ColorStateList tint = getIconTintColorList(cx);
      DrawableCompat.setTintList(d.mutate(), tint);
    }
    return d;
  }

  /**
   * A null tint returns the drawable unwrapped and untinted.
   */
  public static Drawable getTintedDrawable(Context cx, int drawableId, ColorStateList tint) {
    Drawable d = getDrawable(cx, drawableId);
    if (d != null) {
      if (tint != null) {
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(d.mutate(), tint);
      }
    }
    return d;
  }

  public static Drawable tintDrawable(Drawable d, ColorStateList tint) {
    if (d != null) {
      if (tint != null) {
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(d.mutate(), tint);
      }
    }
    return d;
  }

  /**
   * Bounds set to the intrinsic size so the drawable can be drawn or placed in a compound TextView
   * without a layout pass.
   */
  public static Drawable setDrawableBounds(Drawable d) {
    if (d != null) {
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }
    return d;
  }

  public static Drawable setAutoMirrored(Drawable d) {
    if (d != null) {
      DrawableCompat.setAutoMirrored(d.mutate(), true);
    }
    return d;
  }

  /**
   * Null for id 0 or when loading throws, so every caller must check for null.
   */
  public static Drawable getDrawable(Context cx, int resId) {
    Drawable d = null;
    if (resId != 0) {
      try {
        d = AppCompatResources.getDrawable(cx, resId);
      } catch (Throwable ignored) {
        ignored.printStackTrace();
      }
    }
    return d;
  }

  public static ColorStateList getIconTintColorList(Context cx) {
    return getThemeAttrColorStateList(cx, R.attr.myIconTintColor);
  }

  public static ColorStateList getActionIconTint(Context cx) {
    return getThemeAttrColorStateList(cx, R.attr.myActionIconTintColor);
  }

  public static Drawable getActionTintedDrawable(Context cx, int drawableId) {
    Drawable d = getDrawable(cx, drawableId);
    if (d != null) {
      d = DrawableCompat.wrap(d);
      ColorStateList tint = getActionIconTint(cx);
      DrawableCompat.setTintList(d.mutate(), tint);
    }
    return d;
  }

  public static Drawable createTextDrawable(Context cx, String text) {
    return new PatternDrawable(cx, text);
  }

  public static Drawable createTextDrawable(Context cx, String text, PorterDuffXfermode xfermode) {
    return new PatternDrawable(cx, text, xfermode);
  }

  /**
   * Maps "light" and "black" to their dialog styles; any other name, including null, gets the
   * default dialog style.
   */
  public static int getDialogTheme(Context cx, String themeName) {
    int resId;
    if ("light".equals(themeName)) {
      resId = R.style.LTheme_Dialog_Light;
    } else if ("black".equals(themeName)) {
      resId = R.style.LTheme_Dialog_Black;
    } else {
      resId = R.style.LTheme_Dialog;
    }
    return resId;
  }

  /**
   * Returns a dialog style resource id chosen from the current theme name.
   */
  public static int getThemeColor(Context cx) {
    return getDialogTheme(cx, getThemeName(cx));
  }

  /**
   * Reads myThemeName from the current theme; a missing, empty or unreadable value becomes "dark".
   */
  public static String getThemeName(Context cx) {
    String themeName = null;
    try {
      Resources.Theme theme = cx.getTheme();
      int[] attrs = new int[] {R.attr.myThemeName};
      TypedArray ta = theme.obtainStyledAttributes(attrs);
      themeName = ta.getString(0);
      ta.recycle();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    if (themeName == null || themeName.isEmpty()) {
      themeName = "dark";
    }
    return themeName;
  }

  /**
   * Picks one of three string ids by theme name, with the same light, black and fallback split as
   * getDialogTheme.
   */
  public static String getThemedString(Context cx, String theme) {
    if ("light".equals(theme)) {
      return getString2(cx, 669);
    } else if ("black".equals(theme)) {
      return getString2(cx, 667);
    } else {
      return getString2(cx, 668);
    }
  }

  /**
   * Parses the private strings.ini into a fresh map and swaps it into stringCache only on success;
   * a missing file or any other exception leaves the old cache and stringsLoaded untouched and
   * returns false.
   */
  public static boolean readStringResource(Context cx) {
    final String fileName = "strings.ini";
    SparseArray<String> strings = new SparseArray<>();
    SparseArray<HashMap<String, String>> plurals = new SparseArray<>();

    boolean failure = false;
    InputStream in = null;
    BufferedReader br = null;
    try {
      in = cx.openFileInput(fileName);
      //noinspection CharsetObjectCanBeUsed
      br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      String line;
      while (true) {
        try {
          // A read error ends the loop like end of file, so the lines read so far are kept and the
          // parse still counts as a success.
          line = br.readLine();
        } catch (IOException e) {
          e.printStackTrace();
          line = null;
        }
        if (line == null) {
          break;
        }
        line = line.trim();
        // Checked after trim, so indented comment lines are skipped too.
        if (line.startsWith("#")) {
          continue;
        }
        int cutpos = line.indexOf("=");
        // Lines without '=' or with '=' first, meaning an empty name, are ignored.
        if (cutpos <= 0) {
          continue;
        }
        String name = line.substring(0, cutpos).trim();
        // Export marks untranslated names with '@'; stripping it lets an exported file be read
        // back unchanged.
        if (name.startsWith("@")) {
          name = name.substring(1);
        }
        String value = line.substring(cutpos + 1).trim();
        // Turns the two-character sequence backslash-n into a real newline.
        value = value.replace("\\n", "\n");

        if ((cutpos = name.indexOf(':')) < 0) {
          // Names StringIds does not know give a negative id and are dropped.
          int id = StringIds.getId(name);
          if (id >= 0) {
            // if the string is plural type, format is "|zero=str[|one=str]|..."
            String fstr = defaultStrings[id - 17];
            // Assumes ids from StringIds are 17 or more, so id - 17 indexes defaultStrings; the
            // English default decides whether the id is plural.
            if (fstr.length() > 0 && fstr.charAt(0) == '|') {
              // plural strings are only returned by getFormattedString()
              strings.put(id, "");
            } else {
              // replace pipe, otherwise some strings may malfunction
              strings.put(id, value.replace('|', ' '));
            }
          }
        } else {
          // "files:one=..." splits into key "files" and category "one"; categories that
          // pluralCategoryCode cannot map return null and are dropped.
          String key = name.substring(0, cutpos);
          String category = name.substring(cutpos + 1);
          int id = StringIds.getId(key);
          if (id >= 0) {
            // again, if the string is plural type, format is "|zero=str[|one=str]|..."
            String fstr = defaultStrings[id - 17];
            if (fstr.length() > 0 && fstr.charAt(0) == '|') {
              String categoryFixed = Languages.pluralCategoryCode(category);
              if (categoryFixed != null) {
                HashMap<String, String> h = plurals.get(id);
                if (h == null) {
                  h = new HashMap<>();
                  plurals.put(id, h);
                }
                // Pipes in the value would break the "|category=text|" separators, so they become
                // spaces.
                h.put(categoryFixed, value.replace('|', ' '));
              }
            }
            // placeholder, replaced by the joined plural string below
            strings.put(id, "");
          }
        }
      }

      // Joins each id's categories into one plural string: one and other give "|one=A|other=B|";
      // HashMap order decides the order of the categories.
      int sz = plurals.size();
      for (int i = 0; i < sz; ++i) {
        int id = plurals.keyAt(i);
        HashMap<String, String> p = plurals.get(id);
        Set<Map.Entry<String, String>> set = p.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        String fstr = "";
        String key;
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          key = entry.getKey();
          String value = entry.getValue();
          fstr += "|" + key + "=" + value;
        }
        if (fstr.length() > 0) {
          fstr += "|";
          strings.put(id, fstr);
        }
      }
    } catch (Exception e) {
      // A missing strings.ini is expected and is not printed, but it still counts as a failure.
      if (!(e instanceof FileNotFoundException)) {
        e.printStackTrace();
      }
      failure = true;
      Logger.debug(LocaleManager.class, "readStringResource: failure: " + e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // The whole map replaces the old cache, so ids missing from the new file lose earlier values.
    if (!failure) {
      stringCache = strings;
      stringsLoaded = true;
      int sz = stringCache.size();
      Logger.debug(LocaleManager.class, "readStringResource: success " + sz);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Copies the source into private storage and then parses it; a failed copy skips the parse, and
   * both steps must succeed.
   */
  public static boolean loadStringResource(Context cx, Uri uri) {
    boolean ok = false;
    if (copyStringsFile(cx, uri) && readStringResource(cx)) {
      ok = true;
    }
    if (ok) {
      Logger.debug(LocaleManager.class, "loadStringResource: success");
    } else {
      Logger.debug(LocaleManager.class, "loadStringResource: failure");
    }
    return ok;
  }

  /**
   * Deletes the private copy and drops the parsed strings; an already-missing file counts as
   * success.
   */
  public static boolean unloadStringResource(Context cx) {
    if (!cx.getFileStreamPath("strings.ini").exists()) {
      stringsLoaded = false;
      stringCache.clear();
      Logger.debug(LocaleManager.class, "unloadStringResource: success");
      return true;
    }
    if (cx.deleteFile("strings.ini")) {
      stringsLoaded = false;
      stringCache.clear();
      Logger.debug(LocaleManager.class, "unloadStringResource: success");
      return true;
    }
    Logger.debug(LocaleManager.class, "unloadStringResource: failure");
    return false;
  }

  /**
   * Reads from the content Uri when given, else from the path FileUtil resolves, and overwrites
   * the private strings.ini in 1024-byte chunks until read returns -1.
   */
  private static boolean copyStringsFile(Context cx, Uri uri) {
    boolean failure = false;
    OutputStream out = null;
    InputStream in = null;
    try {
      if (uri != null) {
        in = cx.getContentResolver().openInputStream(uri);
      } else {
        String path = FileUtil.resolvePath("strings.ini", false);
        in = new FileInputStream(new File(path));
      }
      out = cx.openFileOutput("strings.ini", Context.MODE_PRIVATE);
      byte[] buf = new byte[1024];
      while (true) {
        int sz = in.read(buf, 0, buf.length);
        if (sz == -1) {
          break;
        }
        out.write(buf, 0, sz);
      }
    } catch (Exception e) {
      e.printStackTrace();
      failure = true;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return !failure;
  }

  public static String getString(Context cx, int strId) {
    return getString2(cx, strId);
  }

  // get string either from file or compiled resource
  public static String getString2(Context cx, int strId) {
    // Returns the cached file string when present, then falls back to the arrays by id range;
    // plural-format strings and every failure give "".
    try {
      // A cached empty placeholder is returned as is, so an id named in the file never falls back
      // to the arrays.
      String s = stringCache.get(strId);
      if (s != null) {
        // getString2() returns empty string, if the format is plural type
        if (s.length() > 0 && s.charAt(0) == '|') {
          return "";
        } else {
          return s;
        }
      }
      // The switch has only a default branch, so it acts as a plain block.
      switch (strId) {
        default:
          // Ids below 1 give "".
          if (strId < 1) {
            return "";
          }
          if (strId < 17) {
            // Ids 1 to 16 read headerStrings[id - 1], so id 3 gives index 2; id 1 uses
            // localeCountryOverride when that is set.
            if (strId == 1 && localeCountryOverride != null) {
              // top-level country override
              return localeCountryOverride;
            } else {
              // header string
              return headerStrings[strId - 1];
            }
          } else if (strId < 726) {
            // With a file loaded, the locale array is skipped, so id 100 missing from the file
            // gives defaultStrings[83] in English.
            if (stringsLoaded) {
              s = "";
            } else {
              s = localeStrings[strId - 17];
            }
            if (s.length() <= 0) {
              s = defaultStrings[strId - 17];
            }
            // getString2() returns empty string, if the format is plural type
            if (s.length() > 0 && s.charAt(0) == '|') {
              return "";
            } else {
              return s;
            }
          } else {
            // return empty string for invalid id, but it's bug
            return "";
          }
      }
    } catch (Exception e) {
      // Exceptions such as an index past a short or empty array are printed and give "".
      e.printStackTrace();
    }
    // return empty string on failure
    return "";
  }

  /**
   * The user's override wins; in auto mode the resources' configuration decides.
   */
  public static Locale getCurrentLocale(Context cx) {
    Locale ret = localeOverride;
    if (ret == null) {
      ret = getLocaleFromConfig(cx.getResources().getConfiguration());
    }
    return ret;
  }

  /**
   * Returns the plural form picked for amount; ids whose string is not plural-format give "".
   */
  public static String getFormattedString(Context cx, int strId, long amount) {
    try {
      String fstr = stringCache.get(strId);
      // A cached non-plural value returns "" without consulting the arrays.
      if (fstr != null) {
        if (fstr.length() > 0 && fstr.charAt(0) == '|') {
          // Cached file strings use the current or system language for the plural rules.
          return Languages.selectPluralString(getLanguageOrSystem(cx), fstr, amount);
        }
      } else if (strId >= 17 && strId < 726) {
        String localeStr;
        if (stringsLoaded) {
          localeStr = "";
        } else {
          localeStr = localeStrings[strId - 17];
        }
        // An empty locale entry, or any id while a file is loaded, falls to the English default
        // and passes a null language to selectPluralString.
        if (localeStr.length() <= 0) {
          fstr = defaultStrings[strId - 17];
          if (fstr.length() > 0 && fstr.charAt(0) == '|') {
            return Languages.selectPluralString(null, fstr, amount);
          }
        } else if (localeStr.charAt(0) == '|') {
          // A plural string from the locale array uses loadedLanguage, the language it was loaded
          // for.
          return Languages.selectPluralString(loadedLanguage, localeStr, amount);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Writes every known string to the Uri, or to a resolved strings.export.ini path whose old file
   * is deleted first; localized prefers the parsed file strings over the locale array.
   */
  public static boolean exportStringResource(Context cx, boolean localized, Uri uri) {
    String path = null;
    boolean failure = false;
    OutputStream ous = null;
    if (uri == null) {
      path = FileUtil.resolvePath("strings.export.ini", true);
    }

    if (path != null) {
      try {
        LIoUtil.delete(path);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    try {
      if (uri != null) {
        ous = cx.getContentResolver().openOutputStream(uri);
      } else {
        ous = new FileOutputStream(path);
      }

      // UTF-8 BOM
      ous.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });

      // header
      String s = "# " + "DO NOT REMOVE these lines.\r\n";
      // The header lists the same rules readStringResource applies: '#' lines are skipped,
      // backslash-n expands and '@' is stripped.
      s += "# " + "1. \\n: new line\r\n";
      s += "# " + "2. {#...#}: formatting string - DO NOT MODIFY\r\n";
      s += "# " + "3. @name=value: newly added string\r\n";
      s += "# " + "Version: " + "4.7.1(2019082100)" + "\r\n";
      ous.write(s.getBytes("UTF-8"));

      // string names and ids
      String[] names = StringIds.getNames();
      // names and ids are parallel arrays read at the same index.
      int[] ids = StringIds.getIds();

      String name;

      for (int i = 0; i < names.length; ++i) {

        name = names[i];
        int id = ids[i];
        String value = null;
        if (localized) {
          // prefer locale-specific string
          value = stringCache.get(id);
        }

        // Ids with no entry in the locale array get '@', matching the prefix readStringResource
        // strips on import.
        if (localeStrings[id - 17].length() <= 0) {
          // insert "@" if new string is added
          name = "@" + name;
        }

        if (value == null) {
          // With a loaded file and localized output, an id missing from the cache is treated as
          // untranslated and written with the English default.
          if (localized && stringsLoaded) {
            value = "";
          } else {
            value = localeStrings[id - 17];
          }
          if (value.length() <= 0) {
            // use default language
            value = defaultStrings[id - 17];
          }
        }

        s = Languages.toPropertyLines(name, value);
        ous.write(s.getBytes("UTF-8"));
      }

      Logger.debug(LocaleManager.class, "exportStringResource: success");
    } catch (Exception e) {
      e.printStackTrace();
      failure = true;
      Logger.debug(LocaleManager.class, "exportStringResource: failure");
    } finally {
      if (ous != null) {
        // sync pushes the bytes to disk before the media scan below.
        if (ous instanceof FileOutputStream) {
          // flush for scan
          try {
            ((FileOutputStream) ous).getFD().sync();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        try {
          ous.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (!failure) {
      // Gets the resolved path, which stays null when a Uri was given.
      FileUtil.scanFile(cx, path, null);
    }

    return !failure;
  }

  /**
   * Before API 24 uses the single config.locale; later the first entry of the locale list, or
   * Locale.US for an empty list.
   */
  public static Locale getLocaleFromConfig(Configuration config) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return config.locale;
    }
    LocaleList localeList = config.getLocales();
    if (localeList.size() >= 1) {
      return localeList.get(0);
    }
    return Locale.US;
  }

  /**
   * Joins the locale list with commas, such as "en_US,fr_FR"; before API 24 only the single
   * locale.
   */
  public static String getLocaleTag(Configuration config) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return config.locale.toString();
    }
    LocaleList localeList = config.getLocales();
    StringBuilder tag = new StringBuilder();
    int sz = localeList.size();
    for (int i = 0; i < sz; ++i) {
      if (i > 0) {
        tag.append(",");
      }
      tag.append(localeList.get(i).toString());
    }
    return tag.toString();
  }

  /**
   * FROM_HTML_MODE_LEGACY on API 24+ keeps the parsing of the one-argument form used on older
   * releases.
   */
  public static Spanned fromHtml(String message) {
    //noinspection deprecation
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(message) : Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
  }

  /**
   * Forces LTR only when the configuration is RTL and the override is on; otherwise the view keeps
   * its direction.
   */
  public static void fixLayoutDirection(View v) {
    Configuration config = v.getContext().getResources().getConfiguration();
    boolean ok = (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    if (ok && LocaleManager.isForceLtrLayoutEnabled(v.getContext())) {
      v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
  }

  // wrap a string as left-to-right text
  public static String wrapLtr(String str) {
    String ret;
    BidiFormatter f;
    try {
      f = BidiFormatter.getInstance();
      // The true flag adds directional marks around the result so neighboring text keeps its own
      // direction; any failure returns the input unchanged.
      ret = f.unicodeWrap(str, TextDirectionHeuristics.LTR, true);
    } catch (Throwable t) {
      t.printStackTrace();
      ret = str;
    }
    return ret;
  }

  // set all text views from string resources
  public static void setViewStrings(Context cx, View v, int[] viewIds, int[] strIds) {
    // Mismatched lengths set nothing; ids whose view is missing or is not a TextView are skipped.
    if (viewIds.length != strIds.length) {
      Logger.warn(LocaleManager.class, "setViewStrings: id.length != resId.length");
      return;
    }
    for (int i = 0; i < viewIds.length; ++i) {
      View c = v.findViewById(viewIds[i]);
      if (c == null || !(c instanceof TextView)) {
        continue;
      }
      TextView tv = (TextView) c;
      tv.setText(LocaleManager.getString2(cx, strIds[i]));
    }
  }

  // set all text views from string resources
  public static void setViewStringsWithStyle(Context cx, View v, int[] viewIds, int[] strIds, int styleId) {
    if (viewIds.length != strIds.length) {
      Logger.warn(LocaleManager.class, "setViewStrings: id.length != resId.length");
      return;
    }
    for (int i = 0; i < viewIds.length; ++i) {
      View c = v.findViewById(viewIds[i]);
      if (c == null || !(c instanceof TextView)) {
        continue;
      }
      TextView tv = (TextView) c;
      tv.setText(LocaleManager.getString2(cx, strIds[i]));
      // The style is applied after the text on each matched TextView.
      WidgetFactory.setTextAppearance(tv, styleId);
    }
  }

  public static String getDefaultLanguageName() {
    return Languages.getAppName("en");
  }

  // apply the system language when no language is set
  public static void ensureLocale(Context cx) {
    // Only in auto mode, so a language chosen by the user is never replaced by the system one.
    if (localeOverride == null) {
      try {
        String defaultLanguage = getSystemLanguage(cx);
        applyLanguage(cx.getApplicationContext(), defaultLanguage);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Must run before any lookup, since it sets loadedLanguage and the arrays that applyLanguage and
   * getString2 use.
   */
  public static void initLocale(Context cx) {
    localeOverride = null;
    currentLanguage = null;
    loadedLanguage = "en";

    try {
      headerStrings = cx.getResources().getStringArray(R.array.lang_header);
    } catch (Exception e) {
      // An unreadable array becomes empty; lookups into it then throw, which getString2 catches
      // and turns into "".
      headerStrings = new String[] {};
    }

    try {
      defaultStrings = cx.getResources().getStringArray(R.array.lang_en);
    } catch (Exception e) {
      defaultStrings = new String[] {};
    }

    // never null
    localeStrings = defaultStrings;

    localeCountryOverride = null;

    FileInputStream fin = null;
    try {
      // Without a stored tag the English arrays stay loaded until ensureLocale applies the system
      // language.
      if (!cx.getFileStreamPath("locale.config").exists()) {
        return;
      }
      fin = cx.openFileInput("locale.config");

      byte[] buf = new byte[1024];
      // One read of up to 1024 bytes; the stored tag is a short code, and an empty file leaves
      // auto mode.
      int sz = fin.read(buf, 0, buf.length);
      if (sz > 0) {
        String localeTag = new String(buf, 0, sz, "UTF-8").trim();

        // workaround for old Hebrew code
        if (localeTag.equals("iw")) {
          localeTag = "he";
        }

        // An unknown stored tag becomes "en" instead of auto, and locale.config keeps the old tag.
        Languages.Language lang = Languages.findByCode(localeTag);
        if (lang == null) {
          // invalid locale tag
          localeTag = "en";
        }

        currentLanguage = localeTag;
        // Same split as setLanguage: "pt_BR" gives Locale("pt", "BR").
        String[] aryLocale = currentLanguage.split("_");
        if (aryLocale.length >= 2) {
          localeOverride = new Locale(aryLocale[0], aryLocale[1]);
        } else {
          localeOverride = new Locale(aryLocale[0]);
        }
        applyLanguage(cx, currentLanguage);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
