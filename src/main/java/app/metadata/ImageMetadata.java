/*
 * Reads EXIF, Photoshop, ICC, XMP and JFIF density data from a JPEG into one object, turns it into
 * text summaries and template values, and writes it back into a new JPEG according to a mode and
 * XMP flag bits. load resets the object and hands the stream to parseStream, which fills every
 * field. EXIF tags go into the shared MetadataFields model with XMP filling empty entries; without
 * EXIF, XMP values alone stand in through fallbackTags. save first builds a TIFF output set with
 * buildExif, then an XMP packet and APP13 block chosen by mode, and passes them to
 * JpegMetadataWriter, which copies the input image. Size, orientation and resolution overrides are
 * set between load and save and are applied to the EXIF output and, on the paths that handle them,
 * to the XMP output.
 */
package app.metadata;

import android.content.Context;
import android.net.Uri;

import app.compat.MediaStreams;
import app.info.Logger;
import app.language.LocaleManager;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.properties.XMPProperty;
import com.adobe.xmp.properties.XMPPropertyInfo;

import imaging.jpeg.JpegMetadataWriter;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.RationalNumber;
import org.apache.commons.imaging.common.bytesource.ByteSourceArray;
import org.apache.commons.imaging.formats.jpeg.JpegConstants;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageParser;
import org.apache.commons.imaging.formats.jpeg.JpegPhotoshopMetadata;
import org.apache.commons.imaging.formats.jpeg.segments.JfifSegment;
import org.apache.commons.imaging.formats.jpeg.segments.Segment;
import org.apache.commons.imaging.formats.tiff.TiffDirectory;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.DcfTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.MicrosoftTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lib.image.bitmap.LBitmapCodec;

/**
 * Holds one image's metadata between a load and a save; parseStream resets every field first, so
 * one instance can be reused for several files.
 */
public class ImageMetadata
{
	/**
	 * Mode codes for save and buildExif: REBUILD starts from an empty EXIF set, PRESERVE, MODIFY
	 * and REMOVE_PRIVATE start from the loaded one, and REMOVE_ALL gets no source in buildExif, so
	 * no EXIF is written.
	 */
	private static final int MODE_REBUILD = 0;
	private static final int MODE_PRESERVE = 1;
	private static final int MODE_MODIFY = 2;
	private static final int MODE_REMOVE_PRIVATE = 3;
	private static final int MODE_REMOVE_ALL = 4;

	/**
	 * Namespace that serializeXmp keeps and serializeXmpWithOverrides drops, each depending on
	 * flag bit 0x400.
	 */
	private static final String XMP_PANORAMA_NAMESPACE = "http://ns.google.com/photos/1.0/panorama/";

	/**
	 * Parsed EXIF/TIFF directories; null when the file is not a JPEG or has no EXIF, in which case
	 * the getters read fallbackTags instead.
	 */
	private TiffImageMetadata metadata;
	private byte[] iccProfile;
	private XMPMeta xmp;

	/**
	 * Photoshop block of the JPEG, pushed into the tag model by syncExif and turned back into an
	 * APP13 segment by save in some modes.
	 */
	private JpegPhotoshopMetadata exif;
	/**
	 * Position from EXIF GPS or, failing that, from exif:GPSLatitude and exif:GPSLongitude in the
	 * XMP; null when neither yields a coordinate.
	 */
	private GpsCoordinate gps;

	/**
	 * XMP values keyed by property name, filled by extractGps only when there is no EXIF;
	 * getTagValue reads it only while metadata is null.
	 */
	private final HashMap<String, String> fallbackTags = new HashMap<>();
	/**
	 * density is what the file declared and outputDensity what should be written; setDensity moves
	 * both, setOutputDensity only the latter, and save itself writes resolutionOverride.
	 */
	private Dimension density = new Dimension();
	private Dimension outputDensity = new Dimension();
	private final MetadataFields tags = new MetadataFields();
	/**
	 * -1 means no override; buildExif and both XMP writers skip an override left at -1.
	 */
	private int overrideWidth = -1;
	private int overrideHeight = -1;
	private int overrideOrientation = -1;
	/**
	 * Resolution used by save; when it is not valid, buildExif still deletes the existing
	 * resolution tags and writes none.
	 */
	private Dimension resolutionOverride = new Dimension();

	/**
	 * "preserve" and "modify" map to their modes and any other string, "remove" included, maps to
	 * MODE_REMOVE_ALL; a null mode throws NullPointerException.
	 */
	public static int parseMode(String mode)
	{
		int rc = MODE_REMOVE_ALL;
		if (mode.equals("preserve"))
			rc = MODE_PRESERVE;
		else if (mode.equals("modify"))
			rc = MODE_MODIFY;
		return rc;
	}

	/**
	 * Hands the Photoshop block and the tag model to IptcWriter.applyIptcToModel; parseStream
	 * calls this on each branch after the tags have been loaded.
	 */
	private void syncExif()
	{
		IptcWriter.applyIptcToModel(this.exif, this.tags);
	}

