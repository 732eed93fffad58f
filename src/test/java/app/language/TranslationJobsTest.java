package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.Start;
import app.activity.AboutDetailActivity;
import app.activity.MainActivity;
import app.activity.MenuEntry;
import app.activity.MenuHelper;
import app.security.FileUtil;

/** The translation tool (L1-L5): enabled from the translators page, run from the drawer's dialog. */
@RunWith(RobolectricTestRunner.class)
public class TranslationJobsTest {

	private MainActivity main;

	@Before
	public void launch() {
		main = (MainActivity) Start.launch();
	}

	@After
	public void unload() {
		LocaleManager.unloadStringResource(main);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private boolean toolInDrawer() {
		for (MenuEntry entry : MenuHelper.getMenuItems(main)) if (entry.id == 104) return true;
		return false;
	}

	// Five taps on the translators page's footer toggle the tool and reopen the home screen.
	private void tapFooterFiveTimes() {
		Activity about = Robolectric.buildActivity(AboutDetailActivity.class, new Intent("translators")).setup().get();
		TextView footer = find(about.getWindow().getDecorView(), "If you would like to participate in the translation, please contact us.");
		for (int i = 0; i < 5; i++) footer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	// Opens the drawer's translation item and taps the dialog button with this text.
	private void pressInDialog(String text) {
		MenuHelper.onMenuItemSelected(main, 104);
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File publicFile(String name) {
		File file = new File(FileUtil.resolvePath(name, true));
		file.delete();
		return file;
	}

	@Test
	public void l1_fifthFooterTapTogglesTranslationTool() {
		tapFooterFiveTimes();
		assertTrue(toolInDrawer());
		assertEquals(LocaleManager.getString(main, 14), ShadowToast.getTextOfLatestToast());
		tapFooterFiveTimes();
		assertFalse(toolInDrawer());
		assertEquals(LocaleManager.getString(main, 15), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void l2_drawerItemShowsTranslationDialog() {
		tapFooterFiveTimes();
		MenuHelper.onMenuItemSelected(main, 104);
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(find(dialog, LocaleManager.getString(main, 2) + " : 4.7.1") != null);
		assertTrue(find(dialog, "Unloaded - Current Language: " + LocaleManager.getLanguageName("en", null) + " (en)") != null);
	}

	@Test
	public void l3_exportWritesStringTable() throws Exception {
		tapFooterFiveTimes();
		File export = publicFile("strings.export.ini");
		pressInDialog(LocaleManager.getString(main, 3) + " 4.7.1 " + LocaleManager.getLanguageName("en", null));
		String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("\uFEFF# DO NOT REMOVE"));
		assertTrue(text.contains("\r\ns205=" + LocaleManager.getString(main, 205) + "\r\n"));
		assertEquals(LocaleManager.getString(main, 8), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void l4_loadedTranslationOverridesStrings() throws Exception {
		tapFooterFiveTimes();
		Files.write(publicFile("strings.ini").toPath(), "# test\r\ns205=Fotos\r\n".getBytes(StandardCharsets.UTF_8));
		String toast = LocaleManager.getString(main, 10);
		pressInDialog(LocaleManager.getString(main, 4));
		assertEquals("Fotos", LocaleManager.getString(main, 205));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void l5_unloadRestoresBuiltInStrings() throws Exception {
		tapFooterFiveTimes();
		String english = LocaleManager.getString(main, 205);
		Files.write(publicFile("strings.ini").toPath(), "s205=Fotos\r\n".getBytes(StandardCharsets.UTF_8));
		pressInDialog(LocaleManager.getString(main, 4));
		pressInDialog(LocaleManager.getString(main, 5));
		assertEquals(english, LocaleManager.getString(main, 205));
		assertFalse(main.getFileStreamPath("strings.ini").exists());
		assertEquals(LocaleManager.getString(main, 12), ShadowToast.getTextOfLatestToast());
	}
}
