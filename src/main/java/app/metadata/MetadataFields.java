package app.metadata;

import android.content.Context;

import app.info.AppInfo;
import app.language.LocaleManager;

import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.common.RationalNumber;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcTypes;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.GpsTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoAscii;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoGpsText;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Encapsulates metadata fields. This class manages the list of metadata entries (MetadataEntry), their configuration (TagDefinition),
 * and provides methods to load, reset, save, and modify individual metadata values.
 */
public class MetadataFields
{

	/**
	 * One editable tag. Both values are always trimmed and never null, so isModified compares
	 * trimmed text, and whitespace-only input in an empty field counts as unmodified.
	 */
	public static class MetadataEntry
	{
		private final int tagId;

		public int getIndex()
		{
			return index;
		}

		public IptcKeyRef getIptcKey()
		{
			return iptcKey;
		}

		private int index = 0;
		private final String tagName;
		private final TagInfo iptcType;
		private final XmpProperty xmpProperty;
		private final IptcKeyRef iptcKey;
		private String originalValue;
		private String currentValue;
		private final int valueType; // 0: TEXT, 1: DATE, 2: USER_COMMENT
		private final boolean multiple;

		public MetadataEntry(int tagId, String tagName, TagInfo iptcType, XmpProperty xmpProperty, IptcKeyRef iptcKey, String originalValue,
				int valueType, boolean multiple)
		{
			this.tagId = tagId;
			this.tagName = tagName;
			this.iptcType = iptcType;
			this.xmpProperty = xmpProperty;
			this.iptcKey = iptcKey;
			this.originalValue = originalValue != null ? originalValue.trim() : "";
			this.currentValue = this.originalValue;
			this.valueType = valueType;
			this.multiple = multiple;
		}

		public String getOriginalValue()
		{
			return originalValue;
		}

		public String getTagName()
		{
			return tagName;
		}

		public TagInfo getIptcType()
		{
			return iptcType;
		}

		public String getCurrentValue()
		{
			return currentValue;
		}

		public XmpProperty getXmpProperty()
		{
			return xmpProperty;
		}

		public boolean isDate()
		{
			return valueType == TYPE_DATE;
		}

		public boolean hasIptcType()
		{
			return iptcType != null;
		}

		public boolean isModified()
		{
			return !originalValue.equals(currentValue);
		}

		public boolean isMultiple()
		{
			return multiple;
		}

		/**
		 * Creates a copy of this MetadataEntry.
		 */
		public MetadataEntry copy()
		{
			// The constructor re-trims originalValue and resets currentValue, so the current value
			// is set afterwards. index is not carried over and is 0 in the copy.
			MetadataEntry copy = new MetadataEntry(tagId, tagName, iptcType, xmpProperty, iptcKey, originalValue, valueType, multiple);
			copy.setCurrentValue(currentValue);
			return copy;
		}

		/**
		 * Sets the current value of this entry.
		 */
		public void setCurrentValue(String value)
		{
			this.currentValue = value != null ? value.trim() : "";
		}

		/**
		 * Sets both the original and the current value of this entry.
		 */
		public void setOriginalValue(String value)
		{
			// Setting both values makes the entry unmodified again.
			String trimmed = value != null ? value.trim() : "";

			this.originalValue = trimmed;
			this.currentValue = trimmed;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		/**
		 * Returns the localized name for this metadata tag.
		 * 
		 * @param context Context for localization
		 * @return Localized tag name
		 */
		public String getLocalizedName(Context context)
		{
			return LocaleManager.getString2(context, this.tagId);
		}
	}

	public static class IptcKeyRef
	{
		public IptcTypes iptcField;

		public IptcKeyRef(IptcTypes iptcField)
		{
			this.iptcField = iptcField;
		}
	}

	public static class XmpProperty
	{
		public String namespace;
		public String name;
		public boolean localized;
		public boolean arrayValued;

