/*
 * Holds the save-to-file output settings. The constructor loads each setting from a settings store
 * with a default, and saveSettings writes it back under the same key, so a key renamed in one
 * place must also be renamed in the other. Metadata options travel as one string under
 * ExifOptions: parseParams reads it and toParamString writes it.
 */
package app.activity;

import java.util.HashMap;
import java.util.Map;

import app.metadata.MetadataFields;
import core.settings.SettingsStore;
import app.security.FileUtil;
import lib.image.bitmap.LBitmapCodec;

public class ImageOutputOptions extends OptionViews.ExportOptions {
    public String directory;
    public String filenamePattern;
    public long serialNumber;
    public boolean overwrite;
    public LBitmapCodec.ImageFormat format;
    public int quality;
    /**
     * Set to a fixed value here; it is neither loaded from nor saved to the settings.
     */
    public int backgroundColor;
    public Map<String, Object> tags = new HashMap<String, Object>();
    public String text;
    public boolean enabled;
    public final MetadataFields exifWriter;

    public ImageOutputOptions(SettingsStore.CurveSettings settings) {
        this.directory = settings.getString("Directory", FileUtil.getDefaultDirectory("output"));
        this.filenamePattern = settings.getString("Filename", "{#name#}");
        this.serialNumber = settings.getLong("SerialNumber", 1L);
        this.overwrite = settings.getBoolean("Overwrite", false);
        // The format is stored by name, defaulting to the JPEG format's name, and
        // LBitmapCodec.fromName turns the name back into a format.
        this.format = LBitmapCodec.fromName(settings.getString("Format", LBitmapCodec.getFormatName(LBitmapCodec.ImageFormat.JPEG)));
        this.quality = settings.getInt("Quality", 95);
        this.backgroundColor = -16777216;
        this.exifWriter = new MetadataFields();
        this.exifWriter.reset();
        this.metadataMode = 1;
        this.parseParams(settings.getString("ExifOptions", ""));
    }

    public void saveSettings(SettingsStore.CurveSettings settings) {
        settings.putString("Directory", this.directory);
        settings.putString("Filename", this.filenamePattern);
        settings.putLong("SerialNumber", this.serialNumber);
        settings.putBoolean("Overwrite", this.overwrite);
        settings.putString("Format", LBitmapCodec.getFormatName(this.format));
        // Quality is written only for formats that support it. For other formats the value stored
        // by an earlier save stays in the settings and is loaded again next time.
        if (LBitmapCodec.supportsQuality(this.format)) {
            settings.putInt("Quality", this.quality);
        }

        settings.putString("ExifOptions", this.toParamString());
    }
}
