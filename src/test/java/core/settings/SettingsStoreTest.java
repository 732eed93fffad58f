/*
 * Writes typed values, a bounded recent list and a preset through one SettingsStore, then reads
 * them through a second instance on the same context, so each check shows the value reached
 * storage instead of staying in the first object. A second test saves a preset, takes it from
 * getCurves, deletes it and adds it again from its value and signature, the way the backup lines
 * restore it.
 */
package core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    // Values, recent lists and presets written by one store are read back by the next start's.
    @Test
    public void valuesSurviveANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore store = new SettingsStore(context);
        // put stores an int; the raw map read below shows it kept as the text "9".
        store.put("Home.Recent.Max", 9);
        store.putBoolean("Window.ShowStatusBar", true);
        store.putString("Backup.Dir", "/sdcard/Backup");
        // The same list object goes to each putList with a limit of 2; the repeated 800,600 adds
        // no third entry, and the list read back holds the two distinct values with 800,600 first.
        List<SettingsStore.Entry> sizes = store.getList("Resize.Size");
        store.putList("Resize.Size", sizes, "800,600", 2);
        store.putList("Resize.Size", sizes, "1024,768", 2);
        store.putList("Resize.Size", sizes, "800,600", 2);
        SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
        preset.name = "Warm";
        preset.putInt("temperature", 5000);
        // addSettings returns the preset's id, which must equal the id read back through the next
        // store.
        long id = store.addSettings("Color.Values", preset);

        SettingsStore next = new SettingsStore(context);
        // Each default given (5, false, empty) differs from the stored value, so a key that was
        // not kept fails its check.
        assertEquals(9, next.getInt("Home.Recent.Max", 5));
        assertTrue(next.getBoolean("Window.ShowStatusBar", false));
        assertEquals("/sdcard/Backup", next.get("Backup.Dir", ""));
        // the settings import writes text; typed reads parse it
        assertEquals("9", next.getAllSettings().get("Home.Recent.Max"));
        List<SettingsStore.Entry> list = next.getEntries("Resize.Size");
        assertEquals(2, list.size());
        assertEquals("800,600", list.get(0).value);
        assertEquals("1024,768", list.get(1).value);
        List<SettingsStore.CurveSettings> presets = next.getPresets("Color.Values");
        assertEquals(1, presets.size());
        assertEquals(id, presets.get(0).id);
        assertEquals("Warm", presets.get(0).name);
        assertEquals(5000, presets.get(0).getInt("temperature", 0));
    }

    // The preset backup writes name, value and signature of getCurves(null); addCurve puts a
    // preset read back this way into its own list again.
    @Test
    public void curveBackupLinesRestoreThePreset() {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
        preset.name = "Big";
        preset.putFloat("Size", 48f);
        store.savePreset("Object.Text", preset);
        // getCurves(null) must give the saved preset first; deleting it by id makes the re-add
        // below the only entry under Object.Text.
        SettingsStore.CurveSettings exported = store.getCurves(null).get(0);
        store.deleteEntry(exported.id);

        SettingsStore.CurveSettings imported = new SettingsStore.CurveSettings();
        imported.value = exported.value;
        // Only value and signature are copied; the name goes to addCurve separately, which must
        // put the preset back under its own list key.
        imported.setValue(exported.getSignature());
        store.addCurve(exported.name, imported);

        List<SettingsStore.CurveSettings> list = store.getEntries("Object.Text");
        assertEquals(1, list.size());
        assertEquals("Big", list.get(0).name);
        assertEquals(48f, list.get(0).getFloat("Size", 0f), 0f);
        // The signature must come through the round trip unchanged.
        assertEquals(exported.getSignature(), list.get(0).getSignature());
    }
}
