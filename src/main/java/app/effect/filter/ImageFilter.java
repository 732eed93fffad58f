package app.effect.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.filter.param.FilterParameter;

/**
 * A filter of the catalogs: a name, flags, parameters and the pixel work in apply(). The editor
 * panels, the batch and the mask header call it under their own member names, so this one type
 * answers to all of them.
 */
public abstract class ImageFilter {
    private final String name;
    private final String displayName;
    private int flags;
    private int options = 1;
    private final ArrayList<FilterParameter> parameters = new ArrayList<FilterParameter>();
    /** Values set by name: "colorMap", "initHistogram", "color"... */
    protected final HashMap<String, Object> values = new HashMap<String, Object>();
    /** Values the caller hands over, such as "textMap". */
    protected final HashMap<String, Object> extras = new HashMap<String, Object>();
    protected int width;
    protected int height;

    protected ImageFilter(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Filters src into dst (both of the same size). Returns null, or the bounds the output is to
     * be cropped to.
     */
    public abstract Rect apply(Bitmap src, Bitmap dst, boolean preview);

    protected final void addParameter(FilterParameter parameter) {
        parameters.add(parameter);
    }

    protected final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The modes the mask header offers: bit 1 whole image, 2 shape, 4 brush.
     */
    protected final void setOptions(int options) {
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return displayName;
    }

    public String getLabel() {
        return displayName;
    }

    public int getFlags() {
        return flags;
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public FilterParameter getParameter(int index) {
        return parameters.get(index);
    }

    public List<FilterParameter> getParameters() {
        return parameters;
    }

    public void resetParameters() {
        for (FilterParameter p : parameters) {
            p.reset();
        }
        values.clear();
    }

    public void clearParameters() {
        resetParameters();
    }

    public void reset() {
        resetParameters();
        extras.clear();
    }

    public void initialize() {
        reset();
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        setImageSize(width, height);
    }

    public void setBitmapSize(int width, int height) {
        setImageSize(width, height);
    }

    public void prepare(int width, int height) {
        setImageSize(width, height);
    }

    public void prepare() {
    }

    /** Filters whose output size can be chosen take it here. */
    public boolean supportsSize() {
        return false;
    }

    public void setSize(int[] size) {
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void setParameter(String key, Object value) {
        values.put(key, value);
    }

    /** A value set by name, or one the filter computed ("histogram"). */
    public Object getParameter(String key) {
        return values.get(key);
    }

    public void putParameter(String key, Object value) {
        setParameter(key, value);
    }

    public void setParam(String key, Object value) {
        setParameter(key, value);
    }

    /** True when applying would change the photo. */
    public boolean isChanged() {
        return true;
    }

    public boolean isIdentity() {
        return false;
    }

    /** An object drawn over the photo while the filter is open; none by default. */
    public Object createOverlay(Context context) {
        return null;
    }

    public Object createOverlayObject(Context context) {
        return createOverlay(context);
    }

    public Object getOverlay(Context context) {
        return createOverlay(context);
    }

    /**
     * Called when the photo size changes; bits 2 re-run the preview, 4/8 overlay on/off.
     */
    public int updateOverlay(int width, int height) {
        setImageSize(width, height);
        return 0;
    }

    public int process(int width, int height) {
        return updateOverlay(width, height);
    }

    public int getAutoValue() {
        return 0;
    }

    public boolean usesPicker() {
        return false;
    }

    public void setPickerValue(int[] value) {
    }

    public boolean isLocked() {
        return false;
    }

    public String getSaveMessage() {
        return null;
    }

    public String getWarningMessage() {
        return null;
    }

    // Sub-actions shown as buttons beside the correction presets; none by default.
    public int getCount() {
        return 0;
    }

    public String getLabel(Context context, int index) {
        return "";
    }

    public int getIconRes(int index) {
        return 0;
    }

    public boolean isEnabled(int index) {
        return true;
    }

    public boolean isSelected(int index) {
        return false;
    }

    /** Runs sub-action index; returns the update flags of process(). */
    public int getItem(int index) {
        return 0;
    }

    // Mask settings of the shape/brush header.
    public int getOptions() {
        return options;
    }

    public int getShapeHardness() {
        return 100;
    }

    public int getBrushSize() {
        return 40;
    }

    public int getBrushHardness() {
        return 100;
    }

    public int getLassoHardness() {
        return 100;
    }

    /** Reads an int parameter value by name. */
    protected final int intValue(String name) {
        for (FilterParameter p : parameters) {
            if (p.getName().equals(name)) {
                return ((Number) p.getValue()).intValue();
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected final Map<String, String> textMap() {
        Object map = extras.get("textMap");
        return map instanceof Map ? (Map<String, String>) map : null;
    }
}
