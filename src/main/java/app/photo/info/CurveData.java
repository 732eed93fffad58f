/*
 * Keeps per-channel curves (CurveChannel) and levels (Channel), turns them into settings strings
 * and back, imports Photoshop curve and level files, and builds the int[4][256] colour map. Curve
 * points are edited in the array from getPoints, commit rebuilds the Bezier controls, and
 * exportLevels samples the curve into a table. After moving points in place, call commit, or
 * exportLevels still uses the old controls. toColorMap builds levels when "level0" is stored and
 * curves otherwise.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Locale;

import core.settings.SettingsStore;

/**
 * Curves and levels of the four channels (0 R, 1 G, 2 B, 3 all three), their settings form
 * ("curve<c>" = "x,y;x,y...", "level<c>" = five positions), Photoshop .acv/.alv import and the
 * colour map the "LColorCurveFilter" applies: int[4][256], the combined channel applied last.
 * Curve points are fractions of the editor box, y = 0 at the top (output 255).
 */
public class CurveData {

    /** One curve: 2..7 points joined by cubic Bezier segments. */
    public static class CurveChannel {
        /**
         * Used by reset only while points is still null, which is the call from the constructor;
         * later resets keep the current count.
         */
        private final int defaultCount;
        private PointF[] points;
        private PointF[] control1;
        private PointF[] control2;

        public CurveChannel(int count) {
            defaultCount = count;
            reset();
        }

        public PointF[] getPoints() {
            return points;
        }

        public PointF[] getControl1() {
            return control1;
        }

        public PointF[] getControl2() {
            return control2;
        }

        /** Back to a straight diagonal with the current number of points. */
        public void reset() {
            setPointCount(points != null ? points.length : defaultCount);
        }

        /**
         * Spreads the points evenly along the diagonal, so count 3 gives (0,1), (0.5,0.5) and
         * (1,0), an identity map. It then rebuilds the controls so both control arrays have count
         * - 1 entries.
         */
        void setPointCount(int count) {
            points = new PointF[count];
            for (int i = 0; i < count; i++) {
                float t = (float) i / (count - 1);
                points[i] = new PointF(t, 1 - t);
            }
            commit();
        }

        /**
         * The array is kept as given. The forward search in exportLevels relies on x rising from
         * point to point.
         */
        void setPoints(PointF[] points) {
            this.points = points;
            commit();
        }

        /** Recomputes the Bezier controls after the points moved (Catmull-Rom tangents). */
        public void commit() {
            // Segment i runs from p1 to p2 with tangents taken from its neighbours, and the end
            // segments reuse the end point as their missing neighbour. Dividing by 6 is the
            // half-difference tangent scaled by a third. For the three-point diagonal, control1[0]
            // = (0.083, 0.917), which stays on the line. Only y is clamped into the box.
            int n = points.length;
            control1 = new PointF[Math.max(n - 1, 0)];
            control2 = new PointF[Math.max(n - 1, 0)];
            for (int i = 0; i < n - 1; i++) {
                PointF p0 = points[Math.max(i - 1, 0)];
                PointF p1 = points[i];
                PointF p2 = points[i + 1];
                PointF p3 = points[Math.min(i + 2, n - 1)];
                control1[i] = new PointF(p1.x + (p2.x - p0.x) / 6, clamp(p1.y + (p2.y - p0.y) / 6));
                control2[i] = new PointF(p2.x - (p3.x - p1.x) / 6, clamp(p2.y - (p3.y - p1.y) / 6));
            }
        }

        /** The curve as a table: output level for each input level 0..255. */
        public int[] exportLevels() {
            // Each segment is sampled at 64 Bernstein steps, giving (n - 1) * 64 + 1 samples. Each
            // level 0..255 is then linearly interpolated between neighbouring samples. Because x
            // rises with v, k only moves forward. Inputs outside the curve's x span take the value
            // at the nearer end.
            int[] levels = new int[256];
            int steps = 64;
            int n = points.length;
            float[] xs = new float[(n - 1) * steps + 1];
            float[] ys = new float[xs.length];
            xs[0] = points[0].x;
            ys[0] = points[0].y;
            for (int i = 0; i < n - 1; i++) {
                for (int s = 1; s <= steps; s++) {
                    float t = (float) s / steps;
                    float u = 1 - t;
                    float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
                    int k = i * steps + s;
                    xs[k] = a * points[i].x + b * control1[i].x + c * control2[i].x + d * points[i + 1].x;
                    ys[k] = a * points[i].y + b * control1[i].y + c * control2[i].y + d * points[i + 1].y;
                }
            }
            int k = 0;
            for (int v = 0; v < 256; v++) {
                float x = v / 255f;
                float y;
                if (x <= xs[0]) {
                    y = ys[0];
                } else if (x >= xs[xs.length - 1]) {
                    y = ys[ys.length - 1];
                } else {
                    while (k < xs.length - 2 && xs[k + 1] < x) k++;
                    float dx = xs[k + 1] - xs[k];
                    // Equal sample x values would divide by zero, so the later sample is taken.
                    y = dx > 0 ? ys[k] + (ys[k + 1] - ys[k]) * (x - xs[k]) / dx : ys[k + 1];
                }
                // y is flipped because y = 0 is output 255; on the diagonal, v = 128 gives y ≈
                // 0.498 and level 128.
                levels[v] = toLevel(1 - y);
            }
            return levels;
        }
    }