	/**
	 * Fills tag entries that EXIF left empty with their XMP counterpart, then takes GPS from the
	 * XMP if EXIF gave none. A failing property is printed and skipped so the remaining entries
	 * are still read.
	 */
	private void readXmpValues()
	{
		if (this.xmp == null)
			return;
		for (MetadataFields.MetadataEntry entry : this.tags.getEntries())
		{
			// EXIF values take precedence over embedded XMP
			if (entry.getCurrentValue().length() > 0)
				continue;
			MetadataFields.XmpProperty xmp = entry.getXmpProperty();
			if (xmp.namespace == null)
				continue;
			try
			{
				String v = readXmpValue(this.xmp, xmp);
				if (v != null)
					entry.setOriginalValue(v);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Latitude and longitude are read in separate tries, so a failure on one still lets the
		// other be read; GpsCoordinate.fromStrings then decides whether the pair is usable.
		if (this.gps == null)
		{
			String lat = null;
			String lon = null;
			try
			{
				XMPProperty prop = this.xmp.getProperty("http://ns.adobe.com/exif/1.0/", "exif:GPSLatitude");
				if (prop != null)
					lat = prop.getValue().trim();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				XMPProperty prop = this.xmp.getProperty("http://ns.adobe.com/exif/1.0/", "exif:GPSLongitude");
				if (prop != null)
					lon = prop.getValue().trim();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			this.gps = GpsCoordinate.fromStrings(lat, lon);
			if (this.gps != null)
				Logger.debug(this, "load: GPS from XMP");
		}
	}

	/**
	 * Resets the object, then parses the media stream; any failure is printed and leaves whatever
	 * state parseStream reached, and nothing is thrown to the caller.
	 */
	public void load(Context context, Uri uri)
	{
		this.clear();

		BufferedInputStream metadataReader = null;
		try
		{
			InputStream rawStream = MediaStreams.openMediaStream(context, uri);
			metadataReader = new BufferedInputStream(rawStream, 1024);
			this.parseStream(metadataReader);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The reader is closed even when parsing fails; a close error is printed and ignored.
			if (metadataReader != null)
			{
				try
				{
					metadataReader.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public Dimension getOutputDensity()
	{
		return this.outputDensity;
	}

	public Dimension getDensity()
	{
		return this.density;
	}

	public MetadataFields getTags()
	{
		return this.tags;
	}

	/**
	 * Lists each EXIF directory as an upper-case [NAME] header followed by one tab-indented line
	 * per field, with a blank line between directories. Without EXIF it returns "Included in XMP"
	 * when XMP supplied fallback values, otherwise an empty string.
	 */
	public String describeMetadata()
	{
		StringBuilder result = new StringBuilder();
		if (this.metadata != null)
		{
			boolean first = true;
			// The double cast turns the library's raw list into the typed directory list.
			List<TiffImageMetadata.Directory> dirs = (List<TiffImageMetadata.Directory>) (List) this.metadata.getDirectories();
			for (TiffImageMetadata.Directory dir : dirs)
			{
				String dirPrefix = first ? "" : "\n";
				first = false;
				result.append(dirPrefix + "[" + TiffDirectory.description(dir.type).toUpperCase(Locale.US) + "]\n");
				// A failure while listing fields ends only that directory; the following
				// directories are still listed.
				try
				{
					for (Object field : dir.getAllFields())
					{
						String tag = this.formatTag((TiffField) field);
						result.append("\t" + tag + "\n");
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			if (this.fallbackTags.size() > 0)
				result.append("Included in XMP");
		}
		return result.toString();
	}

	/**
	 * Builds values for template placeholders; each key is a name from addExifLabels without the
	 * {# #} braces. Empty strings are left out, date parts are added only when a capture date
	 * exists, and camera settings only when EXIF itself was loaded.
	 */
	public HashMap<String, String> getExifTags()
	{
		HashMap<String, String> map = new HashMap<>();
		String v;
		v = this.getMake();
		if (!v.isEmpty())
			map.put("exif:make", v);
		v = this.getModel();
		if (!v.isEmpty())
			map.put("exif:model", v);
		v = this.getArtist();
		if (!v.isEmpty())
			map.put("exif:author", v);
		v = this.getCopyright();
		if (!v.isEmpty())
			map.put("exif:copyright", v);
		// Date parts use US month and day names in the default time zone; for a capture at 14:05,
		// exif:hh is "14", exif:h12 is "2" and exif:ap is "PM".
		long posix = this.getDateTaken();
		if (posix > 0)
		{
			Date date = new Date(posix);
			map.put("exif:date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
			map.put("exif:time", new SimpleDateFormat("HHmmss", Locale.US).format(date));
			map.put("exif:yyyy", new SimpleDateFormat("yyyy", Locale.US).format(date));
			map.put("exif:mm", new SimpleDateFormat("MM", Locale.US).format(date));
			map.put("exif:mmm", new SimpleDateFormat("MMM", Locale.US).format(date));
			map.put("exif:mmmm", new SimpleDateFormat("MMMM", Locale.US).format(date));
			map.put("exif:dd", new SimpleDateFormat("dd", Locale.US).format(date));
			map.put("exif:eee", new SimpleDateFormat("EEE", Locale.US).format(date));
			map.put("exif:eeee", new SimpleDateFormat("EEEE", Locale.US).format(date));
			map.put("exif:hh", new SimpleDateFormat("HH", Locale.US).format(date));
			map.put("exif:h12", new SimpleDateFormat("h", Locale.US).format(date));
			map.put("exif:mi", new SimpleDateFormat("mm", Locale.US).format(date));
			map.put("exif:ss", new SimpleDateFormat("ss", Locale.US).format(date));
			map.put("exif:ap", new SimpleDateFormat("a", Locale.US).format(date));
		}
		if (this.gps != null)
			map.put("exif:gps", this.gps.toDmsString());
		if (this.metadata != null)
		{
			RationalNumber rat;

			// FNumber is shown with the rational's display string; only when it is absent is an
			// APEX aperture value converted.
			rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_FNUMBER);
			if (rat != null)
			{
				try
				{
					map.put("exif:f", "F" + rat.toDisplayString());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_APERTURE_VALUE);
				if (rat == null)
					rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_MAX_APERTURE_VALUE);
				if (rat != null)
				{
					try
					{
						double val = rat.doubleValue();
						// The APEX aperture Av gives the f-number 2^(Av/2): Av = 4 yields exp(4 ×
						// ln2 × 0.5) = 4, shown as "F4".
						val = Math.exp(val * Math.log(2.0) * 0.5);
						// DecimalFormat.getInstance uses the default locale, so the decimal
						// separator can be a comma.
						NumberFormat format = DecimalFormat.getInstance();
						format.setMaximumFractionDigits(3);
						map.put("exif:f", "F" + format.format(val));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}

			rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_EXPOSURE_TIME);
			if (rat != null)
			{
				// The fraction is kept as stored, not reduced, so 1/250 shows as "1/250 s".
				map.put("exif:s", rat.numerator + "/" + rat.divisor + " s");
			}
			else
			{
				rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_SHUTTER_SPEED_VALUE);
				if (rat != null)
				{
					try
					{
						double val = rat.doubleValue();
						// The APEX shutter value Tv gives an exposure of 1/2^Tv seconds: Tv = 6
						// yields 0.015625, formatted to three decimals as "0.016 s".
						val = 1.0 / Math.exp(val * Math.log(2.0));
						NumberFormat format = DecimalFormat.getInstance();
						format.setMaximumFractionDigits(3);
						map.put("exif:s", format.format(val) + " s");
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}

			// ISO is read as a short, taking the first element when the tag holds an array.
			Short iso = this.getShortTag(ExifTagConstants.EXIF_TAG_ISO);
			if (iso != null)
				map.put("exif:iso", "ISO " + iso);

			rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_FOCAL_LENGTH);
			if (rat != null)
			{
				try
				{
					map.put("exif:fl", rat.toDisplayString() + " mm");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			rat = this.getRationalTag(ExifTagConstants.EXIF_TAG_EXPOSURE_COMPENSATION);
			if (rat != null)
			{
				try
				{
					map.put("exif:ev", rat.toDisplayString() + " EV");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return map;
	}

	public GpsCoordinate getGps()
	{
		return this.gps;
	}

	public byte[] getIccProfile()
	{
		return this.iccProfile;
	}

	public String describeIccProfile()
	{
		StringBuilder sb = new StringBuilder();
		if (this.iccProfile != null)
		{
			try
			{
				int profileSize = this.iccProfile.length;
				// 128 bytes is the fixed header size, and every header offset read below lies
				// inside it.
				if (profileSize >= 128)
				{
					int totalSize = this.readInt32(this.iccProfile, 0);
					if (totalSize >= profileSize)
					{
						// "acsp" signature
						if (this.iccProfile[36] == 0x61 && this.iccProfile[37] == 0x63 && this.iccProfile[38] == 0x73 && this.iccProfile[39] == 0x70)
						{
							// The version packs the major number in the top byte and minor and
							// bug-fix in the next two nibbles: bytes 02 10 00 00 give "Version:
							// 2.1", and a non-zero bug-fix nibble adds a third part.
							int version = this.readInt32(this.iccProfile, 8);
							int bugFix = (version >> 16) & 0xF;
							sb.append("Version: ");
							sb.append((version >> 24) & 0xFF);
							sb.append('.');
							sb.append((version >> 20) & 0xF);
							if (bugFix > 0)
							{
								sb.append('.');
								sb.append(bugFix);
							}
							sb.append('\n');

							String deviceClass = null;
							try
							{
								deviceClass = new String(this.iccProfile, 12, 4, "US-ASCII");
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							// Only the listed four-byte class signatures get a name; any other
							// value becomes null and the Device line is left out.
							if (deviceClass != null)
							{
								if ("scnr".equals(deviceClass))
									deviceClass = "Input";
								else if ("mntr".equals(deviceClass))
									deviceClass = "Display";
								else if ("prtr".equals(deviceClass))
									deviceClass = "Output";
								else if ("link".equals(deviceClass))
									deviceClass = "DeviceLink";
								else if ("spac".equals(deviceClass))
									deviceClass = "ColorSpace";
								else if ("abst".equals(deviceClass))
									deviceClass = "Abstract";
								else if ("nmcl".equals(deviceClass))
									deviceClass = "NamedColor";
								else
									deviceClass = null;
							}

							if (deviceClass != null)
								sb.append("Device: " + deviceClass + "\n");

							try
							{
								// The colour-space signature is printed as its raw four
								// characters.
								String colorSpace = new String(this.iccProfile, 16, 4, "ASCII");
								sb.append("ColorSpace: " + colorSpace + "\n");
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}

							// UTC
							sb.append("Created: " + String.format(Locale.US, "%04d:%02d:%02d %02d:%02d:%02d UTC",
								this.readInt16(this.iccProfile, 24),
								this.readInt16(this.iccProfile, 26),
								this.readInt16(this.iccProfile, 28),
								this.readInt16(this.iccProfile, 30),
								this.readInt16(this.iccProfile, 32),
								this.readInt16(this.iccProfile, 34)) + "\n");

							// The platform line appears only when all four signature bytes are
							// non-zero; an unlisted signature is printed as its raw characters.
							if (this.iccProfile[40] != 0 && this.iccProfile[41] != 0 && this.iccProfile[42] != 0 && this.iccProfile[43] != 0)
							{
								try
								{
									String primaryPlatform = new String(this.iccProfile, 40, 4, "ASCII");
									if ("APPL".equals(primaryPlatform))
										primaryPlatform = "Apple Computer, Inc.";
									else if ("MSFT".equals(primaryPlatform))
										primaryPlatform = "Microsoft Corporation";
									else if ("SGI ".equals(primaryPlatform))
										primaryPlatform = "Silicon Graphics, Inc.";
									else if ("SUNW".equals(primaryPlatform))
										primaryPlatform = "Sun Microsystems, Inc.";
									else if ("TGNT".equals(primaryPlatform))
										primaryPlatform = "Taligent, Inc.";
									sb.append("PrimaryPlatform: " + primaryPlatform + "\n");
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}

							sb.append("Intent: ");
							// Rendering intent is the 32-bit value at offset 64; values outside 0
							// to 3 print "Unknown".
							int intent = this.readInt32(this.iccProfile, 64);
							if (intent == 0)
								sb.append("Perceptual");
							else if (intent == 1)
								sb.append("Relative");
							else if (intent == 2)
								sb.append("Saturation");
							else if (intent == 3)
								sb.append("Absolute");
							else
								sb.append("Unknown");
							sb.append('\n');

							// The tag table starts with a 32-bit count at offset 128, followed by
							// 12-byte entries holding signature, element offset and element
							// length.
							if (profileSize >= 132)
							{
								int tagCount = this.readInt32(this.iccProfile, 128);
								int tagIndex = 132;
								// lImportantTags, lLabels and lValues correspond by index, so
								// adding a tag means extending all three.
								byte[][] lImportantTags =
									{
										new byte[]{0x64, 0x65, 0x73, 0x63}, // desc
										new byte[]{0x64, 0x6d, 0x6e, 0x64}, // dmnd
										new byte[]{0x64, 0x6d, 0x64, 0x64}, // dmdd
										new byte[]{0x63, 0x70, 0x72, 0x74} // cprt
									};
								String[] lLabels =
									{
										"Description",
										"Manufacturer",
										"Model",
										"Copyright"
									};
								String[] lValues = new String[lImportantTags.length];
								for (int i = 0; i < tagCount; i++)
								{
									// The count is not relied on: the walk stops as soon as an
									// entry would run past the end of the data.
									if (tagIndex + 12 > profileSize)
										break;
									for (int j = 0; j < lImportantTags.length; j++)
									{
										if (this.iccProfile[tagIndex] == lImportantTags[j][0] &&
											this.iccProfile[tagIndex + 1] == lImportantTags[j][1] &&
											this.iccProfile[tagIndex + 2] == lImportantTags[j][2] &&
											this.iccProfile[tagIndex + 3] == lImportantTags[j][3])
										{
											int tagStart = this.readInt32(this.iccProfile, tagIndex + 4);
											int tagLength = this.readInt32(this.iccProfile, tagIndex + 8);
											// A bad offset or length abandons only this entry; the
											// outer loop still advances to the next 12-byte entry.
											if (tagStart <= 0 || tagLength < 4 || tagStart + tagLength > profileSize)
												break;
											// The element's own type signature decides how its
											// text is read; this first branch matches the same
											// bytes as the desc tag signature.
											if (this.iccProfile[tagStart] == 0x64 && this.iccProfile[tagStart + 1] == 0x65 && this.iccProfile[tagStart + 2] == 0x73 &&
												this.iccProfile[tagStart + 3] == 0x63)
											{
												if (tagLength > 12)
												{
													// The 32-bit count at +8 must be above 1 and fit
													// inside the element; the text starts at +12 and its
													// last counted byte is dropped, so a count of 12
													// yields 11 characters.
													int descriptorLength = this.readInt32(this.iccProfile, tagStart + 8);
													if (descriptorLength > 1 && descriptorLength + 12 <= tagLength)
													{
														try
														{
															lValues[j] = new String(this.iccProfile, tagStart + 12, descriptorLength - 1, "US-ASCII");
														}
														catch (Exception ex)
														{
															ex.printStackTrace();
														}
													}
												}
											}
											else if (this.iccProfile[tagStart] == 0x74 && this.iccProfile[tagStart + 1] == 0x65 && this.iccProfile[tagStart + 2] == 0x78 &&
												this.iccProfile[tagStart + 3] == 0x74)
											{
												if (tagLength > 8)
												{
													// Here the text fills the element after an 8-byte
													// header with its last byte dropped, so a 20-byte
													// element yields 11 characters.
													int textLength = tagLength - 8;
													if (textLength > 1)
													{
														try
														{
															lValues[j] = new String(this.iccProfile, tagStart + 8, textLength - 1, "US-ASCII");
														}
														catch (Exception ex)
														{
															ex.printStackTrace();
														}
													}
												}
											}
											else if (this.iccProfile[tagStart] == 0x6d && this.iccProfile[tagStart + 1] == 0x6c && this.iccProfile[tagStart + 2] == 0x75 &&
												this.iccProfile[tagStart + 3] == 0x63)
											{
												if (tagLength >= 16)
												{
													// Records start at +16 and are recordSize bytes
													// apart; each has a 32-bit length at +4 and an
													// offset at +8 counted from the element start.
													int nRecords = this.readInt32(this.iccProfile, tagStart + 8);
													int recordSize = this.readInt32(this.iccProfile, tagStart + 12);
													if (nRecords > 0 && recordSize >= 12)
													{
														int recordIndex = tagStart + 16;
														for (int k = 0; k < nRecords; k++)
														{
															if (recordIndex + recordSize > profileSize)
																break;
															// English record
															if (this.iccProfile[recordIndex] == 0x65 && this.iccProfile[recordIndex + 1] == 0x6e)
															{
																// The first record with the English code whose text
																// fits is decoded as UTF-16BE, and the break after
																// it ends the record scan; other records are skipped
																// by recordSize.
																int recordLength = this.readInt32(this.iccProfile, recordIndex + 4);
																int recordOffset = this.readInt32(this.iccProfile, recordIndex + 8);
																if (recordOffset > 0 && recordLength > 0)
																{
																	int recordValueOffset = recordOffset + tagStart;
																	if (recordValueOffset + recordLength <= profileSize)
																	{
																		try
																		{
																			lValues[j] = new String(this.iccProfile, recordValueOffset, recordLength, "UTF-16BE");
																		}
																		catch (Exception ex)
																		{
																			ex.printStackTrace();
																		}
																		break;
																	}
																}
															}
															recordIndex += recordSize;
														}
													}
												}
											}
											// Once a signature matches, the signature loop ends,
											// so each entry fills at most one value; a later entry
											// with the same signature overwrites it.
											break;
										}
									}
									tagIndex += 12;
								}
								for (int i = 0; i < lValues.length; i++)
								{
									if (lValues[i] != null)
										sb.append(lLabels[i]).append(": ").append(lValues[i]).append('\n');
								}

								// Size reports the byte array length, not the size declared in the
								// header.
								sb.append("Size: ");
								sb.append(profileSize);
								sb.append('\n');
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * The text rendering of the Photoshop block comes from IptcWriter.describeIptc.
	 */
	public String getExifXml()
	{
		return IptcWriter.describeIptc(this.exif);
	}

	public String getMake()
	{
		return this.getTagValue(TiffTagConstants.TIFF_TAG_MAKE, "tiff:Make");
	}

	public String getModel()
	{
		return this.getTagValue(TiffTagConstants.TIFF_TAG_MODEL, "tiff:Model");
	}

	/**
	 * Returns the EXIF orientation number, defaulting to 1 when EXIF is missing, the tag is
	 * absent, or its description is not an integer; XMP and fallbackTags are not consulted.
	 */
	public int getOrientation()
	{
		int orientation = 1;
		if (this.metadata != null)
		{
			try
			{
				TiffField prop = this.metadata.findField(TiffTagConstants.TIFF_TAG_ORIENTATION);
				if (prop == null)
					orientation = 1;
				else
					orientation = Integer.parseInt(prop.getValueDescription());
			}
			catch (ImageReadException ex)
			{
				ex.printStackTrace();
				orientation = 1;
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
				orientation = 1;
			}
		}
		return orientation;
	}

	/**
	 * Tries DateTimeOriginal, then DateTimeDigitized, then the TIFF DateTime, and returns
	 * milliseconds since the epoch from the first that parses, or 0. Without EXIF each lookup
	 * reads fallbackTags.
	 */
	public long getDateTaken()
	{
		Date date = ImageMetadata.parseDate(this.getTagValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "exif:DateTimeOriginal"));
		if (date == null)
		{
			date = ImageMetadata.parseDate(this.getTagValue(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, "exif:DateTimeDigitized"));
			if (date == null)
				date = ImageMetadata.parseDate(this.getTagValue(TiffTagConstants.TIFF_TAG_DATE_TIME, "tiff:DateTime"));
		}
		if (date == null)
			return 0;
		return date.getTime();
	}

	/**
	 * Lists every XMP property grouped by the text before the first colon of its path, writing a
	 * new [prefix] header whenever it changes. Paths with no colon, or one at position 0, are
	 * skipped, and a prefix whose properties are not adjacent in iteration order appears under two
	 * headers.
	 */
	public String describeXmp()
	{
		StringBuilder result = new StringBuilder();
		if (this.xmp != null)
		{
			try
			{
				String currentSchema = null;
				Iterator iterator = this.xmp.iterator(null, null, null);
				while (iterator.hasNext())
				{
					XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
					String path = prop.getPath();
					String value = prop.getValue();
					if (path != null)
					{
						int colonPos = path.indexOf(':');
						if (colonPos > 0)
						{
							String schema = path.substring(0, colonPos);
							if (currentSchema == null || !currentSchema.equals(schema))
							{
								if (currentSchema != null)
									result.append("\n");
								currentSchema = schema;
								result.append("[" + currentSchema + "]\n");
							}
							result.append("\t" + path.substring(colonPos + 1) + ": " + value + "\n");
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * True when EXIF was parsed or XMP supplied fallback values; save uses this to decide whether
	 * the MODIFY modes have EXIF to write.
	 */
	public boolean hasMetadata()
	{
		return this.metadata != null || this.fallbackTags.size() > 0;
	}

	public boolean hasIccProfile()
	{
		return this.iccProfile != null;
	}

	public boolean hasExif()
	{
		return this.exif != null;
	}

	public boolean hasAnyData()
	{
		return this.hasMetadata() || this.hasIccProfile() || this.hasXmp() || this.hasExif();
	}

	public boolean hasXmp()
	{
		return this.xmp != null;
	}

	/**
	 * Returns every field to its state before a load; parseStream performs the same resets at its
	 * start.
	 */
	public void clear()
	{
		this.metadata = null;
		this.fallbackTags.clear();
		this.density.reset();
		this.outputDensity.reset();
		this.iccProfile = null;
		this.xmp = null;
		this.exif = null;
		this.gps = null;
		this.tags.reset();
		this.overrideWidth = -1;
		this.overrideHeight = -1;
		this.overrideOrientation = -1;
		this.resolutionOverride.reset();
	}

	public void setOutputDensity(Dimension density)
	{
		this.outputDensity.copyFrom(density);
	}

	public void setResolutionOverride(Dimension density)
	{
		this.resolutionOverride.copyFrom(density);
	}

	/**
	 * Sets both the declared and the output density; call setOutputDensity afterwards to make them
	 * differ.
	 */
	public void setDensity(Dimension density)
	{
		this.density.copyFrom(density);
		this.outputDensity.copyFrom(density);
	}

	/**
	 * Returns null for null, blank or unparsable text, so a broken packet leaves the image without
	 * XMP; the trimmed text gets a trailing newline before parsing.
	 */
	private XMPMeta parseXmp(String str)
	{
		if (str == null)
			return null;
		str = str.trim();
		if (str.length() <= 0)
			return null;
		str += "\n";
		XMPMeta result = null;
		try
		{
			result = XMPMetaFactory.parseFromString(str, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// We don't throw here, if the XMP data is broken, we ignore it
		}
		return result;
	}

	public String getCopyright()
	{
		return this.getTagValue(TiffTagConstants.TIFF_TAG_COPYRIGHT, "tiff:Copyright");
	}

	/**
	 * Fills density from tiff:ResolutionUnit and XResolution, or YResolution when X is missing or
	 * unparsable, and returns whether the result is valid. A missing unit or any parse failure
	 * returns false.
	 */
	public boolean readDensityFromXmp(Dimension density)
	{
		if (this.xmp == null)
			return false;
		try
		{
			String propertyUnit = "ResolutionUnit";
			String propertyXResolution = "XResolution";
			String propertyYResolution = "YResolution";
			XMPProperty property = null;
			property = this.xmp.getProperty("http://ns.adobe.com/tiff/1.0/", propertyUnit);
			if (property == null)
				return false;
			int unit;
			try
			{
				unit = Integer.parseInt(property.getValue());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			float value = -1.0f;
			property = this.xmp.getProperty("http://ns.adobe.com/tiff/1.0/", propertyXResolution);
			if (property != null)
			{
				try
				{
					value = Float.parseFloat(property.getValue());
				}
				catch (Exception ex)
				{
					;
				}
			}
			// Fall back to the vertical resolution
			if (value < 0)
			{
				property = this.xmp.getProperty("http://ns.adobe.com/tiff/1.0/", propertyYResolution);
				if (property == null)
					return false;
				try
				{
					value = Float.parseFloat(property.getValue());
				}
				catch (Exception ex)
				{
					return false;
				}
			}
			// !(value >= 1) also rejects NaN, which Float.parseFloat returns for "NaN"; a value of
			// 72.4 is rounded to 72 before it is set.
			if (!(value >= 1) || unit < 1)
				return false;
			try
			{
				density.setFromExifUnit(unit, Math.round(value));
				return density.isValid();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Detects the format and, for JPEG only, reads the whole stream into one array and extracts
	 * EXIF, Photoshop, JFIF density, ICC and XMP from it. EXIF, when present, fills the tag model
	 * with XMP filling the gaps; otherwise XMP alone fills fallbackTags and the model. Density
	 * comes from EXIF, XMP or JFIF, whichever succeeds first.
	 */
	private void parseStream(BufferedInputStream bis)
	{
		this.metadata = null;
		this.fallbackTags.clear();
		this.density.reset();
		this.outputDensity.reset();
		this.iccProfile = null;
		this.xmp = null;
		this.exif = null;
		this.gps = null;
		this.tags.reset();
		this.overrideWidth = -1;
		this.overrideHeight = -1;
		this.overrideOrientation = -1;
		this.resolutionOverride.reset();

		LBitmapCodec.ImageFormat format = LBitmapCodec.ImageFormat.UNKNOWN;

		try
		{
			// A detection failure counts as UNKNOWN, which skips all metadata reading.
			format = LBitmapCodec.detectFormat(bis);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			format = LBitmapCodec.ImageFormat.UNKNOWN;
		}

		Logger.debug(this, "load: format=" + LBitmapCodec.getFormatName(format));

		TiffImageMetadata tiffMetadata = null;
		JpegPhotoshopMetadata exifBlock = null;
		byte[] icc = null;
		String xmp = null;
		int[] jfif = null;

		if (format == LBitmapCodec.ImageFormat.JPEG)
		{
			Logger.debug(this, "load: reading EXIF");
			org.apache.commons.imaging.common.ImageMetadata imageMetadata = null;
			byte[] bytes = null;
			try
			{
				// OutOfMemoryError is caught too, so a very large file leaves bytes or
				// imageMetadata null instead of ending the load.
				bytes = ImageMetadata.readAllBytes(bis);
				imageMetadata = Imaging.getMetadata(bytes);
			}
			catch (Exception | OutOfMemoryError ex)
			{
				ex.printStackTrace();
				// We do not re-throw this exception, we just ignore it
			}
			// Any other metadata type, or null, leaves tiffMetadata and exifBlock null.
			if (imageMetadata instanceof JpegImageMetadata)
			{
				JpegImageMetadata jpegMetadata = (JpegImageMetadata) imageMetadata;
				tiffMetadata = jpegMetadata.getExif();
				exifBlock = jpegMetadata.getPhotoshop();
			}
			// The JFIF density, ICC profile and XMP packet are read from the bytes, with or
			// without EXIF.
			if (bytes != null)
			{
				try
				{
					// If several JFIF segments exist the last one read wins; only densityUnits,
					// xDensity and yDensity are kept.
					for (Segment segment : new JpegImageParser().readSegments(new ByteSourceArray(bytes), new int[]{JpegConstants.JFIF_MARKER}, true))
						jfif = new int[]{((JfifSegment) segment).densityUnits, ((JfifSegment) segment).xDensity, ((JfifSegment) segment).yDensity};
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					icc = Imaging.getICCProfileBytes(bytes);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					xmp = Imaging.getXmpXml(bytes);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
			Logger.debug(this, "load: skip EXIF");

		// The XMP is parsed before the EXIF branch because readXmpValues and extractGps both read
		// this.xmp.
		this.iccProfile = icc;
		this.xmp = this.parseXmp(xmp);
		this.exif = exifBlock;
		if (tiffMetadata != null)
		{
			try
			{
				// A GPS failure is printed and leaves gps null; the EXIF metadata is still stored
				// below.
				TiffImageMetadata.GPSInfo gps = tiffMetadata.getGPS();
				if (gps != null)
				{
					this.gps = GpsCoordinate.fromDms(
						gps.latitudeDegrees.doubleValue(), // degreesLat
						gps.latitudeMinutes.doubleValue(), // minutesLat
						gps.latitudeSeconds.doubleValue(), // secondsLat
						gps.latitudeRef, // latRef
						gps.longitudeDegrees.doubleValue(), // degreesLon
						gps.longitudeMinutes.doubleValue(), // minutesLon
						gps.longitudeSeconds.doubleValue(), // secondsLon
						gps.longitudeRef); // lonRef
				}
			}
			catch (ImageReadException ex)
			{
				ex.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			this.metadata = tiffMetadata;
			// The model is filled from the EXIF metadata and GPS before readXmpValues, which only
			// fills entries still empty, and syncExif runs after both.
			this.tags.loadFromXmp(this.metadata, this.gps);
			this.readXmpValues();
			this.syncExif();
		}
		else
		{
			if (this.xmp != null)
			{
				Logger.debug(this, "load: EXIF from XMP");
				// extractGps clears fallbackTags and refills it from the XMP; it returns null and
				// leaves the map empty when the XMP has neither the exif nor the tiff namespace.
				this.gps = this.extractGps(this.fallbackTags);
				if (this.fallbackTags.size() > 0)
					this.tags.loadFromMap(this.fallbackTags, this.gps);
				this.syncExif();
			}
			else
				this.syncExif();
		}
		// Only the JFIF unit and x density are used; an invalid JFIF result is logged and still
		// left in density.
		if (this.fillDensity(this.density))
			Logger.debug(this, "load: Density from EXIF: " + this.density.format());
		else if (this.readDensityFromXmp(this.density))
			Logger.debug(this, "load: Density from XMP: " + this.density.format());
		else if (jfif != null && jfif.length == 3)
		{
			this.density.setUnitAndValue(jfif[0], jfif[1]);
			if (this.density.isValid())
				Logger.debug(this, "load: Density from JPEG: " + this.density.format());
			else
				Logger.debug(this, "load: No density from JPEG: ");
		}
		else
			Logger.debug(this, "load: No Density: ");
		// outputDensity starts equal to the declared density, and callers may change it
		// afterwards.
		this.outputDensity.copyFrom(this.density);
	}

	/**
	 * Reads 8 KB chunks until the end of the stream and returns every byte in one array.
	 */
	private static byte[] readAllBytes(InputStream is) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = is.read(chunk)) > 0)
			buffer.write(chunk, 0, n);
		return buffer.toByteArray();
	}

	/**
	 * Big-endian 32-bit read: bytes 00 00 01 F4 give 500. There is no bounds check, so callers
	 * must keep offset + 4 within the array.
	 */
	private int readInt32(byte[] data, int offset)
	{
		return ((((int) data[offset + 0] & 0xFF) << 24) |
			(((int) data[offset + 1] & 0xFF) << 16) |
			(((int) data[offset + 2] & 0xFF) << 8) |
			(((int) data[offset + 3] & 0xFF) << 0));
	}

	/**
	 * Used when XMP entries are not rebuilt (bit 1 clear) and in REMOVE_ALL: returns null unless
	 * bit 0x400 is set, and then a clone holding only the panorama namespace, leaving this.xmp
	 * unchanged.
	 */
	private String serializeXmp(long flags)
	{
		if (this.xmp == null)
			return null;

		// Only the panorama data is kept, and only if requested
		if ((flags & 0x400) == 0)
			return null;

		XMPMeta xmp = null;
		try
		{
			xmp = (XMPMeta) this.xmp.clone();
		}
		catch (Exception ex)
		{
			return null;
		}
		HashMap<String, Boolean> namespaces = new HashMap<>();
		try
		{
			// Namespaces are collected before any deletion, and each namespace's paths are
			// gathered before they are deleted, so nothing is removed while an iterator over the
			// XMP is open.
			Iterator iterator = xmp.iterator(null, null, null);
			while (iterator.hasNext())
			{
				XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
				String ns = prop.getNamespace();
				if (ns == null || namespaces.containsKey(ns))
					continue;
				namespaces.put(ns, false);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		// Taking the panorama namespace out of the set is what keeps it; every namespace left in
		// the set is emptied below.
		namespaces.remove(XMP_PANORAMA_NAMESPACE);

		for (String ns : namespaces.keySet())
		{
			ArrayList<String> paths = new ArrayList<>();
			try
			{
				Iterator iterator = xmp.iterator(ns, null, null);
				while (iterator.hasNext())
				{
					XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
					String path = prop.getPath();
					if (path == null)
						continue;
					paths.add(path);
				}
				for (String path : paths)
					xmp.deleteProperty(ns, path);
				paths.clear();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}

		try
		{
			return XMPMetaFactory.serializeToString(xmp, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates the EXIF output set for save. REBUILD starts empty, PRESERVE, MODIFY and
	 * REMOVE_PRIVATE use the loaded directories (switching to REBUILD when only XMP values exist),
	 * and other codes return null. Tag entries, Microsoft XP tag removal and the size, orientation
	 * and resolution overrides are then applied.
	 */
	private TiffOutputSet buildExif(int mode)
	{
		TiffOutputSet output = null;
		TiffOutputSet source = null;
		TiffOutputDirectory exif = null;
		TiffOutputDirectory gps = null;
		TiffOutputDirectory iptc = null;
		TiffOutputDirectory interop = null;
		if (mode == ImageMetadata.MODE_REBUILD)
		{
			source = new TiffOutputSet();
		}
		else if (mode == ImageMetadata.MODE_PRESERVE || mode == ImageMetadata.MODE_MODIFY || mode == ImageMetadata.MODE_REMOVE_PRIVATE)
		{
			if (this.metadata == null)
			{
				if (this.fallbackTags.size() > 0)
				{
					// Tags taken from XMP are written into a new EXIF block
					source = new TiffOutputSet();
					mode = ImageMetadata.MODE_REBUILD;
				}
				else
					return null;
			}
			else
			{
				try
				{
					source = this.metadata.getOutputSet();
				}
				catch (ImageWriteException ex)
				{
					ex.printStackTrace();
					return null;
				}
			}
		}
		// REMOVE_ALL and unknown codes arrive here without a source and produce no EXIF.
		if (source == null)
			return null;

		// The locals hold, in order, the source's root, EXIF, GPS and interoperability
		// directories; the first two are always added to output and created empty when missing.
		output = new TiffOutputSet(source.byteOrder);
		exif = source.getRootDirectory();
		gps = source.getExifDirectory();
		iptc = source.getGPSDirectory();
		interop = source.getInteroperabilityDirectory();
		try
		{
			if (exif == null)
				exif = output.getOrCreateRootDirectory();
			else
			{
				// setJpegImageData(null) drops the JPEG image data attached to the directory
				// before it is added to output.
				exif.setJpegImageData(null);
				output.addDirectory(exif);
			}
		}
		catch (ImageWriteException ex)
		{
			ex.printStackTrace();
		}
		if (exif == null)
			return null;
		try
		{
			if (gps == null)
				gps = output.getOrCreateExifDirectory();
			else
			{
				gps.setJpegImageData(null);
				output.addDirectory(gps);
			}
		}
		catch (ImageWriteException ex)
		{
			ex.printStackTrace();
		}
		if (gps == null)
			return null;
		// In the rewriting modes the directory held in iptc goes to tags.save, with a flag that is
		// true only for MODIFY; PRESERVE adds it to output unchanged.
		if (mode == ImageMetadata.MODE_REBUILD || mode == ImageMetadata.MODE_MODIFY || mode == ImageMetadata.MODE_REMOVE_PRIVATE)
			this.tags.save(output, iptc, mode == ImageMetadata.MODE_MODIFY);
		else if (iptc != null)
		{
			try
			{
				output.addDirectory(iptc);
			}
			catch (ImageWriteException ex)
			{
				ex.printStackTrace();
			}
		}
		if (interop != null)
		{
			try
			{
				interop.setJpegImageData(null);
				output.addDirectory(interop);
			}
			catch (ImageWriteException ex)
			{
				ex.printStackTrace();
			}
		}
		if (mode == ImageMetadata.MODE_MODIFY || mode == ImageMetadata.MODE_REMOVE_PRIVATE)
		{
			// MODIFY and REMOVE_PRIVATE remove these Microsoft XP tags from the root directory; a
			// tag that is not there is not an error.
			TagInfo[] tagsToDelete = new TagInfo[]
				{
					MicrosoftTagConstants.EXIF_TAG_XPTITLE,
					MicrosoftTagConstants.EXIF_TAG_XPCOMMENT,
					MicrosoftTagConstants.EXIF_TAG_XPAUTHOR,
					MicrosoftTagConstants.EXIF_TAG_XPKEYWORDS,
					MicrosoftTagConstants.EXIF_TAG_XPSUBJECT
				};
			for (TagInfo tagToDelete : tagsToDelete)
			{
				try
				{
					exif.removeField(tagToDelete);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		// The root ImageWidth tag is replaced only when present, while ExifImageWidth is always
		// written, as a short; height below follows the same rule.
		if (this.overrideWidth != -1)
		{
			try
			{
				if (exif.findField(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH) != null)
				{
					exif.removeField(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH);
					exif.add(TiffTagConstants.TIFF_TAG_IMAGE_WIDTH, this.overrideWidth);
				}
				if (gps.findField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH) != null)
					gps.removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH);
				gps.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, (short) this.overrideWidth);
			}
			catch (ImageWriteException ex)
			{
				ex.printStackTrace();
			}
		}
		if (this.overrideHeight != -1)
		{
			try
			{
				if (exif.findField(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH) != null)
				{
					exif.removeField(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH);
					exif.add(TiffTagConstants.TIFF_TAG_IMAGE_LENGTH, this.overrideHeight);
				}
				if (gps.findField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH) != null)
					gps.removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH);
				gps.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, (short) this.overrideHeight);
			}
			catch (ImageWriteException ex)
			{
				ex.printStackTrace();
			}
		}
		// Orientation is replaced when present and otherwise added only when it is not 1, so an
		// upright image does not gain the tag.
		if (this.overrideOrientation != -1)
		{
			try
			{
				if (exif.findField(TiffTagConstants.TIFF_TAG_ORIENTATION) != null)
				{
					exif.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION);
					exif.add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) this.overrideOrientation);
				}
				else
				{
					// Only add the tag if the orientation differs from the default (1)
					if (this.overrideOrientation != 1)
						exif.add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) this.overrideOrientation);
				}
			}
			catch (ImageWriteException ex)
			{
				ex.printStackTrace();
			}
		}

		// Resolution tags are removed in every mode and written back only from a valid
		// resolutionOverride, using the same rational for X and Y, for example 300/1, plus its
		// unit code.
		try
		{
			if (exif.findField(TiffTagConstants.TIFF_TAG_XRESOLUTION) != null)
				exif.removeField(TiffTagConstants.TIFF_TAG_XRESOLUTION);
			if (exif.findField(TiffTagConstants.TIFF_TAG_YRESOLUTION) != null)
				exif.removeField(TiffTagConstants.TIFF_TAG_YRESOLUTION);
			if (exif.findField(TiffTagConstants.TIFF_TAG_RESOLUTION_UNIT) != null)
				exif.removeField(TiffTagConstants.TIFF_TAG_RESOLUTION_UNIT);
			if (this.resolutionOverride.isValid())
			{
				RationalNumber value = new RationalNumber(this.resolutionOverride.getCurrentValue(), 1);
				exif.add(TiffTagConstants.TIFF_TAG_XRESOLUTION, value);
				exif.add(TiffTagConstants.TIFF_TAG_YRESOLUTION, value);
				exif.add(TiffTagConstants.TIFF_TAG_RESOLUTION_UNIT, (short) this.resolutionOverride.getUnitCode());
			}
		}
		catch (ImageWriteException ex)
		{
			ex.printStackTrace();
		}

		// writeEntries runs after the overrides, on the same two directories.
		if (mode == ImageMetadata.MODE_REBUILD || mode == ImageMetadata.MODE_MODIFY || mode == ImageMetadata.MODE_REMOVE_PRIVATE)
			this.tags.writeEntries(exif, gps, mode == ImageMetadata.MODE_MODIFY);

		return output;
	}

	/**
	 * Pass -1 for any value that should stay as loaded.
	 */
	public void setOverrides(int width, int height, int orientation)
	{
		this.overrideWidth = width;
		this.overrideHeight = height;
		this.overrideOrientation = orientation;
	}

	/**
	 * Prefers the EXIF field; the XMP property name is looked up in fallbackTags only when no EXIF
	 * was loaded. Never returns null: a missing tag gives an empty string.
	 */
	private String getTagValue(TagInfo tag, String property)
	{
		String value = null;
		if (this.metadata != null)
		{
			try
			{
				TiffField field = this.metadata.findField(tag);
				if (field != null)
					value = field.getStringValue();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			if (this.fallbackTags.size() > 0)
				value = this.fallbackTags.get(property);
		}
		if (value == null)
			value = "";
		return value;
	}

	public String getArtist()
	{
		return this.getTagValue(TiffTagConstants.TIFF_TAG_ARTIST, "tiff:Artist");
	}

	/**
	 * Parses the EXIF "yyyy:MM:dd HH:mm:ss" form in the default time zone; a blank or unparsable
	 * string gives null, and a null argument throws NullPointerException.
	 */
	public static Date parseDate(String str)
	{
		str = str.trim();
		if (str.length() <= 0)
			return null;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
			return sdf.parse(str);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the tag's first rational or null; with metadata null the resulting exception is
	 * printed and null returned.
	 */
	private RationalNumber getRationalTag(TagInfo tagField)
	{
		try
		{
			// The release types some of these tags as single values and some as arrays; the
			// first value is used either way.
			Object vals = this.metadata.getFieldValue(tagField);
			if (vals instanceof RationalNumber)
				return (RationalNumber) vals;
			if (vals instanceof RationalNumber[] && ((RationalNumber[]) vals).length > 0)
				return ((RationalNumber[]) vals)[0];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Any Number is narrowed with shortValue and a short[] gives its first element; anything else,
	 * or a failure, gives null.
	 */
	private Short getShortTag(TagInfo tagField)
	{
		try
		{
			Object vals = this.metadata.getFieldValue(tagField);
			if (vals instanceof Number)
				return ((Number) vals).shortValue();
			if (vals instanceof short[] && ((short[]) vals).length > 0)
				return ((short[]) vals)[0];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills density from EXIF ResolutionUnit and XResolution, or YResolution when X is absent,
	 * truncating the rational with intValue, so 7201/100 gives 72. A missing tag returns false
	 * without touching density; a failure in setFromExifUnit is printed and validity decides the
	 * result.
	 */
	public boolean fillDensity(Dimension density)
	{
		if (this.metadata == null)
			return false;
		Short unit = this.getShortTag(TiffTagConstants.TIFF_TAG_RESOLUTION_UNIT);
		if (unit == null)
			return false;
		RationalNumber res = this.getRationalTag(TiffTagConstants.TIFF_TAG_XRESOLUTION);
		if (res == null)
			res = this.getRationalTag(TiffTagConstants.TIFF_TAG_YRESOLUTION);
		if (res == null)
			return false;
		try
		{
			density.setFromExifUnit(unit.intValue(), res.intValue());
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		return density.isValid();
	}

	/**
	 * Appends matching entries to keys and labels: each placeholder {#exif:name#} matches a key
	 * built by getExifTags, and several placeholders share one localized label, only h12 getting
	 * an extra suffix.
	 */
	public static void addExifLabels(Context context, List<String> keys, List<String> labels)
	{
		keys.add("{#exif:make#}");
		labels.add(LocaleManager.getString(context, 388));

		keys.add("{#exif:model#}");
		labels.add(LocaleManager.getString(context, 389));

		keys.add("{#exif:author#}");
		labels.add(LocaleManager.getString(context, 391));

		keys.add("{#exif:copyright#}");
		labels.add(LocaleManager.getString(context, 392));

		keys.add("{#exif:f#}");
		labels.add(LocaleManager.getString(context, 398));

		keys.add("{#exif:s#}");
		labels.add(LocaleManager.getString(context, 399));

		keys.add("{#exif:iso#}");
		labels.add(LocaleManager.getString(context, 400));

		keys.add("{#exif:fl#}");
		labels.add(LocaleManager.getString(context, 401));

		keys.add("{#exif:ev#}");
		labels.add(LocaleManager.getString(context, 402));

		keys.add("{#exif:gps#}");
		labels.add(LocaleManager.getString(context, 403));

		keys.add("{#exif:date#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 300));

		keys.add("{#exif:time#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 301));

		keys.add("{#exif:yyyy#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 176));

		keys.add("{#exif:mm#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 177));

		keys.add("{#exif:mmm#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 177));

		keys.add("{#exif:mmmm#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 177));

		keys.add("{#exif:dd#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 178));

		keys.add("{#exif:eee#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 179));

		keys.add("{#exif:eeee#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 179));

		keys.add("{#exif:hh#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 180));

		keys.add("{#exif:h12#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 180) + " (1-12)");

		keys.add("{#exif:mi#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 181));

		keys.add("{#exif:ss#}");
		labels.add("EXIF - " + LocaleManager.getString(context, 182));

		// AM/PM
		keys.add("{#exif:ap#}");
		labels.add("EXIF - AM/PM");
	}

	/**
	 * Formats one field as "name: value"; ColorSpace values are spelled out, and a non-numeric
	 * description is treated as 0xFFFF.
	 */
	private String formatTag(TiffField field)
	{
		String fieldValue;

		if (field.getTag() == DcfTagConstants.EXIF_TAG_COLOR_SPACE.tag)
		{
			int colorSpace;
			try
			{
				colorSpace = Integer.parseInt(field.getValueDescription());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				colorSpace = 0xFFFF; // Uncalibrated
			}
			if (colorSpace == 1)
				fieldValue = "sRGB";
			else if (colorSpace == 2)
				fieldValue = "Adobe RGB";
			else if (colorSpace == 0xFFFF)
			{
				// Uncalibrated
				fieldValue = "Uncalibrated";
			}
			else
				fieldValue = "Unknown(" + colorSpace + ")";
		}
		else
			fieldValue = field.getValueDescription();
		return field.getTagName() + ": " + fieldValue;
	}

	// Big-endian 16-bit value
	private int readInt16(byte[] data, int offset)
	{
		// Bytes 01 F4 give 500; there is no bounds check.
		return ((((int) data[offset + 0] & 0xFF) << 8) |
			(((int) data[offset + 1] & 0xFF) << 0));
	}

	/**
	 * Reads one property as a string: alt-text arrays give their x-default item, arrays are joined
	 * with newlines, skipping blank items, only when the definition is array-valued, and any other
	 * form gives the plain value. Returns null when the property is absent or every array item is
	 * blank.
	 */
	private String readXmpValue(XMPMeta xmp, MetadataFields.XmpProperty prop) throws XMPException
	{
		String currentValue = null;
		XMPProperty obj = xmp.getProperty(prop.namespace, prop.name);
		if (obj == null)
			return null;
		PropertyOptions options = obj.getOptions();
		if (options == null)
		{
			currentValue = obj.getValue();
		}
		else
		{
			if (options.isArrayAltText())
			{
				XMPProperty innerObj = xmp.getLocalizedText(prop.namespace, prop.name, null, "x-default");
				if (innerObj != null)
					currentValue = innerObj.getValue();
			}
			else if (options.isArray())
			{
				if (prop.arrayValued == false)
					currentValue = obj.getValue();
				else
				{
					int nValues = xmp.countArrayItems(prop.namespace, prop.name);
					StringBuilder newValue = new StringBuilder();
					// XMP array items are numbered from 1.
					for (int i = 1; i <= nValues; i++)
					{
						XMPProperty innerObj = xmp.getArrayItem(prop.namespace, prop.name, i);
						if (innerObj != null)
						{
							String v = innerObj.getValue();
							if (v != null)
							{
								v = v.trim();
								if (v.length() > 0)
								{
									if (newValue.length() > 0)
										newValue.append("\n");
									newValue.append(v);
								}
							}
						}
					}
					if (newValue.length() > 0)
						currentValue = newValue.toString();
				}
			}
			else
				currentValue = obj.getValue();
		}
		return currentValue;
	}

	/**
	 * Clears tags and refills it with each definition's XMP value keyed by property name, then
	 * returns the XMP GPS position. Returns null with the map left empty when no property of the
	 * exif or tiff namespace exists, so unrelated XMP does not count as metadata.
	 */
	private GpsCoordinate extractGps(HashMap<String, String> tags)
	{
		GpsCoordinate gps = null;
		tags.clear();
		boolean hasCompatibilityNamespace = false;
		try
		{
			Iterator iterator = this.xmp.iterator(null, null, null);
			while (iterator.hasNext())
			{
				XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
				String ns = prop.getNamespace();
				if (ns != null)
				{
					if (ns.equals("http://ns.adobe.com/exif/1.0/") || ns.equals("http://ns.adobe.com/tiff/1.0/"))
					{
						hasCompatibilityNamespace = true;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		if (!hasCompatibilityNamespace)
			return null;

		for (MetadataFields.TagDefinition def : MetadataFields.getDefinitions())
		{
			MetadataFields.XmpProperty xmp = def.xmpProperty;
			if (xmp.namespace != null)
			{
				try
				{
					String currentValue = this.readXmpValue(this.xmp, xmp);
					if (currentValue != null)
						tags.put(xmp.name, currentValue);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		String lat = null;
		String lon = null;
		try
		{
			XMPProperty prop = this.xmp.getProperty("http://ns.adobe.com/exif/1.0/", "exif:GPSLatitude");
			if (prop != null)
				lat = prop.getValue().trim();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			XMPProperty prop = this.xmp.getProperty("http://ns.adobe.com/exif/1.0/", "exif:GPSLongitude");
			if (prop != null)
				lon = prop.getValue().trim();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Only a pair that exists and parses is stored, in GpsCoordinate's own format, replacing
		// the raw values read in the loop above.
		if (lat != null && lon != null)
		{
			gps = GpsCoordinate.fromStrings(lat, lon);
			if (gps != null)
			{
				tags.put("exif:GPSLatitude", gps.formatLatitude());
				tags.put("exif:GPSLongitude", gps.formatLongitude());
			}
		}
		return gps;
	}

	/**
	 * Used by PRESERVE: keeps the loaded XMP but drops panorama data unless bit 0x400 is set, and
	 * replaces size, orientation and resolution only where those properties already exist. A
	 * failure while cloning, deleting panorama data or serialising returns null; override failures
	 * are printed and skipped.
	 */
	private String serializeXmpWithOverrides(long flags)
	{
		if (this.xmp == null)
			return null;

		XMPMeta xmp = null;
		try
		{
			xmp = (XMPMeta) this.xmp.clone();
		}
		catch (Exception ex)
		{
			return null;
		}

		// Drop the panorama data unless it should be kept
		if ((flags & 0x400) == 0)
		{
			ArrayList<String> paths = new ArrayList<>();
			try
			{
				Iterator iterator = xmp.iterator(XMP_PANORAMA_NAMESPACE, null, null);
				while (iterator.hasNext())
				{
					XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
					String path = prop.getPath();
					if (path == null)
						continue;
					paths.add(path);
				}
				for (String path : paths)
					xmp.deleteProperty(XMP_PANORAMA_NAMESPACE, path);
				paths.clear();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}

		if (this.overrideWidth != -1)
		{
			try
			{
				if (xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "ImageWidth"))
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ImageWidth");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ImageWidth", Integer.valueOf(this.overrideWidth));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (this.overrideHeight != -1)
		{
			try
			{
				if (xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "ImageLength"))
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ImageLength");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ImageLength", Integer.valueOf(this.overrideHeight));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		if (this.overrideOrientation != -1)
		{
			try
			{
				if (xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "Orientation"))
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "Orientation");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "Orientation", Integer.valueOf(this.overrideOrientation));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Replace an existing resolution with the override
		try
		{
			// If any of the three resolution properties exists, all three are removed and then set
			// from resolutionOverride only when it is valid; when none exists, none is added.
			if (xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "XResolution")
				|| xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "YResolution")
				|| xmp.doesPropertyExist("http://ns.adobe.com/tiff/1.0/", "ResolutionUnit"))
			{
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "XResolution");
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "YResolution");
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ResolutionUnit");
				if (this.resolutionOverride.isValid())
				{
					int value = this.resolutionOverride.getCurrentValue();
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "XResolution", Integer.valueOf(value));
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "YResolution", Integer.valueOf(value));
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ResolutionUnit", Integer.valueOf(this.resolutionOverride.getUnitCode()));
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			return XMPMetaFactory.serializeToString(xmp, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Decides whether a tag entry is written into the XMP: dc needs bit 2, photoshop 0x40, the two
	 * IPTC namespaces 0x100 and every other namespace 0x20, the same bits summed in the 0x162 mask
	 * in buildXmp.
	 */
	private boolean shouldKeepNamespace(MetadataFields.XmpProperty xmp, long flags)
	{
		if (xmp.namespace == null)
			return false;
		if (xmp.namespace.equals("http://purl.org/dc/elements/1.1/"))
		{
			if ((flags & 2) == 0)
				return false;
		}
		else if (xmp.namespace.equals("http://ns.adobe.com/photoshop/1.0/"))
		{
			if ((flags & 0x40) == 0)
				return false;
		}
		else if (xmp.namespace.equals("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/") || xmp.namespace.equals("http://iptc.org/std/Iptc4xmpExt/2008-02-29/"))
		{
			if ((flags & 0x100) == 0)
				return false;
		}
		else
		{
			if ((flags & 0x20) == 0)
				return false;
		}
		return true;
	}

	/**
	 * Builds the XMP for REBUILD and MODIFY, deferring to serializeXmp when bit 1 is clear.
	 * Namespaces start in a delete list; a set flag bit takes its namespace off that list, so it
	 * is kept and its entries are rewritten from tags, and 0x200 keeps unknown namespaces. An
	 * empty XMP is created only if none was loaded and alwaysCreate is true.
	 */
	private String buildXmp(MetadataFields tags, long flags, boolean alwaysCreate)
	{
		if ((flags & 1) == 0)
			return this.serializeXmp(flags);
		// Flags used to decide which tag entries are written; the IPTC bit may be cleared below
		long keepFlags;
		// With 0x800 and without 0x1000, the IPTC namespaces are deleted but keepFlags still lets
		// entries rewrite them; without 0x800 they are deleted and not rewritten; with both bits
		// they stay and are rewritten. Flags 0x901 give keepFlags 0x901 and flags 0x801.
		if ((flags & 0x800) != 0)
		{
			if ((flags & 0x1000) == 0)
			{
				keepFlags = flags;
				flags &= ~0x100;
			}
			else
				keepFlags = flags;
		}
		else
		{
			flags &= ~0x100;
			keepFlags = flags;
		}
		XMPMeta xmp;
		if (this.xmp == null)
		{
			if (alwaysCreate == false)
				return null;
			else
			{
				try
				{
					xmp = XMPMetaFactory.create();
				}
				catch (Exception ex)
				{
					return null;
				}
			}
		}
		else
		{
			try
			{
				xmp = (XMPMeta) this.xmp.clone();
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		// Known namespaces map to true, any other namespace found in the XMP to false
		HashMap<String, Boolean> namespaces = new HashMap<>();
		namespaces.put("http://purl.org/dc/elements/1.1/", true);
		namespaces.put("http://ns.adobe.com/xap/1.0/", true);
		namespaces.put("http://ns.adobe.com/xap/1.0/rights/", true);
		namespaces.put("http://ns.adobe.com/xap/1.0/mm/", true);
		namespaces.put("http://ns.adobe.com/exif/1.0/", true);
		namespaces.put("http://cipa.jp/exif/1.0/", true);
		namespaces.put("http://ns.adobe.com/exif/1.0/aux/", true);
		namespaces.put("http://ns.adobe.com/tiff/1.0/", true);
		namespaces.put("http://ns.adobe.com/photoshop/1.0/", true);
		namespaces.put("http://ns.adobe.com/camera-raw-settings/1.0/", true);
		namespaces.put("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", true);
		namespaces.put("http://iptc.org/std/Iptc4xmpExt/2008-02-29/", true);
		namespaces.put(XMP_PANORAMA_NAMESPACE, true);
		try
		{
			// Namespaces seen in the XMP but not listed above are added as false, which marks them
			// as unknown for bit 0x200.
			Iterator iterator = xmp.iterator(null, null, null);
			while (iterator.hasNext())
			{
				XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
				String ns = prop.getNamespace();
				if (ns == null || namespaces.containsKey(ns))
					continue;
				namespaces.put(ns, false);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		if ((flags & 2) != 0)
			namespaces.remove("http://purl.org/dc/elements/1.1/");
		if ((flags & 4) != 0)
			namespaces.remove("http://ns.adobe.com/xap/1.0/");
		if ((flags & 8) != 0)
			namespaces.remove("http://ns.adobe.com/xap/1.0/rights/");
		if ((flags & 0x10) != 0)
			namespaces.remove("http://ns.adobe.com/xap/1.0/mm/");
		if ((flags & 0x20) != 0)
		{
			namespaces.remove("http://ns.adobe.com/exif/1.0/");
			namespaces.remove("http://cipa.jp/exif/1.0/");
			namespaces.remove("http://ns.adobe.com/exif/1.0/aux/");
			namespaces.remove("http://ns.adobe.com/tiff/1.0/");
		}
		if ((flags & 0x40) != 0)
			namespaces.remove("http://ns.adobe.com/photoshop/1.0/");
		if ((flags & 0x80) != 0)
			namespaces.remove("http://ns.adobe.com/camera-raw-settings/1.0/");
		if ((flags & 0x100) != 0)
		{
			namespaces.remove("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/");
			namespaces.remove("http://iptc.org/std/Iptc4xmpExt/2008-02-29/");
		}
		if ((flags & 0x400) != 0)
			namespaces.remove(XMP_PANORAMA_NAMESPACE);
		if ((flags & 0x200) != 0)
		{
			// Keep namespaces that are not known
			Iterator<String> iterator = namespaces.keySet().iterator();
			while (iterator.hasNext())
			{
				if (!namespaces.get(iterator.next()))
					iterator.remove();
			}
		}
		// Delete namespaces from the resulting XMP that we manage
		for (String ns : namespaces.keySet())
		{
			ArrayList<String> paths = new ArrayList<>();
			try
			{
				Iterator iterator = xmp.iterator(ns, null, null);
				while (iterator.hasNext())
				{
					XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
					String path = prop.getPath();
					if (path == null)
						continue;
					paths.add(path);
				}
				for (String path : paths)
					xmp.deleteProperty(ns, path);
				paths.clear();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}

		// 0x162 combines the bits shouldKeepNamespace tests, so entries are written only when at
		// least one of those groups is kept.
		if ((keepFlags & 0x162) != 0 && tags != null)
		{
			for (MetadataFields.MetadataEntry entry : tags.getEntries())
			{
				MetadataFields.XmpProperty property = entry.getXmpProperty();
				if (property.namespace == null)
					continue;
				if (!this.shouldKeepNamespace(property, keepFlags))
					continue;
				try
				{
					String value = entry.getCurrentValue();
					// Never leave empty values in the XMP
					xmp.deleteProperty(property.namespace, property.name);
					if (value.length() > 0)
					{
						// Localized values become an alt-text array with an x-default item;
						// array-valued ones become an array split on newlines.
						if (property.localized)
						{
							PropertyOptions options = new PropertyOptions();
							options.setArrayAltText(true);
							xmp.setProperty(property.namespace, property.name, null, options);
							xmp.setLocalizedText(property.namespace, property.name, null, "x-default", value);
						}
						else if (property.arrayValued)
						{
							// Blank lines are dropped by compacting in place: "a\n \nb" becomes
							// items "a" and "b" at indices 1 and 2.
							String[] values = value.split("\n");
							int nValues = 0;
							for (int i = 0; i < values.length; i++)
							{
								values[i] = values[i].trim();
								if (values[i].length() > 0)
								{
									values[nValues] = values[i];
									nValues++;
								}
							}
							if (nValues > 0)
							{
								PropertyOptions options = new PropertyOptions();
								options.setArray(true);
								xmp.setProperty(property.namespace, property.name, null, options);
								for (int i = 0; i < nValues; i++)
									xmp.insertArrayItem(property.namespace, property.name, i + 1, values[i]);
							}
						}
						else
							xmp.setProperty(property.namespace, property.name, value);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					return null;
				}
			}
		}
		// When the exif group is kept, every exif:GPS* property is removed and GPS is written
		// again from the tag model's value, and the size, orientation and resolution overrides are
		// written whether or not the properties existed.
		if ((flags & 0x20) != 0)
		{
			if (tags != null)
			{
				try
				{
					ArrayList<String> paths = new ArrayList<>();
					Iterator iterator = xmp.iterator("http://ns.adobe.com/exif/1.0/", null, null);
					while (iterator.hasNext())
					{
						XMPPropertyInfo prop = (XMPPropertyInfo) iterator.next();
						String path = prop.getPath();
						if (path == null)
							continue;
						// Paths are compared upper-cased, so the prefix matches in any letter
						// case.
						if (path.toUpperCase(Locale.US).startsWith("EXIF:GPS") == false)
							continue;
						paths.add(path);
					}
					for (String path : paths)
						xmp.deleteProperty("http://ns.adobe.com/exif/1.0/", path);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					return null;
				}
				GpsCoordinate gps = GpsCoordinate.parse(tags.getCurrentValue());
				if (gps != null)
				{
					try
					{
						xmp.setProperty("http://ns.adobe.com/exif/1.0/", "GPSVersionID", "2.0.0.0");
						xmp.setProperty("http://ns.adobe.com/exif/1.0/", "GPSLatitude", gps.formatLatitude());
						xmp.setProperty("http://ns.adobe.com/exif/1.0/", "GPSLongitude", gps.formatLongitude());
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}

			if (this.overrideWidth != -1)
			{
				try
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ImageWidth");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ImageWidth", Integer.valueOf(this.overrideWidth));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (this.overrideHeight != -1)
			{
				try
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ImageLength");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ImageLength", Integer.valueOf(this.overrideHeight));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			if (this.overrideOrientation != -1)
			{
				try
				{
					xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "Orientation");
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "Orientation", Integer.valueOf(this.overrideOrientation));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			try
			{
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "XResolution");
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "YResolution");
				xmp.deleteProperty("http://ns.adobe.com/tiff/1.0/", "ResolutionUnit");
				if (this.resolutionOverride.isValid())
				{
					int value = this.resolutionOverride.getCurrentValue();
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "XResolution", Integer.valueOf(value));
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "YResolution", Integer.valueOf(value));
					xmp.setProperty("http://ns.adobe.com/tiff/1.0/", "ResolutionUnit", Integer.valueOf(this.resolutionOverride.getUnitCode()));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		try
		{
			return XMPMetaFactory.serializeToString(xmp, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes output as a copy of the input image, read from uri when given and otherwise from the
	 * input path, carrying metadata built for the mode. Returns 0 when there is nothing to write
	 * and always is false, -1 on a read, write or I/O error, and 1 on success.
	 */
	public int save(Context context, Uri uri, String input, String output, int mode, long xmpFlags, byte[] icc, boolean always)
	{
		BufferedOutputStream bos = null;
		InputStream bis = null;
		// buildExif runs first for every mode; MODIFY without metadata discards its result below.
		TiffOutputSet exif = this.buildExif(mode);
		byte[] exifData = null;
		String xmp = null;
		if (mode == ImageMetadata.MODE_REBUILD)
		{
			if (exif != null)
			{
				// buildXmp and buildIptcRecords receive a separate MetadataFields filled by
				// copyFrom, not this.tags itself.
				MetadataFields tags = new MetadataFields();
				tags.copyFrom(this.tags);
				xmp = this.buildXmp(tags, xmpFlags, true);
				// Bit 0x800 asks for an APP13 block: with 0x1000 it is made from the loaded
				// Photoshop block, otherwise IPTC records are built from the tags.
				if ((xmpFlags & 0x800) != 0)
				{
					if ((xmpFlags & 0x1000) != 0)
						exifData = IptcWriter.toJpegSegment(this.exif);
					else
						exifData = IptcWriter.buildIptcRecords(tags);
				}
			}
		}
		else if (mode == ImageMetadata.MODE_PRESERVE)
		{
			// PRESERVE writes the loaded XMP with overrides and the loaded Photoshop block; exif
			// here is the loaded EXIF set.
			xmp = this.serializeXmpWithOverrides(xmpFlags);
			exifData = IptcWriter.toJpegSegment(this.exif);
		}
		else if (mode == ImageMetadata.MODE_MODIFY || mode == ImageMetadata.MODE_REMOVE_PRIVATE)
		{
			if (this.hasMetadata() == false)
			{
				// No EXIF to write, only XMP without the EXIF namespaces
				xmp = this.buildXmp(null, xmpFlags & ~0x20, false);
				exif = null;
			}
			else if (exif != null)
			{
				MetadataFields tags = new MetadataFields();
				tags.copyFrom(this.tags);
				xmp = this.buildXmp(tags, xmpFlags, true);
				if ((xmpFlags & 0x800) != 0)
				{
					if ((xmpFlags & 0x1000) != 0)
						exifData = IptcWriter.toJpegSegment(this.exif);
					else
						exifData = IptcWriter.buildIptcRecords(tags);
				}
			}
		}
		else
		{
			// REMOVE_ALL and unknown codes write no EXIF, and XMP only as the panorama data when
			// bit 0x400 is set.
			xmp = this.serializeXmp(xmpFlags);
		}
		// A valid resolutionOverride alone is enough to write, since it reaches the writer through
		// setDensity.
		if (!always && exif == null && icc == null && xmp == null && exifData == null && !this.resolutionOverride.isValid())
			return 0;
		try
		{
			InputStream is = null;
			// A content URI is opened through the ContentResolver; without one, the input path is
			// read.
			if (uri != null)
				is = context.getContentResolver().openInputStream(uri);
			else
				is = new FileInputStream(new File(input));
			bis = is;
			bos = new BufferedOutputStream(new FileOutputStream(new File(output)));
			JpegMetadataWriter met = new JpegMetadataWriter();
			met.setDensity(this.resolutionOverride.getValueForUnit(), this.resolutionOverride.getUnitCode());
			met.setIccProfile(icc);
			met.setXmp(xmp);
			met.setApp13Segment(exifData);
			met.write(bis, bos, exif);
		}
		catch (ImageReadException ex)
		{
			ex.printStackTrace();
			return -1;
		}
		catch (ImageWriteException ex)
		{
			ex.printStackTrace();
			return -1;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return -1;
		}
		finally
		{
			// Both streams are closed on every path, and close errors are ignored.
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException ex)
				{
					;
				}
			}
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException ex)
				{
					;
				}
			}
		}
		return 1;
	}

	/**
	 * Every code other than MODIFY and REMOVE_ALL, REBUILD and REMOVE_PRIVATE included, gives
	 * "preserve".
	 */
	public static String modeName(int mode)
	{
		if (mode == ImageMetadata.MODE_MODIFY)
			return "modify";
		else if (mode == ImageMetadata.MODE_REMOVE_ALL)
			return "remove";
		else
			return "preserve";
	}
}
