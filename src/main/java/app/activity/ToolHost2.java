package app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

import app.shape.StringStackLayer;

/**
 * State of the emoji dialog: the picked strings with their alpha, hue and spacing, kept in a
 * working StringStackLayer that the preview view draws.
 */
class ToolHost2 {
    // Most strings one emoji layer takes
    private static final int MAX_STRINGS = 10;
    private final StringStackLayer layer;
    private final View view;

    ToolHost2(Context context, StringStackLayer source) {
        this.layer = new StringStackLayer(context);
        this.layer.setStringList(source.getStringList());
        this.layer.setAlpha(source.getAlpha());
        this.layer.setHue(source.getHue());
        this.layer.setSpacing(source.getSpacing());
        this.view = new PreviewPane(context, this.layer);
    }

    View getView() {
        return this.view;
    }

    public ArrayList<String> getStringList() {
        return this.layer.getStringList();
    }

    /**
     * Appends text as one more string; refused once MAX_STRINGS are picked.
     */
    public boolean insertText(String text) {
        if (this.layer.getStringList().size() >= MAX_STRINGS) {
            return false;
        }
        this.layer.getStringList().add(text);
        this.view.postInvalidate();
        return true;
    }

    /**
     * Removes the last picked string.
     */
    public void refresh() {
        ArrayList<String> list = this.layer.getStringList();
        if (list.size() > 0) {
            list.remove(list.size() - 1);
            this.view.postInvalidate();
        }
    }

    public int getTextLength() {
        return this.layer.getStringList().size();
    }

    public int getSelectedCount() {
        return this.layer.getStringList().size();
    }

    public int getAlpha() {
        return this.layer.getAlpha();
    }

    public void setValue(int alpha) {
        this.layer.setAlpha(alpha);
        this.view.postInvalidate();
    }

    public int getHue() {
        return this.layer.getHue();
    }

    public void setScale(int hue) {
        this.layer.setHue(hue);
        this.view.postInvalidate();
    }

    public int getSpacing() {
        return this.layer.getSpacing();
    }

    public void setSpacing(int spacing) {
        this.layer.setSpacing(spacing);
        this.view.postInvalidate();
    }

    private static class PreviewPane extends View {
        private final StringStackLayer layer;

        PreviewPane(Context context, StringStackLayer layer) {
            super(context);
            this.layer = layer;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The layer is fitted into the view on every draw, so list and spacing changes show.
            this.layer.onLayout(0, 0, getWidth(), getHeight());
            canvas.save();
            this.layer.drawWithTransform(canvas, true, false);
            canvas.restore();
        }
    }
}
