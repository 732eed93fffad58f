/*
 * Keeps the system gesture exclusion area equal to this button's whole bounds on Android 10 (Q)
 * and later, so edge swipes over it go to the view. One Rect is created on the first layout and
 * then changed in place, and the list is sent again only when the size changes. On older releases
 * layout does nothing here.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import java.util.ArrayList;

public class GestureExclusionLayout extends androidx.appcompat.widget.AppCompatImageButton {
    /**
     * Holds exactly one Rect in view-local coordinates after the first layout on Q or later, and
     * is null before that.
     */
    private ArrayList<Rect> exclusionRects;

    public GestureExclusionLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exclude the whole view from system gestures, updating the rect when the size changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(exclusionRects==null) {
                exclusionRects = new ArrayList<>();

                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                // Width and height come from the layout bounds; for example l=10 and r=110 give
                // right=100.
                rect.right = r - l;
                rect.bottom = b - t;

                exclusionRects.add(rect);
                setSystemGestureExclusionRects(exclusionRects);
            }
            else {
                Rect rect = exclusionRects.get(0);
                if(rect.left!=0 || rect.top!=0 || rect.right!= r - l || rect.bottom!=b - t) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = r - l;
                    rect.bottom = b - t;

                    setSystemGestureExclusionRects(exclusionRects);
                }
            }
        }
    }
}
