/*
 * Holds a gradient description in one of two forms: a two-color gradient shaped by a curve name,
 * or a list of color stops. It converts that description to and from an ampersand-separated
 * key=value string and builds an Android Shader from it. The load methods and parseSpec first call
 * reset and then fill the fields. The setters for colors, type, stops and curve name clear
 * cachedShader, and getShader rebuilds whenever the cache is cleared or its arguments differ from
 * the cached key. For the two-color form, buildCurve turns the start color, end color and curve
 * name into stopColors and stopPositions before buildShader makes a RadialGradient or a
 * LinearGradient.
 */
package app.shape;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * 渐变规格：统一承载双色渐变（gd）与多色渐变（gm）的数据、序列化格式、shader 缓存。
 *
 * <h3>序列化格式</h3>
 * <pre>
 * type=gd|gm
 * &gd=&lt;startColor&gt;,&lt;endColor&gt;,&lt;CurveName&gt;
 * &gm=&lt;c1&gt;:&lt;p1&gt;,&lt;c2&gt;:&lt;p2&gt;,...
 * &angle=&lt;deg&gt;
 * &gs=l|r   （l=线性 r=辐射）
 * </pre>
 */
public class GradientSpec {

    /**
     * Created on the first radial build and then reused by every instance; each radial build
     * overwrites its scale before using it.
     */
    private static Matrix matrix;

    /** gd / gm 切换：0 = 双色；1 = 多色 */
    private int type = 0;
    /** gd：起止色 */
    private int startColor = Color.WHITE, endColor = Color.WHITE;
    /** gd：曲线名 */
    private String curveName = "";
    /** gd：最终 shader 用的多色数据（curve + ramp） */
    private int stopColors[] = new int[]{Color.WHITE, Color.WHITE},
            ramp[], curve[];
    /**
     * stopColors and stopPositions are always replaced or resized together by buildCurve, which
     * gives them 2, 4, 6 or 256 entries depending on the curve name. curve and ramp are allocated
     * on first use with 256 entries each.
     */
    private float stopPositions[] = new float[]{0.0f, 1.0f};

    /** gm：颜色停靠点 */
    private int colors[] = new int[] { Color.WHITE, Color.BLACK };
    /**
     * Parallel to colors, and resized together with it whenever the stop count changes.
     */
    private float positions[] = new float[] { 0.0f, 1.0f };

    /** 角度（单位为度） */
    private int angle = 180;

    /** 渐变样式：0=线性|1=辐射 */
    private int gradientStyle = 0;

    /**
     * 渐变 Shader 缓存键。仅当 (type, x, y, width, height, angle, style) 任一变化才重建。
     */
    private static class ShaderKey {
        /**
         * angle holds the ang argument that was passed to getShader, not this class's angle field.
         */
        int type;
        float x, y, width, height, angle;
        int style;
    }
    private ShaderKey cacheKey = new ShaderKey();
    /**
     * Null forces getShader to rebuild, whatever cacheKey holds; the fresh cacheKey's zero values
     * never matter because of this.
     */
    private Shader cachedShader = null;

    public GradientSpec() {}

    // ==================================================================
    //  Reset & Curve helpers
    // ==================================================================

    private void _make_curve_peak() {
        // Builds a triangle shape. Values rise by 2 up to 252 at i=126, reach 255 at i=127, then
        // fall: i=200 gives 255-146=109, and at i=255 the step of 256 is clamped to 255, giving 0.
        int i, half; /* rise part and half pos */
        half = 127;
        for (i = 0; i < 256; i++) {
            if (i < half) {
                curve[i] = i * 2;
            } else {
                curve[i] = 255 - Math.min((i - half) * 2, 255);
            }
        }
    }

    /**
     * Mirror image of the peak: i=0 gives 255, i=126 gives 3, i=127 gives 0, and i=255 gives
     * min(256,255)=255.
     */
    private void _make_curve_valley() {
        int i, half; /* fall part and half pos */
        half = 127;
        for (i = 0; i < 256; i++) {
            if (i < half) {
                curve[i] = 255 - i * 2;
            } else {
                curve[i] = Math.min((i - half) * 2, 255);
            }
        }
    }

