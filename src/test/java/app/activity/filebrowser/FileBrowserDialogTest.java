package app.activity.filebrowser;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.Start;
import app.activity.AppSettings;
import app.activity.PhotoViewActivity;
import app.activity.SettingsActivity;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.security.FileUtil;
import cook.myphoto.editor.R;

/**
 * The dialog pickers as their callers open them from the program's start: the curves tool's
 * import (file picker) and the settings' gallery folder with the built-in folder picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserDialogTest {

    // The dialog shown last that is still showing and holds this kind of view (progress dialogs
    // come and go over it).
    private static Dialog dialog(Class<? extends View> holding) throws InterruptedException {
        Dialog[] showing = new Dialog[1];
        waitFor(() -> {
            showing[0] = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                showing[0] = dialog.isShowing() && find(dialog.getWindow().getDecorView(), holding, null) != null ? dialog : showing[0];
            }
            return showing[0] != null;
        });
        return showing[0];
    }

    // The picker's rows once they show this listing, e.g. "sub/ a.ACV".
    private static ListView listing(Dialog picker, String names) throws InterruptedException {
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        waitFor(() -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.append(i > 0 ? " " : "").append(find(list.getChildAt(i), TextView.class, null).getText());
            }
            return names.equals(shown.toString());
        });
        return list;
    }

    private static void tapRow(ListView list, String name) {
        View row = find(list, TextView.class, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Home -> Photos -> the photo picked in the system's picker -> the editor's Curves tool -> its
    // menu's import row: the name filter keeps folders and .acv files of any case; the tapped file
    // is loaded into the curves, which the apply button then offers.
    @Test
    public void fd1_dialogFilePicker() throws Exception {
        File dir = new File(FileUtil.getDefaultDirectory(null), "fd1");
        new File(dir, "sub").mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "invert.ACV")))) {
            out.writeShort(4);
            out.writeShort(1);
            out.writeShort(2);
            out.writeShort(255);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(255);
        }
        new File(dir, "notes.txt").createNewFile();
        File photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity main = Start.launch();
        tap(decor(main), LocaleManager.getString(main, 205));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PhotoViewActivity editor = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        HostView view = find(decor(editor), HostView.class, null);
        waitFor(() -> view.getBitmap() != null);
        tap(decor(editor), LocaleManager.getString(editor, 441));
        Object panel = find(decor(editor), app.activity.EditorPanelView.class, null);
        Object tool = field(panel, "activeTool");
        View apply = (View) field(((app.activity.EditorPanelView) panel).getActionView(), "rightIconButton");
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(apply.isEnabled());
        click((View) field(tool, "menuButton"));
        tap(shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(editor, 451));
        Dialog picker = dialog(ListView.class);
        tapRow(listing(picker, "fd1/"), "fd1/");
        tapRow(listing(picker, "sub/ invert.ACV"), "invert.ACV");
        assertFalse(picker.isShowing());
        waitFor(apply::isEnabled);
    }

    // Home -> drawer -> Settings: the built-in folder picker switched on, then the gallery folder's
    // path button; a new folder is made in the shown one and opened, and OK makes it the gallery
    // folder.
    @Test
    public void fd2_folderPickerWithNewFolder() throws Exception {
        Activity main = Start.launch();
        ViewGroup bar = find(decor(main), androidx.appcompat.widget.Toolbar.class, null);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                click(bar.getChildAt(i)); // the navigation button opens the drawer
            }
        }
        // the host draws no window: frames drawn as on a screen run the drawer's slide
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(decor(main).getWidth(), decor(main).getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor(main).draw(screen);
        }
        tapRow(find(main.findViewById(R.id.drawer_panel), ListView.class, null), LocaleManager.getString(main, 663));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View pickerRow = (View) find(decor(settings), TextView.class, LocaleManager.getString(settings, 693)).getParent().getParent();
        click(find(pickerRow, androidx.appcompat.widget.SwitchCompat.class, null));
        View galleryRow = (View) find(decor(settings), TextView.class, LocaleManager.getString(settings, 366)).getParent().getParent();
        tap(galleryRow, LocaleManager.getString(settings, 664));
        Dialog location = dialog(android.widget.Button.class);
        click(find(location.getWindow().getDecorView(), android.widget.Button.class, null));
        Dialog picker = dialog(ListView.class);
        ViewGroup addressBar = (ViewGroup) find(picker.getWindow().getDecorView(), android.widget.ImageButton.class, null).getParent();
        TextView path = (TextView) addressBar.getChildAt(1);
        waitFor(() -> path.getText().length() > 0);
        File made = new File(path.getText().toString(), "made");
        click(addressBar.getChildAt(addressBar.getChildCount() - 1));
        Dialog name = dialog(EditText.class);
        find(name.getWindow().getDecorView(), EditText.class, null).setText("made");
        click(name.findViewById(R.id.button1));
        waitFor(() -> made.getPath().equals(path.getText().toString()));
        assertTrue(made.isDirectory());
        click(picker.findViewById(R.id.button1));
        click(location.findViewById(R.id.button1));
        assertEquals(made.getPath(), AppSettings.getGalleryLocationPath());
    }
}
