/*
 * Records drawing commands as compact path text alongside a current position, so a stroke can be
 * saved and rebuilt later through LoadOwner.parsePath. moveTo writes an absolute point, while
 * lineTo and quadTo write offsets from the current position, each number truncated to two
 * decimals. The position advances by the truncated offsets rather than by the raw input, so
 * truncation error does not build up over many segments.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class PathBuilder {
    private StringBuilder mText;
    private float mLastX;
    private float mLastY;

    public PathBuilder() {
        mText = new StringBuilder();
    }

    public PathBuilder(PathBuilder builder) {
        mText = new StringBuilder();
        mText.append(builder.toString());
        mLastX = builder.mLastX;
        mLastY = builder.mLastY;
    }

    public void load(String text, boolean moveToLast) {
        mText.delete(0, mText.length());
        mText.append(text);

        // With moveToLast, the end of the parsed path becomes the origin for later relative
        // commands. Otherwise, or when the text does not parse, the position restarts at 0,0.
        if (moveToLast) {
            Path path = LoadOwner.parsePath(text);

            if (path != null) {
                PathMeasure pathMeasure = new PathMeasure(path, false);
                float pathPoint[] = new float[2];
                pathMeasure.getPosTan(pathMeasure.getLength(), 
                    pathPoint, null);
                mLastX = pathPoint[0];
                mLastY = pathPoint[1];
            } else {
                mLastX = 0.0F;
                mLastY = 0.0F;
            }
        } else {
            mLastX = 0.0F;
            mLastY = 0.0F;
        }
    }

    /**
     * Only the text is emptied; the position stays until the next moveTo or load sets it.
     */
    public void clear() {
        mText.delete(0, mText.length());
    }

    public void moveTo(float x, float y) {
        // For example, moveTo(10.257, 4) writes M10.25,4.0, and a following lineTo(12, 4) writes
        // l1.75,0.0 and leaves the position at exactly 12. The int cast truncates toward zero for
        // negative values too.
        float relX = ((int) (x * 100.0F) / 100.0F);
        float relY = ((int) (y * 100.0F) / 100.0F);
        mLastX = relX;
        mLastY = relY;
        mText.append('M');
        mText.append(relX);
        mText.append(',');
        mText.append(relY);
    }

    public void lineTo(float x, float y) {
        float relX = ((int) ((x - mLastX) * 100.0F) / 100.0F);
        float relY = ((int) ((y - mLastY) * 100.0F) / 100.0F);
        mLastX += relX;
        mLastY += relY;
        mText.append('l');
        mText.append(relX);
        mText.append(',');
        mText.append(relY);
    }

    public void quadTo(float controlX, float controlY, float endX, float endY) {
        // Both the control and end offsets are measured from the position before this segment, so
        // it is saved before being advanced.
        float oldX = mLastX;
        float oldY = mLastY;
        float relEndX = ((int) ((endX - oldX) * 100.0F) / 100.0F);
        float relEndY = ((int) ((endY - oldY) * 100.0F) / 100.0F);
        mLastX += relEndX;
        mLastY += relEndY;
        float relControlX = (int) ((controlX - oldX) * 100.0F) / 100.0F;
        float relControlY = (int) ((controlY - oldY) * 100.0F) / 100.0F;
        mText.append('q');
        mText.append(relControlX);
        mText.append(',');
        mText.append(relControlY);
        mText.append(',');
        mText.append(relEndX);
        mText.append(',');
        mText.append(relEndY);
    }

    @Override
    public String toString() {
        return mText.toString();
    }

    public Path toPath() {
        Path path = LoadOwner.parsePath(mText.toString());
        return path != null ? path : new Path();
    }
}
