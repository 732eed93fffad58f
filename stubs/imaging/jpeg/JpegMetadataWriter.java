/*
 * Stand-in for the JPEG writer members that the app had patched into its copy of Apache Commons
 * Imaging (no release of the library has them): it writes the JFIF density, EXIF, XMP, ICC profile
 * and Photoshop APP13 segments of a JPEG in one pass, on top of commons-imaging's segment reader
 * and TIFF writer.
 */
package imaging.jpeg;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.common.BinaryFunctions;
import org.apache.commons.imaging.common.bytesource.ByteSourceInputStream;
import org.apache.commons.imaging.formats.jpeg.JpegConstants;
import org.apache.commons.imaging.formats.jpeg.JpegUtils;
import org.apache.commons.imaging.formats.tiff.write.TiffImageWriterLossy;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class JpegMetadataWriter {
	private static final int ICC_CHUNK_SIZE = 65519;

	private int densityValue = 1;
	private int densityUnitCode = 1;
	private byte[] iccProfile;
	private String xmp;
	private byte[] app13Segment;

	/**
	 * @param value    density, written for both axes
	 * @param unitCode EXIF ResolutionUnit code: 1 none, 2 inch, 3 cm (JFIF unit = code - 1)
	 */
	public void setDensity(int value, int unitCode) {
		densityValue = value;
		densityUnitCode = unitCode;
	}

	public void setIccProfile(byte[] icc) {
		iccProfile = icc;
	}

	public void setXmp(String xmp) {
		this.xmp = xmp;
	}

	/**
	 * @param segment complete APP13 segment, marker and length included
	 */
	public void setApp13Segment(byte[] segment) {
		app13Segment = segment;
	}

	/**
	 * Copies the JPEG from in to out without its JFIF, EXIF, XMP, ICC and APP13 segments, and
	 * writes the ones set here after SOI instead. A null argument writes no such segment.
	 */
	public void write(InputStream in, OutputStream out, TiffOutputSet exif) throws ImageReadException, ImageWriteException, IOException {
		final ByteArrayOutputStream kept = new ByteArrayOutputStream();
		new JpegUtils().traverseJFIF(new ByteSourceInputStream(in, null), new JpegUtils.Visitor() {
			@Override
			public boolean beginSOS() {
				return true;
			}

			@Override
			public void visitSOS(int marker, byte[] markerBytes, byte[] imageData) {
				kept.write(markerBytes, 0, markerBytes.length);
				kept.write(imageData, 0, imageData.length);
			}

			@Override
			public boolean visitSegment(int marker, byte[] markerBytes, int length, byte[] lengthBytes, byte[] data) {
				boolean drop = (marker == JpegConstants.JPEG_APP0_MARKER && BinaryFunctions.startsWith(data, JpegConstants.JFIF0_SIGNATURE))
						|| (marker == JpegConstants.JPEG_APP1_MARKER && (BinaryFunctions.startsWith(data, JpegConstants.EXIF_IDENTIFIER_CODE)
						|| BinaryFunctions.startsWith(data, JpegConstants.XMP_IDENTIFIER)))
						|| (marker == JpegConstants.JPEG_APP2_MARKER && BinaryFunctions.startsWith(data, JpegConstants.ICC_PROFILE_LABEL))
						|| marker == JpegConstants.JPEG_APP13_MARKER;
				if (!drop) {
					kept.write(markerBytes, 0, markerBytes.length);
					kept.write(lengthBytes, 0, lengthBytes.length);
					kept.write(data, 0, data.length);
				}
				return true;
			}
		});

		JpegConstants.SOI.writeTo(out);
		// JFIF APP0: version 1.01, unit, x and y density, no thumbnail
		ByteArrayOutputStream jfif = new ByteArrayOutputStream();
		JpegConstants.JFIF0_SIGNATURE.writeTo(jfif);
		jfif.write(new byte[]{1, 1, (byte) Math.max(densityUnitCode - 1, 0),
				(byte) (densityValue >> 8), (byte) densityValue, (byte) (densityValue >> 8), (byte) densityValue, 0, 0});
		writeSegment(out, JpegConstants.JPEG_APP0_MARKER, jfif.toByteArray());
		if (exif != null) {
			ByteArrayOutputStream tiff = new ByteArrayOutputStream();
			JpegConstants.EXIF_IDENTIFIER_CODE.writeTo(tiff);
			tiff.write(new byte[]{0, 0});
			new TiffImageWriterLossy(exif.byteOrder).write(tiff, exif);
			writeSegment(out, JpegConstants.JPEG_APP1_MARKER, tiff.toByteArray());
		}
		if (xmp != null) {
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			JpegConstants.XMP_IDENTIFIER.writeTo(packet);
			packet.write(xmp.getBytes(StandardCharsets.UTF_8));
			writeSegment(out, JpegConstants.JPEG_APP1_MARKER, packet.toByteArray());
		}
		if (iccProfile != null) {
			// ICC_PROFILE chunks, numbered from 1
			int count = (iccProfile.length + ICC_CHUNK_SIZE - 1) / ICC_CHUNK_SIZE;
			for (int i = 0; i < count; i++) {
				int start = i * ICC_CHUNK_SIZE;
				int size = Math.min(ICC_CHUNK_SIZE, iccProfile.length - start);
				ByteArrayOutputStream chunk = new ByteArrayOutputStream();
				JpegConstants.ICC_PROFILE_LABEL.writeTo(chunk);
				chunk.write(i + 1);
				chunk.write(count);
				chunk.write(iccProfile, start, size);
				writeSegment(out, JpegConstants.JPEG_APP2_MARKER, chunk.toByteArray());
			}
		}
		if (app13Segment != null) {
			out.write(app13Segment);
		}
		kept.writeTo(out);
	}

	private static void writeSegment(OutputStream out, int marker, byte[] data) throws IOException, ImageWriteException {
		// The length field counts itself, so data may hold at most 65533 bytes.
		if (data.length > 65533) {
			throw new ImageWriteException("JPEG segment too long: " + data.length);
		}
		out.write(new byte[]{(byte) (marker >> 8), (byte) marker, (byte) ((data.length + 2) >> 8), (byte) (data.length + 2)});
		out.write(data);
	}
}
