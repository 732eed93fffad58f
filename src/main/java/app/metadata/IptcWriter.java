/*
 * Moves IPTC data between a JPEG's Photoshop APP13 metadata and the editor's metadata model. On
 * read, applyIptcToModel collects the image's records by type code and copies them into model
 * entries that are still blank. On write, buildIptcRecords turns model entries into records, wraps
 * them in a Photoshop block and passes them to encodeApp13, which prefixes the APP13 marker and
 * segment length. toJpegSegment runs existing APP13 data through the same encoder. Keyword and
 * subject-reference values are multi-valued: their records are joined with newlines on read and
 * split into one record per line on write.
 */
package app.metadata;

import android.util.SparseArray;

import app.metadata.MetadataFields.IptcKeyRef;
import app.metadata.MetadataFields.MetadataEntry;

import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.common.ByteConversions;
import org.apache.commons.imaging.formats.jpeg.JpegPhotoshopMetadata;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcBlock;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcParser;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcRecord;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcTypes;
import org.apache.commons.imaging.formats.jpeg.iptc.PhotoshopApp13Data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes IPTC records of the JPEG APP13 segment.
 */
public class IptcWriter {

    /**
     * Applies IPTC records from JPEG to the entries of the metadata model that are still empty.
     * @param src IPTC object
     * @param model How data to be applied is defined here
     */
    public static void applyIptcToModel(JpegPhotoshopMetadata src, MetadataFields model) {
        if (src == null) {
            return;
        }

        // Keyed by IPTC type code. For multi-valued types, repeated records are appended with
        // "\n", so records "a" then "b" give "a\nb"; blank values are skipped.
        SparseArray<String> overrides = new SparseArray<>();
        try {
            final Iterator<IptcRecord> iterator = src.photoshopApp13Data.getRecords().iterator();
            while (iterator.hasNext()) {
                final IptcRecord record = iterator.next();
                int type = record.iptcType.getType();
                if (isTextRecord(type)) {
                    String value = record.getValue();
                    if (value != null) {
                        value = value.trim();
                        if (value.length() > 0) {
                            String prevStr = overrides.get(type);
                            if (prevStr == null) {
                                overrides.put(type, value);
                            } else {
                                prevStr = prevStr + "\n" + value;
                                overrides.put(type, prevStr);
                            }
                        }
                    }
                } else {
                    // For other types a later record replaces an earlier one, and the value is
                    // stored untrimmed, possibly null.
                    overrides.put(type, record.getValue());
                }
            }

        } catch (Exception es) {
            es.printStackTrace();
            // A failure while reading records stops here, so the model is left unchanged rather
            // than partly filled.
            return;
        }

        // Apply IPTC into model
        List<MetadataEntry> entries = model.getEntries();
        for (MetadataEntry entry : entries) {
            // Only blank entries are filled, so values already present in the model take priority
            // over the image's IPTC.
            boolean override = entry.getCurrentValue().trim().length() <= 0;
            if (override) {
                IptcKeyRef key = entry.getIptcKey();
                if (key == null) {
                    continue;
                }
                // Lookup is by type code; a value that is missing or blank after trimming leaves
                // the entry untouched.
                String value = overrides.get(key.iptcField.getType());
                if (value != null) {
                    value = value.trim();
                    if (value.length() > 0) {
                        entry.setOriginalValue(value);
                    }
                }
            }
        }
    }

    /**
     * Encodes the Photoshop APP13 data of the given metadata as a JPEG segment.
     * 
     * @param src contains IPTC segments in the right order
     * @return APP13 segment bytes including marker and length, or null
     */
    public static byte[] toJpegSegment(JpegPhotoshopMetadata src) {
        if (src == null) {
            return null;
        }
        return encodeApp13(src.photoshopApp13Data);
    }

    /**
     * @param type IPTC type code
     * @return true if multiple lines (\n) are supported
     */
    private static boolean isTextRecord(int type) {
        // Only these two types are treated as multi-line lists by both the read and the write
        // paths.
        return type == IptcTypes.KEYWORDS.getType() ||
            type == IptcTypes.SUBJECT_REFERENCE.getType();
    }

