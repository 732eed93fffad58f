/*
 * Exercises FileUtil's name and path helpers against Robolectric's storage. The tests cover
 * splitting and sanitizing names, fitting them to a byte limit, and resolving typed paths under
 * the app folder. They also cover detecting folders that the media store skips, reading MIME types
 * from extensions, and falling back to the internal cache when external storage is not mounted.
 */
package app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.exception.ErrnoException2;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	// Save dialogs split the extension off, refuse or rewrite bad characters and cut the name so
	// that it and the extension fit; an empty result keeps the dialog open.
	@Test
	public void namesAreSplitSanitizedAndFitted() {
		// Only the last dot splits the name, and dots in folder names stay with the base.
		assertArrayEquals(new String[] { "out/b.c", ".jpg" }, FileUtil.splitExtension("out/b.c.jpg"));
		// A leading dot alone does not start an extension, so .nomedia keeps an empty extension.
		assertArrayEquals(new String[] { ".nomedia", "" }, FileUtil.splitExtension(".nomedia"));
		assertEquals("photo", FileUtil.getBaseName("/sdcard/DCIM/photo.png"));
		// Each of ':', '/' and '?' becomes '_', and the extension's dot is kept.
		assertEquals("a_b_c_.jpg", FileUtil.sanitizeFileName("a:b/c?.jpg"));

		StringBuilder longName = new StringBuilder();
		for (int i = 0; i < 300; i++) longName.append('\u00e9');
		// Each é takes two UTF-8 bytes: 125 of them take 250 bytes, and with the 4 reserved for
		// the extension that is 254, within the 255-byte limit, while 126 would need 256.
		String fitted = FileUtil.fitName(longName.toString(), 4);
		assertEquals(125, fitted.length());
		assertTrue(fitted.getBytes(java.nio.charset.StandardCharsets.UTF_8).length + 4 <= 255);
		// A name made only of spaces comes out empty rather than as underscores.
		assertEquals("", FileUtil.sanitizeFileName("   ", 4));
	}

	// Typed names resolve inside the app folder; the media store skips hidden and .nomedia folders.
	@Test
	public void pathsResolveInTheAppFolder() throws Exception {
		// Robolectric's external storage root plus /PhotoEditor is the folder that relative names
		// resolve under.
		String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoEditor";
		assertEquals(appDir + "/output", FileUtil.getDefaultDirectory("output"));
		assertEquals(appDir + "/output/a.pdf", FileUtil.resolvePath("output/a.pdf"));
		// Absolute paths are normalized: the doubled slash, "." and "z/.." drop out.
		assertEquals("/x/y/a.zip", FileUtil.resolvePath("/x//z/../y/./a.zip"));

		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
		assertTrue(new File(dir, "sub").mkdirs());
		// A .nomedia file in a parent folder covers its subfolders; it is created between the two
		// checks, so the same path flips from false to true.
		assertFalse(FileUtil.isNoMediaPath(dir + "/sub/a.jpg"));
		assertTrue(new File(dir, ".nomedia").createNewFile());
		assertTrue(FileUtil.isNoMediaPath(dir + "/sub/a.jpg"));
		assertTrue(FileUtil.isNoMediaPath("/sdcard/.thumbs/a.jpg"));
	}

	@Test
	public void mimeTypeComesFromTheName() {
		Context context = RuntimeEnvironment.getApplication();
		// Extension matching ignores case, and only the last extension counts.
		assertEquals("image/jpeg", FileUtil.getMimeType(context, Uri.fromFile(new File("/x/a.JPG"))));
		assertEquals("image/png", FileUtil.getMimeType(context, Uri.fromFile(new File("/x/b.c.png"))));
		assertNull(FileUtil.getMimeType(context, Uri.fromFile(new File("/x/noext"))));
	}

	// Without mounted external storage the private folders fail, and callers take the internal
	// fallback, which is created.
	@Test
	public void externalFoldersFailOverToInternal() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With external storage removed, getCacheFilePath must throw ErrnoException2 instead of
		// returning a path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		try {
			FileUtil.getCacheFilePath(context, "gif", "animation.gif", true);
			fail();
		} catch (ErrnoException2 expected) {
		}
		String path = FileUtil.getFallbackCacheFilePath(context, "gif", "animation.gif", true);
		assertEquals(new File(context.getCacheDir(), "gif/animation.gif").getPath(), path);
		// The fallback also creates the gif subfolder under the internal cache.
		assertTrue(new File(path).getParentFile().isDirectory());

		// Storage is mounted again, so getPath resolves under the external files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(new File(context.getExternalFilesDir(null), "autosave/a").getPath(), FileUtil.getPath(context, "autosave", "a"));
	}
}
