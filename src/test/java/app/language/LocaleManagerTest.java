package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    // The selected language's table serves the text; ids outside the tables give "".
    @Test
    public void lookupServesTheSelectedLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleManager.initLocale(context);
        assertTrue(LocaleManager.setLanguage(context, "de"));
        assertEquals("Fotos", LocaleManager.getString(context, 205));
        assertEquals("", LocaleManager.getString2(context, 0));
        assertEquals("", LocaleManager.getString2(context, 726));
        assertTrue(LocaleManager.setLanguage(context, null));
    }

    // A "|"-prefixed plural format picks the form by the language's rule.
    @Test
    public void pluralFormatGivesOneAndOther() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleManager.initLocale(context);
        assertEquals("{#n#} byte", LocaleManager.getFormattedString(context, 199, 1));
        assertEquals("{#n#} bytes", LocaleManager.getFormattedString(context, 199, 5));
        // Russian's rule: 22 is few, 25 is many, which its table leaves to the other form
        assertTrue(LocaleManager.setLanguage(context, "ru"));
        assertEquals("{#n#} байта", LocaleManager.getFormattedString(context, 199, 22));
        assertEquals("{#n#} байт", LocaleManager.getFormattedString(context, 199, 25));
        assertTrue(LocaleManager.setLanguage(context, null));
    }
}
