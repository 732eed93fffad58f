package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The Class RibbonShape.
 */
public class RibbonShape extends MenuShape {

    /** The left amount. */
    private int leftAmount = 50;

    /** The right amount. */
    private int rightAmount = -50;

    /**
     * Instantiates a new ribbon shape.
     *
     * @param ctx the application context.
     */
    public RibbonShape(Context ctx) {
        super(ctx);
    }

    /**
     * Returns a factor to shift the left edge of the ribbon horizontally.
     *
     * @return the left amount.
     */
    public int getLeftAmount() {
        return leftAmount;
    }

    /**
     * Returns a factor to shift the right edge of the ribbon horizontally.
     *
     * @return the right amount.
     */
    public int getRightAmount() {
        return rightAmount;
    }

    /**
     * Creates a copy of this layer.
     *
     * @param ctx the ctx
     * @return the copy.
     */
    @Override
    public EditableItem newInstance(Context ctx) {
        ShapeLayer m = new RibbonShape(ctx);
        m.copyFrom(this);
        return m;
    }

    /**
     * {@inheritDoc}
     *
     * @param path the path.
     * @param rect the bounds.
     */
    @Override
    protected void addBoundsPath(Path path, RectF rect) {
        drawRibbon(path, rect, leftAmount, rightAmount);
    }

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected void readProperties(ParamStore p) {
        super.readProperties(p);
        // Missing keys keep the current values, and the setters clamp the read values to
        // -100..100.
        setLeftAmount(p.getInt(PROPERTY_LEFT_AMOUNT, leftAmount));
        setRightAmount(p.getInt(PROPERTY_RIGHT_AMOUNT, rightAmount));
    }

    /** The Constant PROPERTY_LEFT_AMOUNT. */
    private static final String PROPERTY_LEFT_AMOUNT = "leftAmount";

    /** The Constant PROPERTY_RIGHT_AMOUNT. */
    private static final String PROPERTY_RIGHT_AMOUNT = "rightAmount";

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected void writeProperties(ParamStore p) {
        super.writeProperties(p);
        p.putInt(PROPERTY_LEFT_AMOUNT, leftAmount);
        p.putInt(PROPERTY_RIGHT_AMOUNT, rightAmount);
    }

    /**
     * Sets the left amount.
     *
     * @param leftAmount the left amount, clamped to -100..100.
     */
    public void setLeftAmount(int leftAmount) {
        this.leftAmount = Math.min(Math.max(leftAmount, -100), 100);
    }

    /**
     * Sets the right amount.
     *
     * @param rightAmount the right amount, clamped to -100..100.
     */
    public void setRightAmount(int rightAmount) {
        this.rightAmount = Math.min(Math.max(rightAmount, -100), 100);
    }

    /**
     * Draw ribbon.
     *
     * @param p the path.
     * @param r the bounds.
     * @param leftSize the left size
     * @param rightSize the right size
     */
    private void drawRibbon(Path p, RectF r, int leftSize, int rightSize) {
        float rx = r.width();
        // Amounts are scaled so that 100 equals a quarter of the width. For example, width 200
        // with amount 50 gives 25.
        float leftAmount = (leftSize * rx) / 400;
        float rightAmount = (rightSize * rx) / 400;
        // A negative left amount moves the left corners inward and makes a point at the middle of
        // the left edge. A zero or positive amount keeps the corners and cuts a notch inward.
        if (leftAmount < 0) {
            p.moveTo(r.left - leftAmount, r.top);
        } else {
            p.moveTo(r.left, r.top);
        }
        // The right side is the mirror case: a positive amount makes a point, and zero or negative
        // makes a notch of that depth.
        if (rightAmount > 0) {
            p.lineTo(r.right - rightAmount, r.top);
            p.lineTo(r.right, r.centerY());
            p.lineTo(r.right - rightAmount, r.bottom);
        } else {
            p.lineTo(r.right, r.top);
            p.lineTo(r.right + rightAmount, r.centerY());
            p.lineTo(r.right, r.bottom);
        }
        if (leftAmount < 0) {
            p.lineTo(r.left - leftAmount, r.bottom);
            p.lineTo(r.left, r.centerY());
        } else {
            p.lineTo(r.left, r.bottom);
            p.lineTo(r.left + leftAmount, r.centerY());
        }
        p.close();
    }

    /**
     * {@inheritDoc}
     *
     * @param p the path
     * @param r the bounds
     */
    @Override
    protected void fillPathRect(Path p, RectF r) {
        // The preview uses the deepest notch at both ends, each a quarter of the width. For
        // example, width 40 gives 10.
        drawRibbon(p, r, 100, -100);
    }

    /**
     * Copy the layers settings.
     *
     * @param shape the shape
     */
    @Override
    public void onCopiedFrom(ShapeLayer shape) {
        super.onCopiedFrom(shape);
        if (shape instanceof RibbonShape) {
            RibbonShape r = (RibbonShape) shape;
            // Copied without clamping, since the source fields only ever hold defaults or setter
            // output.
            leftAmount = r.leftAmount;
            rightAmount = r.rightAmount;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param p the property store
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore p) {
        if (super.hasPropertyChanges(p)) {
            return true;
        }
        // Absent keys count as unchanged.
        if (leftAmount != p.getInt(PROPERTY_LEFT_AMOUNT, leftAmount)) {
            return true;
        }
        if (rightAmount != p.getInt(PROPERTY_RIGHT_AMOUNT, rightAmount)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the type.
     *
     * @return the type name.
     */
    @Override
    public String getType() {
        return "Ribbon";
    }

    /**
     * {@inheritDoc}
     *
     * @return the content width.
     */
    @Override
    public float getContentWidth() {
        return 5;
    }

    /**
     * {@inheritDoc}
     *
     * @return the content height.
     */
    @Override
    public float getContentHeight() {
        return 0;
    }
}
