package app.metadata;

import android.content.Context;

import app.info.AppInfo;
import app.language.LocaleManager;

import h.a.a.a.a.k;
import h.a.a.a.b.a.b.j;
import h.a.a.a.b.b.a.u;
import h.a.a.a.b.b.a.x;
import h.a.a.a.b.b.d.i_2;
import h.a.a.a.b.b.h_2;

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
		private final h.a.a.a.b.b.c.a_2 iptcType;
		private final XmpProperty xmpProperty;
		private final IptcKeyRef iptcKey;
		private String originalValue;
		private String currentValue;
		private final int valueType; // 0: TEXT, 1: DATE, 2: USER_COMMENT
		private final boolean multiple;

		public MetadataEntry(int tagId, String tagName, h.a.a.a.b.b.c.a_2 iptcType, XmpProperty xmpProperty, IptcKeyRef iptcKey, String originalValue,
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

		public h.a.a.a.b.b.c.a_2 getIptcType()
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
		public j iptcField;

		public IptcKeyRef(j iptcField)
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
		public h.a.a.a.b.b.c.a_2 key;
		public int valueType; // 0: TEXT, 1: DATE, 2: USER_COMMENT
		public XmpProperty xmpProperty;
		public IptcKeyRef iptcKey;
		public boolean multiple;

		public TagDefinition(int tagId, String name, h.a.a.a.b.b.c.a_2 key, int valueType, XmpProperty xmpProperty, IptcKeyRef iptcKey, boolean multiple)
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
				x.Fc, TYPE_TEXT, new XmpProperty("tiff:Make", false, false), null, false));
		defs.add(new TagDefinition(389, "Model",
				x.Gc, TYPE_TEXT, new XmpProperty("tiff:Model", false, false), null, false));
		defs.add(new TagDefinition(390, "Software",
				h.a.a.a.b.b.a.g_2.ve, TYPE_TEXT, new XmpProperty("tiff:Software", false, false), null, false));
		defs.add(new TagDefinition(391, "Artist",
				x.ed, TYPE_TEXT, new XmpProperty("tiff:Artist", false, false), new IptcKeyRef(j.BYLINE), false));
		defs.add(new TagDefinition(392, "Copyright",
				x.Md, TYPE_TEXT, new XmpProperty("tiff:Copyright", true, false), new IptcKeyRef(j.COPYRIGHT_NOTICE), false));
		defs.add(new TagDefinition(393, "ImageDescription",
				x.Ec, TYPE_TEXT, new XmpProperty("tiff:ImageDescription", true, false),
				new IptcKeyRef(j.CAPTION_ABSTRACT), true));
		defs.add(new TagDefinition(394, "UserComment",
				h.a.a.a.b.b.a.g_2.Mf, TYPE_USER_COMMENT, new XmpProperty("exif:UserComment", true, false), null, true));
		defs.add(new TagDefinition(395, "DateTimeOriginal",
				h.a.a.a.b.b.a.g_2.vf, TYPE_DATE, new XmpProperty("exif:DateTimeOriginal", false, false), null, false));
		defs.add(new TagDefinition(396, "DateTimeDigitized",
				h.a.a.a.b.b.a.g_2.wf, TYPE_DATE, new XmpProperty("exif:DateTimeDigitized", false, false), null, false));
		defs.add(new TagDefinition(397, "DateTime",
				x.dd, TYPE_DATE, new XmpProperty("tiff:DateTime", false, false), null, false));
		defs.add(new TagDefinition(404, "AuthorTitle",
				null, TYPE_TEXT, new XmpProperty("photoshop:AuthorsPosition", false, false), new IptcKeyRef(j.BYLINE_TITLE), false));
		defs.add(new TagDefinition(405, "Title",
				null, TYPE_TEXT, new XmpProperty("dc:title", true, false), new IptcKeyRef(j.OBJECT_NAME), false));
		defs.add(new TagDefinition(406, "HeadLine",
				null, TYPE_TEXT, new XmpProperty("photoshop:Headline", false, false), new IptcKeyRef(j.HEADLINE), false));
		defs.add(new TagDefinition(407, "Keywords",
				null, TYPE_TEXT, new XmpProperty("dc:subject", false, true), new IptcKeyRef(j.KEYWORDS), true));
		defs.add(new TagDefinition(408, "JobIdentifier",
				null, TYPE_TEXT, new XmpProperty("photoshop:TransmissionReference", false, false), new IptcKeyRef(j.ORIGINAL_TRANSMISSION_REFERENCE), false));
		defs.add(new TagDefinition(409, "SubjectCode",
				null, TYPE_TEXT, new XmpProperty("Iptc4xmpCore:SubjectCode", false, true), new IptcKeyRef(j.SUBJECT_REFERENCE), true));
		defs.add(new TagDefinition(410, "Credit",
				null, TYPE_TEXT, new XmpProperty("photoshop:Credit", false, false), new IptcKeyRef(j.CREDIT), false));
		defs.add(new TagDefinition(411, "Sublocation",
				null, TYPE_TEXT, new XmpProperty("Iptc4xmpCore:Location", false, false), new IptcKeyRef(j.SUBLOCATION), false));
		defs.add(new TagDefinition(412, "City",
				null, TYPE_TEXT, new XmpProperty("photoshop:City", false, false), new IptcKeyRef(j.CITY), false));
		defs.add(new TagDefinition(413, "State",
				null, TYPE_TEXT, new XmpProperty("photoshop:State", false, false), new IptcKeyRef(j.PROVINCE_STATE), false));
		defs.add(new TagDefinition(414, "Country",
				null, TYPE_TEXT, new XmpProperty("photoshop:Country", false, false),
				new IptcKeyRef(j.COUNTRY_PRIMARY_LOCATION_NAME), false));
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
			if (def.key == h.a.a.a.b.b.a.g_2.ve)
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
	public void loadFromXmp(h_2 imageMetadata, GpsCoordinate gps)
	{
		entries.clear();

		for (TagDefinition def : definitions)
		{
			String value = null;
			try
			{
				// A null key or a failing lookup leaves value null, which is stored as an empty
				// entry. Every definition still gets exactly one entry.
				if (imageMetadata != null && def.key != null)
				{
					h.a.a.a.b.b.f_2 field = imageMetadata.a(def.key);
					if (field != null)
					{
						value = field.f();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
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
	public void save(i_2 outputSet, h.a.a.a.b.b.d.f_2 target, boolean onlyIfModified)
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
			catch (h.a.a.a.e_2 e)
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
					outputSet.a(target);
				}
				catch (h.a.a.a.e_2 e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void writeTag(h.a.a.a.b.b.d.f_2 dir, h.a.a.a.b.b.c.c_2 tag, String value)
	{
		try
		{
			if (dir.a(tag) != null)
			{
				dir.b(tag);
			}
			// Only write if value is non-empty
			if (value != null && value.length() > 0)
			{
				dir.a(tag, value);
			}
		}
		catch (h.a.a.a.e_2 e)
		{
			e.printStackTrace();
		}
	}

	private void writeTag(h.a.a.a.b.b.d.f_2 dir, h.a.a.a.b.b.c.j tag, String value)
	{
		try
		{
			if (dir.a(tag) != null)
			{
				dir.b(tag);
			}
			// Only write if value is non-empty
			if (value != null && value.length() > 0)
			{
				dir.a(tag, value);
			}
		}
		catch (h.a.a.a.e_2 e)
		{
			e.printStackTrace();
		}
	}

	public void writeEntries(h.a.a.a.b.b.d.f_2 target, h.a.a.a.b.b.d.f_2 subDir, boolean onlyIfModified)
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

			h.a.a.a.b.b.c.a_2 tagKey = entry.getIptcType();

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
			u subDirType = tagKey.e;

			// Any other directory type is skipped without a write. TYPE_USER_COMMENT picks the
			// writeTag overload through the cast of the stored key.
			if (subDirType == u.j)
			{
				if (entry.valueType == TYPE_USER_COMMENT)
					writeTag(target, (h.a.a.a.b.b.c.j) entry.iptcType, value);
				else
					writeTag(target, (h.a.a.a.b.b.c.c_2) entry.iptcType, value);
			}
			else if (subDirType == u.EXIF_DIRECTORY_EXIF_IFD)
			{
				if (entry.valueType == TYPE_USER_COMMENT)
					writeTag(subDir, (h.a.a.a.b.b.c.j) entry.iptcType, value);
				else
					writeTag(subDir, (h.a.a.a.b.b.c.c_2) entry.iptcType, value);
			}
		}
	}

	private void writeGps(i_2 outputSet, GpsCoordinate gps) throws h.a.a.a.e_2
	{
		// Exceptions from here propagate to save, which logs them.
		h.a.a.a.b.b.d.f_2 dir = outputSet.i();

		// GPS version
		dir.b(h.a.a.a.b.b.a.j.Ia);
		dir.a(h.a.a.a.b.b.a.j.Ia, (byte) 2, (byte) 0, (byte) 0, (byte) 0);

		// latitude
		double[] latDms = new double[3];
		// latDms is filled through the array argument and the returned string is written as the
		// reference. The three elements are written in index order 0, 1, 2.
		String latRef = gps.getLatitudeDms(latDms);
		dir.b(h.a.a.a.b.b.a.j.Ja);
		dir.a(h.a.a.a.b.b.a.j.Ja, latRef);

		dir.b(h.a.a.a.b.b.a.j.Ka);
		dir.a(h.a.a.a.b.b.a.j.Ka, k.a(latDms[0]), k.a(latDms[1]), k.a(latDms[2]));

		// longitude
		double[] lonDms = new double[3];
		// Same pattern as latitude, using lonDms.
		String lonRef = gps.getLongitudeDms(lonDms);
		dir.b(h.a.a.a.b.b.a.j.La);
		dir.a(h.a.a.a.b.b.a.j.La, lonRef);

		dir.b(h.a.a.a.b.b.a.j.Ma);
		dir.a(h.a.a.a.b.b.a.j.Ma, k.a(lonDms[0]), k.a(lonDms[1]), k.a(lonDms[2]));
	}
}
