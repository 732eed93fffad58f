/*
 * Builds rectangle paths in which any chosen subset of corners is rounded. parseCornerFlags turns
 * a comma list of corner names into the bit mask that addRoundRect reads.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectPath {
    /**
     * One scratch rectangle is shared by every call to hold the arc boxes.
     */
    private static final RectF SCRATCH_RECT = new RectF();

    /**
     * Maps the trimmed tokens tl, tr, bl, br to bits 1, 2, 4, 8 and ignores anything else, so "tl,
     * br" gives 9 and a repeated name adds nothing.
     */
    public static int parseCornerFlags(String value) {
        String[] parts = value.split(",");
        if (parts == null || parts.length <= 0) return 0;
        int flags = 0;
        for (String part : parts) {
            String corner = part.trim();
            if (corner.equals("tl")) flags |= 1;
            else if (corner.equals("tr")) flags |= 2;
            else if (corner.equals("bl")) flags |= 4;
            else if (corner.equals("br")) flags |= 8;
        }
        return flags;
    }

    /**
     * The radius is radiusPercent of half the shorter side: a 200 by 100 rectangle at 50 gives r =
     * 25 and an arc box d = 50, and 100 makes the short sides fully round. A radius of zero or
     * less gives a plain closed rectangle.
     */
    public static void addRoundRect(Path path, RectF bounds, int radiusPercent, int corners) {
        float r = Math.min(bounds.width(), bounds.height()) * radiusPercent / 200.0f;
        float d = r * 2.0f;
        if (r <= 0.0f) {
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return;
        }
        // The outline runs clockwise from the top edge. A square corner is drawn as a line to the
        // corner and then r along the next edge, so the next straight edge starts where an arc
        // would have ended.
        boolean topLeft = (corners & 1) != 0;
        if (topLeft) {
            path.moveTo(bounds.left + r, bounds.top);
        } else {
            path.moveTo(bounds.left, bounds.top);
        }
        path.lineTo(bounds.right - r, bounds.top);
        if ((corners & 2) != 0) {
            SCRATCH_RECT.set(bounds.right - d, bounds.top, bounds.right, bounds.top + d);
            path.arcTo(SCRATCH_RECT, -90.0f, 90.0f);
        } else {
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.top + r);
        }
        path.lineTo(bounds.right, bounds.bottom - r);
        if ((corners & 8) != 0) {
            SCRATCH_RECT.set(bounds.right - d, bounds.bottom - d, bounds.right, bounds.bottom);
            path.arcTo(SCRATCH_RECT, 0.0f, 90.0f);
        } else {
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right - r, bounds.bottom);
        }
        path.lineTo(bounds.left + r, bounds.bottom);
        if ((corners & 4) != 0) {
            SCRATCH_RECT.set(bounds.left, bounds.bottom - d, bounds.left + d, bounds.bottom);
            path.arcTo(SCRATCH_RECT, 90.0f, 90.0f);
        } else {
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - r);
        }
        path.lineTo(bounds.left, bounds.top + r);
        // A square top-left corner needs no step here: the path began at that corner, and close
        // returns to it.
        if (topLeft) {
            SCRATCH_RECT.set(bounds.left, bounds.top, bounds.left + d, bounds.top + d);
            path.arcTo(SCRATCH_RECT, 180.0f, 90.0f);
        }
        path.close();
    }
}
