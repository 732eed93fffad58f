/*
 * Drives PhotoViewActivity under Robolectric through its drawing, pixel, clone stamp, cutout and
 * object tools. Most tests start from openTool, which writes a 60x40 PNG to the cache (columns 0
 * to 19 green, the rest white), opens it with an ACTION_VIEW intent and taps a tool button. The
 * tests then send synthetic touch strokes to the HostView and press dialog buttons. Results are
 * judged by counting pixel colours in the view's bitmap or by reading its layer manager. The
 * fields controller, activity and view are set only by openTool, so every helper that reads them
 * needs openTool to run first.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.photo.info.HostView;
import app.shape.LayerCanvas;
import app.shape.TextElement;

/**
 * The drawing, pixel, clone, cutout and object jobs of JOBS.md, from a photo opened in PhotoViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectToolsTest {
    /**
     * Kept so e42 can pause the activity, which lets the autosave file be written before a second
     * editor is opened.
     */
    private org.robolectric.android.controller.ActivityController<PhotoViewActivity> controller;
    private PhotoViewActivity activity;
    /**
     * The image view found in the activity's decor. It supplies the bitmap, scale, undo counts and
     * object manager that the assertions read.
     */
    private HostView view;

    /** The editor on a white 60x40 photo with a green left third, then a tap on the tool's button. */
    private AbstractToolController openTool(int labelId) throws Exception {
        // Mounted storage and both storage permissions are set before the activity is built, so
        // its setup already sees them.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A throwaway Activity lends its cache directory, because PhotoViewActivity does not exist
        // yet at this point.
        File file = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "white.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // This fills 20 columns x 40 rows, giving 800 green pixels and 1600 white. The cutout test
        // and changed() depend on these exact counts.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) bitmap.setPixel(x, y, Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the pure colours read back exactly and exact-match counts stay
        // valid.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(file));
        controller = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        activity = controller.get();
        view = find(activity.getWindow().getDecorView(), HostView.class);
        // The photo loads after setup returns, so tool taps wait until the view holds a bitmap.
        waitFor(() -> view.getBitmap() != null);
        return EditorTaps.tapTool(activity, labelId);
    }

    /**
     * Collects ImageButtons depth-first in pre-order. Tests pick buttons by index in this list, so
     * a change in layout order changes which button get(0) or get(1) returns. The loop condition
     * also ends the search at leaf views.
     */
    private static java.util.List<View> buttons(View v) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (v instanceof android.widget.ImageButton) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(buttons(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    /**
     * Counts exact ARGB matches only, so antialiased edge pixels in blended shades are not
     * counted.
     */
    private int count(int color) {
        Bitmap b = view.getBitmap();
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    /**
     * Sends down, move and up with the same down time, 50 ms apart. When the start and end points
     * are equal, the stroke acts as a tap at that point.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void e21_strokeInAColourPickedFromThePhoto() throws Exception {
        DrawingPanel tool = (DrawingPanel) openTool(550);
        // the colour dialog takes its colour from a tap on the green part of the photo
        tool.colorButton.performClick();
        // Assumes the photo is drawn scaled by s and centred in the view. For example, a 600x400
        // view with s = 10 gives left = (600 - 600) / 2 = 0 and top = 0, so photo pixel (5, 20)
        // lands at (50, 200).
        float s = view.getScale(), left = (view.getWidth() - 60 * s) / 2, top = (view.getHeight() - 40 * s) / 2;
        // Taps photo pixel (5, 20), which lies inside the green columns 0 to 19.
        stroke(left + 5 * s, top + 20 * s, left + 5 * s, top + 20 * s);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.button1).performClick();
        // Baseline green count, taken after the colour is chosen but before anything is drawn.
        int green = count(Color.GREEN);
        // Draws across photo x 30 to 50, all white, so the green count can grow only if the brush
        // colour really is green.
        stroke(left + 30 * s, top + 20 * s, left + 50 * s, top + 20 * s);
        EditorTaps.tapApply(activity);
        waitFor(() -> count(Color.GREEN) > green);
        // Undoing the applied stroke must bring the green count back exactly to the baseline.
        EditorTaps.tapUndo(activity);
        assertEquals(green, count(Color.GREEN));
        // the brush dialog's Options button turns antialiasing off
        EditorTaps.view(tool, "styleButton").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.button2).performClick();
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first CheckBox in the options dialog is taken to be the antialias switch.
        find(options.getWindow().getDecorView(), android.widget.CheckBox.class).setChecked(false);
        options.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        assertTrue(!view.getDrawingAntialias());
    }

    @Test
    public void e22_pixelEditsKeptThroughTheColourDialog() throws Exception {
        PixelToolPanel tool = (PixelToolPanel) openTool(553);
        // picking pixel (20, 20) magnifies the view around it
        float s = view.getScale(), left = (view.getWidth() - 60 * s) / 2, top = (view.getHeight() - 40 * s) / 2;
        // The extra 0.5 aims at the centre of pixel (20, 20) rather than its corner, so rounding
        // cannot pick a neighbour.
        stroke(left + 20.5f * s, top + 20.5f * s, left + 20.5f * s, top + 20.5f * s);
        // After magnification the picked pixel sits at the view's centre, and z is the new scale,
        // so one photo pixel spans z view units. Thus x - 5z is pixel 20 - 5 = 15, x - 4z is 16,
        // and x + 5z is 25.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, z = view.getScale();
        // white paints the green pixel (15, 20); then green, picked from (16, 20) in the colour dialog, paints (25, 20)
        stroke(x - 5 * z, y, x - 5 * z, y);
        tool.colorButton.performClick();
        // While the colour dialog is open, this tap picks pixel 16, which is green because it is
        // below 20, instead of painting it.
        stroke(x - 4 * z, y, x - 4 * z, y);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.button1).performClick();
        stroke(x + 5 * z, y, x + 5 * z, y);
        EditorTaps.tapApply(activity);
        // All the pixel edits are applied as a single undo step.
        waitFor(() -> view.getUndoCount() == 1);
        assertEquals(Color.WHITE, view.getBitmap().getPixel(15, 20));
        assertEquals(Color.GREEN, view.getBitmap().getPixel(25, 20));
        EditorTaps.tapUndo(activity);
        // One undo restores both pixels to the photo's original colours.
        assertEquals(Color.GREEN, view.getBitmap().getPixel(15, 20));
        assertEquals(Color.WHITE, view.getBitmap().getPixel(25, 20));
    }

    @Test
    public void e23_cloneStampCopiesTheSource() throws Exception {
        openTool(555);
        int green = count(Color.GREEN);
        // Drags across the right part of the view at mid height. The test passes only once
        // applying adds green pixels there, and on this photo those can come only from copying the
        // green area.
        stroke(view.getWidth() * 2 / 3f, view.getHeight() / 2f, view.getWidth() * 5 / 6f, view.getHeight() / 2f);
        EditorTaps.tapApply(activity);
        waitFor(() -> count(Color.GREEN) > green);
    }

    @Test
    public void e24_cutoutRemovesTheBackgroundAndTrims() throws Exception {
        AbstractToolController tool = openTool(551);
        // the magic eraser, the second button of the tool's panel, then a tap on the white part
        click(buttons(tool.getBottomLayout()).get(1));
        // The view's centre maps to photo x 30 when the photo is centred, which is in the white
        // part.
        stroke(view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        // The tap counts as one cutout step before Apply is pressed.
        waitFor(() -> view.getCutoutUndoCount() == 1);
        EditorTaps.tapApply(activity);
        // Once the white background is removed and the image trimmed, only the green columns
        // should remain: width 20, with 20 x 40 = 800 green pixels.
        waitFor(() -> view.getBitmapWidth() == 20 && count(Color.GREEN) == 800);
    }

    private static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a field of the panel by name through the field helper, so renaming that field in
     * ObjectPanel breaks these tests.
     */
    private View button(ObjectPanel tool, String name) throws Exception {
        return (View) field(tool, name);
    }

    // the add button's popup, then its icon: 0 text, 1 image, 2 shape, 3 emoji
    private void add(ObjectPanel tool, int kind) throws Exception {
        click(button(tool, "addButton"));
        // popup() is cast to a ViewGroup whose children are the icons, indexed by kind as listed
        // above.
        click(((ViewGroup) popup()).getChildAt(kind));
    }

    private void addShape(ObjectPanel tool) throws Exception {
        add(tool, 2);
        // Confirms the shape style dialog with its defaults.
        pressButton(cook.myphoto.editor.R.id.button1);
    }

    // the object menu's row with the given string
    private void menu(ObjectPanel tool, String row) throws Exception {
        click(button(tool, "menuToggleButton"));
        // The row is found by its displayed text, so it must match the localized string exactly.
        click(find(popup(), row));
    }

    // the action bar's apply, then the confirmation
    private void apply() throws Exception {
        // The apply icon is reached through the action view's rightIconButton field, and the
        // confirmation follows.
        click((View) field(find(activity.getWindow().getDecorView(), EditorPanelView.class).getActionView(), "rightIconButton"));
        pressButton(cook.myphoto.editor.R.id.button1);
    }

    // the host draws no window: drawn as on a screen, the image editor lays its shape out on the picture
    private static void draw(android.app.Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // The canvas draws onto a throwaway bitmap sized to the decor; only the side effects of
        // the draw pass matter.
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private int changed() {
        // Counts pixels that are neither white nor green. On the untouched photo this is 60 x 40 -
        // 1600 - 800 = 0, so any positive value means a merged layer drew something.
        return view.getBitmapWidth() * view.getBitmapHeight() - count(Color.WHITE) - count(Color.GREEN);
    }

    @Test
    public void e25_textLayerLandsInThePhoto() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        add(tool, 0);
        // Waits because the text dialog's views are not ready at once.
        waitFor(() -> dialog().findViewById(cook.myphoto.editor.R.id.gradient_angle_button) != null);
        android.widget.TextView angles = dialog().findViewById(cook.myphoto.editor.R.id.gradient_angle_button);
        // A new text layer starts with all three gradient angles at zero.
        assertEquals("0° / 0° / 0°", angles.getText().toString());
        ((android.widget.EditText) dialog().findViewById(cook.myphoto.editor.R.id.text)).setText("Hi");
        pressButton(cook.myphoto.editor.R.id.button1);
        assertEquals("Hi", ((TextElement) view.getObjectManager().getLayers().get(0)).getText());
        apply();
        // Applying merges the layers into the photo and empties the layer manager.
        assertEquals(0, view.getObjectManager().layerCount());
        waitFor(() -> changed() > 0);
    }

    @Test
    public void e26_imageLayerFromAPickedPicture() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        // A 30x30 solid red picture, so red pixels in the result can only come from this layer.
        File red = new File(activity.getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(red);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        add(tool, 1);
        android.app.Dialog dialog = dialog();
        // The button whose text is localized string 205 starts a picker for a result. The next two
        // lines answer it with the red file.
        find(dialog.getWindow().getDecorView(), app.language.LocaleManager.getString2(activity, 205)).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        // Waits until the latest dialog is no longer showing. The image dialog is kept in a local
        // variable, so it can still be used afterwards.
        waitFor(() -> !dialog().isShowing());
        // mode A -> S cuts the picture to the toolbar's shape; the invert button turns the cut round
        ShapeToolbar bar = find(dialog.getWindow().getDecorView(), ShapeToolbar.class);
        find(bar, "A").performClick();
        draw(dialog);
        ((View) field(bar, "invertButton")).performClick();
        click(dialog.findViewById(cook.myphoto.editor.R.id.button1));
        // Confirming adds exactly one image layer.
        assertEquals(1, view.getObjectManager().layerCount());
        app.shape.ImageItem image = (app.shape.ImageItem) view.getObjectManager().getLayers().get(0);
        // The mode change made before confirming leaves crop mode 1, with a shape set and the
        // inversion on.
        assertEquals(1, image.getCropMode());
        assertTrue(image.getShape() != null && image.isInverted());
        // picking a picture again while editing it leaves the layer's shared bitmap unrecycled
        click(button(tool, "editButton"));
        dialog = dialog();
        // The same picker round trip is repeated from the edit dialog of the existing layer.
        find(dialog.getWindow().getDecorView(), app.language.LocaleManager.getString2(activity, 205)).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        waitFor(() -> !dialog().isShowing());
        assertTrue(!image.getBitmap().isRecycled());
        draw(dialog);
        click(dialog.findViewById(cook.myphoto.editor.R.id.button1));
        apply();
        // After applying, the red layer is merged, so red appears in the photo.
        waitFor(() -> count(Color.RED) > 0);
    }

    @Test
    public void e27_shapeLayerFilledWithAColourPickedFromThePhoto() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        add(tool, 2);
        // the style dialog's fill colour, taken from a tap on the green part of the photo
        android.app.Dialog style = dialog();
        // Opens the fill colour picker. The next tap on the photo then picks a colour instead of
        // drawing.
        click(style.findViewById(cook.myphoto.editor.R.id.fill_color));
        float s = view.getScale(), left = (view.getWidth() - 60 * s) / 2, top = (view.getHeight() - 40 * s) / 2;
        // Photo pixel (5, 20) is green, using the same centred mapping as in e21.
        stroke(left + 5 * s, top + 20 * s, left + 5 * s, top + 20 * s);
        // The first press confirms the colour dialog; the next click confirms the style dialog.
        pressButton(cook.myphoto.editor.R.id.button1);
        click(style.findViewById(cook.myphoto.editor.R.id.button1));
        assertTrue(view.getObjectManager().getLayers().get(0) instanceof app.shape.ShapeLayer);
        int green = count(Color.GREEN);
        apply();
        // A green-filled shape merged into the photo raises the green count above its value before
        // apply.
        waitFor(() -> count(Color.GREEN) > green);
    }

    @Test
    public void e27_lineStyleShowsTheLinesPatternInterval() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        add(tool, 2);
        // the first shape button is the line
        android.app.Dialog style = dialog();
        // Uses index 0 of the pre-order ImageButton list inside the shape layout.
        click(buttons(style.findViewById(cook.myphoto.editor.R.id.layout_shape)).get(0));
        click(style.findViewById(cook.myphoto.editor.R.id.button1));
        app.shape.ShapeLayer line = (app.shape.ShapeLayer) view.getObjectManager().getLayers().get(0);
        // Opens the menu row whose text is localized string 576, which shows a popup holding an
        // LSlider.
        menu(tool, app.language.LocaleManager.getString2(activity, 576));
        // The slider's progress must equal the line layer's pattern interval.
        assertEquals(line.getLinePatternInterval(), find(popup(), lib.ui.widget.LSlider.class).getProgress());
    }

    @Test
    public void e28_emojiLayerIsAdded() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        add(tool, 3);
        android.app.Dialog dialog = dialog();
        androidx.recyclerview.widget.RecyclerView grid = find(dialog.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        // Taps the first cell the grid has laid out, which selects one emoji.
        grid.getChildAt(0).performClick();
        click(dialog.findViewById(cook.myphoto.editor.R.id.button1));
        // An emoji is added as a StringStackLayer.
        assertTrue(view.getObjectManager().getLayers().get(0) instanceof app.shape.StringStackLayer);
        apply();
        assertEquals(0, view.getObjectManager().layerCount());
        waitFor(() -> changed() > 0);
    }

    @Test
    public void e29_outlineLayerFromAShape() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        addShape(tool);
        // Opens the menu row for localized string 564 and confirms its dialog.
        menu(tool, app.language.LocaleManager.getString2(activity, 564));
        pressButton(cook.myphoto.editor.R.id.button1);
        // The outline is added as a second layer at index 1, while the shape stays at index 0.
        assertEquals(2, view.getObjectManager().layerCount());
        assertTrue(view.getObjectManager().getLayers().get(1) instanceof app.shape.OutlineLayer);
    }

    @Test
    public void e42_autosavedLayersRestoredWhenTheObjectToolOpens() throws Exception {
        addShape((ObjectPanel) openTool(560));
        // Pausing the activity triggers the autosave. The path is then read from the old view.
        controller.pause();
        File autosave = new File(view.getAutoFileSaver().getSavePath());
        // Waits until the autosave has actually written bytes.
        waitFor(() -> autosave.length() > 0);
        // openTool builds a new activity and view on the same photo, replacing the shared fields.
        openTool(560);
        // Confirms the restore prompt shown when the object tool opens.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.button1).performClick();
        waitFor(() -> view.getObjectManager().layerCount() == 1);
        assertTrue(view.getObjectManager().getLayers().get(0) instanceof app.shape.ShapeLayer);
    }

    @Test
    public void e30_flipOfTheSelectedLayerIsAnUndoableStep() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        addShape(tool);
        app.shape.EditableItem shape = view.getObjectManager().getLayers().get(0);
        // The menu row's text is built as "string 122 (string 123)" and must match exactly.
        menu(tool, app.language.LocaleManager.getString2(activity, 122) + " (" + app.language.LocaleManager.getString2(activity, 123) + ")");
        // The flip is applied at once and adds no layer.
        assertTrue(shape.isFlipX());
        assertEquals(1, view.getObjectManager().layerCount());
        click((View) field(tool, "undoButton"));
        // The panel's undo reverts the flip.
        waitFor(() -> !shape.isFlipX());
    }

    @Test
    public void e31_layersReorderedGroupedAndDeletedInTheList() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        addShape(tool);
        addShape(tool);
        LayerCanvas layers = view.getObjectManager();
        // Index 0 of the layer list is the bottom layer.
        app.shape.EditableItem bottom = layers.getLayers().get(0);
        click(button(tool, "layersButton"));
        // The layers button shows the panel's toolbarController as the layer list.
        LayerView list = tool.toolbarController;
        assertEquals(View.VISIBLE, list.getVisibility());
        // the bottom layer is the list's last row: a tap on its preview selects it and highlights the row
        android.widget.ListView rows = find(list, android.widget.ListView.class);
        // Child 1 of the row, then its child 0, is the preview that selects the layer. Row 1 holds
        // the bottom layer because the list shows the top layer first.
        click(((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getChildAt(0));
        assertTrue(bottom.isSelected() && !layers.getLayers().get(1).isSelected());
        // The selected row's background colour must be the widget_item_bg_sel colour.
        assertEquals(app.language.LocaleManager.resolveColor(activity, cook.myphoto.editor.R.color.widget_item_bg_sel), ((android.graphics.drawable.ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
        // dragging its handle onto the first row puts it on top
        View handle = rows.getChildAt(1).findViewById(0x3e8);
        int[] at = new int[2];
        // The first row's screen position becomes the drop point of the drag.
        rows.getChildAt(0).getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // Down at (1, 1) in the handle, then move and up at the first row's screen point plus one,
        // all with the same event time.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        // After the drag the former bottom layer sits at index 1, the top.
        assertEquals(bottom, layers.getLayers().get(1));
        // in multi-selection a tap on the other row's preview adds it, then the layer menu groups them
        click((View) field(list, "multiselectButton"));
        click(((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getChildAt(0));
        click((View) field(list, "moreButton"));
        android.widget.ListView items = find(dialog().getWindow().getDecorView(), android.widget.ListView.class);
        // Menu item 1, grouping, must be enabled while two layers are selected.
        assertTrue(items.getAdapter().isEnabled(1));
        items.performItemClick(items.getChildAt(1), 1, 1);
        // Grouping folds the two selected layers into one.
        assertEquals(1, layers.layerCount());
        click(button(tool, "deleteButton"));
        // Deleting needs a confirmation, after which no layers are left.
        pressButton(cook.myphoto.editor.R.id.button1);
        assertEquals(0, layers.layerCount());
    }

    @Test
    public void e31_canvasSizeGrowsThePhotoAroundItsLayers() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        add(tool, 0);
        waitFor(() -> dialog().findViewById(cook.myphoto.editor.R.id.text) != null);
        ((android.widget.EditText) dialog().findViewById(cook.myphoto.editor.R.id.text)).setText("Hi");
        pressButton(cook.myphoto.editor.R.id.button1);
        // the layer list's menu, "canvas size": 60 x 40 becomes 100 x 60
        click(button(tool, "layersButton"));
        click((View) field(tool.toolbarController, "moreButton"));
        android.widget.ListView items = find(dialog().getWindow().getDecorView(), android.widget.ListView.class);
        // Item 6 of the layer list menu opens the canvas size dialog.
        items.performItemClick(items.getChildAt(6), 6, 6);
        android.app.Dialog size = dialog();
        ((android.widget.EditText) find(size.getWindow().getDecorView(), "60")).setText("100");
        ((android.widget.EditText) find(size.getWindow().getDecorView(), "40")).setText("60");
        click(size.findViewById(cook.myphoto.editor.R.id.button1));
        apply();
        waitFor(() -> view.getBitmapWidth() == 100 && view.getBitmapHeight() == 60);
        // the photo stands unscaled in the middle on a clear border, and the text stays on the photo's middle
        Bitmap b = view.getBitmap();
        assertEquals(Color.GREEN, b.getPixel(20, 10));
        assertEquals(Color.GREEN, b.getPixel(39, 10));
        assertEquals(Color.WHITE, b.getPixel(40, 10));
        assertEquals(Color.WHITE, b.getPixel(79, 49));
        assertEquals(Color.TRANSPARENT, b.getPixel(19, 10));
        assertEquals(Color.TRANSPARENT, b.getPixel(79, 50));
        // Builds the bounding box of the pixels that are not white, green or clear, meaning the
        // text. It starts inverted so that the first hit sets each edge.
        int left = 100, right = 0, top = 60, bottom = 0;
        for (int y = 0; y < 60; y++) for (int x = 0; x < 100; x++) {
            int c = b.getPixel(x, y);
            if (c != Color.WHITE && c != Color.GREEN && c != Color.TRANSPARENT) {
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        // The text's centre must sit at the photo's middle, 20 + 30 = 50 and 10 + 20 = 30, within
        // one pixel.
        assertEquals(50, (left + right) / 2f, 1);
        assertEquals(30, (top + bottom) / 2f, 1);
    }

    @Test
    public void e31_layerFileSavedAndOverwriteAsked() throws Exception {
        ObjectPanel tool = (ObjectPanel) openTool(560);
        addShape(tool);
        // Turns the Saf setting off, so saving writes to the path given by FileUtil.resolvePath.
        core.settings.SettingsStore.getInstance().put("Home.Saf.Enabled", false);
        File saved = new File(app.security.FileUtil.resolvePath("scene.ppl"));
        click(button(tool, "layersButton"));
        // Saves twice under the same name. The first save creates scene.ppl; the second finds the
        // file and asks about overwriting it.
        for (int i = 0; i < 2; i++) {
            // the layer list's menu, "save all layers"
            click((View) field(tool.toolbarController, "moreButton"));
            android.widget.ListView items = find(dialog().getWindow().getDecorView(), android.widget.ListView.class);
            // Item 4 of the layer list menu is the save action named in the comment above.
            items.performItemClick(items.getChildAt(4), 4, 4);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("scene");
            dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
            if (i == 0) {
                // the saved file's name and layer count, then OK
                waitFor(() -> find(dialog().getWindow().getDecorView(), "scene.ppl: 1 items") != null);
                pressButton(cook.myphoto.editor.R.id.button1);
            }
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The overwrite prompt must show localized string 38.
        assertEquals(View.VISIBLE, find(dialog.getWindow().getDecorView(), app.language.LocaleManager.getString2(activity, 38)).getVisibility());
        // The first file is deleted here, so the wait on its length can pass only through a write
        // made after button2.
        saved.delete();
        dialog.findViewById(cook.myphoto.editor.R.id.button2).performClick();
        waitFor(() -> saved.length() > 0);
    }

    @Test
    public void e31_layerStateKeepsSpacesAroundTextValues() {
        // a nested layer state (a mask's source, an image layer's shape): text values read back whole
        app.shape.ParamStore state = new app.shape.ParamStore();
        state.putString("text", " Hi ");
        state.putMap("textMap", java.util.Collections.singletonMap("name", "a b "));
        app.shape.ParamStore read = new app.shape.ParamStore();
        // Round-trips the store through serialize and parse.
        read.parse(state.serialize());
        // Leading and trailing spaces survive the round trip, both in plain strings and in map
        // values. Null is the default returned for a missing key.
        assertEquals(" Hi ", read.getString("text", null));
        assertEquals("a b ", read.getMap("textMap", null).get("name"));
    }
}
