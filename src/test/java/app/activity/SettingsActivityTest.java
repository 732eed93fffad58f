package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.language.Languages;
import app.security.FileUtil;
import app.language.LocaleManager;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * Settings, backup, about and restart jobs of JOBS.md, through the screens' own rows, dialogs and
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    // The value view beside the label of a settings row.
    private static View row(Activity activity, String label) {
        ViewGroup row = (ViewGroup) find(root(activity), TextView.class, label).getParent().getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    // Whether a showing dialog holds the text.
    private static boolean shown(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), TextView.class, text) != null) {
                return true;
            }
        }
        return false;
    }

    private static View withTooltip(View view, String tooltip) {
        if (tooltip.equals(String.valueOf(view.getTooltipText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTooltip(((ViewGroup) view).getChildAt(i), tooltip);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Taps the text's nearest clickable parent, as a touch on it would.
    private static void tap(View root, String text) {
        View view = find(root, TextView.class, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void pickItem(int index) {
        ListView list = find(dialog(), ListView.class, null);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressButton(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void s1_themeStoredAndAppliedAfterRestart() throws Exception {
        row(settings(), "Theme").performClick();
        pickItem(2);
        pressButton(R.id.button1);
        assertEquals("light", AppSettings.getTheme());
        Activity next = Robolectric.buildActivity(RestartActivity.class).setup().get();
        assertEquals(R.style.LTheme_Light, ContextThemeWrapper.class.getMethod("getThemeResId").invoke(next));
    }

    @Test
    public void s2_languageShownAfterRestart() {
        SettingsActivity settings = settings();
        row(settings, "Language").performClick();
        pickItem(Languages.getLanguages().indexOf(Languages.findByCode("de")) + 1);
        pressButton(R.id.button1);
        Activity home = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("de", LocaleManager.getCurrentLanguage());
        assertTrue(find(root(home), TextView.class, "Fotos") != null);
        LocaleManager.setLanguage(settings, null); // the language is process-wide: back to the system's
        // every offered language has a text wherever English has one
        String[] en = settings.getResources().getStringArray(R.array.lang_en);
        for (Languages.Language language : Languages.getLanguages()) {
            String[] texts = settings.getResources().getStringArray(language.resId);
            for (int i = 0; i < en.length; i++) {
                assertEquals(language.code + " " + (i + 17), en[i].isEmpty(), texts[i].isEmpty());
            }
        }
    }

    @Test
    public void s3_forceLtrToggled() {
        row(settings(), "Force left-to-right layout").performClick();
        pickItem(0);
        pressButton(R.id.button1);
        assertTrue(LocaleManager.isForceLtrLayoutEnabled(settings()));
    }

    @Test
    public void s11_hiddenFilesSwitchReadByBrowser() {
        row(settings(), "Show hidden files").performClick();
        assertTrue(FileBrowserActivity.reapplyLayout());
    }

    @Test
    public void s4_statusBarSwitchStored() {
        boolean before = AppSettings.isShowStatusBar();
        row(settings(), "Show status bar").performClick();
        assertEquals(!before, AppSettings.isShowStatusBar());
    }

    @Test
    public void s5_brightnessSwitchStored() {
        row(settings(), "Maximum screen brightness").performClick();
        assertEquals(100, AppSettings.getBrightness());
    }

    @Test
    public void s6_hardwareAccelerationToggled() {
        SettingsActivity activity = settings();
        boolean before = AppSettings.isHardwareAcceleration(MemoryUtil.getLargeMemoryClass2(activity));
        row(activity, "Hardware acceleration").performClick();
        pickItem(before ? 1 : 0);
        pressButton(R.id.button1);
        assertEquals(!before, AppSettings.isHardwareAcceleration(MemoryUtil.getLargeMemoryClass2(activity)));
    }

    @Test
    public void s7_magnifierShowsInTheChosenToolsAtItsSize() throws Exception {
        assertTrue(!webCaptureShowsLens());
        assertTrue(!drawingShowsLens());
        SettingsActivity activity = settings();
        row(activity, "Magnifier").performClick();
        View dialog = dialog();
        find(dialog, TextView.class, LocaleManager.getString2(activity, 211) + " > " + LocaleManager.getString2(activity, 289)).performClick();
        find(dialog, TextView.class, LocaleManager.getString2(activity, 550)).performClick();
        ((ViewGroup) find(dialog, android.widget.ScrollView.class, null).getParent()).getChildAt(1).performClick();
        pickItem(3);
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(120, AppSettings.getMagnifierSize());
        assertTrue(webCaptureShowsLens());
        assertEquals(LocaleManager.dpToPx(activity, 120), shadowOf(activity.getApplication()).getLatestPopupWindow().getWidth());
        assertTrue(drawingShowsLens());
        assertEquals(LocaleManager.dpToPx(activity, 120), shadowOf(activity.getApplication()).getLatestPopupWindow().getWidth());
    }

    // A picked photo opened in the editor > Drawing: whether a touch on the photo shows a lens
    // that hides when the finger lifts.
    private static boolean drawingShowsLens() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "lens.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = Robolectric.buildActivity(PhotoViewActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.fromFile(file))).setup().get();
        app.photo.info.HostView view = find(root(editor), app.photo.info.HostView.class, null);
        for (int i = 0; i < 250 && view.getBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(root(editor), LocaleManager.getString2(editor, 550));
        android.widget.PopupWindow before = shadowOf(editor.getApplication()).getLatestPopupWindow();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        android.widget.PopupWindow lens = shadowOf(editor.getApplication()).getLatestPopupWindow();
        boolean shown = lens != before && lens.isShowing();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertTrue(!shown || !lens.isShowing());
        return shown;
    }

    // Home > tools > web capture > save: whether a touch along the middle of the crop dialog's
    // photo, where it crosses the crop edges, shows the lens.
    private static boolean webCaptureShowsLens() throws Exception {
        Activity main = app.Start.launch();
        tap(root(main), LocaleManager.getString(main, 211));
        Activity tools = Robolectric.buildActivity(ToolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(root(tools), LocaleManager.getString(tools, 289));
        Activity web = Robolectric.buildActivity(ToolWebCaptureActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        String save = LocaleManager.getString(web, 351);
        View button = withTooltip(root(web), save);
        assertTrue(button.isEnabled());
        button.performClick();
        app.photo.info.MaskEditorView editor = null;
        for (int i = 0; i < 250 && editor == null; i++) {
            Thread.sleep(20);
            editor = find(dialog(), app.photo.info.MaskEditorView.class, null);
        }
        for (int x = 0; x < editor.getWidth(); x += 2) {
            editor.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, editor.getHeight() / 2f, 0));
            android.widget.PopupWindow lens = shadowOf(web.getApplication()).getLatestPopupWindow();
            if (lens != null && lens.isShowing()) {
                return true;
            }
            editor.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, editor.getHeight() / 2f, 0));
        }
        return false;
    }

    @Test
    public void s8_resetChosenDoNotShowAgainGroups() {
        SettingsStore.getInstance().setString("Config.DoNotShowAgain", "Recent.Open,Batch.Start");
        row(settings(), "Don't show again").performClick();
        find(dialog(), TextView.class, "Batch (1)").performClick();
        pressButton(R.id.button1);
        assertEquals("Batch.Start", SettingsStore.getInstance().getString("Config.DoNotShowAgain", ""));
    }

    // The change button below a file name row.
    private static View change(Activity activity, String label) {
        ViewGroup row = (ViewGroup) find(root(activity), TextView.class, label).getParent().getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(1);
    }

    @Test
    public void s9_galleryFileNameStored() {
        change(settings(), "Gallery folder").performClick();
        find(dialog(), EditText.class, null).setText("G_{#date#}");
        pressButton(R.id.button1);
        assertEquals("G_{#date#}", AppSettings.getGalleryFilename());
    }

    // The "+" beside the name field of the dialog: its token list.
    private static View tokens(View dialog) {
        ViewGroup row = (ViewGroup) find(dialog, com.google.android.material.textfield.TextInputLayout.class, null).getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        return dialog();
    }

    @Test
    public void s10_fileNameTemplateAndSerialNumberStored() {
        SettingsActivity activity = settings();
        change(activity, "Save as").performClick();
        assertTrue(find(tokens(dialog()), TextView.class, "{#name#}") != null); // a saved photo has a name
        change(activity, "New image").performClick();
        View edit = dialog();
        find(edit, EditText.class, null).setText("N_");
        View list = tokens(edit);
        assertEquals(null, find(list, TextView.class, "{#name#}")); // a new image has none
        find(list, EditText.class, null).setText("7");
        ListView tokens = find(list, ListView.class, null);
        tokens.performItemClick(null, tokens.getCount() - 1, 0);
        edit.findViewById(R.id.button1).performClick();
        assertEquals("N_{#serial#}", AppSettings.getNewFilename());
        Activity main = app.Start.launch();
        View cell = find(root(main), TextView.class, LocaleManager.getString2(main, 208));
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        assertTrue(find(dialog(), EditText.class, "N_7.jpg") != null); // the next new image takes it
    }

    @Test
    public void s12_maxResolutionStored() {
        row(settings(), "Maximum image resolution").performClick();
        pickItem(2);
        assertEquals(90, AppSettings.getMaxResolutionRatio());
    }

    @Test
    public void s13_samplingModeStored() {
        row(settings(), "Large images").performClick();
        pickItem(1);
        assertEquals("BestQuality", AppSettings.getSamplingMode());
    }

    @Test
    public void s14_undoModeStored() {
        row(settings(), "Undo").performClick();
        pickItem(2);
        assertEquals(2, AppSettings.getUndoEnabled());
    }

    @Test
    public void s15_recentMaxStored() {
        row(settings(), "Number of recent photos").performClick();
        pickItem(5);
        assertEquals(5, AppSettings.getRecentMax());
    }

    @Test
    public void s16_kitKatSdWriteFixOnApi19() {
        // The row exists only on API 19; the host runs SDK 35, so the level is set for this test.
        int sdk = android.os.Build.VERSION.SDK_INT;
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 19);
        try {
            row(settings(), "SD card write fix").performClick();
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(AppSettings.isKitKatSdWriteWorkaround());
        assertTrue(shown("Use this only if saving to the SD card fails."));
    }

    @Test
    public void s17_s18_safAndLegacyPickerStored() {
        AppSettings.setSafEnabled(false);
        SettingsActivity activity = settings();
        row(activity, "Use the system folder access").performClick();
        assertTrue(AppSettings.isSafEnabled());
        row(activity, "Use the built-in folder picker").performClick();
        assertEquals(1, AppSettings.getFolderPicker());
    }

    @Test
    public void s19_folderAccessCleared() {
        SettingsActivity activity = settings();
        activity.getContentResolver().takePersistableUriPermission(android.net.Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A"), android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        row(activity, "Folder access").performClick();
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void s20_privacyPolicyOpened() {
        SettingsActivity activity = settings();
        row(activity, "Privacy policy").performClick();
        assertEquals("https://www.vendor.example/photoeditor/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void s21_deviceInfoOnLongPress() {
        ViewGroup list = (ViewGroup) ((ViewGroup) find(root(settings()), android.widget.ScrollView.class, null)).getChildAt(0);
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        assertTrue(shown("Device Information"));
    }

    private static File export(BackupActivity activity, String label, String ext) {
        ((View) find(root(activity), TextView.class, label).getParent().getParent()).performClick();
        File file = new File(FileUtil.getDefaultDirectory(null), "backup" + System.nanoTime());
        find(dialog(), EditText.class, null).setText(file.getPath());
        pressButton(R.id.button1);
        return new File(file.getPath() + ext);
    }

    // Picks the file in the file browser that the import item opens.
    private static void importFile(BackupActivity activity, String label, File file) throws Exception {
        ((View) find(root(activity), TextView.class, label).getParent().getParent()).performClick();
        for (int tries = 0; tries < 50; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && find(shown.getWindow().getDecorView(), ListView.class, null) != null) {
                    list = find(shown.getWindow().getDecorView(), ListView.class, null);
                }
            }
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (find(item, TextView.class, file.getName()) != null) {
                    list.performItemClick(item, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not listed: " + file);
    }

    @Test
    public void bk1_exportWritesConfigFile() throws Exception {
        AppSettings.setSafEnabled(false);
        AppSettings.setTheme("black");
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        File file = export(activity, "Export settings", ".pec");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("PhotoEditor:Config:1\n"));
        assertTrue(text.contains("\nTheme\tblack\n"));
    }

    @Test
    public void bk2_importRestoresAndRefusesMalformed() throws Exception {
        AppSettings.setSafEnabled(false);
        AppSettings.setTheme("black");
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        File file = export(activity, "Export settings", ".pec");
        AppSettings.setTheme("light");
        importFile(activity, "Import settings", file);
        assertEquals("black", AppSettings.getTheme());
        File bad = new File(file.getParent(), "bad.pec");
        Files.write(bad.toPath(), "Other:Config:1\n".getBytes(StandardCharsets.UTF_8));
        importFile(activity, "Import settings", bad);
        assertTrue(shown("Could not read bad.pec."));
    }

    private static SettingsStore.CurveSettings storePreset() {
        for (SettingsStore.CurveSettings old : SettingsStore.getInstance().getCurves(null)) {
            SettingsStore.getInstance().deleteEntry(old.id);
        }
        SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
        preset.name = "Warm";
        preset.setValue("red", "0,0,255,240");
        SettingsStore.getInstance().insert("Filter.Color.Curve", preset);
        return preset;
    }

    @Test
    public void bk3_exportWritesPresets() throws Exception {
        AppSettings.setSafEnabled(false);
        SettingsStore.CurveSettings preset = storePreset();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        String text = new String(Files.readAllBytes(export(activity, "Export presets", ".pep").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("PhotoEditor:Preset:1\n"));
        assertTrue(text.contains("\nWarm\tFilter.Color.Curve\t" + preset.getSignature() + "\n"));
    }

    @Test
    public void bk4_importAddsMissingPresets() throws Exception {
        AppSettings.setSafEnabled(false);
        SettingsStore.CurveSettings preset = storePreset();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        File file = export(activity, "Export presets", ".pep");
        SettingsStore.getInstance().deleteEntry(preset.id);
        importFile(activity, "Import presets", file);
        assertEquals("Warm", SettingsStore.getInstance().getCurves("Filter.Color.Curve").get(0).name);
        assertTrue(shown(file.getName() + ": 1 added, 0 skipped."));
    }

    @Test
    public void ab2_changelogLoaded() {
        Activity activity = Robolectric.buildActivity(AboutDetailActivity.class, new android.content.Intent("changelog")).setup().get();
        String url = shadowOf(find(root(activity), android.webkit.WebView.class, null)).getLastLoadedUrl();
        assertTrue(url.contains("/photoeditor/changelog/index.html"));
    }

    @Test
    public void ab3_translatorsListed() {
        Activity activity = Robolectric.buildActivity(AboutDetailActivity.class, new android.content.Intent("translators")).setup().get();
        assertTrue(find(root(activity), androidx.recyclerview.widget.RecyclerView.class, null).getAdapter().getItemCount() > 0);
    }

    @Test
    public void r1_restartCancelFinishes() {
        Activity activity = Robolectric.buildActivity(RestartActivity.class).setup().get();
        find(root(activity), TextView.class, "Cancel").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ab1_aboutLinkOpensChangelog() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        find(root(activity), TextView.class, "What's new").performClick();
        assertEquals("changelog", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
