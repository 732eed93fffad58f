package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import app.language.LocaleManager;

import cook.myphoto.editor.R;

/**
 * Shows a left-to-right gradient. In delete mode it is crossed out, for lists whose taps remove
 * the item.
 */
public class GradientBar extends View {

    int[] colors = { Color.WHITE, Color.BLACK };
    float[] positions = { 0f, 1f };

    private final Paint fillPaint = new Paint();
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean deleteMode;

    public GradientBar(Context context) {
        super(context);
        setMinimumHeight(LocaleManager.dpToPx(context, 32));
        deletePaint.setColor(LocaleManager.resolveColor(context, R.color.error_light));
        deletePaint.setStrokeWidth(LocaleManager.dpToPx(context, 3));
    }

    /**
     * Both arrays are copied. Null or fewer than two stops are ignored.
     */
    public void setGradient(int[] colors, float[] positions) {
        if (colors == null || positions == null || colors.length < 2 || colors.length != positions.length) {
            return;
        }
        this.colors = colors.clone();
        this.positions = positions.clone();
        invalidate();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        invalidate();
    }

    /**
     * The area the gradient is drawn in; subclasses may keep room below it.
     */
    int getBarHeight() {
        return getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getBarHeight();
        fillPaint.setShader(new LinearGradient(0, 0, w, 0, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, fillPaint);
        if (deleteMode) {
            canvas.drawLine(0, 0, w, h, deletePaint);
            canvas.drawLine(0, h, w, 0, deletePaint);
        }
    }
}