    /**
     * Identity curve, so in buildRamp the ramp index equals the stop index.
     */
    private void _make_curve_linear() {
        for (int i = 0; i < 256; i++) curve[i] = i;
    }

    /**
     * Returns 0 before startPos, 255 after endPos, and a straight rise in between; endPos must
     * exceed startPos, or the division fails. For B (0,127), i=64 gives 64*255/127=128; for C
     * (127,255), i=191 gives 64*255/128=127.
     */
    private void fillRampCurve(int startPos, int endPos) {
        int i;

        for (i = 0; i < 256; i++) {
            if (i < startPos) { // top 0
                curve[i] = 0;
            } else if (i > endPos) { // bottom 255
                curve[i] = 255;
            } else { // middle up to 255
                curve[i] = (i - startPos) * 255 / (endPos - startPos);
            }
        }
    }

    /*
     * 曲线名由一个字母和一个数字组成：
     *
     * - A: 直线
     * - B: 前半段由起色过渡到止色
     * - C: 后半段由起色过渡到止色
     * - D: 先变大再变小 (peak)
     * - E: 先变小再变大 (valley)
     *
     * 数字 1-3 选择缓动曲线，4 表示硬边分段。
     */
    private void buildCurve() {
        // The two 256-entry tables are allocated once and reused on every later rebuild.
        if (curve == null) {
            curve = new int[256];
            ramp = new int[256];
        }

        // This local name shadows the type field; here it holds the curve name, not the gd/gm
        // switch.
        String type = this.curveName;
        // Names shorter than two characters act as "A0", which ends in the plain two-stop branch
        // below.
        if (type.length() < 2) {
            type = "A0";
        }

        String name = type.substring(0, 1);

        // If the text after the letter is not an integer, ease stays 0, so for example "Bx"
        // behaves like "B0".
        int ease = 0;
        try {
            ease = Integer.parseInt(type.substring(1));
        } catch (Throwable e) {}

        int curve_type = 0;
        // mid is where the hard step sits for ease 4: a quarter of the way for B, three quarters
        // for C, and the middle for A or any other letter.
        float mid = 0.5f;

        if (name.equals("B")) { // rise in first half
            curve_type = 1;
            fillRampCurve(0, 127);
            mid = 0.25f;
        } else if (name.equals("C")) { // rise in second half
            curve_type = 2;
            fillRampCurve(127, 255);
            mid = 0.75f;
        } else if (name.equals("D")) { // peak shape
            curve_type = 3;
            _make_curve_peak();
        } else if (name.equals("E")) { // valley shape
            curve_type = 4;
            _make_curve_valley();
        } else {
            // 'A' == other, means linear.
            curve_type = 0;
            _make_curve_linear();
        }

        // e is the easing id passed to Easing.interpolate; ease digits 1, 2 and 3 select ids 3, 7
        // and 11.
        int e;
        if (ease == 1) {
            e = 3;
        } else if (ease == 2) {
            e = 7;
        } else if (ease == 3) {
            e = 11;
        } else {
            // Ease 4 writes the hard-edged stop arrays directly and returns, so curve, ramp and
            // easing are skipped.
            if (ease == 4) {
                if (curve_type == 3) { /* peak shape */
                    if (stopColors.length != 6) {
                        stopColors = new int[6];
                        stopPositions = new float[6];
                    }
                    // Stops are start,start,end,end,start,start at 0, .24, .26, .74, .76 and 1.
                    // The end color fills the middle half, with 0.02-wide transitions at each
                    // side.
                    stopColors[0] = stopColors[1] = stopColors[4] = stopColors[5] = startColor;
                    stopColors[2] = stopColors[3] = endColor;
                    stopPositions[0] = 0.00F;
                    stopPositions[1] = 0.24F;
                    stopPositions[2] = 0.26F;
                    stopPositions[3] = 0.74F;
                    stopPositions[4] = 0.76F;
                    stopPositions[5] = 1.00F;
                } else if (curve_type == 4) { /* valley shape */
                    if (stopColors.length != 6) {
                        stopColors = new int[6];
                        stopPositions = new float[6];
                    }
                    stopColors[0] = stopColors[1] = stopColors[4] = stopColors[5] = endColor;
                    stopColors[2] = stopColors[3] = startColor;
                    stopPositions[0] = 0.00F;
                    stopPositions[1] = 0.24F;
                    stopPositions[2] = 0.26F;
                    stopPositions[3] = 0.74F;
                    stopPositions[4] = 0.76F;
                    stopPositions[5] = 1.00F;
                } else { /* hard step at mid */
                    if (stopColors.length != 4) {
                        stopColors = new int[4];
                        stopPositions = new float[4];
                    }
                    // With B, mid is 0.25, so the stops are 0, 0.24, 0.26 and 1, and the start
                    // color covers the first quarter.
                    stopColors[1] = stopColors[0] = startColor;
                    stopColors[3] = stopColors[2] = endColor;
                    stopPositions[0] = 0.000F;
                    stopPositions[1] = mid - 0.010F;
                    stopPositions[2] = mid + 0.010F;
                    stopPositions[3] = 1.000F;
                }
                return;
            }
            // A linear curve with ease 0 (or any digit other than 1 to 4) needs only two stops, so
            // the 256-entry table is not built.
            if (curve_type == 0) { /* basic gradient */
                if (stopColors.length != 2) {
                    stopColors = new int[2];
                    stopPositions = new float[2];
                }
                stopColors[0] = startColor;
                stopColors[1] = endColor;
                stopPositions[0] = 0.000F;
                stopPositions[1] = 1.000F;
                return;
            }
            // The other shapes with ease 0 or an unrecognized digit still go through the table,
            // with easing id 0.
            e = 0;
        }
        for (int i = 0; i < 256; i++)
            curve[i] = Math.round(Easing.interpolate(e, curve[i] / 255f) * 255f);
        buildRamp();
    }

