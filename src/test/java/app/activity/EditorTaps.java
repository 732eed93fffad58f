package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;


import app.language.LocaleManager;

/**
 * A user's taps in the photo editor: a tool's button on the home panel, the action bar's apply
 * button (found enabled) and the home panel's undo button.
 */
final class EditorTaps {
    private EditorTaps() {
    }

    /** Taps the home panel's button labelled with the string of the given id; returns the tool it opens. */
    static AbstractToolController tapTool(Activity activity, int labelId) throws Exception {
        View button = find(activity.getWindow().getDecorView(), LocaleManager.getString2(activity, labelId));
        assertTrue(button instanceof Button);
        click(button);
        return (AbstractToolController) field(find(activity.getWindow().getDecorView(), EditorPanelView.class), "activeTool");
    }

    /** A finger put down at x0, y0, moved to x1, y1 and lifted. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The apply button the action bar shows must become enabled (a tool's task may run first); it is tapped. */
    static void tapApply(Activity activity) throws Exception {
        View bar = find(activity.getWindow().getDecorView(), ActionBarView.class);
        View icon = (View) field(bar, "rightIconButton");
        View apply = icon.isShown() ? icon : (View) field(bar, "rightButton");
        press(apply);
    }

    /** Back on the home panel, taps undo and waits for its task to put the previous step back. */
    static void tapUndo(Activity activity) throws Exception {
        EditorPanelView panel = find(activity.getWindow().getDecorView(), EditorPanelView.class);
        Button undo = (Button) field(field(panel, "activeTool"), "undoButton");
        int steps = panel.getPhotoView().getUndoCount();
        click(undo);
        waitFor(() -> panel.getPhotoView().getUndoCount() != steps);
        assertEquals(steps - 1, panel.getPhotoView().getUndoCount());
    }

    /** A view the tool keeps in a field of its own class. */
    static View view(Object owner, String name) throws Exception {
        return (View) field(owner, name);
    }
}
