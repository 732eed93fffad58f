/*
 * Converts a colon-separated list of dash and gap multipliers, a stroke width and a gap percentage
 * into the interval array that Android's DashPathEffect takes. setDash stores the inputs and
 * recomputes only when one of them changes, and it drops the cached effect when it does.
 * getPathEffect builds the effect lazily from the stored array. getPathEffect and getIntervals
 * both return null while the last setting was invalid. The static createDashEffect runs the same
 * calculation without any caching.
 */
package app.shape;

import android.graphics.DashPathEffect;

/**
 * 破線
 *
 * 線の幅と間隔の大きさ(%)から破線の配列を計算して保持する
 */
public class DashPattern {
    /** 線の幅 */
    private float strokeWidth = 0;

    /** 破線のパターン文字列 (例:20:5:5:5) */
    private String pattern = "";

    /** 線の幅に対する間隔の大きさ (%) */
    private int percent = 0;

    /** 設定状態が正常な場合はtrue */
    private boolean valid = false;

    /** 計算済みの破線配列 */
    private float[] intervals;

    /**
     * Built lazily in getPathEffect. setDash resets it to null whenever it accepts new inputs, so
     * an effect built from older intervals is not returned.
     */
    private DashPathEffect effect;

    /**
     * 設定
     *
     * @param strokeWidth   線の幅
     * @param pattern       破線の長さのパターン文字列 (例: "20:5:5:5")
     * @param percent       線の幅に対する間隔の大きさ
     */
    public void setDash(final float strokeWidth, String pattern, final int percent) {
        if (pattern == null)
            pattern = "";
        // The null pattern was already turned into "" above, so equals compares two strings. When
        // nothing changed, the current intervals and cached effect stay in use.
        if (strokeWidth == this.strokeWidth && this.pattern.equals(pattern) && this.percent == percent)
            return;
        this.strokeWidth = strokeWidth;
        this.pattern = pattern;
        this.percent = percent;
        this.valid = false;
        this.effect = null;

        if (pattern.isEmpty())
            return;
        // The base unit is the percentage of the stroke width, with a floor of 1. Width 10 at 30%
        // gives 3; width 2 at 10% gives 0.2, which is raised to 1.
        final float thickness = Math.max(strokeWidth * this.percent / 100f, 1f);
        String[] a = this.pattern.split(":");
        // Rounds down to an even count so the entries pair up as dash and gap. "20:5:5" keeps only
        // "20:5". A single value gives 0 and leaves the setting invalid.
        final int len = a.length / 2 * 2;
        if (len < 2)
            return;
        this.valid = true;
        // The array is reused when its length matches. This is why the effect is cleared above,
        // since the effect is built from this same array.
        if (this.intervals == null || this.intervals.length != len)
            this.intervals = new float[len];
        for (int i = 0; i < len; ++i) {
            float size;
            try {
                size = Float.parseFloat(a[i]);
                if (size < 1f)
                    size = 1f;
            } catch (Throwable e) {
                // A non-numeric entry invalidates the whole pattern. Entries written before it
                // stay in the array, but both getters hide the array while valid is false.
                this.valid = false;
                break;
            }
            // Even indices are dash lengths and odd indices are gap lengths.
            this.intervals[i] = computeInterval(this.strokeWidth, thickness, (i % 2 == 0), size);
        }
    }

    /**
     * パスエフェクトを取得する
     * @return 設定状態が正常な場合はDashPathEffectを返す
     */
    public DashPathEffect getPathEffect() {
        if (this.valid) {
            if (this.effect == null)
                this.effect = new DashPathEffect(this.intervals, 0);
            return this.effect;
        }
        return null;
    }

    /**
     * 配列を取得する
     * @return 何らかの理由で配列がない場合はnullを返す
     */
    public float[] getIntervals() {
        return this.valid ? this.intervals : null;
    }

    /**
     * 破線の情報からDashPathEffectを作成して返す
     *
     * @param strokeWidth   線の幅
     * @param pattern       破線の長さのパターン文字列 (例: "20:5:5:5")
     * @param percent       線の幅に対する間隔の大きさ
     * @return DashPathEffectを返す (動作可能なデータがない場合はnullを返す)
     */
    public static DashPathEffect createDashEffect(final int strokeWidth, String pattern, final int percent) {
        if (pattern == null)
            return null;
        // Unlike setDash, this returns null for a null pattern. It also returns null, rather than
        // keeping partial results, when any entry fails to parse.
        final float thickness = Math.max(percent * strokeWidth / 100f, 1f);
        String[] a = pattern.split(":");
        final int len = a.length / 2 * 2;
        if (len < 2)
            return null;
        float[] intervals = new float[len];
        for (int i = 0; i < len; ++i) {
            float size;
            try {
                size = Float.parseFloat(a[i]);
            } catch (Throwable e) {
                return null;
            }
            if (size < 1f)
                size = 1f;
            intervals[i] = computeInterval(strokeWidth, thickness, (i % 2 == 0), size);
        }
        return new DashPathEffect(intervals, 0);
    }

    /**
     * 長さを計算する
     * @param strokeWidth   線の幅
     * @param thickness     基本の長さ
     * @param isBarLength   trueの場合は長さ
     * @param multiply      オフセット長さを計算する際の乗算数値
     * @return  計算した長さ
     */
    private static float computeInterval(final float strokeWidth, final float thickness, final boolean isBarLength, final float multiply) {
        if (isBarLength) {
            // Stroke width 10 and thickness 3 (30%): multiplier 20 gives a dash of 3*20 + 19*10 =
            // 250. Multiplier 5 gives a gap of 5*(3+10) + 10 = 75.
            return thickness * multiply + (multiply - 1f) * strokeWidth;
        } else {
            return multiply * (thickness + strokeWidth) + strokeWidth;
        }
    }
}
