/*
 * Converts, clamps, rounds and formats lengths and per-length densities across five unit codes, 0
 * to 4 (px, in, mm, cm, m), and maps string keys to and from these codes.
 */
package app.units;

import android.content.Context;

import app.language.LocaleManager;

public class UnitUtils {

  /**
   * An unknown or null key returns the caller's default d.
   */
  public static int parseUnitKey(String s, int d) { return "px".equals(s) ? 0 : "in".equals(s) ? 1 : "mm".equals(s) ? 2 : "cm".equals(s) ? 3 : "m".equals(s) ? 4 : d; }

  public static String toUnitKey(int u) {
    switch (u) {
    case 0: return "px";
    case 1: return "in";
    case 2: return "mm";
    case 3: return "cm";
    case 4: return "m";
    default: return "";
    }
  }

  // 長さあたりの値（解像度など）をメートルあたり経由で単位間変換する
  public static float convertDensity(float v, int f, int t) {
    if (f == t) return v;
    // Any source other than mm, cm or m, including px, is treated as per inch: 300 per inch gives
    // 300*1000/25.4 ≈ 11811 per meter, which becomes ≈ 118.11 when converted to cm (t=3).
    float perMeter = f == 2 ? v * 1000 : f == 3 ? v * 100 : f == 4 ? v : v * 1000 / 25.4f;
    return t == 2 ? perMeter / 1000 : t == 3 ? perMeter / 100 : t == 4 ? perMeter : perMeter * 25.4f / 1000;
  }

  // 長さをミリメートル経由で変換する。ピクセルとの変換には解像度を使う
  public static float convertSize(float px, int o, float dpi, int du, int tu) {
    if (o == tu) return px;
    // Pixels use dpi in unit du, converted to pixels per mm: 100 px at 300 per inch (du=1) is
    // 100/11.81 ≈ 8.47 mm, which is then divided by 25.4 for inches or multiplied back for px.
    float b = o == 1 ? px * 25.4f : o == 2 ? px : o == 3 ? px * 10 : o == 4 ? px * 1000 : px / convertDensity(dpi, du, 2);
    return tu == 1 ? b / 25.4f : tu == 2 ? b : tu == 3 ? b / 10 : tu == 4 ? b / 1000 : b * convertDensity(dpi, du, 2);
  }

  public static float normalizeSize(float v, int u) { return u == 0 ? Math.max(v, 1) : u == 1 ? Math.max(v, 0.039f) : u == 2 ? Math.max(v, 1) : u == 3 ? Math.max(v, 0.1f) : Math.max(v, 0.001f); }

  /**
   * Inches and meters keep three decimals, cm one, and px and mm whole numbers; the helpers add
   * half a step and truncate, so 2.36 in cm gives 24.1 → 24 → 2.4.
   */
  public static float roundToUnit(float v, int u) { return u == 0 ? Math.round(v) : u == 1 ? rt(v) : u == 2 ? Math.round(v) : u == 3 ? ro(v) : rt(v); }

  /**
   * mm (2) and unknown codes print the full float, while the other units print the truncated
   * integer.
   */
  public static String formatDensity(float v, int u) { return u == 0 ? (int) v + "" : u == 1 ? (int) v + "" : u == 3 ? (int) v + "" : u == 4 ? (int) v + "" : "" + v; }

  public static String formatShortValue(float v, int u) { return u == 0 ? (int) v + "" : u == 2 ? (int) v + "" : "" + v; }

  /**
   * Inches are clamped to at least 2.54 and rounded to an integer, mm to at least 0.1 with one
   * decimal, cm to at least 1, and px, m or any other code to at least 100.
   */
  public static float limitDensity(float v, int u) { return u == 1 ? Math.round(Math.max(v, 2.54f)) : u == 2 ? ro(Math.max(v, 0.1f)) : u == 3 ? Math.round(Math.max(v, 1)) : Math.round(Math.max(v, 100)); }

  public static String getUnitName(Context c, int u) { return u == 0 ? LocaleManager.getString2(c, 183) : u == 1 ? LocaleManager.getString2(c, 184) : u == 2 ? LocaleManager.getString2(c, 185) : u == 3 ? LocaleManager.getString2(c, 186) : u == 4 ? LocaleManager.getString2(c, 187) : ""; }

  public static String formatSize(Context c, float ww, float wh, float ow, float oh, int u) { return formatShortValue(ww, u) + " x " + formatShortValue(wh, u) + " - " + formatShortValue(ow, u) + " x " + formatShortValue(oh, u) + " (" + getUnitName(c, u) + ")"; }

  // 小数第1位に丸める
  private static float ro(float v) { return (int) ((v + 0.05f) * 10) / 10f; }

  // 小数第3位に丸める
  private static float rt(float v) { return (int) ((v + 0.0005f) * 1000) / 1000f; }
}
