/*
 * Holds eight integer color adjustments, keeps a 4x5 ColorMatrix for each, and multiplies them
 * into one ColorMatrixColorFilter. setValue stores a value, rebuilds that parameter's matrix,
 * recomputes the combined filter and then notifies the listener. deserialize instead applies many
 * values without rebuilding and rebuilds once at the end. Values round-trip through a
 * "name=value&name=value" string. After a rebuild in which every value equals its default,
 * getFilter returns null so callers can skip filtering.
 */
package app.shape;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorAdjuster {
    /**
     * Index into every parallel array below: 0 exposure, 1 brightness, 2 contrast, 3 saturation, 4
     * temperature, 5 tintGreen, 6 hue, 7 alpha.
     */
    private static final int FILTER_PARAM_COUNT = 8;
    
    // Parameter value arrays
    private final int[] values = new int[FILTER_PARAM_COUNT];
    /**
     * Temperature is in kelvin. applyValue does not clamp to these ranges; callers read them
     * through getMinValue and getMaxValue.
     */
    private static final int[] MIN_VALUES = new int[] { 
        -127, -127, -127, 0, 3000, -100, -180, 0
    };
    private static final int[] MAX_VALUES = new int[] { 
        127, 127, 127, 200, 17000, 100, 180, 255
    };
    /**
     * Each default yields an identity matrix: exposure 0 gives scale 2^0 = 1, saturation 100 gives
     * scale 1, temperature 6500 is forced to white, and alpha 255 gives factor 1.
     */
    private static final int[] DEFAULT_VALUES = new int[] { 
        0, 0, 0, 100, 6500, 0, 0, 255
    };
    /**
     * Keys used by serialize, deserialize and the listener; their order must match the indices.
     */
    private static final String[] PARAM_NAMES = new String[] { 
        "exposure", "brightness", "contrast", "saturation", 
        "temperature", "tintGreen", "hue", "alpha"
    };
    
    // Color matrices for each parameter
    private final ColorMatrix combinedMatrix = new ColorMatrix();
    /**
     * Each entry stays identity until its parameter first changes; rebuildFilter concatenates them
     * in index order.
     */
    private final ColorMatrix[] matrices = new ColorMatrix[FILTER_PARAM_COUNT];
    private ColorMatrixColorFilter colorFilter;
    private Listener listener;
    
    /**
     * A new ColorMatrix is identity, so the default values already match their matrices without
     * calling the setters.
     */
    public ColorAdjuster() {
        // Initialize all matrices to reset state
        for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
            values[i] = DEFAULT_VALUES[i];
            matrices[i] = new ColorMatrix();
        }
    }
    
    public static int getMaxValue(int type) {
        return type >= 0 && type < FILTER_PARAM_COUNT ? MAX_VALUES[type] : 0;
    }
    
    /**
     * Scales only the alpha channel, e.g. 128 gives a factor of about 0.502.
     */
    private void setAlpha(int alpha) {
        float alphaFactor = alpha / 255.0f;
        float[] matrix = new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, alphaFactor, 0
        };
        matrices[7].set(matrix);
    }
    
    /**
     * ±127 maps to an amount of ±0.5. A negative amount scales toward black. A positive amount
     * shrinks the range and lifts its floor: 127 gives scale 0.5 and translate 127.5, so 0 maps to
     * 127.5 and 255 stays 255.
     */
    private void setBrightness(int brightness) {
        float amount = brightness / 127.0f / 2.0f;
        float scale;
        float translate;
        if (amount < 0.0f) {
            scale = amount + 1.0f;
            translate = 0.0f;
        } else {
            translate = amount * 255.0f;
            scale = 1.0f - amount;
        }
        float[] matrix = new float[] {
            scale, 0, 0, 0, translate,
            0, scale, 0, 0, translate,
            0, 0, scale, 0, translate,
            0, 0, 0, 1, 0
        };
        matrices[1].set(matrix);
    }
    
    /**
     * Output is c·(1+a) − 128a = c + a(c − 128), which pivots around 128. At 127, scale is 2 and
     * translate −128; at −127, scale is 0 and every channel becomes 128.
     */
    private void setContrast(int contrast) {
        float amount = contrast / 127.0f;
        float translate = -128.0f * amount;
        float scale = amount + 1.0f;
        float[] matrix = new float[] {
            scale, 0, 0, 0, translate,
            0, scale, 0, 0, translate,
            0, 0, scale, 0, translate,
            0, 0, 0, 1, 0
        };
        matrices[2].set(matrix);
    }
    
    /**
     * Scale is 2^(e/127): 127 doubles each color channel and −127 halves it.
     */
    private void setExposure(int exposure) {
        float scale = (float) Math.pow(2.0d, exposure / 127.0f);
        float[] matrix = new float[] {
            scale, 0, 0, 0, 0,
            0, scale, 0, 0, 0,
            0, 0, scale, 0, 0,
            0, 0, 0, 1, 0
        };
        matrices[0].set(matrix);
    }
    
    /**
     * Rotates hue about the grey axis using luminance weights 0.2126, 0.7152 and 0.0722. At 0°,
     * cos = 1 and sin = 0, so entries 0, 6 and 12 become 1 (0.7874 + 0.2126, 0.2848 + 0.7152,
     * 0.9278 + 0.0722), all other color terms become 0, and the result is identity.
     */
    private void setHue(int hue) {
        float angle = (float) (hue * Math.PI / 180);
        float cosAngle = (float) Math.cos(angle);
        float sinAngle = (float) Math.sin(angle);
        
        float[] matrix = new float[20];
        matrix[0] = 0.7874f * cosAngle + 0.2126f + sinAngle * -0.2126f;
        float greenBase = cosAngle * -0.7152f + 0.7152f;
        matrix[1] = -0.7152f * sinAngle + greenBase;
        float blueBase = -0.0722f * cosAngle + 0.0722f;
        matrix[2] = sinAngle * 0.9278f + blueBase;
        matrix[3] = 0;
        matrix[4] = 0;
        float redBase = -0.2126f * cosAngle + 0.2126f;
        matrix[5] = 0.143f * sinAngle + redBase;
        matrix[6] = 0.2848f * cosAngle + 0.7152f + 0.14f * sinAngle;
        matrix[7] = blueBase + -0.283f * sinAngle;
        matrix[8] = 0;
        matrix[9] = 0;
        matrix[10] = redBase + -0.7874f * sinAngle;
        matrix[11] = greenBase + 0.7152f * sinAngle;
        matrix[12] = cosAngle * 0.9278f + 0.0722f + sinAngle * 0.0722f;
        matrix[13] = 0;
        matrix[14] = 0;
        matrix[15] = 0;
        matrix[16] = 0;
        matrix[17] = 0;
        matrix[18] = 1.0f;
        matrix[19] = 0;
        matrices[6].set(matrix);
    }
    
    /**
     * Blends the identity with a matrix that sets every channel to the luminance. 100 gives
     * identity, 0 gives full grey, and 200 gives scale 2 with a weight of −1 that pushes colors
     * away from grey.
     */
    private void setSaturation(int saturation) {
        float scale = saturation / 100.0f;
        float subtract = 1.0f - scale;
        float luminanceR = 0.2126f * subtract;
        float luminanceG = 0.7152f * subtract;
        float luminanceB = 0.0722f * subtract;
        float[] matrix = new float[] {
            luminanceR + scale, luminanceG, luminanceB, 0, 0,
            luminanceR, luminanceG + scale, luminanceB, 0, 0,
            luminanceR, luminanceG, luminanceB + scale, 0, 0,
            0, 0, 0, 1, 0
        };
        matrices[3].set(matrix);
    }
    
    /**
     * Builds a per-channel gain from the kelvin color relative to green. When red exceeds green,
     * the green gain drops by the red excess weighted 0.213/0.715; otherwise it drops by the blue
     * excess weighted 0.072/0.715. Red and blue keep their ratios to green.
     */
    private void setTemperature(int kelvin) {
        int color = kelvinToRgb(kelvin);
        // kelvinToRgb(6500) gives about (255, 254, 250), not white, so values near 6500 are
        // snapped to white to make the default an exact identity.
        if (Math.abs(kelvin - 6500) < 10) {
            color = Color.WHITE;
        }
        
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        float rf = (r / 255f);   // [0..1]
        float gf = (g / 255f);
        float bf = (b / 255f);

        float rg = rf / gf;
        float bg = bf / gf;

        float yNew;
        if (rf > gf) {
            yNew = 1 - (rg - 1) * 0.213f / 0.715f;
        } else {
            yNew = 1 - (bg - 1) * 0.072f / 0.715f;
        }

        float rNew = rg * yNew; // rNew / gNew = rg
        float gNew = yNew;
        float bNew = bg * yNew;
        float[] matrix = new float[] {
                rNew, 0, 0, 0, 0,
                0, gNew, 0, 0, 0,
                0, 0, bNew, 0, 0,
                0, 0, 0, 1, 0
        };
        matrices[4].set(matrix);
    }
    
    /**
     * Adds the green offset to green and a negative offset to red and blue. For 100, scale is 25
     * and val = −0.7152·25/0.2848/2 ≈ −31.4.
     */
    private void setTintGreen(int green) {
        float scale = green / 4f;
        float val = -0.7152f * scale / 0.2848f / 2.0f;
        float[] matrix = new float[] {
            1, 0, 0, 0, val,
            0, 1, 0, 0, scale,
            0, 0, 1, 0, val,
            0, 0, 0, 1, 0
        };
        matrices[5].set(matrix);
    }
    
    /**
     * Piecewise curve fit of blackbody color, with t = kelvin/100 after clamping kelvin to
     * 1000..40000 and each channel to 0..255. At 6500, t = 65: r = 255, g = 99.47·ln 65 − 161.12 ≈
     * 254, and b = 138.52·ln 55 − 305.04 ≈ 250.
     */
    private int kelvinToRgb(int temperature) {
        int r = 0, g = 0, b = 0;
        int kelvin = temperature;
        if (kelvin < 1000) {
            kelvin = 1000;
        }
        if (kelvin > 40000) {
            kelvin = 40000;
        }
        float t = kelvin / 100.0f;
        
        // Calculate red
        if (t <= 66) {
            r = 255;
        } else {
            r = (int) (329.698727446 * (Math.pow(t - 60, -0.1332047592)));
        }
        if (r < 0) {
            r = 0;
        }
        if (r > 255) {
            r = 255;
        }
        
        // Calculate green
        if (t <= 66) {
            g = (int) (99.4708025861 * Math.log(t) - 161.1195681661);
        } else {
            g = (int) (288.1221695283 * (Math.pow(t - 60, -0.0755148492)));
        }
        if (g < 0) {
            g = 0;
        }
        if (g > 255) {
            g = 255;
        }
        
        // Calculate blue
        if (t >= 66) {
            b = 255;
        } else if (t <= 19) {
            b = 0;
        } else {
            b = (int) (138.5177312231 * Math.log(t - 10) - 305.0447927307);
        }
        if (b < 0) {
            b = 0;
        }
        if (b > 255) {
            b = 255;
        }
        
        return Color.argb(255, r, g, b);
    }
    
    /**
     * Only one listener is kept; a later call replaces it and null disables callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    public interface Listener {
        void onValueChanged(String param, int value);
    }
    
    /**
     * Restores defaults and identity matrices and clears the filter without notifying the
     * listener.
     */
    public void reset2() {
        int i = 0, len = FILTER_PARAM_COUNT;
        while (i < len) {
            this.values[i] = DEFAULT_VALUES[i];
            this.matrices[i].reset();
            i++;
        }
        this.combinedMatrix.reset();
        this.colorFilter = null;
    }
    
    /**
     * Returns 0 for an out-of-range index; `type` is reused to hold the result.
     */
    public int getValue(int type) {
        int[] vs;
        if (type < 0 || type >= 8) {
            type = 0;
        } else {
            vs = this.values;
            type = vs[type];
        }
        return type;
    }
    
    /**
     * postConcat applies each matrix after the earlier ones, so colors pass through exposure first
     * and alpha last. The order matters because, for example, a brightness offset followed by a
     * contrast scale differs from the reverse. Unlike isDefault, a changed alpha alone also
     * creates a filter.
     */
    private void rebuildFilter() {
        this.combinedMatrix.reset();
        boolean hasColorFilter = false;
        
        for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
            if (values[i] != DEFAULT_VALUES[i]) {
                hasColorFilter = true;
            }
            combinedMatrix.postConcat(matrices[i]);
        }
        
        if (hasColorFilter) {
            colorFilter = new ColorMatrixColorFilter(combinedMatrix);
        } else {
            colorFilter = null;
        }
    }
    
    /**
     * Matrix contents are copied, but the colorFilter object is shared with the source. The
     * listener is neither copied nor notified.
     */
    public void copyFrom(ColorAdjuster param) {
        for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
            values[i] = param.values[i];
            matrices[i].set(param.matrices[i]);
        }
        combinedMatrix.set(param.combinedMatrix);
        colorFilter = param.colorFilter;
    }
    
    /**
     * Skips alpha at index 7, so an alpha-only change still counts as default.
     */
    public boolean isDefault() {
        for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
            if (i != 7 && values[i] != DEFAULT_VALUES[i]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Out-of-range types give 0.
     */
    public static int getMinValue(int type) {
        return type >= 0 && type < 8 ? MIN_VALUES[type] : 0;
    }
    
    public static int getDefaultValue(int type) {
        return type >= 0 && type < 8 ? DEFAULT_VALUES[type] : 0;
    }
    
    /**
     * Out-of-range types and unchanged values are ignored, with no rebuild and no callback.
     */
    public void setValue(int type, int value) {
        applyValue(type, value, true);
    }
    
    /**
     * With notify false, combinedMatrix and colorFilter stay stale until rebuildFilter runs;
     * deserialize depends on this to rebuild once.
     */
    private void applyValue(int type, int value, boolean notify) {
        if (type >= 0 && type < FILTER_PARAM_COUNT && value != values[type]) {
            values[type] = value;
            
            switch (type) {
                case 0:
                    setExposure(value);
                    break;
                case 1:
                    setBrightness(value);
                    break;
                case 2:
                    setContrast(value);
                    break;
                case 3:
                    setSaturation(value);
                    break;
                case 4:
                    setTemperature(value);
                    break;
                case 5:
                    setTintGreen(value);
                    break;
                case 6:
                    setHue(value);
                    break;
                case 7:
                    setAlpha(value);
                    break;
                default:
                    return;
            }
            
            if (notify) {
                rebuildFilter();
                if (listener != null) {
                    // A listener exception is printed and swallowed, so the stored value and the
                    // rebuilt filter remain in effect.
                    try {
                        listener.onValueChanged(PARAM_NAMES[type], value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * With defaults and no alpha this yields
     * "exposure=0&brightness=0&contrast=0&saturation=100&temperature=6500&tintGreen=0&hue=0".
     */
    public String serialize(boolean includeAlpha) {
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
            if (i != 7 || includeAlpha) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(PARAM_NAMES[i]);
                sb.append('=');
                sb.append(values[i]);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Starts from reset2, so any parameter missing from the string falls back to its default,
     * including alpha when includeAlpha is false. Unknown names and unparsable numbers are
     * skipped, and for duplicate names the last one wins. For example, "hue=30&bogus&alpha=10"
     * with includeAlpha false leaves only hue changed.
     */
    public void deserialize(String data, boolean includeAlpha) {
        reset2();
        
        String[] pairs = data.split("&");
        for (String pair : pairs) {
            pair = pair.trim();
            if (pair.length() <= 0) {
                continue;
            }
            
            int idx = pair.indexOf("=");
            // Catches both a missing '=' (−1) and an empty name (0).
            if (idx <= 0) {
                continue;
            }
            
            String name = pair.substring(0, idx).trim();
            String valueStr = pair.substring(idx + 1).trim();
            
            for (int i = 0; i < FILTER_PARAM_COUNT; i++) {
                if (PARAM_NAMES[i].equals(name)) {
                    if (i == 7 && !includeAlpha) {
                        break;
                    }
                    
                    try {
                        int value = Integer.parseInt(valueStr);
                        applyValue(i, value, false);
                    } catch (Exception e) {
                        // Ignore parse errors
                    }
                    break;
                }
            }
        }
        
        rebuildFilter();
    }
    
    /**
     * Null when no rebuild has produced a filter or all values are at their defaults.
     */
    public ColorMatrixColorFilter getFilter() {
        return colorFilter;
    }
}
