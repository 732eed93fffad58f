/*
 * Single-line text preview that forwards each style setter to a TextElement renderer and then
 * posts an invalidate, so the setters may be called off the UI thread. onDraw sizes the text to
 * the view height and fits the drawing box to the text's aspect ratio.
 */
package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.Map;

import app.shape.FontEntry;
import app.shape.GradientSpec;
import app.shape.TextElement;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

class PreviewView extends View {
    private final TextElement renderer;

    public PreviewView(Context context) {
        super(context);
        // The renderer is set to break words when wrapping, to use 2-pixel padding and to draw no
        // rounded background.
        this.renderer = new TextElement(context);
        this.renderer.setWrapBreakWord(true);
        this.renderer.setAntiAlias(true);
        this.renderer.setPaddingX(2);
        this.renderer.setPaddingY(2);
        this.renderer.setBackgroundRound(0);
    }

    /**
     * Shows only the first line of the trimmed text; for example, "  Hi\nthere " shows "Hi".
     */
    public void showText(String text, Map<String, String> map) {
        String firstLine;
        String[] lines = text.trim().split("\n");
        if (lines == null || lines.length <= 0) {
            firstLine = "";
        } else {
            firstLine = lines[0];
        }
        // Empty or whitespace-only text shows string resource 174 instead, without the map.
        if (firstLine.isEmpty()) {
            this.renderer.setText(LocaleManager.getString(getContext(), 174), null, -1, false);
        } else {
            this.renderer.setText(firstLine, map, -1, false);
        }
        postInvalidate();
    }

    public void setTextGradient(GradientSpec gradientSpec) {
        this.renderer.setTextColor(gradientSpec);
        postInvalidate();
    }

    public void setOutlineGradient(GradientSpec gradientSpec) {
        this.renderer.setOutlineColor(gradientSpec);
        postInvalidate();
    }

    public void setShadowDistance(int i) {
        this.renderer.setShadowDistance(i);
        postInvalidate();
    }

    public void setShadowAngle(int i) {
        this.renderer.setShadowAngle(i);
        postInvalidate();
    }

    public void setOutlineBlur(int i) {
        this.renderer.setOutlineBlur(i);
        postInvalidate();
    }

    public void setShadowBlur(int i) {
        this.renderer.setShadowBlur(i);
        postInvalidate();
    }

    public void setInnerShadowDistance(int i) {
        this.renderer.setInnerShadowDistance(i);
        postInvalidate();
    }

    public void setInnerShadowAngle(int i) {
        this.renderer.setInnerShadowAngle(i);
        postInvalidate();
    }

    public void setInnerShadowBlur(int i) {
        this.renderer.setInnerShadowBlur(i);
        postInvalidate();
    }

    public void setAlign(int i) {
        this.renderer.setAlign(i);
        postInvalidate();
    }

    public void setInnerShadowColor(int i) {
        this.renderer.setInnerShadowColor(i);
        postInvalidate();
    }

    public void setTextBlur(int i) {
        this.renderer.setTextBlur(i);
        postInvalidate();
    }

    public void setLetterSpacing(int i) {
        this.renderer.setLetterSpacing(i);
        postInvalidate();
    }

    public void setLineHeight(int i) {
        this.renderer.setLineHeight(i);
        postInvalidate();
    }

    public void setOutlineSize(int i) {
        this.renderer.setOutlineSize(i);
        postInvalidate();
    }

    public void setVerticalAlign(int i) {
        this.renderer.setVerticalAlign(i);
        postInvalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetFactory.onViewAttached(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isRtl;
        float width = (float) getWidth();
        float height = (float) getHeight();
        // The text size equals the view height.
        this.renderer.setTextSize(height);
        this.renderer.onBeforeDraw();
        // The measured width is scaled by height over measured height to keep the aspect ratio;
        // for example, 200 by 50 measured in a 100-high view gives a width of 400.
        float textWidth = ((this.renderer.getTextWidth() * height) / this.renderer.getTextHeight());
        if (getLayoutDirection() == 1) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        // In a left-to-right layout the box starts at 0 and may run past the right edge when the
        // text is wider than the view.
        float f = 0.0f;
        // Right-align the preview in RTL layouts when it is narrower than the view.
        if (isRtl && textWidth < width) {
            f = width - textWidth;
        }
        this.renderer.setBounds(f, 0.0f, f + textWidth, height);
        this.renderer.drawWithTransform(canvas, true, false);
    }

    public void setShadowColor(int i) {
        this.renderer.setShadowColor(i);
        postInvalidate();
    }

    public void setBackgroundBlur(int i) {
        this.renderer.setBackgroundBlur(i);
        postInvalidate();
    }

    public void setOpacity(int i) {
        // Opacity is passed to the renderer as its alpha.
        this.renderer.setAlpha(i);
        postInvalidate();
    }

    public void setTextStyle(FontEntry fontEntry) {
        this.renderer.setFont(fontEntry);
        postInvalidate();
    }

    public void setBackgroundGradient(GradientSpec gradientSpec) {
        this.renderer.setBackgroundColor(gradientSpec);
        postInvalidate();
    }
}