    /**
     * Levels of one channel: positions 0 input black, 1 mid (gamma), 2 input white, 3 output
     * black, 4 output white, as fractions of the width.
     */
    public static class Channel {
        private final float[] positions = new float[5];

        public Channel() {
            reset();
        }

        public void reset() {
            positions[0] = 0;
            positions[1] = 0.5f;
            positions[2] = 1;
            positions[3] = 0;
            positions[4] = 1;
        }

        public float[] getPositions() {
            return positions;
        }

        /** Moving the black or white input keeps the gamma: the mid knob moves along. */
        public void setPosition(int index, float value) {
            // The mid knob's relative place between black and white is recorded before the move
            // and then restored. For example, 0, 0.5, 1 with white moved to 0.6 puts mid at 0.3. A
            // non-positive span counts as halfway.
            if (index == 0 || index == 2) {
                float span = positions[2] - positions[0];
                float rel = span > 0 ? (positions[1] - positions[0]) / span : 0.5f;
                positions[index] = value;
                positions[1] = positions[0] + rel * (positions[2] - positions[0]);
            } else {
                positions[index] = value;
            }
        }

        public float getGamma() {
            float span = positions[2] - positions[0];
            float rel = span > 0 ? (positions[1] - positions[0]) / span : 0.5f;
            // Clamping to 0.01..0.99 keeps the log finite and the gamma positive. A mid at 0.25 of
            // the span gives log(0.25) / log(0.5) = 2.
            rel = Math.min(Math.max(rel, 0.01f), 0.99f);
            return (float) (Math.log(rel) / Math.log(0.5));
        }

        void setGamma(float gamma) {
            // This is the inverse of getGamma: mid sits at 0.5^gamma of the span, so gamma 1 puts
            // it halfway and gamma 0 puts it on white.
            positions[1] = positions[0] + (float) Math.pow(0.5, gamma) * (positions[2] - positions[0]);
        }

        /** The label of a knob: a level 0..255, or the gamma for the mid knob. */
        public String getValue(int index) {
            if (index == 1) {
                return String.format(Locale.US, "%.2f", getGamma());
            }
            return String.valueOf(toLevel(positions[index]));
        }

        public int[] getLevelValues() {
            int[] levels = new int[256];
            float black = positions[0];
            // The span is floored so that white at or below black does not divide by zero.
            float span = Math.max(positions[2] - black, 1e-6f);
            double exponent = 1 / getGamma();
            for (int v = 0; v < 256; v++) {
                float t = Math.min(Math.max((v / 255f - black) / span, 0), 1);
                // Output is out-black + (out-white - out-black) * t^(1/gamma). With gamma 2, input
                // 64 gives t ≈ 0.251, sqrt ≈ 0.501, and output 128.
                float out = positions[3] + (positions[4] - positions[3]) * (float) Math.pow(t, exponent);
                levels[v] = toLevel(out);
            }
            return levels;
        }
    }

    static float clamp(float v) {
        return Math.min(Math.max(v, 0), 1);
    }

    static int toLevel(float fraction) {
        // Rounds half up and clamps, so 0.5 gives 128 and out-of-range fractions give 0 or 255.
        return Math.min(Math.max(Math.round(fraction * 255), 0), 255);
    }

    /** The number of points of a new curve. */
    public static int createDefault() {
        return 3;
    }

    /** Applies saved point counts "n0,n1,n2,n3" (as exportCurves writes them). */
    public static void loadCurves(CurveChannel[] curves, String spec) {
        // A null spec changes nothing, and entries beyond the number of curves are ignored.
        String[] counts = spec != null ? spec.split(",") : new String[0];
        for (int i = 0; i < counts.length && i < curves.length; i++) {
            try {
                setLevel(curves, i, Integer.parseInt(counts[i].trim()));
            } catch (NumberFormatException e) {
                // an empty or broken entry keeps the curve
            }
        }
    }