		/**
		 * The namespace comes from the name's prefix. A null name or any other prefix leaves
		 * namespace null.
		 */
		public XmpProperty(String name, boolean localized, boolean arrayValued)
		{
			// Determine namespace based on name prefix
			String ns = null;
			if (name == null)
			{
				ns = null;
			}
			else if (name.startsWith("tiff:"))
			{
				ns = "http://ns.adobe.com/tiff/1.0/";
			}
			else if (name.startsWith("exif:"))
			{
				ns = "http://ns.adobe.com/exif/1.0/";
			}
			else if (name.startsWith("dc:"))
			{
				ns = "http://purl.org/dc/elements/1.1/";
			}
			else if (name.startsWith("photoshop:"))
			{
				ns = "http://ns.adobe.com/photoshop/1.0/";
			}
			else if (name.startsWith("Iptc4xmpCore:"))
			{
				ns = "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/";
			}
			this.namespace = ns;
			this.name = name;
			this.localized = localized;
			this.arrayValued = arrayValued;
		}
	}

	// Value types
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_USER_COMMENT = 2;

	public static class TagDefinition
	{
		public int tagId;
		public String name;
		public TagInfo key;
		public int valueType; // 0: TEXT, 1: DATE, 2: USER_COMMENT
		public XmpProperty xmpProperty;
		public IptcKeyRef iptcKey;
		public boolean multiple;

		public TagDefinition(int tagId, String name, TagInfo key, int valueType, XmpProperty xmpProperty, IptcKeyRef iptcKey, boolean multiple)
		{
			this.tagId = tagId;
			this.name = name;
			this.key = key;
			this.valueType = valueType;
			this.xmpProperty = xmpProperty;
			this.iptcKey = iptcKey;
			this.multiple = multiple;
		}
	}

	/**
	 * Fixed, unmodifiable list. Its order is the order of entries after reset and after both load
	 * methods. Definitions with a null key are never read by loadFromXmp and never written by
	 * writeEntries.
	 */
	private static final List<TagDefinition> definitions;
	private final ArrayList<MetadataEntry> entries = new ArrayList<>();

	static
	{
		List<TagDefinition> defs = new ArrayList<>();
		defs.add(new TagDefinition(388, "Make",
				TiffTagConstants.TIFF_TAG_MAKE, TYPE_TEXT, new XmpProperty("tiff:Make", false, false), null, false));
		defs.add(new TagDefinition(389, "Model",
				TiffTagConstants.TIFF_TAG_MODEL, TYPE_TEXT, new XmpProperty("tiff:Model", false, false), null, false));
		defs.add(new TagDefinition(390, "Software",
				ExifTagConstants.EXIF_TAG_SOFTWARE, TYPE_TEXT, new XmpProperty("tiff:Software", false, false), null, false));
		defs.add(new TagDefinition(391, "Artist",
				TiffTagConstants.TIFF_TAG_ARTIST, TYPE_TEXT, new XmpProperty("tiff:Artist", false, false), new IptcKeyRef(IptcTypes.BYLINE), false));
		defs.add(new TagDefinition(392, "Copyright",
				TiffTagConstants.TIFF_TAG_COPYRIGHT, TYPE_TEXT, new XmpProperty("tiff:Copyright", true, false), new IptcKeyRef(IptcTypes.COPYRIGHT_NOTICE), false));
		defs.add(new TagDefinition(393, "ImageDescription",
				TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION, TYPE_TEXT, new XmpProperty("tiff:ImageDescription", true, false),
				new IptcKeyRef(IptcTypes.CAPTION_ABSTRACT), true));
		defs.add(new TagDefinition(394, "UserComment",
				ExifTagConstants.EXIF_TAG_USER_COMMENT, TYPE_USER_COMMENT, new XmpProperty("exif:UserComment", true, false), null, true));
		defs.add(new TagDefinition(395, "DateTimeOriginal",
				ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, TYPE_DATE, new XmpProperty("exif:DateTimeOriginal", false, false), null, false));
		defs.add(new TagDefinition(396, "DateTimeDigitized",
				ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, TYPE_DATE, new XmpProperty("exif:DateTimeDigitized", false, false), null, false));
		defs.add(new TagDefinition(397, "DateTime",
				TiffTagConstants.TIFF_TAG_DATE_TIME, TYPE_DATE, new XmpProperty("tiff:DateTime", false, false), null, false));
		defs.add(new TagDefinition(404, "AuthorTitle",
				null, TYPE_TEXT, new XmpProperty("photoshop:AuthorsPosition", false, false), new IptcKeyRef(IptcTypes.BYLINE_TITLE), false));
		defs.add(new TagDefinition(405, "Title",
				null, TYPE_TEXT, new XmpProperty("dc:title", true, false), new IptcKeyRef(IptcTypes.OBJECT_NAME), false));
		defs.add(new TagDefinition(406, "HeadLine",
				null, TYPE_TEXT, new XmpProperty("photoshop:Headline", false, false), new IptcKeyRef(IptcTypes.HEADLINE), false));
		defs.add(new TagDefinition(407, "Keywords",
				null, TYPE_TEXT, new XmpProperty("dc:subject", false, true), new IptcKeyRef(IptcTypes.KEYWORDS), true));
		defs.add(new TagDefinition(408, "JobIdentifier",
				null, TYPE_TEXT, new XmpProperty("photoshop:TransmissionReference", false, false), new IptcKeyRef(IptcTypes.ORIGINAL_TRANSMISSION_REFERENCE), false));
		defs.add(new TagDefinition(409, "SubjectCode",
				null, TYPE_TEXT, new XmpProperty("Iptc4xmpCore:SubjectCode", false, true), new IptcKeyRef(IptcTypes.SUBJECT_REFERENCE), true));
		defs.add(new TagDefinition(410, "Credit",
				null, TYPE_TEXT, new XmpProperty("photoshop:Credit", false, false), new IptcKeyRef(IptcTypes.CREDIT), false));
		defs.add(new TagDefinition(411, "Sublocation",
				null, TYPE_TEXT, new XmpProperty("Iptc4xmpCore:Location", false, false), new IptcKeyRef(IptcTypes.SUBLOCATION), false));
		defs.add(new TagDefinition(412, "City",
				null, TYPE_TEXT, new XmpProperty("photoshop:City", false, false), new IptcKeyRef(IptcTypes.CITY), false));
		defs.add(new TagDefinition(413, "State",
				null, TYPE_TEXT, new XmpProperty("photoshop:State", false, false), new IptcKeyRef(IptcTypes.PROVINCE_STATE), false));
		defs.add(new TagDefinition(414, "Country",
				null, TYPE_TEXT, new XmpProperty("photoshop:Country", false, false),
				new IptcKeyRef(IptcTypes.COUNTRY_PRIMARY_LOCATION_NAME), false));
		definitions = Collections.unmodifiableList(defs);
	}

