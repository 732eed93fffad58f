/*
 * Drives the translation tool through the UI under Robolectric. Each test starts from a freshly
 * launched main screen and switches the tool on with five taps on the translators page footer. It
 * then uses the drawer entry and its dialog to export, load or unload a string table, exchanged as
 * strings.ini files in public storage located through FileUtil.resolvePath. The loaded table is
 * unloaded after every test, so one test's table does not carry into the next.
 */
package app.language;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.Start;
import app.activity.MainActivity;
import app.activity.MenuEntry;
import app.security.FileUtil;
import cook.myphoto.editor.R;

/** The translation tool (L1-L5): enabled from the translators page, run from the drawer's dialog, each step by the user's taps. */
@RunWith(RobolectricTestRunner.class)
public class TranslationJobsTest {

	/**
	 * The home screen each test starts from; it is also the context for string lookups and for the
	 * unload after the test.
	 */
	private MainActivity main;

	@Before
	public void launch() {
		// Start.launch's result is cast, so it must be a MainActivity.
		main = (MainActivity) Start.launch();
	}

	@After
	public void unload() {
		LocaleManager.unloadStringResource(main);
	}

	private boolean toolInDrawer(Activity home) {
		ListView list = findAny(home.findViewById(R.id.drawer_panel), ListView.class, null);
		// Every adapter item is cast to MenuEntry; finding id 104, the entry pressInDialog opens,
		// means the tool is currently enabled.
		for (int i = 0; i < list.getCount(); i++) if (((MenuEntry) list.getItemAtPosition(i)).id == 104) return true;
		return false;
	}

	// From the home screen's drawer to About, its translators link, and five taps on that page's footer,
	// which toggle the tool and reopen the home screen: returns the new home screen.
	private static Activity tapFooterFiveTimes(Activity home) throws Exception {
		drawerRow(home, 107);
		Activity about = follow(home);
		// The link is found by its localized text, so this lookup follows whichever language is
		// active.
		tap(about.getWindow().getDecorView(), LocaleManager.getString(about, 701));
		Activity translators = follow(about);
		TextView footer = find(translators.getWindow().getDecorView(), TextView.class, "If you would like to participate in the translation, please contact us.");
		// All five clicks come in one go; follow then picks up the home screen that the toggle
		// reopens.
		for (int i = 0; i < 5; i++) click(footer);
		return follow(translators);
	}

	// Opens the drawer's translation item and taps the dialog button with this text.
	private static void pressInDialog(Activity home, String text) {
		drawerRow(home, 104);
		click(find(dialog(), TextView.class, text));
	}

	private File publicFile(String name) {
		// Any file left by an earlier run is deleted, so checks see only this run's output; the
		// File is returned whether or not something was deleted.
		File file = new File(FileUtil.resolvePath(name, true));
		file.delete();
		return file;
	}

	@Test
	public void l1_fifthFooterTapTogglesTranslationTool() throws Exception {
		Activity home = tapFooterFiveTimes(main);
		// Enabling shows string 14 as a toast and disabling shows string 15, both read through
		// main so they use the same language as the app.
		assertEquals(LocaleManager.getString(main, 14), ShadowToast.getTextOfLatestToast());
		assertTrue(toolInDrawer(home));
		// A second round, started from the new home screen, must switch the tool back off.
		home = tapFooterFiveTimes(home);
		assertEquals(LocaleManager.getString(main, 15), ShadowToast.getTextOfLatestToast());
		assertFalse(toolInDrawer(home));
	}

	@Test
	public void l2_drawerItemShowsTranslationDialog() throws Exception {
		drawerRow(tapFooterFiveTimes(main), 104);
		View dialog = dialog();
		// The header pairs string 2 with version 4.7.1, and the status line must report no loaded
		// table and English as the current language.
		assertNotNull(find(dialog, TextView.class, LocaleManager.getString(main, 2) + " : 4.7.1"));
		assertNotNull(find(dialog, TextView.class, "Unloaded - Current Language: " + LocaleManager.getLanguageName("en", null) + " (en)"));
	}

	@Test
	public void l3_exportWritesStringTable() throws Exception {
		File export = publicFile("strings.export.ini");
		// The export button is found by a label that carries the version and the language name, so
		// a change to either breaks this lookup.
		pressInDialog(tapFooterFiveTimes(main), LocaleManager.getString(main, 3) + " 4.7.1 " + LocaleManager.getLanguageName("en", null));
		String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
		// The export begins with a UTF-8 byte order mark before its header comment, and its lines
		// end in CRLF, as the s205 check below requires.
		assertTrue(text.startsWith("\uFEFF# DO NOT REMOVE"));
		assertTrue(text.contains("\r\ns205=" + LocaleManager.getString(main, 205) + "\r\n"));
		assertEquals(LocaleManager.getString(main, 8), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void l4_loadedTranslationOverridesStrings() throws Exception {
		Activity home = tapFooterFiveTimes(main);
		// A minimal table written where the load step reads it: one comment line and an s205 entry
		// that must override string 205 once loaded.
		Files.write(publicFile("strings.ini").toPath(), "# test\r\ns205=Fotos\r\n".getBytes(StandardCharsets.UTF_8));
		String toast = LocaleManager.getString(main, 10);
		pressInDialog(home, LocaleManager.getString(main, 4));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The home screen reopened after loading must now show the overriding text.
		assertNotNull(find(follow(home).getWindow().getDecorView(), TextView.class, "Fotos"));
	}

	@Test
	public void l5_unloadRestoresBuiltInStrings() throws Exception {
		Activity home = tapFooterFiveTimes(main);
		// Read before loading, because once the table is loaded string 205 returns the overriding
		// text.
		String english = LocaleManager.getString(main, 205);
		Files.write(publicFile("strings.ini").toPath(), "s205=Fotos\r\n".getBytes(StandardCharsets.UTF_8));
		pressInDialog(home, LocaleManager.getString(main, 4));
		home = follow(home);
		pressInDialog(home, LocaleManager.getString(main, 5));
		assertEquals(LocaleManager.getString(main, 12), ShadowToast.getTextOfLatestToast());
		// After unloading, no strings.ini may remain in the app's private files folder.
		assertFalse(main.getFileStreamPath("strings.ini").exists());
		assertNotNull(find(follow(home).getWindow().getDecorView(), TextView.class, english));
	}
}
