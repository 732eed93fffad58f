/*
 * Builds the "Filter.Frame" list: the unchanged original, a square border, a border with a rounded
 * inner edge, and a caption band. Border and Caption first copy the photo into dst and draw over
 * it. RoundedBorder instead fills dst with the colour and paints the photo only inside a rounded
 * rectangle. All three use the COLORS palette for their colour parameter.
 */
package graphics.image.filter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.effect.filter.ImageFilter;
import app.filesave.StringTemplate;
import core.filter.param.ColorFilterParameter;
import core.filter.param.IntParameter;
import core.filter.param.TextParameter;
import graphics.image.filter.OriginalFilter;

/**
 * The filters of "Filter.Frame": frames drawn over the edges of the photo.
 */
public class FrameCatalog {
    /**
     * White, black, grey and one brown, offered by each colour parameter.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, 0xff8b5a2b};

    public static ImageFilter[] createEffects(Context context) {
        return new ImageFilter[] {new OriginalFilter(), new Border(), new RoundedBorder(), new Caption()};
    }

    /**
     * Gives antialiased edges and filtered bitmap sampling, used where shapes or text are drawn.
     */
    static Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    /** A solid border of the chosen width and colour. */
    static class Border extends ImageFilter {
        Border() {
            super("Border", "Border");
            addParameter(new IntParameter("Width", "Width", 1, 200, 20));
            addParameter(new ColorFilterParameter("Color", "Color", Color.WHITE, false, false, COLORS));
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            OriginalFilter.copy(src, dst);
            int w = dst.getWidth();
            int h = dst.getHeight();
            // The width is capped at half the shorter side so opposite bands cannot cross; a 100 x
            // 60 photo with Width 50 gets 30.
            int b = Math.min(intValue("Width"), Math.min(w, h) / 2);
            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setColor(intValue("Color"));
            canvas.drawRect(0, 0, w, b, paint);
            canvas.drawRect(0, h - b, w, h, paint);
            // The side bands run only between the top and bottom bands, so no area is painted
            // twice.
            canvas.drawRect(0, b, b, h - b, paint);
            canvas.drawRect(w - b, b, w, h - b, paint);
            return null;
        }
    }

    /** A border whose inner edge has rounded corners. */
    static class RoundedBorder extends ImageFilter {
        RoundedBorder() {
            super("Rounded", "Rounded border");
            addParameter(new IntParameter("Width", "Width", 0, 200, 20));
            addParameter(new IntParameter("Radius", "Radius", 0, 200, 40));
            addParameter(new ColorFilterParameter("Color", "Color", Color.WHITE, false, false, COLORS));
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            int w = dst.getWidth();
            int h = dst.getHeight();
            int b = Math.min(intValue("Width"), Math.min(w, h) / 2);
            float radius = intValue("Radius");
            Canvas canvas = new Canvas(dst);
            // SRC mode replaces every pixel, alpha included, so no photo pixel outside the rounded
            // rectangle remains.
            canvas.drawColor(intValue("Color"), android.graphics.PorterDuff.Mode.SRC);
            Paint paint = newPaint();
            // The shader samples src at its own coordinates, so the rectangle shows the photo in
            // place; with Width 0 the whole photo shows and only the corners are cut.
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(b, b, w - b, h - b), radius, radius, paint);
            return null;
        }
    }

    /**
     * A band along the bottom with a line of text; {#...#} tokens are filled from the "textMap"
     * extra, so a batch captions each photo with its own name or date.
     */
    static class Caption extends ImageFilter {
        Caption() {
            super("Caption", "Caption");
            addParameter(new TextParameter("Text", "Text", "{#name#}", true, true));
            addParameter(new IntParameter("Size", "Size", 8, 200, 32));
            addParameter(new ColorFilterParameter("Color", "Color", Color.BLACK, false, false, COLORS));
        }

        String getText() {
            // Parameter 0 is Text because it is added first; reordering the addParameter calls
            // would break this cast.
            StringTemplate template = new StringTemplate(((TextParameter) getParameter(0)).getText());
            template.putAll(textMap());
            return template.render();
        }

        @Override
        public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
            OriginalFilter.copy(src, dst);
            int w = dst.getWidth();
            int h = dst.getHeight();
            int size = intValue("Size");
            int color = intValue("Color");
            // The band is 1.5 times the text size, at most the photo height, so Size 32 gives 48.
            int band = Math.min(h, size * 3 / 2);
            Canvas canvas = new Canvas(dst);
            Paint paint = newPaint();
            paint.setColor(color);
            canvas.drawRect(0, h - band, w, h, paint);
            // Text in white on a dark band, in black on a light one.
            boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
            paint.setColor(dark ? Color.WHITE : Color.BLACK);
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their mean puts the middle
            // of the glyphs on the band's centre line.
            float baseline = h - band / 2f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(getText(), w / 2f, baseline, paint);
            return null;
        }
    }
}