    private void buildRamp() {
        // Each channel is held as 16.16 fixed point, so the small per-step changes build up
        // without being lost to integer truncation.
        int s_a = 0, s_r = 0, s_g = 0, s_b = 0, e_a = 0, e_r = 0, e_g = 0, e_b = 0;
        {
            s_a = ((startColor >> 24) & 0xFF) << 16;
            s_r = ((startColor >> 16) & 0xFF) << 16;
            s_g = ((startColor >> 8) & 0xFF) << 16;
            s_b = ((startColor >> 0) & 0xFF) << 16;
            e_a = ((endColor >> 24) & 0xFF) << 16;
            e_r = ((endColor >> 16) & 0xFF) << 16;
            e_g = ((endColor >> 8) & 0xFF) << 16;
            e_b = ((endColor >> 0) & 0xFF) << 16;
        }

        // Step per entry for each channel. For alpha going from 0 to 255, (255<<16)/256 gives
        // 65280 per step.
        int dA = Math.round((e_a - s_a) / 256f);
        int dR = Math.round((e_r - s_r) / 256f);
        int dG = Math.round((e_g - s_g) / 256f);
        int dB = Math.round((e_b - s_b) / 256f);

        // The endpoints are set exactly, so rounding drift in the loop cannot change the first and
        // last colors.
        ramp[0] = startColor;
        ramp[255] = endColor;

        // Adding half of 1<<16 makes the later >>16 round to the nearest value instead of
        // truncating.
        int cA = s_a + (1 << 15), cR = s_r + (1 << 15);
        int cG = s_g + (1 << 15), cB = s_b + (1 << 15);
        for (int i = 1; i < 255; i++) {
            cA += dA;
            cR += dR;
            cG += dG;
            cB += dB;
            // The clamp keeps each channel in 0..255 even if the rounded deltas overshoot.
            int iA = Math.min(Math.max(cA >> 16, 0), 255);
            int iR = Math.min(Math.max(cR >> 16, 0), 255);
            int iG = Math.min(Math.max(cG >> 16, 0), 255);
            int iB = Math.min(Math.max(cB >> 16, 0), 255);
            ramp[i] = iA << 24 | iR << 16 | iG << 8 | iB;
        }

        if (stopColors.length != 256) {
            stopColors = new int[256];
            stopPositions = new float[256];
        }
        for (int i = 0; i < 256; i++) {
            stopPositions[i] = i / 255.0f;
            // Stop i sits at i/255 and takes the ramp color chosen by the curve. With the peak
            // curve, stop 127 reads ramp[255], so the end color appears in the middle.
            stopColors[i] = ramp[curve[i]];
        }
    }