	/**
	 * The GPS text is kept beside the entries. save compares these two strings to decide whether
	 * GPS is rewritten.
	 */
	private String originalValue = ""; // Original GPS string
	private String currentValue = ""; // GPS string current value

	public MetadataFields()
	{
	}

	public static List<TagDefinition> getDefinitions()
	{
		return definitions;
	}

	public void reset()
	{
		entries.clear();
		for (TagDefinition def : definitions)
		{
			// Only the Software definition gets a non-empty default. Because it is the original
			// value, it is not modified, so writeEntries with onlyIfModified skips it.
			String defValue = "";
			// If it's the TAG_SOFTWARE field, show the app name as default value
			if (def.key == ExifTagConstants.EXIF_TAG_SOFTWARE)
			{
				defValue = AppInfo.getAppTitle();
			}
			entries.add(new MetadataEntry(def.tagId, def.name, def.key, def.xmpProperty, def.iptcKey, defValue, def.valueType, def.multiple));
		}
		originalValue = "";
		currentValue = "";
	}

	/**
	 * Updates this object's entries with the current values from another MetadataFields, but only for tags that have non-empty values in the other object.
	 */
	public void mergeFrom(MetadataFields other)
	{
		// For each tag in the other metadata entries, if it has a
		// non-empty value, update this object
		for (MetadataEntry otherEntry : other.entries)
		{
			// Matching is by tag name and stops at the first hit. Empty values never clear a field
			// here. Only currentValue changes, so merged fields read as modified.
			String tagName = otherEntry.getTagName();

			String value = otherEntry.getCurrentValue();

			// Only apply non-empty values
			if (value != null && !value.isEmpty())
			{
				// Update the matching entry of this object
				for (MetadataEntry thisEntry : entries)
				{
					if (tagName.equals(thisEntry.getTagName()))
					{
						thisEntry.setCurrentValue(value);
						break;
					}
				}
			}
		}

		// Update GPS string if other has a valid one
		if (!other.currentValue.isEmpty())
		{
			// Only the current GPS string is taken and originalValue stays, so a different merged
			// string makes save rewrite GPS.
			this.currentValue = other.currentValue;
		}
	}

