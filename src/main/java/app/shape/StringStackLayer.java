/*
 * Draws a row of strings side by side, each in an equal-width cell, with spacing given as a
 * percentage of the cell width, an optional hue shift and a drop shadow, all drawn through
 * PreviewCache. contentWidth and contentHeight hold the row's proportions in cell units.
 * updateContentSize recomputes them when the list, spacing or aspect flag changes, and onLayout,
 * onBeforeDraw and the lock-ratio methods size the item from them. The list and settings
 * round-trip through a ParamStore, with the strings joined by commas.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;

import java.util.ArrayList;

public class StringStackLayer extends EditableItem {

    /**
     * The range that readProperties clamps the hue to.
     */
    public static int minHue = -180;
    public static int maxHue = 180;
    public static int defaultHue = 0;

    private boolean keepAspectRatio = false;
    private int hue = defaultHue;
    /**
     * The gap between cells, as a percentage of one cell's width.
     */
    private int spacing = 0;

    private ArrayList<String> stringList = new ArrayList<String>();
    private float contentWidth = 1.0f;
    private float contentHeight = 1.0f;

    private final ColorAdjuster hueFilter = new ColorAdjuster();

    public StringStackLayer(Context context) {
        super(context);
    }

    private void updateContentSize() {
        int count = stringList.size();
        if (count > 0) {
            // Width in cell heights, e.g. 3 strings at 20 percent spacing give 3 + 40/100 = 3.4;
            // an empty list gives width 0 with height 1.
            contentWidth = ((float) count) + spacing * (count - 1) / 100f;
            contentHeight = 1.0f;
        } else {
            contentWidth = 0.0f;
            contentHeight = 1.0f;
        }
    }

    @Override
    public EditableItem newInstance(Context context) {
        StringStackLayer layer = new StringStackLayer(context);
        layer.copyFrom(this);
        return layer;
    }

    @Override
    protected void drawExtras(Canvas canvas, boolean highQuality, boolean transform) {
        super.drawExtras(canvas, highQuality, transform);
        float width = getWidth();
        float height = getHeight();
        int count = stringList.size();
        if (count <= 0) return;

        boolean mirroredX = isFlipX();
        boolean mirroredY = isFlipY();
        if (mirroredX || mirroredY) {
            canvas.scale(mirroredX ? -1 : 1, mirroredY ? -1 : 1,
                    width / 2, height / 2);
        }

        float x = 0;
        float renderWidth;
        float spaceWidth;
        // When highlighted, each cell is square and as wide as the item is tall, and the row is
        // centred horizontally; e.g. height 100, 3 cells and spacing 20 use 340 units starting at
        // (width - 340) / 2.
        if (isHighlighted()) { // highlighted
            float totalSpaceWidth = spacing * height * (count - 1) / 100f;
            renderWidth = height;
            spaceWidth = height * spacing / 100f;
            x = (width - (count * renderWidth + totalSpaceWidth)) / 2;
        } else {
            // Otherwise the cells stretch to fill the width, e.g. width 340, 3 cells and spacing
            // 20 give cells of 100 and gaps of 20.
            renderWidth = width / (count + (count - 1) * spacing / 100f);
            spaceWidth = renderWidth * spacing / 100f;
        }

        int alpha = getAlpha();
        // Hinting is on only for rotations that are not a multiple of 90 degrees.
        boolean autoHinting = (getRotation() % 90) != 0;
        BlendMode blendMode = getBlendMode();

        PreviewCache glyphCache = PreviewCache.getInstance();

        if (!transform && hasShadow()) { // Draw shadow
            // The shadow distance is a percentage of a fifth of the cell diagonal. It becomes an
            // offset along the shadow angle, then is rotated by minus the item's rotation.
            float shadowDist = (float) Math.sqrt(
                    renderWidth * renderWidth + height * height) * 0.2f * getShadowDistance() / 100f;
            float shadowRadians = getShadowRadians();
            float dx = (float) (shadowDist * Math.cos(shadowRadians));
            float dy = (float) (shadowDist * Math.sin(shadowRadians));
            if (getRotation() != 0) {
                float radian = (float) (-getRotation() * Math.PI / 180);
                float sin = (float) Math.sin(radian);
                float cos = (float) Math.cos(radian);
                float rdx = dx * cos - dy * sin;
                float rdy = dx * sin + dy * cos;
                dx = rdx;
                dy = rdy;
            }
            // The mirror and flip flags each negate the offset, so both set on one axis leave it
            // unchanged.
            if (isMirroredX()) dx = -dx;
            if (isMirroredY()) dy = -dy;
            dx = mirroredX ? -dx : dx;
            dy = mirroredY ? -dy : dy;
            float shadowWFactor = Math.min(renderWidth, height) * 0.1f;
            // The blur is scaled from a tenth of the smaller cell side and is never below 1.
            float blurRadius = Math.max(shadowWFactor * getShadowBlur() / 100f, 1.0f);
            float shadowX = x;
            for (String string : stringList) {
                glyphCache.drawTextShadow(canvas, string, 0, string.length(),
                        shadowX, 0, renderWidth, height, blendMode, autoHinting, dx, dy,
                        blurRadius, getShadowColorWithAlpha(alpha));
                shadowX += renderWidth + spaceWidth;
            }
        }

        // A hue of zero draws without any colour filter.
        ColorMatrixColorFilter colorFilter = hue != 0 ? hueFilter.getFilter() : null;
        for (String string : stringList) {
            glyphCache.drawText(canvas, string, 0, string.length(), x, 0, renderWidth, height, alpha,
                    colorFilter, blendMode, autoHinting, highQuality);
            x += renderWidth + spaceWidth;
        }
    }

    @Override
    protected void readProperties(ParamStore store) {
        super.readProperties(store);
        keepAspectRatio = store.getBoolean("keepAspectRatio", keepAspectRatio);
        // Out-of-range stored hues are clamped, e.g. 250 becomes 180, and the filter is reset
        // before the new shift is applied.
        hue = Math.min(Math.max(store.getInt("hue", hue), minHue), maxHue);
        hueFilter.reset2();
        // Adjustment 6 is the hue shift
        hueFilter.setValue(6, hue);
        spacing = store.getInt("spacing", spacing);
        stringList.clear();
        // Entries are split back on commas and empty pieces are dropped, so an empty stored string
        // yields an empty list.
        String[] items = store.getString("stringList", "").split(",");
        for (String item : items) {
            if (!item.isEmpty()) {
                stringList.add(item);
            }
        }
        updateContentSize();
    }

    @Override
    public void clearLockRatio(boolean value) {
        super.clearLockRatio(value);
        // The content size is recomputed only when the flag actually changes.
        if (value != keepAspectRatio) {
            keepAspectRatio = value;
            updateContentSize();
        }
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        // Rescaling goes through onBeforeDraw so that a locked item snaps back to its content
        // width.
        onBeforeDraw();
    }

    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();
        // The width is forced to the height times the content ratio, centred, e.g. height 100 and
        // ratio 3.4 give 340; a gap under one unit keeps the current width.
        if (keepAspectRatio) { // Reset width if fixed
            updateContentSize();
            float width = getWidth();
            float height = getHeight();
            float boundsWidth = height * contentWidth / contentHeight;
            if (Math.abs(boundsWidth - width) < 1) {
                boundsWidth = width;
            }
            resizeCentered(boundsWidth, height);
        }
    }

    public int getHue() {
        return hue;
    }

    public int getSpacing() {
        return spacing;
    }

    public ArrayList<String> getStringList() {
        // Returns the live list, so changes made through it skip updateContentSize.
        return stringList;
    }

    public void setHue(int hueValue) {
        hue = hueValue;
        hueFilter.setValue(6, hue);
    }

    public void setSpacing(int value) {
        spacing = value;
        updateContentSize();
    }

    @Override
    public boolean isFixed() {
        // Only a layer with the aspect flag set reports itself fixed.
        return keepAspectRatio;
    }

    public void setStringList(ArrayList<String> list) {
        stringList.clear();
        stringList.addAll(list);
        updateContentSize();
    }

    @Override
    protected void writeProperties(ParamStore store) {
        super.writeProperties(store);
        store.putBoolean("keepAspectRatio", keepAspectRatio);
        store.putInt("hue", hue);
        store.putInt("spacing", spacing);
        StringBuilder sb = new StringBuilder();
        for (String string : stringList) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(string);
        }
        store.putString("stringList", sb.toString());
    }

    @Override
    public float scaleByLockRatio(float value, boolean horizontal) {
        if (keepAspectRatio) {
            float srcWidth = contentWidth;
            float srcHeight = contentHeight;
            if (srcWidth <= 0 || srcHeight <= 0) return value;
            // Converts along the content ratio, e.g. content 3.4 wide by 1 tall turns a horizontal
            // 340 into 100.
            return horizontal? value * srcHeight / srcWidth : value * srcWidth / srcHeight;
        } else {
            return super.scaleByLockRatio(value, horizontal);
        }
    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
        super.onLayout(l, t, r, b);
        updateContentSize();

        float width = r - l;
        float height = b - t;
        // Fits the content into 80 percent of the given box and centres it; e.g. a 500 by 200 box
        // with ratio 3.4 gives a scale of about 117.6, so 400 by 117.6 starting 50 in from the
        // left.
        float scale = Math.min(width * 0.8f / contentWidth, height * 0.8f / contentHeight);
        width = scale * contentWidth;
        height = scale * contentHeight;
        float x = (l + r - width) / 2;
        float y = (t + b - height) / 2;

        setBoundsRounded(x, y, x + width, y + height);
    }

    public void copyFrom(StringStackLayer layer) {
        super.copyFrom(layer);
        hue = layer.hue;
        // The filter is reset before the copied hue is set, as in readProperties.
        hueFilter.reset2();
        hueFilter.setValue(6, hue);
        spacing = layer.spacing;
        keepAspectRatio = layer.keepAspectRatio;
        stringList.clear();
        stringList.addAll(layer.stringList);
        updateContentSize();
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore store) {
        if (super.hasPropertyChanges(store)) return true;
        if (keepAspectRatio != store.getBoolean("keepAspectRatio", keepAspectRatio)
                || hue != store.getInt("hue", hue)
                || spacing != store.getInt("spacing", spacing)) {
            return true;
        }
        // Joins the strings exactly as writeProperties does, so the comparison matches the stored
        // form.
        StringBuilder sb = new StringBuilder();
        for (String string : stringList) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(string);
        }
        String current = sb.toString();
        return !current.equals(store.getString("stringList", ""));
    }

    @Override
    protected void applyLockRatio(RectF oldBounds, RectF newBounds, int mode, boolean isOnScreen) {
        if (keepAspectRatio) {
            float srcWidth = contentWidth;
            float srcHeight = contentHeight;
            if (srcWidth <= 0 || srcHeight <= 0) return;
            adjustRatio(oldBounds, newBounds, mode, srcWidth, srcHeight);
        } else {
            super.applyLockRatio(oldBounds, newBounds, mode, isOnScreen);
        }
    }
}
