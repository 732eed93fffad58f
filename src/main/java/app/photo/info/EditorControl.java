package app.photo.info;

import android.graphics.Canvas;

import app.photo.info.data.ColorMapResult;

/**
 * A control drawn over the photo view (curves, levels) that takes the view's touches while it is
 * set with HostView.setOverlayController. Its values reach the tools as event 11 (InfoData, or
 * ColorMapResult from the levels control).
 */
public abstract class EditorControl {

    /**
     * The data of event 11: type 0 carries the colour map (int[4][256]).
     */
    public static class InfoData {
        private final int type;
        private final Object value;

        public InfoData(int type, Object value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }

    protected final HostView host;
    private boolean active = true;

    public EditorControl(HostView host) {
        this.host = host;
    }

    public int getContentWidth() {
        return host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
    }

    public int getContentHeight() {
        return host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
    }

    public abstract boolean onTouch(int action, float x, float y);

    public abstract void draw(Canvas canvas);

    public abstract String getName();

    public void reset() {
        resetCurves();
    }

    public void resetCurves() {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        postInvalidate();
    }

    protected void pushLevels(int type, int[][] levels) {
        host.dispatchEvent(11, new InfoData(type, levels));
    }

    /**
     * The levels control's values: event 11 with a ColorMapResult of the code and the map.
     */
    protected void publishValues(int code, int[][] map) {
        host.dispatchEvent(11, new ColorMapResult(code, map));
    }

    protected void notifyChanged() {
        host.dispatchEvent(12, null);
    }

    public void refresh() {
        host.postInvalidate();
    }

    public void invalidate() {
        host.invalidate();
    }

    public void postInvalidate() {
        host.postInvalidate();
    }
}
