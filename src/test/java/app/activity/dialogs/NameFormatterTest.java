package app.activity.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.activity.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class NameFormatterTest {

    // As the save tasks call it: the camera default gives today's date and time, a pattern with
    // {#serial#} gives the serial and asks for it to be advanced, and the batch's date taken fills
    // the EXIF date tokens.
    @Test
    public void rendersDateTimeAndSerialAsTheSaveTasksExpect() {
        NameFormatter camera = new NameFormatter(AppSettings.getCameraFilename());
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String name = camera.format("", 0L, 0L, AppSettings.getCameraSerialNumber());
        String dayAfter = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(name, name.matches("IMG_\\d{8}_\\d{6}"));
        assertTrue(name, name.startsWith("IMG_" + day) || name.startsWith("IMG_" + dayAfter));
        assertFalse(camera.hasSerialNumber());

        AppSettings.setExternalFilename("{#name#}_{#serial#}");
        NameFormatter saveAs = new NameFormatter(AppSettings.getExternalFilename());
        assertTrue(saveAs.hasSerialNumber());
        assertEquals("photo_12", saveAs.format("photo", 0L, 0L, 12L));

        Calendar taken = Calendar.getInstance();
        taken.set(2021, Calendar.MARCH, 4, 5, 6, 7);
        assertEquals("20210304-050607-3", new NameFormatter("{#exif:date#}-{#exif:time#}-{#serial#}")
                .format("x", taken.getTimeInMillis(), 0L, 3L));
    }
}
