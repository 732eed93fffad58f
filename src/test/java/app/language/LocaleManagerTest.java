package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cook.myphoto.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    // An untranslated (empty) item of the selected language shows the English text; ids outside
    // the tables give "".
    @Test
    public void lookupFallsBackToEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleManager.initLocale(context);
        assertTrue(LocaleManager.setLanguage(context, "de"));
        String english = context.getResources().getStringArray(R.array.lang_en)[205 - 17];
        assertTrue(english.length() > 0);
        assertEquals(english, LocaleManager.getString(context, 205));
        assertEquals("", LocaleManager.getString2(context, 0));
        assertEquals("", LocaleManager.getString2(context, 726));
        assertTrue(LocaleManager.setLanguage(context, null));
    }

    // A "|"-prefixed plural format gives the singular form for 1 and the plural for 5.
    @Test
    public void pluralFormatGivesOneAndOther() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleManager.initLocale(context);
        assertEquals("{#n#} byte", LocaleManager.getFormattedString(context, 199, 1));
        assertEquals("{#n#} bytes", LocaleManager.getFormattedString(context, 199, 5));
    }
}