    // ==================================================================
    //  基础访问器
    // ==================================================================
    public void setColors(int startColor, int endColor) {
        // Affects only the two-color form, but the cache is cleared in every case.
        this.startColor = startColor;
        this.endColor = endColor;
        cachedShader = null;
    }

    public int getEndColor() { return endColor; }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        cachedShader = null;
    }

    public int getStartColor() { return startColor; }

    public void setType(int type) { this.type = type; cachedShader = null; }

    public int[] getColors() { return colors; }

    public float[] getPositions() { return positions; }

    /**
     * For the multi-stop form this is the first stop's color; otherwise it is the start color.
     */
    public int getBaseColor() { return type == 1 ? colors[0] : startColor; }

    public int getType() { return type; }

    /** 当前渐变用到的所有颜色是否完全透明 */
    public boolean isTransparent() {
        // Checks only the alpha byte, and only of the colors that the current type uses.
        if (type == 1) {
            for (int tempColor : colors) {
                if (((tempColor >> 24) & 0xff) != 0) {
                    return false;
                }
            }
        } else {
            if (((startColor >> 24) & 0xff) != 0 || ((endColor >> 24) & 0xff) != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * For the two-color form only the start and end colors are compared; the curve name is
     * ignored.
     */
    public boolean isSolid() {
        if (type == 1) {
            int firstColor = colors[0];
            for (int i = 1, N = colors.length; i < N; i++) {
                if (colors[i] != firstColor) {
                    return false;
                }
            }

            return true;
        } else {
            return startColor == endColor;
        }
    }

    /**
     * Writes both the gd and gm sections whatever the type, so parseSpec restores the inactive
     * form too. Colors are written as signed decimal ints. The default spec gives
     * "type=gd&gd=-1,-1,&gm=-1:0.0,-16777216:1.0&angle=180&gs=l".
     */
    public String serialize() {
        StringBuilder result = new StringBuilder();

        result.append("type=").append((type == 1 ? "gm" : "gd"));
        result.append("&gd=").append(startColor).append(",").append(endColor).append(",").append(curveName);
        result.append("&gm=");
        int len = colors.length;
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(colors[i]).append(":").append(positions[i]);
        }
        result.append("&angle=").append(angle);
        result.append("&gs=").append(gradientStyle == 1 ? "r" : "l");

        return result.toString();
    }

    public void setEndColor(int endColor) { this.endColor = endColor; cachedShader = null; }
    /**
     * Does not clear the cache; getShader compares the style against cacheKey instead.
     */
    public void setGradientStyle(int style) { this.gradientStyle = style; }
    public String getCurveName() { return curveName; }
    public int getGradientStyle() { return gradientStyle; }

    public void setColorStops(int[] colors, float[] positions) {
        // Stops of unequal lengths, or fewer than two of them, reset the whole spec to its
        // defaults, not just the stops.
        if ((colors.length != positions.length) || colors.length < 2) {
            reset();
        } else {
            // Reuses the existing arrays when the count matches and copies the values in, so the
            // caller's arrays are not kept.
            if (colors.length != this.colors.length) {
                this.colors = new int[colors.length];
                this.positions = new float[colors.length];
            }
            System.arraycopy(colors, 0, this.colors, 0, colors.length);
            System.arraycopy(positions, 0, this.positions, 0, positions.length);
            cachedShader = null;
        }
    }

    public void setCurveName(String ctype) {
        // Null is stored as an empty name, which buildCurve treats as "A0".
        this.curveName = ctype == null ? "" : ctype;
        cachedShader = null;
    }

    public int getAngle() { return angle; }

    /**
     * The angle field is only stored and serialized; getShader takes its angle as an argument.
     */
    public void setAngle(int ang) { angle = ang; }

    /**
     * Fields not set here keep their declared defaults.
     */
    public GradientSpec(int startColor, int endColor) {
        type = 0;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * Stop arrays are copied, not shared, and clearing the cache makes the next getShader rebuild
     * the stop tables from the copied values.
     */
    public void copyFrom(GradientSpec other) {
        type = other.type;
        curveName = other.curveName;
        startColor = other.startColor;
        endColor = other.endColor;

        if (colors.length != other.colors.length) {
            colors = new int[other.colors.length];
            positions = new float[other.positions.length];
        }
        System.arraycopy(other.colors, 0, colors, 0, other.colors.length);
        System.arraycopy(other.positions, 0, positions, 0, other.positions.length);

        angle = other.angle;
        gradientStyle = other.gradientStyle;

        cachedShader = null;
    }

    /**
     * 解析 spec 字符串，未给出的字段取默认值。
     */
    public void parseSpec(String gradientSpec) {
        // 重置
        reset();

        // Parts without "=", or with an empty key, are skipped; unknown keys are ignored; a
        // repeated key overwrites the earlier one.
        String[] parts = gradientSpec.split("&");
        for (String part : parts) {
            part = part.trim();
            if (part.length() <= 0) {
                continue;
            }

            int pos = part.indexOf("=");
            if (pos <= 0) {
                continue;
            }

            String key = part.substring(0, pos).trim();
            String val = part.substring(pos + 1).trim();
            if ("type".equals(key)) {
                // Any value other than "gm" selects the two-color form.
                if (val.equals("gm")) {
                    type = 1;
                } else {
                    type = 0;
                }
            } else if ("gd".equals(key)) {
                String[] value = val.split(",");
                // At least two parts are needed. A color that fails to parse keeps its reset value
                // of white. Because split drops trailing empty strings, "a,b," gives two parts, so
                // the curve name stays "".
                if (value.length >= 2) {
                    try {
                        startColor = Integer.parseInt(value[0]);
                    } catch (Throwable e) {}
                    try {
                        endColor = Integer.parseInt(value[1]);
                    } catch (Throwable e) {}
                    if (value.length >= 3 && value[2] != null) {
                        curveName = value[2];
                    }
                }
            } else if ("gm".equals(key)) {
                // Each stop is written as color:position. A bad color becomes white for the first
                // stop and black for the others, and a missing or bad position becomes 0. A single
                // stop leaves the default stops in place.
                String[] value = val.split(",");

                int len = value.length;
                if (len >= 2) {
                    if (colors.length != len) {
                        colors = new int[len];
                        positions = new float[len];
                    }
                    for (int i = 0; i < len; i++) {
                        String[] cp = value[i].split(":");
                        try {
                            colors[i] = Integer.parseInt(cp[0]);
                        } catch (Throwable e) {
                            colors[i] = i == 0 ? Color.WHITE : Color.BLACK;
                        }
                        try {
                            positions[i] = Float.parseFloat(cp[1]);
                        } catch (Throwable e) {
                            positions[i] = 0.0f;
                        }
                    }
                }
            } else if ("angle".equals(key)) {
                try {
                    // An unparsable angle keeps the reset value of 180.
                    angle = Integer.parseInt(val);
                } catch (Throwable e) {}
            } else if ("gs".equals(key)) {
                if ("r".equals(val)) {
                    gradientStyle = 1;
                } else {
                    gradientStyle = 0;
                }
            }
        }
    }

    /** 重置字段到默认渐变 */
    private void reset() {
        // Also clears the cache, so a reset spec always rebuilds its shader.
        type = 0;
        startColor = Color.WHITE;
        endColor = Color.WHITE;
        curveName = "";
        if (colors.length != 2) {
            colors = new int[2];
            positions = new float[2];
        }
        colors[0] = Color.WHITE;
        colors[1] = Color.BLACK;
        positions[0] = 0.0f;
        positions[1] = 1.0f;
        angle = 180;
        gradientStyle = 0;
        cachedShader = null;
    }

    /**
     * 装载 spec。
     *
     * <ul>
     *   <li>{@code gradientSpec != null && !isEmpty}：解析 spec</li>
     *   <li>否则：重置为默认值，并用 {@code defaultStart/defaultEnd} 作为起止色</li>
     * </ul>
     */
    public void loadFromSpec(String gradientSpec, int defaultStart, int defaultEnd) {
        // The default colors are applied only when the spec is null or empty; a parsed spec that
        // lacks gd keeps white.
        if (gradientSpec != null && !gradientSpec.isEmpty()) {
            parseSpec(gradientSpec);
        } else {
            reset();
            startColor = defaultStart;
            endColor = defaultEnd;
        }
    }

    /**
     * 装载 spec；spec 为空时用两组颜色字符串构造起止色。
     *
     * @param gradientSpec spec 字符串（可为空）
     * @param legacyStart 起色字串（可能是空串）
     * @param legacyEnd 止色字串（空或解析失败则继承起色）
     * @param defaultColor 起色为空或解析失败时的兜底色
     */
    public void loadWithStringFallback(String gradientSpec, String legacyStart,
                                       String legacyEnd, int defaultColor) {
        if (gradientSpec != null && !gradientSpec.isEmpty()) {
            parseSpec(gradientSpec);
        } else {
            reset();
            if (legacyStart == null || legacyStart.isEmpty()) {
                startColor = defaultColor;
            } else {
                try {
                    startColor = Integer.parseInt(legacyStart);
                } catch (Throwable e) {
                    startColor = defaultColor;
                }
            }
            if (legacyEnd == null || legacyEnd.isEmpty()) {
                // A missing or bad end color copies the start color, which makes a solid two-color
                // gradient.
                endColor = startColor;
            } else {
                try {
                    endColor = Integer.parseInt(legacyEnd);
                } catch (Throwable e) {
                    endColor = startColor;
                }
            }
        }
    }

    /** 与 {@link #loadWithStringFallback} 相同，但起止色各自以给定默认色兜底。 */
    public void loadWithStringFallbackAndDefaults(String gradientSpec, String legacyStart,
                                                  String legacyEnd,
                                                  int fallbackStart, int fallbackEnd) {
        if (gradientSpec != null && !gradientSpec.isEmpty()) {
            parseSpec(gradientSpec);
        } else {
            reset();
            // Each color falls back to its own default, independently of the other.
            if (legacyStart == null || legacyStart.isEmpty()) {
                startColor = fallbackStart;
            } else {
                try {
                    startColor = Integer.parseInt(legacyStart);
                } catch (Throwable e) {
                    startColor = fallbackStart;
                }
            }
            if (legacyEnd == null || legacyEnd.isEmpty()) {
                endColor = fallbackEnd;
            } else {
                try {
                    endColor = Integer.parseInt(legacyEnd);
                } catch (Throwable e) {
                    endColor = fallbackEnd;
                }
            }
        }
    }

    /**
     * 渐变 shader 构造，按 (type, x, y, width, height, angle, style) 缓存。
     */
    public Shader getShader(float x, float y, float width, float height, int ang) {
        // Any change to the size, position, angle argument, type or style, compared exactly as
        // floats, or a cleared cache, triggers a rebuild.
        if (cachedShader == null
                || cacheKey.type != type
                || cacheKey.x != x
                || cacheKey.y != y
                || cacheKey.width != width
                || cacheKey.height != height
                || cacheKey.angle != ang
                || cacheKey.style != gradientStyle) {

            if (type == 1) {
                cachedShader = buildShader(x, y, width, height, ang, colors, positions, gradientStyle);
            } else {
                // The stop tables are recomputed on every rebuild, so changes to the colors and
                // curve name are picked up.
                buildCurve();
                cachedShader = buildShader(x, y, width, height, ang, stopColors, stopPositions, gradientStyle);
            }

            // The key is recorded only after a build, so it always describes cachedShader.
            cacheKey.type = type;
            cacheKey.x = x;
            cacheKey.y = y;
            cacheKey.width = width;
            cacheKey.height = height;
            cacheKey.angle = ang;
            cacheKey.style = gradientStyle;
        }

        return cachedShader;
    }

    private static Shader buildShader(float x, float y, float width, float height,
                                      int ang,
                                      int colors[], float positions[], int style) {
        // Converts the size to half extents, so x+width and y+height give the center. Sizes below
        // 0.02 become 0.01, which keeps the later divisions by width or height away from zero.
        width = width < 0.02f ? 0.01f : width / 2;
        height = height < 0.02f ? 0.01f : height / 2;

        // Half the diagonal, measured from the center to a corner.
        float radius = (float)Math.sqrt(width * width + height * height);

        /* 先映射在 0-360 之间 */
        if (ang < 0) {
            // Brings negative angles into range. For example, -30 becomes -30+360=330, and -400
            // becomes -400+2*360=320.
            ang = ang + (1 + Math.abs(ang / 360)) * 360;
        }
        // For example, 720 becomes 0.
        if (ang >= 360) {
            ang = ang % 360;
        }

        if (style == 1) { //辐射渐变 由中间的点向四周渐变
            // Shifts the angle by 180 within 0..360, so 180 becomes 0 and 0 becomes 180. The
            // radius then becomes r - ang*r/720: the default of 180 gives the full r, and an input
            // of 0 gives r/2.
            if (ang < 180) {
                ang += 360;
            }
            ang -= 180;

            if (GradientSpec.matrix == null) {
                GradientSpec.matrix = new Matrix();
            }
            Matrix matrix = GradientSpec.matrix;
            float r;

            /* 按宽高比把圆形渐变缩放为椭圆 */
            if (width > height) {
                r = width;
                matrix.setScale(1, height / width, x + width, y + height);
            } else {
                r = height;
                matrix.setScale(width / height, 1, x + width, y + height);
            }

            Shader shader = new RadialGradient(x + width, y + height, r - ang * r / (360 * 2), colors, positions, Shader.TileMode.CLAMP);

            if (matrix != null) {
                shader.setLocalMatrix(matrix);
            }

            return shader;
        }

        /* 线性渐变 */

        float dx = 0, dy = 0;
        boolean negDy = false, negDx = false;
        float cosb;
        //矩形对角线与竖直方向的夹角
        float nbr = (float)Math.atan(width / height);

        float cosB;
        // For each quadrant, cosB is the angle in radians from the vertical axis, cosb is its
        // complement, and negDx and negDy set the signs of the offset.
        if (ang <= 90) {
            cosB = (float)(ang * Math.PI / 180);
            cosb = 1.5707964F - cosB;

            negDy = false;
            negDx = true;
        } else if (ang <= 180) {
            cosB = (float)((180 - ang) * Math.PI / 180);
            cosb = 1.5707964F - cosB;

            negDy = true;
            negDx = true;
        } else if (ang <= 270) {
            cosB = (float)((ang - 180) * Math.PI / 180);
            cosb = 1.5707964F - cosB;

            negDy = true;
            negDx = false;
        } else {
            cosB = (float)((360 - ang) * Math.PI / 180);
            cosb = 1.5707964F - cosB;

            negDy = false;
            negDx = false;
        }

        float sinB = (float)Math.sin(cosb);
        float cos = (float)Math.cos(cosb);

        //先根据半径与夹角计算出渐变起点的偏移坐标
        if (cosB <= nbr) {
            float l = (float)((double)radius * Math.sin(nbr - cosB));
            dx = width - sinB * l;
            dx = negDx ? -dx : dx;
            dy = height + cos * l;
            dy = negDy ? -dy : dy;
        } else {
            float l = (float)((double)radius * Math.sin(cosB - nbr));
            dx = width + sinB * l;
            dx = negDx ? -dx : dx;
            dy = height - cos * l;
            dy = negDy ? -dy : dy;
        }

        // The line passes through the center, with its two ends placed symmetrically; CLAMP
        // extends the end colors beyond them.
        Shader shader = new LinearGradient(x + width + dx, y + height + dy,
                                           x + width - dx, y + height - dy,
                                           colors, positions, Shader.TileMode.CLAMP);
        return shader;
    }
}
