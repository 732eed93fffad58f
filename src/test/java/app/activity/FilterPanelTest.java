/*
 * Drives the photo editor's colour, curves, levels, filter, correction and denoise tools under
 * Robolectric with the same taps a user makes, then checks pixels of the bitmap the host view
 * holds. Each test writes a small solid-colour PNG into the app cache and opens it in
 * PhotoViewActivity through an ACTION_VIEW intent. It then taps a tool by its label id and acts on
 * that tool's views. Most tests then tap apply and wait for the undo count to reach the expected
 * value before reading pixels. The helpers openPhoto, pickFilter, collect and draw are shared by
 * the tests, and pickFilter needs an activity returned by openPhoto, whose bitmap is already
 * loaded.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.photo.info.HostView;

/**
 * The colour, curves, levels, filter, correction and denoise tools (E10-E20) as a user reaches
 * them: open a photo, tap the tool's button, act on its views, press the enabled apply.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    /** A device with storage mounted where the user granted the storage permission. */
    @org.junit.Before
    public void grantStorage() {
        // Both the storage state and the two grants are set before every test, so each test starts
        // on a device where external storage can be read and written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Walks the tree depth first and adds a matching view before its descendants, so found ends up
     * in layout order; a matching view inside another matching view is added as well.
     */
    private static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) found.add(view);
        // The instanceof check sits in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * Taps the filter tool's button and, once its thumbnails are drawn, the named filter's (none
     * for null), then waits for the enabled apply.
     */
    private static FilterPanel pickFilter(PhotoViewActivity activity, int labelId, String name) throws Exception {
        // The cast assumes the label id opens the filter tool; any other tool throws
        // ClassCastException here.
        FilterPanel2 tool = (FilterPanel2) EditorTaps.tapTool(activity, labelId);
        FilterPanel filters = tool.effectController;
        // The wait needs all three: the second thumbnail rendered, the first thumbnail's filter
        // current, and its target selected, so the click below lands only after the strip's
        // starting state is set.
        waitFor(() -> filters.thumbs[1].thumbnail != null && filters.currentFilter == filters.thumbs[0].icon && filters.thumbs[0].target.isSelected());
        // With a null name the strip keeps its first filter and there is no wait on the apply
        // action.
        if (name == null) return filters;
        // Every holder whose icon name equals name is clicked; the loop has no break.
        for (ItemHolder holder : filters.thumbs) {
            if (holder.icon.getName().equals(name)) holder.target.performClick();
        }
        // The method reference is evaluated again on each check, so it reads the tool's current
        // state.
        waitFor(tool::isActionViewBusy);
        return filters;
    }

    @Test
    public void e13_effectGrayscaleAppliedFromEditor() throws Exception {
        // Grayscale must make red, green and blue of the centre pixel (20,15) equal, whatever grey
        // level it chooses for rgb(200,40,90).
        PhotoViewActivity activity = openPhoto("effect.png", Color.rgb(200, 40, 90));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        pickFilter(activity, 454, "Grayscale");
        EditorTaps.tapApply(activity);
        // The pixel reads follow this wait, so they see the bitmap after the one applied step.
        waitFor(() -> view.getUndoCount() == 1);
        int c = view.getBitmap().getPixel(20, 15);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
    }

    @Test
    public void e14_vignetteOfEffect2DarkensTheCorners() throws Exception {
        PhotoViewActivity activity = openPhoto("vignette.png", Color.rgb(200, 200, 200));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        pickFilter(activity, 455, "Vignette");
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        // The centre pixel must stay exactly rgb(200,200,200) while the corner's red drops below
        // 150, so only the edges are darkened.
        assertEquals(Color.rgb(200, 200, 200), view.getBitmap().getPixel(20, 15));
        assertTrue(Color.red(view.getBitmap().getPixel(0, 0)) < 150);
    }

    @Test
    public void e15_borderFrameAroundThePhoto() throws Exception {
        // On a 100x60 blue photo, (10,30) near the left edge and (50,50) near the bottom must turn
        // white while the centre (50,30) stays blue.
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        PhotoViewActivity activity = openPhoto("frame.png", photo);
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        pickFilter(activity, 456, "Border");
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        assertEquals(Color.WHITE, view.getBitmap().getPixel(10, 30));
        assertEquals(Color.WHITE, view.getBitmap().getPixel(50, 50));
        assertEquals(Color.BLUE, view.getBitmap().getPixel(50, 30));
    }

    @Test
    public void e17_strengthKeptInAPresetAndPickedAgain() throws Exception {
        PhotoViewActivity activity = openPhoto("preset.png", Color.rgb(200, 200, 200));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        // field reads the member named paramsPanel of the FilterPanel that pickFilter returns.
        View bar = (View) field(pickFilter(activity, 455, "Vignette"), "paramsPanel");
        java.util.List<View> sliders = new java.util.ArrayList<>();
        collect(bar, android.widget.SeekBar.class, sliders);
        // Hidden sliders are removed, so get(0) is the first visible slider, the one used as
        // strength.
        sliders.removeIf(v -> !v.isShown());
        View strength = sliders.get(0);
        // the strength slider at its right end, saved as the preset "strong" from the preset list's + button
        EditorTaps.drag(strength, strength.getWidth() / 2f, 1, strength.getWidth(), 1);
        View presets = EditorTaps.view(bar, "presetButton");
        presets.performClick();
        // The list dialog is kept in a local so its button3 can be pressed after the save dialog
        // opens, when getLatestDialog would return the save dialog instead.
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        list.findViewById(cook.myphoto.editor.R.id.button_add).performClick();
        android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) save.findViewById(cook.myphoto.editor.R.id.preset_name)).setText("strong");
        save.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        list.findViewById(cook.myphoto.editor.R.id.button3).performClick();
        // the slider at its left end, then the preset picked from the list
        EditorTaps.drag(strength, strength.getWidth() / 2f, 1, 0, 1);
        presets.performClick();
        android.widget.ListView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.listview);
        // The only row is the preset just saved, so row 0 is "strong".
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        // The slider was left at its left end, so a black corner shows that the strength came from
        // the picked preset.
        assertEquals(Color.BLACK, view.getBitmap().getPixel(0, 0));
    }

    @Test
    public void e18_filterMovedUpInTheOrderDialogStaysThere() throws Exception {
        // A null name leaves the strip in its stored order, where the second thumbnail starts as
        // Grayscale.
        FilterPanel filters = pickFilter(openPhoto("order.png", Color.GRAY), 454, null);
        assertEquals("Grayscale", filters.thumbs[1].label.getText().toString());
        // the strip's + button, then Invert, the last row, dragged by its handle onto the second row
        EditorTaps.view(filters, "addButton").performClick();
        // Idling runs the queued main-looper work, so the order dialog is shown before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        View handle = rows.getChildAt(3).findViewById(1000);
        int[] at = new int[2];
        // The drop target is row 1's top-left corner on screen, plus one pixel so the point falls
        // inside the row.
        rows.getChildAt(1).getLocationOnScreen(at);
        // The events go straight to the handle: down at (1,1), then move and up at the target.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        // The strip is checked only after the confirm button and an idle, so it shows the
        // confirmed order.
        dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invert", filters.thumbs[1].label.getText().toString());
        // the editor opened again lists it second too
        assertEquals("Invert", pickFilter(openPhoto("order.png", Color.GRAY), 454, null).thumbs[1].label.getText().toString());
    }

    @Test
    public void e19_brightenCorrectionFromItsButton() throws Exception {
        // The test expects Brighten to raise each channel of rgb(100,100,100) to exactly 130.
        PhotoViewActivity activity = openPhoto("correct.png", Color.rgb(100, 100, 100));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        EditorTaps.tapTool(activity, 535);
        // The correction is picked by its button's text once the tool is open.
        find(activity.getWindow().getDecorView(), "Brighten").performClick();
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        assertEquals(Color.rgb(130, 130, 130), view.getBitmap().getPixel(20, 15));
    }

    @Test
    public void e20_medianDenoiseRemovesASpeck() throws Exception {
        // A single white speck at (20,15) on grey: every other pixel around it is grey, so a
        // median over its neighbourhood gives grey back.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        photo.setPixel(20, 15, Color.WHITE);
        PhotoViewActivity activity = openPhoto("speck.png", photo);
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        EditorTaps.tapTool(activity, 545);
        find(activity.getWindow().getDecorView(), "Median").performClick();
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        assertEquals(Color.GRAY, view.getBitmap().getPixel(20, 15));
    }

    @Test
    public void e11_curveMidpointRaisedLightensThePhoto() throws Exception {
        PhotoViewActivity activity = openPhoto("curve.png", Color.rgb(128, 128, 128));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        EditorTaps.tapTool(activity, 441);
        // the middle knob of the RGB curve, in the middle of the photo view, dragged up a quarter
        int r = activity.getResources().getDimensionPixelSize(cook.myphoto.editor.R.dimen.photo_view_knob_radius);
        float width = view.getWidth() - (r + 1) * 2, height = view.getHeight() - (r + 1) * 2;
        // The drag starts at the area's midpoint and ends a quarter of the area's height higher.
        EditorTaps.drag(view, r + width / 2, r + height / 2, r + width / 2, r + height / 4);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        // Moving the midpoint to three quarters of the height maps 128 to about 0.75 x 255 =
        // 191.25, so 191 is expected within 2.
        assertEquals(191, Color.red(view.getBitmap().getPixel(20, 15)), 2);
    }

    @Test
    public void e16_filterRestrictedToTheBrushAndTheShape() throws Exception {
        PhotoViewActivity activity = openPhoto("shape.png", Color.rgb(200, 40, 90));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        // mode A -> S -> B: a stroke along row 5, one along row 25 taken back with the brush undo
        ShapeToolView header = (ShapeToolView) field(pickFilter(activity, 454, "Grayscale"), "header");
        find(header, "A").performClick();
        find(header, "S").performClick();
        // The 40x30 photo is drawn at scale s and centred, so image pixel (x,y) lies at screen
        // point (left + x*s, top + y*s); the strokes run the photo's full width along image rows 5
        // and 25.
        float s = view.getScale(), left = (view.getWidth() - 40 * s) / 2, top = (view.getHeight() - 30 * s) / 2;
        EditorTaps.drag(view, left, top + 5 * s, left + 40 * s, top + 5 * s);
        EditorTaps.drag(view, left, top + 25 * s, left + 40 * s, top + 25 * s);
        View undo = EditorTaps.view(header, "imageButton7");
        // After the two strokes the brush undo must be visible and enabled before it is clicked.
        assertTrue(undo.isShown() && undo.isEnabled());
        undo.performClick();
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        // Row 5 keeps its stroke and turns grey (red equals blue); row 25 was undone and keeps the
        // original colour.
        int painted = view.getBitmap().getPixel(20, 5);
        assertEquals(Color.red(painted), Color.blue(painted));
        assertEquals(Color.rgb(200, 40, 90), view.getBitmap().getPixel(20, 25));
        // mode A -> S: the tilt-shift circle picked from the shape list and dragged 10 pixels left
        header = (ShapeToolView) field(pickFilter(activity, 454, "Grayscale"), "header");
        find(header, "A").performClick();
        header.imageButton1.performClick();
        // The popup opened by imageButton1 holds the shape icons; collect returns them in layout
        // order.
        View shapes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.List<View> icons = new java.util.ArrayList<>();
        collect(shapes, android.widget.ImageButton.class, icons);
        // The icon is taken at the index ToolPanel reports for "TiltShiftCircle", which relies on
        // the icons being laid out in that list's order.
        icons.get(ToolPanel.getInstance(activity, view).indexOf("TiltShiftCircle")).performClick();
        // The circle is dragged from the image centre (20,15) to (10,15).
        EditorTaps.drag(view, left + 20 * s, top + 15 * s, left + 10 * s, top + 15 * s);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 2);
        // untouched near the circle's new centre, grey far from it
        int far = view.getBitmap().getPixel(39, 25);
        assertEquals(Color.red(far), Color.blue(far));
        assertEquals(Color.rgb(200, 40, 90), view.getBitmap().getPixel(8, 15));
    }

    /** The editor on a 40x30 photo of one colour, opened as the home screen's photo list opens it. */
    private static PhotoViewActivity openPhoto(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return openPhoto(name, bitmap);
    }

    private static PhotoViewActivity openPhoto(String name, Bitmap bitmap) throws Exception {
        // A name used again overwrites the earlier file, as when e18 opens order.png twice.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the pixels read back equal the
        // bitmap's.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Returning only once the host view holds a bitmap lets callers read pixels and sizes at
        // once.
        waitFor(() -> find(activity.getWindow().getDecorView(), HostView.class).getBitmap() != null);
        return activity;
    }

    @Test
    public void e10_brightnessSliderLightensThePhoto() throws Exception {
        PhotoViewActivity activity = openPhoto("color.png", Color.rgb(100, 100, 100));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        AdjusterPanel tool = (AdjusterPanel) EditorTaps.tapTool(activity, 433);
        android.widget.SeekBar bar = find(tool.adjusterStates[1].slider, android.widget.SeekBar.class);
        // The slider at index 1 is checked to be brightness before it is dragged.
        assertEquals("brightness", tool.adjusterStates[1].name);
        // The drag runs from the slider's middle to its right end along its vertical centre.
        EditorTaps.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        assertTrue(Color.red(view.getBitmap().getPixel(20, 15)) > 150);
        // The undo must restore exactly rgb(100,100,100), the colour before the apply.
        EditorTaps.tapUndo(activity);
        assertEquals(Color.rgb(100, 100, 100), view.getBitmap().getPixel(20, 15));
    }

    @Test
    public void e12_levelsBlackPointDarkensThePhoto() throws Exception {
        PhotoViewActivity activity = openPhoto("levels.png", Color.rgb(100, 100, 100));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        EditorTaps.tapTool(activity, 442);
        // the input black knob of the RGB channel, three knob rows above the bottom, dragged to the middle
        int r = activity.getResources().getDimensionPixelSize(cook.myphoto.editor.R.dimen.photo_view_knob_radius);
        float width = view.getWidth() - (r + 1) * 2, height = view.getHeight() - (r + 1) * 2;
        // Both points sit at y = height - 6r + r = height - 5r; with r = 10 that is 50 pixels
        // above the inset bottom, and the drag runs from x = r to the middle plus r.
        EditorTaps.drag(view, r, height - 6 * r + r, width / 2 + r, height - 6 * r + r);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        // With the input black point moved to the middle, grey 100 falls below 10.
        assertTrue(Color.red(view.getBitmap().getPixel(20, 15)) < 10);
        EditorTaps.tapUndo(activity);
        assertEquals(Color.rgb(100, 100, 100), view.getBitmap().getPixel(20, 15));
    }

    private static Bitmap draw(View v) {
        // Renders the view into a fresh bitmap of its size, so screens can be compared with
        // sameAs.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    @Test
    public void e12_levelsLeftForHomeTakeTheirKnobsAlong() throws Exception {
        PhotoViewActivity activity = openPhoto("leave.png", Color.rgb(100, 100, 100));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        Bitmap home = draw(view);
        EditorTaps.tapTool(activity, 442);
        // Opening levels must change what the view draws, and back plus an idle must bring the
        // first drawing back pixel for pixel.
        assertTrue(!home.sameAs(draw(view)));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.sameAs(draw(view)));
        // a drag from the black knob's place pans the photo to the right
        int r = activity.getResources().getDimensionPixelSize(cook.myphoto.editor.R.dimen.photo_view_knob_radius);
        // y is four knob sizes of r + 1 above the bottom; left is the photo's left edge on screen
        // at the view's scale.
        float y = view.getHeight() - 4 * (r + 1), left = (view.getWidth() - 40 * view.getScale()) / 2;
        // With the tool closed, a drag from where the black knob was moves the photo.
        EditorTaps.drag(view, r, y, view.getWidth() / 2f, y);
        // After the pan the photo's grey appears half a view width right of its old left edge, and
        // the old edge shows black.
        assertEquals(Color.rgb(100, 100, 100), draw(view).getPixel((int) (left + view.getWidth() / 2f), view.getHeight() / 2));
        assertEquals(Color.BLACK, draw(view).getPixel((int) left + 1, view.getHeight() / 2));
    }

    @Test
    public void e12_levelsImportedFromAnAlvFile() throws Exception {
        // Photoshop levels: version, then input black/white, output black/white and gamma x 100 for RGB, R, G, B
        File dir = new File(app.security.FileUtil.getDefaultDirectory(null));
        // The directory is made in case it does not exist yet; the result is not checked.
        dir.mkdirs();
        java.io.DataOutputStream alv = new java.io.DataOutputStream(new FileOutputStream(new File(dir, "dark.alv")));
        alv.writeShort(2);
        // Block 0, RGB, gets input black 128 and the other blocks are neutral; gamma 100 stands
        // for 1.0, so grey 100 drops below the new black point.
        for (int i = 0; i < 4; i++) for (int v : i == 0 ? new int[] {128, 255, 0, 255, 100} : new int[] {0, 255, 0, 255, 100}) alv.writeShort(v);
        alv.close();
        PhotoViewActivity activity = openPhoto("import.png", Color.rgb(100, 100, 100));
        HostView view = find(activity.getWindow().getDecorView(), HostView.class);
        EditorTaps.view(EditorTaps.tapTool(activity, 442), "menuButton").performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, app.language.LocaleManager.getString2(activity, 452)).performClick();
        // the file browser (a progress dialog opens over it) lists the file; the user taps it
        android.widget.ListView files = null;
        // Only the first dialog that is showing and holds a ListView is kept; a showing dialog
        // without a list leaves files null and the loop goes on.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            files = files != null || !d.isShowing() ? files : find(d.getWindow().getDecorView(), android.widget.ListView.class);
        }
        // Copied into a final local so the lambda below can read it.
        android.widget.ListView list = files;
        // The wait ends once the browser lists exactly one entry, the dark.alv written above.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        EditorTaps.tapApply(activity);
        waitFor(() -> view.getUndoCount() == 1);
        assertTrue(Color.red(view.getBitmap().getPixel(20, 15)) < 10);
    }
}
