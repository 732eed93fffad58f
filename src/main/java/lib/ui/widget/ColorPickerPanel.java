package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A color swatch; a tap opens the color picker on its color, which ColorSource reads and sets.
 */
class ColorPickerPanel extends View {

    static class Holder {
        final Paint paint = new Paint();
    }

    final Holder holder = new Holder();

    ColorPickerPanel(Context context) {
        super(context);
        setOnClickListener(v -> new ColorSource(this).show(getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPaint(holder.paint);
    }
}
