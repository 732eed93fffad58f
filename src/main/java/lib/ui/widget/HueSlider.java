/*
 * Draws a strip of hues with a mark on one of 360 positions, the picked hue being the index that
 * PickerView keeps behind getIndex and setIndex. The strip's shader is built once per size and
 * reused by onDraw; the mark is placed from the index on each draw.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.language.LocaleManager;

/**
 * A strip of all hues, 0 to 359 degrees from left to right, with a mark at the picked hue.
 */
public class HueSlider extends PickerView {

    /**
     * Seven stops spread evenly, since the shader is given null positions; red at both ends closes
     * the circle of hues.
     */
    private static final int[] HUE_COLORS = {
            0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000 };

    private final Paint fillPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HueSlider(Context context) {
        super(context);
        setMinimumHeight(LocaleManager.dpToPx(context, 40));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(LocaleManager.dpToPx(context, 2));
    }

    @Override
    protected int getItemCount() {
        // One position for each whole degree, 0 to 359.
        return 360;
    }

    public int getHue() {
        return getIndex();
    }

    public void setHue(int hue) {
        setIndex(hue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is at least the 40dp minimum unless the parent's spec forces less.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fillPaint.setShader(new LinearGradient(0, 0, w, 0, HUE_COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        // The centre of the hue's cell: with a width of 720 and hue 90, x is 90.5 * 720 / 360 =
        // 181.
        float x = (getHue() + 0.5f) * getWidth() / getItemCount();
        markPaint.setColor(Color.BLACK);
        // A black outline six stroke widths wide, with a narrower white one inside it, keeps the
        // mark visible over both light and dark hues.
        canvas.drawRect(x - 3 * markPaint.getStrokeWidth(), 0, x + 3 * markPaint.getStrokeWidth(), getHeight(), markPaint);
        markPaint.setColor(Color.WHITE);
        canvas.drawRect(x - 2 * markPaint.getStrokeWidth(), markPaint.getStrokeWidth(), x + 2 * markPaint.getStrokeWidth(),
                getHeight() - markPaint.getStrokeWidth(), markPaint);
    }
}
