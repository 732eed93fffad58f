/*
 * Builds a 40x30 PNG in the cache folder, opens it in PhotoViewActivity through an ACTION_VIEW
 * intent, and checks the bitmap each geometry tool leaves once its change is applied. open()
 * launches the editor, finds the HostView and EditorPanelView in the window, waits for the photo
 * to load, and returns either the tool already active or the one just tapped. apply() taps apply
 * and blocks until the undo count has grown by one, so the checks read the committed step. The
 * three fields are replaced by each open() call, so every test calls it before apply() or any
 * field read.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.photo.info.HostView;

/**
 * The geometry jobs of JOBS.md (E32-E37), each on a 40x30 blue photo with a red
 * top-left and a transparent bottom-right pixel, opened the way MainActivity.openPhoto opens it,
 * then the tool's button tapped and the enabled apply pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformSaveTest {
    /**
     * Set by open(); null until a test has called it.
     */
    private PhotoViewActivity activity;
    private HostView view;
    private EditorPanelView panel;

    /** A device with storage mounted where the user granted the storage permission. */
    @org.junit.Before
    public void grantStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The editor on the photo, then a tap on the button of the tool with the given label (0 stays on Home). */
    private AbstractToolController open(int labelId) throws Exception {
        // A throwaway activity only supplies a cache folder to write the photo into.
        File file = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The red corner is the marker the rotate and flip checks follow; the transparent pixel at
        // (39,29) is the last one of the grid.
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(39, 29, Color.TRANSPARENT);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and keeps alpha, so both marked pixels reach the editor unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        view = find(activity.getWindow().getDecorView(), HostView.class, null);
        panel = find(activity.getWindow().getDecorView(), EditorPanelView.class, null);
        // The decode finishes after setup() returns, so the tool taps wait until HostView holds a
        // bitmap.
        waitFor(() -> view.getBitmap() != null);
        // Label 0 taps nothing and reads the panel's private activeTool field instead.
        return labelId == 0 ? (AbstractToolController) field(panel, "activeTool") : EditorTaps.tapTool(activity, labelId);
    }

    /** The enabled apply pressed, then the photo as the new step leaves it. */
    private void apply() throws Exception {
        // The count is read before the tap, so waiting for one more step also works when a test
        // applies twice.
        int steps = view.getUndoCount();
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == steps + 1);
    }

    @Test
    public void e32_rotate90SwapsSidesAndFlipMirrors() throws Exception {
        AbstractToolController tool = open(644);
        find(tool.getBottomLayout(), Button.class, "+90\u00b0").performClick();
        apply();
        // A quarter turn of 40x30 swaps the sides to 30x40.
        assertEquals(30, view.getBitmapWidth());
        assertEquals(40, view.getBitmapHeight());
        // Turned clockwise, (x,y) goes to (29-y, x), so the red pixel moves from (0,0) to (29,0).
        assertEquals(Color.RED, view.getBitmap().getPixel(29, 0));
        EditorTaps.tapTool(activity, 644);
        find(tool.getBottomLayout(), Button.class, "\u2194").performClick();
        apply();
        // Mirroring the 30-wide picture sends (29,0) back to (0,0).
        assertEquals(Color.RED, view.getBitmap().getPixel(0, 0));
    }

    @Test
    public void e33_straightenLeavesNoEmptyCorner() throws Exception {
        AbstractToolController tool = open(645);
        android.widget.SeekBar bar = find(tool.getBottomLayout(), android.widget.SeekBar.class, null);
        // Dragging the thumb from the middle to three quarters of the bar sets a non-zero angle.
        EditorTaps.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
        apply();
        assertTrue(view.getBitmapWidth() < 40 && view.getBitmapHeight() < 30);
        // A pixel next to the bottom-left corner must still be blue, not transparent fill left by
        // the turn.
        assertEquals(Color.BLUE, view.getBitmap().getPixel(1, view.getBitmapHeight() - 2));
    }

    @Test
    public void e34_cropToSquare() throws Exception {
        AbstractToolController tool = open(638);
        ((Button[]) field(tool, "presetButtons"))[1].performClick();
        apply();
        assertEquals(30, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
    }

    @Test
    public void e35_freeCropKeepsTheMovedShapeTrimmed() throws Exception {
        open(643);
        waitFor(() -> view.getFilter() != null);
        // the shape dragged from the middle of the photo 5 pixels left
        float s = view.getScale(), left = (view.getWidth() - 40 * s) / 2, top = (view.getHeight() - 30 * s) / 2;
        // Photo point (20,15), the middle, is dragged to (15,15).
        EditorTaps.drag(view, left + 20 * s, top + 15 * s, left + 15 * s, top + 15 * s);
        EditorTaps.tapApply(activity);
        // This is the first step, so the undo count goes from 0 to 1.
        waitFor(() -> view.getUndoCount() == 1);
        assertTrue(view.getBitmapWidth() <= 25 && view.getBitmapHeight() <= 19);
        assertEquals(Color.BLUE, view.getBitmap().getPixel(view.getBitmapWidth() / 2, view.getBitmapHeight() / 2));
        EditorTaps.tapUndo(activity);
        // Undo brings back the full 40x30 photo.
        assertEquals(40, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
    }

    @Test
    public void e36_resizeRefusesPastTheLimitAndKeepsTheRatio() throws Exception {
        AbstractToolController tool = open(646);
        // the manual size: 30000 wide (22500 high with the ratio kept) stays open with the limit shown
        EditorTaps.view(tool, "editButton").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView width = dialog.findViewById(cook.myphoto.editor.R.id.width);
        width.setText("30000");
        dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        // 30000 wide is 22500 high at the 40:30 ratio; OK is refused, and the dialog stays open
        // with its error view shown.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(cook.myphoto.editor.R.id.error).getVisibility());
        width.setText("32");
        dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        apply();
        assertEquals(32, view.getBitmapWidth());
        // The ratio is kept: 32 * 30 / 40 = 24.
        assertEquals(24, view.getBitmapHeight());
    }

    @Test
    public void e37_fitIntoAFrameInAColourPickedFromThePhoto() throws Exception {
        ResizeFitTool tool = (ResizeFitTool) open(652);
        find(tool.getBottomLayout(), Button.class, "160 x 160").performClick();
        // the colour dialog takes the red top-left pixel from a tap on the photo
        tool.colorButton.performClick();
        float s = view.getScale(), left = (view.getWidth() - 40 * s) / 2, top = (view.getHeight() - 30 * s) / 2;
        // A drag that starts and ends at (s/2, s/2) from the photo's corner is a tap on the centre
        // of pixel (0,0), the red one.
        EditorTaps.drag(view, left + s / 2, top + s / 2, left + s / 2, top + s / 2);
        ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.button1).performClick();
        apply();
        assertEquals(160, view.getBitmapWidth());
        assertEquals(160, view.getBitmapHeight());
        // The corner is expected to be the picked red and the centre to be the blue photo.
        assertEquals(Color.RED, view.getBitmap().getPixel(0, 0));
        assertEquals(Color.BLUE, view.getBitmap().getPixel(80, 80));
    }
}
