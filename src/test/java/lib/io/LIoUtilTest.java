/*
 * Checks that failing file operations carry their errno: the LIoUtil calls throw ErrnoException2,
 * the native calls return the code directly, and an exception built from a message naming ENOSPC
 * parses it to 28.
 */
package lib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.exception.ErrnoException2;
import lib.io.jni.LNativeIoUtil;

@RunWith(RobolectricTestRunner.class)
public class LIoUtilTest {

	// A failing file operation reports its errno, which callers test (17 exists, 2 missing); the
	// editor's save showing one is io1_ in PhotoViewActivityTest.
	@Test
	public void failingOperationsReportErrno() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		try {
			// The files directory already exists, so mkdir must fail with 17.
			LIoUtil.mkdir(dir.getPath());
			fail();
		} catch (ErrnoException2 e) {
			assertEquals(17, e.getErrno());
		}
		try {
			LIoUtil.copyFile(new File(dir, "missing.jpg").getPath(), new File(dir, "copy.jpg").getPath());
			fail();
		} catch (ErrnoException2 e) {
			assertTrue(e.matchesErrno(2));
		}
		// The parent no/such does not exist, so this gives 2 rather than 17.
		assertEquals(2, LNativeIoUtil.mkdir(new File(dir, "no/such").getPath(), 0775));
		assertEquals(17, LNativeIoUtil.mkdir(dir.getPath(), 0775));
		assertEquals(2, LNativeIoUtil.rename(new File(dir, "missing").getPath(), new File(dir, "b").getPath()));
		assertEquals(28, new ErrnoException2("open failed: ENOSPC (No space left on device)").getErrno());
	}
}
