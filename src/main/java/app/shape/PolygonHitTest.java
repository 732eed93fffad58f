/*
 * Even-odd ray casting to test whether a point lies inside a polygon.
 */
package app.shape;

import android.graphics.PointF;

public class PolygonHitTest {
    public static boolean contains(float fx, float fy, PointF[] polygon) {
        boolean result = false;
        int count = polygon.length;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            // Toggles for each edge spanning fy that is crossed right of fx; differing y's rule
            // out division by zero.
            if (((polygon[i].y > fy) != (polygon[j].y > fy)) && (fx < (polygon[j].x - polygon[i].x)
                    * (fy - polygon[i].y) / (polygon[j].y - polygon[i].y) + polygon[i].x))
                result = !result;
        }
        return result;
    }
}