    public static String exportCurves(CurveChannel[] curves) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < curves.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(curves[i].getPoints().length);
        }
        return sb.toString();
    }

    /** Gives channel ch level points (2..7) on the diagonal; false when it already has them. */
    public static boolean setLevel(CurveChannel[] curves, int ch, int level) {
        // The count is clamped first, so 9 becomes 7. A real change redraws the curve on the
        // diagonal and discards its shape.
        level = Math.min(Math.max(level, 2), 7);
        if (ch < 0 || ch >= curves.length || curves[ch].getPoints().length == level) {
            return false;
        }
        curves[ch].setPointCount(level);
        return true;
    }

    public static SettingsStore.CurveSettings getCurves(CurveChannel[] curves) {
        SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
        for (int c = 0; c < curves.length; c++) {
            StringBuilder sb = new StringBuilder();
            for (PointF p : curves[c].getPoints()) {
                if (sb.length() > 0) sb.append(';');
                // Points are written as "x,y" joined by ";", the form parsePoints reads back.
                sb.append(p.x).append(',').append(p.y);
            }
            settings.putString("curve" + c, sb.toString());
        }
        return settings;
    }

    public static void loadSettings(CurveChannel[] curves, SettingsStore.CurveSettings settings) {
        for (int c = 0; c < curves.length; c++) {
            // A missing key yields "", which parsePoints rejects, so the curve keeps its points.
            PointF[] points = parsePoints(settings.getString("curve" + c, ""));
            if (points != null) {
                curves[c].setPoints(points);
            }
        }
    }

    private static PointF[] parsePoints(String s) {
        String[] parts = s.split(";");
        // Fewer than two points is rejected, matching the curve minimum; no upper limit is applied
        // here.
        if (parts.length < 2) return null;
        PointF[] points = new PointF[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                String[] xy = parts[i].split(",");
                points[i] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return points;
    }

    public static SettingsStore.CurveSettings toSettings(Channel[] channels) {
        SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
        for (int c = 0; c < channels.length; c++) {
            StringBuilder sb = new StringBuilder();
            for (float p : channels[c].getPositions()) {
                if (sb.length() > 0) sb.append(',');
                sb.append(p);
            }
            settings.putString("level" + c, sb.toString());
        }
        return settings;
    }

    public static void applySettings(Channel[] channels, SettingsStore.CurveSettings settings) {
        for (int c = 0; c < channels.length; c++) {
            String[] parts = settings.getString("level" + c, "").split(",");
            // An entry without exactly five values leaves the channel unchanged.
            if (parts.length != 5) continue;
            try {
                for (int i = 0; i < 5; i++) {
                    channels[c].getPositions()[i] = Float.parseFloat(parts[i]);
                }
            } catch (NumberFormatException e) {
                // Values are written in place, so a parse failure partway through would leave a
                // mix; resetting restores the defaults instead.
                channels[c].reset();
            }
        }
    }

    /** The colour map of a curves or levels preset. */
    public static int[][] toColorMap(SettingsStore.CurveSettings settings) {
        int[][] map = new int[4][];
        if (settings.has("level0")) {
            Channel[] channels = new Channel[4];
            for (int c = 0; c < 4; c++) channels[c] = new Channel();
            applySettings(channels, settings);
            for (int c = 0; c < 4; c++) map[c] = channels[c].getLevelValues();
        } else {
            CurveChannel[] curves = new CurveChannel[4];
            // Curves start as three-point diagonals, so channels without a stored "curve<c>" stay
            // identity maps.
            for (int c = 0; c < 4; c++) curves[c] = new CurveChannel(createDefault());
            loadSettings(curves, settings);
            for (int c = 0; c < 4; c++) map[c] = curves[c].exportLevels();
        }
        return map;
    }

    /** Photoshop curves (.acv): the combined curve first, then R, G, B; points as (output, input). */
    public static boolean loadFromUri(CurveChannel[] curves, Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            DataInputStream data = new DataInputStream(in);
            // The first short is skipped; the second is the number of curves, and at most four are
            // read.
            data.readShort();
            int count = data.readShort();
            PointF[][] read = new PointF[4][];
            for (int i = 0; i < count && i < 4; i++) {
                int n = data.readShort();
                // Every curve is read before any is applied, so this early false, or a read error,
                // leaves the curves unchanged.
                if (n < 2) return false;
                PointF[] points = new PointF[n];
                for (int k = 0; k < n; k++) {
                    int output = data.readShort();
                    int input = data.readShort();
                    // A point is stored as output then input; y is flipped to the box's top-down
                    // axis.
                    points[k] = new PointF(input / 255f, 1 - output / 255f);
                }
                read[i == 0 ? 3 : i - 1] = points;
            }
            for (int c = 0; c < 4; c++) {
                if (read[c] != null) curves[c].setPoints(read[c]);
                else curves[c].reset();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Photoshop levels (.alv): records of input black, input white, output black, output white
     * and gamma * 100; the combined channel first, then R, G, B.
     */
    public static boolean loadFromUri(Channel[] channels, Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            DataInputStream data = new DataInputStream(in);
            data.readShort();
            short[][] read = new short[4][5];
            for (int i = 0; i < 4; i++) {
                // All twenty values are read before any channel is written, so a short file fails
                // without partial changes.
                for (int k = 0; k < 5; k++) read[i][k] = data.readShort();
            }
            for (int i = 0; i < 4; i++) {
                Channel ch = channels[i == 0 ? 3 : i - 1];
                float[] p = ch.getPositions();
                p[0] = read[i][0] / 255f;
                p[2] = read[i][1] / 255f;
                p[3] = read[i][2] / 255f;
                p[4] = read[i][3] / 255f;
                // Gamma is stored times 100, so 100 puts the mid knob halfway between the new
                // black and white.
                ch.setGamma(read[i][4] / 100f);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