	/**
	 * Overwrites this object's contents with the contents from another MetadataFields. Each entry is copied, along with the GPS strings.
	 */
	public void copyFrom(MetadataFields other)
	{
		// Entries are copied one by one, so later edits to either object do not reach the other.
		this.entries.clear();

		// Copy of entries
		for (MetadataEntry otherEntry : other.entries)
		{
			this.entries.add(otherEntry.copy());
		}

		this.originalValue = other.originalValue;
		this.currentValue = other.currentValue;
	}

	/**
	 * Loads metadata from image metadata. This populates both the field list and GPS string.
	 * 
	 * @param imageMetadata Image metadata to read the tags from (or null)
	 * @param gps The GpsCoordinate
	 */
	public void loadFromXmp(TiffImageMetadata imageMetadata, GpsCoordinate gps)
	{
		entries.clear();

		for (TagDefinition def : definitions)
		{
			String value = null;
			TiffField field = null;
			try
			{
				// A null key or a failing lookup leaves value null, which is stored as an empty
				// entry. A found field whose string cannot be read keeps its description instead.
				// Every definition still gets exactly one entry.
				if (imageMetadata != null && def.key != null)
				{
					field = imageMetadata.findField(def.key);
					if (field != null)
					{
						value = field.getStringValue();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (field != null)
				{
					value = field.getValueDescription();
				}
			}

			entries.add(new MetadataEntry(def.tagId, def.name, def.key, def.xmpProperty, def.iptcKey, value, def.valueType, def.multiple));
		}

		// Load GPS
		originalValue = gps != null ? gps.toDecimalString() : "";
		// Current starts equal to original, so freshly loaded GPS text is unmodified.
		currentValue = originalValue;
	}

	/**
	 * Returns the current GPS string value.
	 */
	public String getCurrentValue()
	{
		return currentValue;
	}

	public void loadFromMap(HashMap<String, String> metadata, GpsCoordinate gps)
	{
		entries.clear();

		for (TagDefinition def : definitions)
		{
			String value = null;
			try
			{
				if (metadata != null)
				{
					// Map keys are the prefixed XMP names such as "tiff:Make". Every definition
					// has an xmpProperty, so a name is always available.
					value = metadata.get(def.xmpProperty.name);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			entries.add(new MetadataEntry(def.tagId, def.name, def.key, def.xmpProperty, def.iptcKey, value, def.valueType, def.multiple));
		}

		originalValue = gps != null ? gps.toDecimalString() : "";
		currentValue = originalValue;
	}

	/**
	 * Returns the list of metadata entries.
	 */
	public List<MetadataEntry> getEntries()
	{
		return entries;
	}

	/**
	 * Sets the GPS string value.
	 */
	public void setCurrentValue(String value)
	{
		currentValue = value != null ? value.trim() : "";
	}

	public String getOriginalValue()
	{
		return originalValue;
	}

	/**
	 * Writes the GPS data to the output set, or adds the given directory when the GPS string is unchanged.
	 * 
	 * @param outputSet Output set to update
	 * @param target Existing target directory (or null)
	 * @param onlyIfModified If true, only save if GPS string changed
	 */
	public void save(TiffOutputSet outputSet, TiffOutputDirectory target, boolean onlyIfModified)
	{
		// Check if GPS string is different from original
		boolean gpsChanged = !originalValue.equals(currentValue);
		// With onlyIfModified false, GPS is written on every save. When GpsCoordinate.parse
		// returns null nothing is written, and target is not added either.
		if (!onlyIfModified || gpsChanged)
		{
			GpsCoordinate gps = GpsCoordinate.parse(currentValue);

			try
			{
				if (gps != null)
				{
					writeGps(outputSet, gps);
				}
			}
			catch (ImageWriteException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// GPS unchanged: add the given directory to the output set
			if (target != null)
			{
				try
				{
					outputSet.addDirectory(target);
				}
				catch (ImageWriteException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void writeTag(TiffOutputDirectory dir, TagInfoAscii tag, String value)
	{
		try
		{
			if (dir.findField(tag) != null)
			{
				dir.removeField(tag);
			}
			// Only write if value is non-empty
			if (value != null && value.length() > 0)
			{
				dir.add(tag, value);
			}
		}
		catch (ImageWriteException e)
		{
			e.printStackTrace();
		}
	}

	private void writeTag(TiffOutputDirectory dir, TagInfoGpsText tag, String value)
	{
		try
		{
			if (dir.findField(tag) != null)
			{
				dir.removeField(tag);
			}
			// Only write if value is non-empty
			if (value != null && value.length() > 0)
			{
				dir.add(tag, value);
			}
		}
		catch (ImageWriteException e)
		{
			e.printStackTrace();
		}
	}

	public void writeEntries(TiffOutputDirectory target, TiffOutputDirectory subDir, boolean onlyIfModified)
	{
		for (MetadataEntry entry : entries)
		{
			// Unmodified empty entries pass the filter below, so with onlyIfModified they still
			// reach writeTag, with an empty value.
			String value = entry.getCurrentValue().trim();

			// Skip unmodified non-empty values when only modified ones are wanted
			if (onlyIfModified && !entry.isModified() && value.length() > 0)
			{
				continue;
			}

			TagInfo tagKey = entry.getIptcType();

			// Dates are written with exactly 19 characters
			if (entry.isDate() && value.length() > 0)
			{
				// Example: a 10-character value gets 9 trailing spaces, and a 25-character value
				// keeps its first 19.
				if (value.length() > 19)
				{
					value = value.substring(0, 19);
				}
				else if (value.length() < 19)
				{
					for (int i = value.length(); i < 19; i++)
					{
						value += " ";
					}
				}
			}

			// Padding runs before this check. Entries without a key never reach writeTag.
			if (tagKey == null)
			{
				continue;
			}

			// Write to the target or to the EXIF sub-directory depending on the tag's directory type
			TiffDirectoryType subDirType = tagKey.directoryType;

			// Any other directory type is skipped without a write. TYPE_USER_COMMENT picks the
			// writeTag overload through the cast of the stored key.
			if (subDirType == TiffDirectoryType.TIFF_DIRECTORY_ROOT)
			{
				if (entry.valueType == TYPE_USER_COMMENT)
					writeTag(target, (TagInfoGpsText) entry.iptcType, value);
				else
					writeTag(target, (TagInfoAscii) entry.iptcType, value);
			}
			else if (subDirType == TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD)
			{
				if (entry.valueType == TYPE_USER_COMMENT)
					writeTag(subDir, (TagInfoGpsText) entry.iptcType, value);
				else
					writeTag(subDir, (TagInfoAscii) entry.iptcType, value);
			}
		}
	}

	private void writeGps(TiffOutputSet outputSet, GpsCoordinate gps) throws ImageWriteException
	{
		// Exceptions from here propagate to save, which logs them.
		TiffOutputDirectory dir = outputSet.getOrCreateGPSDirectory();

		// GPS version
		dir.removeField(GpsTagConstants.GPS_TAG_GPS_VERSION_ID);
		dir.add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID, (byte) 2, (byte) 0, (byte) 0, (byte) 0);

		// latitude
		double[] latDms = new double[3];
		// latDms is filled through the array argument and the returned string is written as the
		// reference. The three elements are written in index order 0, 1, 2.
		String latRef = gps.getLatitudeDms(latDms);
		dir.removeField(GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF);
		dir.add(GpsTagConstants.GPS_TAG_GPS_LATITUDE_REF, latRef);

		dir.removeField(GpsTagConstants.GPS_TAG_GPS_LATITUDE);
		dir.add(GpsTagConstants.GPS_TAG_GPS_LATITUDE, RationalNumber.valueOf(latDms[0]), RationalNumber.valueOf(latDms[1]), RationalNumber.valueOf(latDms[2]));

		// longitude
		double[] lonDms = new double[3];
		// Same pattern as latitude, using lonDms.
		String lonRef = gps.getLongitudeDms(lonDms);
		dir.removeField(GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF);
		dir.add(GpsTagConstants.GPS_TAG_GPS_LONGITUDE_REF, lonRef);

		dir.removeField(GpsTagConstants.GPS_TAG_GPS_LONGITUDE);
		dir.add(GpsTagConstants.GPS_TAG_GPS_LONGITUDE, RationalNumber.valueOf(lonDms[0]), RationalNumber.valueOf(lonDms[1]), RationalNumber.valueOf(lonDms[2]));
	}
}
