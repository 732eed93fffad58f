/*
 * Previews one shape layer and keeps its style settings in fields alongside it. addShape must run
 * first: it builds the layer, from values saved in SettingsStore under an id prefix or from a
 * given layer, and many methods dereference that layer. Setters store a value, push it to the
 * layer and repaint; saveShape writes the fields back under the keys addShape reads, and
 * replaceShape reapplies them. onDraw refits the layer into 80% of the view, keeping its aspect,
 * whenever needsRedraw is set.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import core.settings.SettingsStore;
import app.shape.AttributeMap;
import app.shape.BlendMode;
import app.shape.EditableItem;
import app.shape.GradientSpec;
import app.shape.LineShapeBase;
import app.shape.ShapeLayer;
import app.shape.ShapeLibrary;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

class ShapeView extends View {
    /**
     * Factor between layer units and view pixels: onDraw divides the view size by it to get layer
     * space, then scales the canvas by it.
     */
    private float scale = 1.0f;
    /**
     * Passed to ShapeLibrary.createShape each time addShape or setShapeName builds a layer.
     */
    private AttributeMap shape;
    /**
     * Fill enabled flag; setVisible pushes it to the layer's fill and it has no effect on the
     * view's own visibility.
     */
    private boolean visible = true;
    /**
     * Fill and stroke gradients are owned by this view; they are changed only in place, so these
     * instances stay the same for the view's life.
     */
    private GradientSpec fillColor = new GradientSpec();
    private GradientSpec strokeColor = new GradientSpec();
    private int hardness = 100;
    private int strokeHardness = 100;
    private int strokeThickness = 0;
    private boolean strokeRound = true;
    private String strokePattern = null;
    private int strokePatternInterval = 100;
    private int shadowDistance = 0;
    private int shadowAngle = 45;
    private int shadowBlur = 0;
    private int shadowColor = -1073741824;
    private int alpha = 255;
    /**
     * Line thickness read from the layer at the end of addShape; setShapeName puts it on each
     * newly typed layer.
     */
    private int zoom = 0;
    /**
     * Blend mode captured at the end of addShape; replaceShape copies it back onto the layer.
     */
    private BlendMode history = new BlendMode();
    /**
     * Set when the layer's bounds must be refitted; onDraw clears it and refits once, while plain
     * setters only repaint with the existing bounds.
     */
    private boolean needsRedraw = false;
    /**
     * Null until addShape; onDraw draws nothing while it is null, and every method that
     * dereferences it needs addShape first.
     */
    private ShapeLayer current = null;

    private final Context context;

    public ShapeView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Affects only layers built afterwards by addShape or setShapeName; the current layer is not
     * rebuilt.
     */
    public final void setAttributes(AttributeMap attrs) {
        this.shape = attrs;
    }

    public void setStrokeColor(GradientSpec color) {
        this.strokeColor.copyFrom(color);
        this.current.setStrokeColor(color);
        postInvalidate();
    }

    public GradientSpec getFillColor() {
        return this.fillColor;
    }

    /**
     * Does nothing if the layer already has that type name. Otherwise a layer of the new type is
     * built, takes over the old layer's state, gets the line thickness captured in addShape, and
     * is refitted on the next draw because its content width may differ.
     */
    public void setShapeName(String name) {
        if (this.current.getType().equals(name)) {
            return;
        }
        ShapeLayer newShape = (ShapeLayer) ShapeLibrary.getInstance(this.context).createShape(this.context, name, this.shape, false);
        newShape.copyFrom(this.current);
        newShape.setLineThickness(this.zoom);
        this.current = newShape;
        this.current.setHighlighted(true);
        this.needsRedraw = true;
        postInvalidate();
    }

    public int getHardness() {
        return this.hardness;
    }

    public boolean isLineCapRound() {
        return this.current.isLineCapRound();
    }

    public String getLinePattern() {
        return this.current.getLinePattern();
    }

    public int getStrokeThickness() {
        return this.current.getLinePatternInterval();
    }

    public void setStrokeAngle(int angle) {
        this.strokeColor.setAngle(angle);
        this.current.setStrokeColor(this.strokeColor);
        postInvalidate();
    }

    public void setStrokeHardness(int hardness) {
        this.strokeHardness = hardness;
        this.current.setStrokeHardness(this.strokeHardness);
        postInvalidate();
    }

    public void setStrokePatternInterval(int interval) {
        this.strokePatternInterval = interval;
        this.current.setStrokePatternInterval(this.strokePatternInterval);
        postInvalidate();
    }

    public void setStrokeThickness(int thickness) {
        this.strokeThickness = thickness;
        this.current.setStrokeThickness(this.strokeThickness);
        postInvalidate();
    }

    public boolean isStrokeRound() {
        return this.strokeRound;
    }

    public GradientSpec getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokeHardness() {
        return this.strokeHardness;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetFactory.onViewAttached(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.current == null) {
            return;
        }
        if (this.needsRedraw) {
            this.needsRedraw = false;
            // Sizes are turned into layer units, so the canvas scale below maps them back to
            // pixels.
            float viewWidth = getWidth() / this.scale;
            float viewHeight = getHeight() / this.scale;
            float scaledWidth = viewWidth * 0.8f;
            float scaledHeight = viewHeight * 0.8f;
            float contentWidth = this.current.getContentWidth();
            // contentWidth acts as width per unit of height; zero or less skips the aspect fit and
            // the layer fills the whole box.
            if (contentWidth > 0.0f) {
                // Example: a 500x300 view at scale 1 gives a 400x240 box; a content width of 2
                // needs 480 wide at full height, too wide, so the height shrinks to 400/2 = 200
                // and the bounds become 50,50 to 450,250.
                float scaledX = scaledHeight * contentWidth;
                if (scaledWidth > scaledX) {
                    scaledWidth = scaledX;
                } else {
                    scaledHeight = scaledWidth / contentWidth;
                }
            }
            EditableItem shapeItem = this.current;
            shapeItem.setBounds((viewWidth - scaledWidth) / 2.0f, (viewHeight - scaledHeight) / 2.0f, (viewWidth + scaledWidth) / 2.0f, (viewHeight + scaledHeight) / 2.0f);
            this.current.onBeforeDraw();
            // Line shapes get their bounds set again after onBeforeDraw, flattened to a horizontal
            // segment of the same width at the vertical centre.
            if (shapeItem instanceof LineShapeBase) {
                float centerY = viewHeight / 2.0f;
                shapeItem.setBounds((viewWidth - scaledWidth) / 2.0f, centerY, (viewWidth + scaledWidth) / 2.0f, centerY);
            }
        }
        canvas.save();
        // The canvas turns by the negative of the layer's rotation around the view centre, in
        // pixels, before the scale is applied.
        if (this.current.getRotation() != 0.0f) {
            canvas.rotate(-this.current.getRotation(), getWidth() / 2.0f, getHeight() / 2.0f);
        }
        canvas.scale(this.scale, this.scale);

        this.current.drawWithTransform(canvas, true, false);
        canvas.restore();
    }

    public String getStrokePattern() {
        return this.strokePattern;
    }

    public int getStrokePatternInterval() {
        return this.strokePatternInterval;
    }

    public int getStrokeDistance() {
        return this.strokeThickness;
    }

    public String getShapeName() {
        return ShapeLibrary.getShapeName(this.current);
    }

    public boolean isFilled() {
        return this.current.isOpenShape();
    }

    /**
     * Unlike the setters, this also makes the next onDraw refit the layer's bounds.
     */
    public final void requestRedraw() {
        this.needsRedraw = true;
        postInvalidate();
    }

    public void invalidateShape() {
        this.current.onEditStart();
    }

    /**
     * Only stored: the canvas uses the new value on the next draw, but the bounds use it only once
     * needsRedraw is set, e.g. by requestRedraw.
     */
    public final void setScale(float s) {
        this.scale = s;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        this.current.setHardness(this.hardness);
        postInvalidate();
    }

    public void setShadowAngle(int angle) {
        this.shadowAngle = angle;
        this.current.setShadowAngle(this.shadowAngle);
        postInvalidate();
    }

    public void setShadowBlur(int blur) {
        this.shadowBlur = blur;
        this.current.setShadowBlur(this.shadowBlur);
        postInvalidate();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        this.current.setShadowColor(this.shadowColor);
        postInvalidate();
    }

    public void setShadowDistance(int distance) {
        this.shadowDistance = distance;
        this.current.setShadowDistance(this.shadowDistance);
        postInvalidate();
    }


    /**
     * A null layer loads each style value from SettingsStore keys starting with id + ".AddShape",
     * with a default per missing key, and builds a layer of the last saved type; otherwise the
     * given layer's values fill the fields and a fresh layer of its type takes over its state.
     * Neither path repaints; needsRedraw waits for the next draw.
     */
    public void addShape(String id, ShapeLayer layer, int alphaOverride, String blendMode) {
        if (layer == null) {
            String prefix = id + ".AddShape";
            String lastType = SettingsStore.getInstance().getString(prefix + ".ShapeLast", "");
            this.visible = SettingsStore.getInstance().getBoolean(prefix + ".ShapeFill", true);
            // This class writes ShapeFillColor but not ShapeColor or ShapeBottomColor; those two
            // are read here as fallback inputs, with -1 as the last argument.
            this.fillColor.loadWithStringFallback(SettingsStore.getInstance().getString(prefix + ".ShapeFillColor", ""), SettingsStore.getInstance().getString(prefix + ".ShapeColor", ""), SettingsStore.getInstance().getString(prefix + ".ShapeBottomColor", ""), -1);
            // Same pattern for the stroke: ShapeStrokeColor is written by this class, the top and
            // bottom keys are read but not written, and the two -16777216 values are passed as
            // defaults.
            this.strokeColor.loadWithStringFallbackAndDefaults(SettingsStore.getInstance().getString(prefix + ".ShapeStrokeColor", ""), SettingsStore.getInstance().getString(prefix + ".ShapeStrokeTopColor", ""), SettingsStore.getInstance().getString(prefix + ".ShapeStrokeBottomColor", ""), -16777216, -16777216);
            this.hardness = SettingsStore.getInstance().getInt(prefix + ".ShapeHardness", 100);
            this.strokeHardness = SettingsStore.getInstance().getInt(prefix + ".ShapeStrokeHardness", 100);
            this.strokeThickness = SettingsStore.getInstance().getInt(prefix + ".ShapeStrokeThickness", LocaleManager.dpToPx(getContext(), 0));
            // Any stored string other than "Square", and a missing key, gives a round cap.
            this.strokeRound = !"Square".equals(SettingsStore.getInstance().getString(prefix + ".ShapeStrokeCap", "Round"));
            this.strokePattern = SettingsStore.getInstance().getString(prefix + ".ShapeStrokePattern", "");
            this.strokePatternInterval = SettingsStore.getInstance().getInt(prefix + ".ShapeStrokePatternInterval", 100);
            this.shadowDistance = SettingsStore.getInstance().getInt(prefix + ".ShapeShadowDistance", 0);
            this.shadowAngle = SettingsStore.getInstance().getInt(prefix + ".ShapeShadowAngle", 45);
            this.shadowBlur = SettingsStore.getInstance().getInt(prefix + ".ShapeShadowBlur", 0);
            this.shadowColor = SettingsStore.getInstance().getInt(prefix + ".ShapeShadowColor", -1073741824);
            this.alpha = SettingsStore.getInstance().getInt(prefix + ".ShapeAlpha", 255);
            // The layer is built from the saved type name, then each loaded value is pushed into
            // it, so the layer and the fields agree.
            this.current = (ShapeLayer) ShapeLibrary.getInstance(this.context).createShape(this.context, lastType, this.shape, false);
            this.current.setFillEnabled(this.visible);
            this.current.setFillColor(this.fillColor);
            this.current.setStrokeColor(this.strokeColor);
            this.current.setHardness(this.hardness);
            this.current.setStrokeHardness(this.strokeHardness);
            this.current.setStrokeThickness(this.strokeThickness);
            this.current.setStrokeCapRound(this.strokeRound);
            this.current.setStrokePattern(this.strokePattern);
            this.current.setStrokePatternInterval(this.strokePatternInterval);
            this.current.setShadowDistance(this.shadowDistance);
            this.current.setShadowAngle(this.shadowAngle);
            this.current.setShadowBlur(this.shadowBlur);
            this.current.setShadowColor(this.shadowColor);
            this.current.setAlpha(this.alpha);
        } else {
            this.visible = layer.isFillEnabled();
            this.fillColor.copyFrom(layer.getFillColor());
            this.strokeColor.copyFrom(layer.getStrokeColor());
            this.hardness = layer.getHardness();
            this.strokeHardness = layer.getStrokeHardness();
            this.strokeThickness = layer.getStrokeThickness();
            this.strokeRound = layer.isStrokeCapRound();
            this.strokePattern = layer.getStrokePattern();
            this.strokePatternInterval = layer.getStrokePatternInterval();
            this.shadowDistance = layer.getShadowDistance();
            this.shadowAngle = layer.getShadowAngle();
            this.shadowBlur = layer.getShadowBlur();
            this.shadowColor = layer.getShadowColor();
            this.alpha = layer.getAlpha();
            // A new layer of the same type is built and copyFrom brings over the source's state,
            // so the setters afterwards act on this new object, not on the passed layer.
            this.current = (ShapeLayer) ShapeLibrary.getInstance(this.context).createShape(this.context, ShapeLibrary.getShapeName(layer), this.shape, false);
            this.current.copyFrom(layer);
        }
        // Any negative alphaOverride keeps the alpha from the chosen source; 128, for example,
        // replaces it in both the field and the layer.
        if (alphaOverride >= 0) {
            this.alpha = alphaOverride;
            this.current.setAlpha(this.alpha);
        }
        if (blendMode != null) {
            this.current.getBlendMode().selectByName(blendMode);
        }
        // zoom and history are taken after the overrides, so they match the layer as finally
        // configured.
        this.zoom = this.current.getLineThickness();
        this.history.copyFrom(this.current.getBlendMode());
        this.current.setHighlighted(true);
        this.needsRedraw = true;
    }

    public void setFillAngle(int angle) {
        this.fillColor.setAngle(angle);
        this.current.setFillColor(this.fillColor);
        postInvalidate();
    }

    public int getShadowAngle() {
        return this.shadowAngle;
    }

    public int getShadowBlur() {
        return this.shadowBlur;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public int getShadowDistance() {
        return this.shadowDistance;
    }

    public void setStrokeRound(boolean round) {
        this.strokeRound = round;
        this.current.setStrokeCapRound(this.strokeRound);
        postInvalidate();
    }

    /**
     * Line settings go straight to the layer and have no field here; replaceShape reads them back
     * from the layer before copyFrom.
     */
    public void setLineCapRound(boolean round) {
        this.current.setLineCapRound(round);
        postInvalidate();
    }

    public void setStrokePattern(String pattern) {
        this.strokePattern = pattern;
        this.current.setStrokePattern(this.strokePattern);
        postInvalidate();
    }

    public void setLinePattern(String pattern) {
        this.current.setLinePattern(pattern);
        postInvalidate();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setLinePatternInterval(int interval) {
        this.current.setLinePatternInterval(interval);
        postInvalidate();
    }

    public int getShapeAlpha() {
        return this.alpha;
    }

    public boolean isSameShape(ShapeLayer shape) {
        return ShapeLibrary.isSameShape(this.current, shape);
    }

    /**
     * Writes each style field under the keys addShape reads, so a later addShape with the same id
     * and a null layer restores them. Line cap, pattern and interval set through the setLine
     * methods are not written.
     */
    public void saveShape(String id) {
        String prefix = id + ".AddShape";
        SettingsStore.getInstance().putString(prefix + ".ShapeLast", getShapeName());
        SettingsStore.getInstance().putBoolean(prefix + ".ShapeFill", this.visible);
        SettingsStore.getInstance().putString(prefix + ".ShapeFillColor", this.fillColor.serialize());
        SettingsStore.getInstance().putString(prefix + ".ShapeStrokeColor", this.strokeColor.serialize());
        SettingsStore.getInstance().putInt(prefix + ".ShapeHardness", this.hardness);
        SettingsStore.getInstance().putInt(prefix + ".ShapeStrokeHardness", this.strokeHardness);
        SettingsStore.getInstance().putInt(prefix + ".ShapeStrokeThickness", this.strokeThickness);
        SettingsStore.getInstance().putString(prefix + ".ShapeStrokeCap", this.strokeRound ? "Round" : "Square");
        SettingsStore.getInstance().putString(prefix + ".ShapeStrokePattern", this.strokePattern);
        SettingsStore.getInstance().putInt(prefix + ".ShapeStrokePatternInterval", this.strokePatternInterval);
        SettingsStore.getInstance().putInt(prefix + ".ShapeShadowDistance", this.shadowDistance);
        SettingsStore.getInstance().putInt(prefix + ".ShapeShadowAngle", this.shadowAngle);
        SettingsStore.getInstance().putInt(prefix + ".ShapeShadowBlur", this.shadowBlur);
        SettingsStore.getInstance().putInt(prefix + ".ShapeShadowColor", this.shadowColor);
        SettingsStore.getInstance().putInt(prefix + ".ShapeAlpha", this.alpha);
    }

    /**
     * Static: reads from the given layer, not a view, and writes only the key group for one
     * property code. 8 and 9 both write the fill and stroke colors, 7 the alpha, 13 the stroke
     * group, 17 the shadow group; any other code writes nothing.
     */
    public static void saveProperty(String id, ShapeLayer shape, int property) {
        String prefix = id + ".AddShape";
        if (property == 8 || property == 9) {
            SettingsStore.getInstance().putString(prefix + ".ShapeFillColor", shape.getFillColor().serialize());
            SettingsStore.getInstance().putString(prefix + ".ShapeStrokeColor", shape.getStrokeColor().serialize());
        } else if (property == 7) {
            SettingsStore.getInstance().putInt(prefix + ".ShapeAlpha", shape.getAlpha());
        } else if (property == 13) {
            SettingsStore.getInstance().putInt(prefix + ".ShapeStrokeThickness", shape.getStrokeThickness());
            SettingsStore.getInstance().putString(prefix + ".ShapeStrokeCap", shape.isStrokeCapRound() ? "Round" : "Square");
            SettingsStore.getInstance().putString(prefix + ".ShapeStrokePattern", shape.getStrokePattern());
            SettingsStore.getInstance().putInt(prefix + ".ShapeStrokePatternInterval", shape.getStrokePatternInterval());
        } else if (property == 17) {
            SettingsStore.getInstance().putInt(prefix + ".ShapeShadowDistance", shape.getShadowDistance());
            SettingsStore.getInstance().putInt(prefix + ".ShapeShadowAngle", shape.getShadowAngle());
            SettingsStore.getInstance().putInt(prefix + ".ShapeShadowBlur", shape.getShadowBlur());
            SettingsStore.getInstance().putInt(prefix + ".ShapeShadowColor", shape.getShadowColor());
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.current.setFillEnabled(this.visible);
        postInvalidate();
    }

    public void setFillColor(GradientSpec color) {
        this.fillColor.copyFrom(color);
        this.current.setFillColor(color);
        postInvalidate();
    }

    public void setShapeAlpha(int alpha) {
        this.alpha = alpha;
        this.current.setAlpha(this.alpha);
        postInvalidate();
    }

    /**
     * Unhighlights the preview layer. With a non-null layer, copies it in, then puts back this
     * view's style fields and the preview's own line settings, so the argument supplies only the
     * rest of the state. The preview layer itself is returned, not the argument.
     */
    public ShapeLayer replaceShape(ShapeLayer layer) {
        this.current.setHighlighted(false);
        if (layer != null) {
            // Read before copyFrom and set again afterwards, so the preview keeps its own line
            // settings whatever copyFrom brings.
            int thickness = this.current.getLineThickness();
            boolean round = this.current.isLineCapRound();
            String pattern = this.current.getLinePattern();
            int interval = this.current.getLinePatternInterval();
            this.current.copyFrom(layer);
            this.current.setFillEnabled(this.visible);
            this.current.setFillColor(this.fillColor);
            this.current.setStrokeColor(this.strokeColor);
            this.current.setHardness(this.hardness);
            this.current.setStrokeHardness(this.strokeHardness);
            this.current.setStrokeThickness(this.strokeThickness);
            this.current.setStrokeCapRound(this.strokeRound);
            this.current.setStrokePattern(this.strokePattern);
            this.current.setStrokePatternInterval(this.strokePatternInterval);
            this.current.setShadowDistance(this.shadowDistance);
            this.current.setShadowAngle(this.shadowAngle);
            this.current.setShadowBlur(this.shadowBlur);
            this.current.setShadowColor(this.shadowColor);
            this.current.setAlpha(this.alpha);
            this.current.setLineThickness(thickness);
            this.current.setLineCapRound(round);
            this.current.setLinePattern(pattern);
            this.current.setLinePatternInterval(interval);
        }
        // Runs even for a null layer, restoring the blend mode captured in addShape or whatever
        // was later done to it through getHistory.
        this.current.getBlendMode().copyFrom(this.history);
        return this.current;
    }

    /**
     * Returns the live object, so a caller's change to it is what replaceShape restores.
     */
    public BlendMode getHistory() {
        return this.history;
    }
}