    /**
     * @return IPTC data with one "name: value" line per record
     */
    public static String describeIptc(JpegPhotoshopMetadata src) {
        if (src == null) {
            return "";
        }
        try {
            StringBuilder buf = new StringBuilder();

            final List<IptcRecord> records = src.photoshopApp13Data.getRecords();
            for (int i = 0; i < records.size(); i++) {
                IptcRecord record = records.get(i);
                // Writes one line per record: the type name, ": ", then the raw value.
                buf.append(record.iptcType.getName()).append(": ").append(record.getValue()).append("\n");
            }

            return buf.toString();

        } catch (Exception e) {
            // Any error discards the partly built text and the method returns an empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @see #buildIptcRecords(MetadataFields)
     */
    private static byte[] encodeApp13(PhotoshopApp13Data iptc) {

        ByteArrayOutputStream baos = null;

        try {
            IptcParser writer = new IptcParser();
            // This gives the APP13 payload only; the marker and length are added below.
            byte[] iptcBytes = writer.writePhotoshopApp13Segment(iptc);

            baos = new ByteArrayOutputStream();
            // APP13 marker (0xFFED)
            baos.write(ByteConversions.toBytes(
                    (short) 65517, ByteOrder.BIG_ENDIAN));
            // A JPEG segment length counts its own two bytes but not the marker, so a 100-byte
            // payload is written as length 102.
            baos.write(ByteConversions.toBytes(
                    (short) (iptcBytes.length + 2), ByteOrder.BIG_ENDIAN));
            baos.write(iptcBytes);
            byte[] bytes = baos.toByteArray();
            baos.reset();
            return bytes;
        } catch (ImageWriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(baos != null) {
                baos.reset();
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a write error, which gives null instead of a segment.
        return null;
    }

    /**
     * Build IPTC data for JPEG format, APP13/8BIM
     * 
     * @param model new data to be saved
     * @return IPTC record bytes that can be written as APP13 JPEG segment
     */
    public static byte[] buildIptcRecords(MetadataFields model) {
        final byte[] noData = new byte[0];
        final List<IptcBlock> blocks = new ArrayList<IptcBlock>();

        List<IptcRecord> records = new ArrayList<IptcRecord>();
        for (MetadataEntry entry : model.getEntries()) {
            IptcKeyRef item = entry.getIptcKey();
            if (item == null) {
                continue;
            }
            String value = entry.getCurrentValue();
            if (value.trim().length() > 0) {
                if (isTextRecord(item.iptcField.getType())) {
                    // Lines are trimmed and non-empty ones are compacted to the front of the
                    // array. For example, "a\n \nb" leaves "a" and "b" in the first two slots with
                    // validParts 2, giving two records.
                    String[] parts = value.split("\n");
                    int validParts = 0;
                    for (int i = 0; i < parts.length; i++) {
                        parts[i] = parts[i].trim();
                        if (parts[i].length() > 0) {
                            parts[validParts] = parts[i];
                            validParts++;
                        }
                    }
                    if (validParts > 0) {
                        for (int i = 0; i < validParts; i++) {
                            records.add(new IptcRecord(item.iptcField, parts[i]));
                        }
                    }
                } else {
                    // Non-list values go out untrimmed as a single record.
                    records.add(new IptcRecord(item.iptcField, value));
                }
            }
        }

        byte[] iptcBytes = null;

        try {
            IptcParser writer = new IptcParser();
            iptcBytes = writer.writeIPTCBlock(records);
        } catch (ImageWriteException e) {
            e.printStackTrace();
            // Any failure while encoding the records gives null, and no segment is built.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The encoded records become the data of a single Photoshop block of type 1028 with an
        // empty name. That block and the record list together form the APP13 data written by
        // encodeApp13.
        blocks.add(new IptcBlock(1028, noData, iptcBytes));
        return encodeApp13(new PhotoshopApp13Data(records, blocks));
    }

}
