package app.metadata;

import app.info.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to read EXIF orientation tag from JPEG images without using external metadata libraries.
 */
public class ExifOrientationReader
{

	// EXIF tag constants
	private static final int TAG_ORIENTATION = 0x0112;
	private static final int EXIF_MARKER = 0xFFE1;

	/**
	 * Reads the EXIF orientation tag from a JPEG input stream. Returns ExifInterface orientation constant or 0 if not found.
	 */
	public static int readOrientation(InputStream in)
	{
		// Every failure path returns 0. orientationToDegrees maps 0 to 0 degrees, and
		// isValidOrientation rejects it.
		if (in == null)
		{
			return 0;
		}

		byte[] buffer = new byte[8];

		// Check for JPEG SOI marker (0xFFD8)
		if (!readFully(in, buffer, 2))
		{
			return 0;
		}

		if ((buffer[0] & 0xFF) != 0xFF || (buffer[1] & 0xFF) != 0xD8)
		{
			// Not a JPEG file
			return 0;
		}

		int segmentLength;

		// Search for EXIF marker (APP1)
		while (true)
		{
			// Stop when no further marker can be read
			if (!readFully(in, buffer, 2) || (buffer[0] & 0xFF) != 0xFF)
			{
				// A zero length makes the size check after the loop fail, which ends in the
				// not-found warning.
				segmentLength = 0;
				break;
			}

			int marker = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);

			// Skip padding bytes
			if ((buffer[1] & 0xFF) == 0xFF || (buffer[1] & 0xFF) == 0xD8 || (buffer[1] & 0xFF) == 0x01)
			{
				continue;
			}

			// EOI or SOS - no EXIF found
			if (marker == 0xFFD9 || marker == 0xFFDA)
			{
				return 0;
			}

			// Read segment length
			if (!readFully(in, buffer, 2))
			{
				return 0;
			}

			// The length is big-endian and counts its own two bytes, hence the subtraction below.
			// Example: 0x0010 leaves 14 payload bytes.
			segmentLength = readUnsignedInt(buffer, 0, 2, false);

			if (segmentLength < 2)
			{
				Logger.error(ExifOrientationReader.class, "Invalid length");
				return 0;
			}

			segmentLength -= 2;

			// Check if this is the EXIF APP1 marker
			if (marker == EXIF_MARKER && segmentLength >= 6)
			{
				if (!readFully(in, buffer, 6))
				{
					return 0;
				}
				// The six signature bytes are already consumed, so a non-Exif APP1 skips only what
				// remains.
				segmentLength -= 6;

				// Check for "Exif\0\0" signature
				if (readUnsignedInt(buffer, 0, 4, false) == 0x45786966 // "Exif"
						&& readUnsignedInt(buffer, 4, 2, false) == 0)
				{
					break;
				}
			}

			// Skip to next segment
			try
			{
				long remaining = segmentLength;
				while (remaining > 0)
				{
					long skipped = in.skip(remaining);
					if (skipped <= 0)
					{
						if (in.read() < 0)
						{
							return 0;
						}
						skipped = 1;
					}
					remaining -= skipped;
				}
			}
			catch (IOException e)
			{
				return 0;
			}
		}

		// Read EXIF data
		if (segmentLength > 8)
		{
			// After the break, segmentLength covers the TIFF data following "Exif\0\0". All
			// offsets below are relative to its start.
			byte[] exifData = new byte[segmentLength];
			if (!readFully(in, exifData, segmentLength))
			{
				return 0;
			}

			// Check TIFF header (II = little endian, MM = big endian)
			boolean littleEndian = true;
			byte[] header = exifData;

			if (readUnsignedInt(header, 0, 4, false) == 0x49492A00) // "II*\0"
			{
				littleEndian = true;
			}
			else if (readUnsignedInt(header, 0, 4, false) == 0x4D4D002A) // "MM\0*"
			{
				littleEndian = false;
			}
			else
			{
				Logger.error(ExifOrientationReader.class, "Invalid byte order");
				return 0;
			}

			// Get first IFD offset
			int ifdOffset = readUnsignedInt(header, 4, 4, littleEndian);
			// The offset points at the two-byte entry count, and adding 2 moves to the first
			// entry. The smallest accepted offset, 8, sits right after the 8-byte TIFF header.
			// Negative results from the 4-byte read are rejected too.
			ifdOffset += 2;

			if (ifdOffset < 10 || ifdOffset > exifData.length)
			{
				Logger.error(ExifOrientationReader.class, "Invalid offset");
				return 0;
			}

			// Read number of IFD entries
			int entryOffset = ifdOffset + 0;
			int remainingBytes = exifData.length - ifdOffset;
			int entryCount = readUnsignedInt(header, entryOffset - 2, 2, littleEndian);

			// Search for orientation tag
			while (entryCount-- > 0 && remainingBytes >= 12)
			{
				int tag = readUnsignedInt(header, entryOffset, 2, littleEndian);
				if (tag == TAG_ORIENTATION)
				{
					// Each entry is 12 bytes: tag, type, count, then a 4-byte value field.
					// Orientation is a 2-byte value at the start of that field.
					int valueOffset = entryOffset + 8;
					int value = readUnsignedInt(header, valueOffset, 2, littleEndian);
					return value;
				}
				entryOffset += 12;
				remainingBytes -= 12;
			}
		}

		Logger.warn(ExifOrientationReader.class, "Orientation not found");
		return 0;
	}

	private static int readUnsignedInt(byte[] buffer, int offset, int length, boolean littleEndian)
	{
		int result = 0;
		int start = offset;
		int step = 1;

		if (littleEndian)
		{
			// Little-endian reads from the last byte backwards. Example: bytes 12 34 give 0x1234
			// big-endian and 0x3412 little-endian. Four-byte results with the top bit set come out
			// negative.
			start = offset + length - 1;
			step = -1;
		}

		while (length-- > 0)
		{
			result = (result << 8) | (buffer[start] & 0xFF);
			start += step;
		}

		return result;
	}

	private static boolean readFully(InputStream stream, byte[] buffer, int length)
	{
		try
		{
			int total = 0;
			while (total < length)
			{
				int bytesRead = stream.read(buffer, total, length - total);
				if (bytesRead < 0)
				{
					return false;
				}
				total += bytesRead;
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Converts EXIF orientation tag to rotation degrees.
	 * 
	 * @param orientation EXIF orientation value (ExifInterface.ORIENTATION_* constant)
	 * @return Rotation in degrees (0-270)
	 */
	public static int orientationToDegrees(int orientation)
	{
		// 5 and 7 also set isFlipped. 4 is expressed as 180 degrees plus a horizontal flip.
		switch (orientation)
		{
			case 6: // ORIENTATION_ROTATE_90
			case 5: // ORIENTATION_TRANSPOSE (flip + rotate 90)
				return 90;
			case 3: // ORIENTATION_ROTATE_180
			case 4: // ORIENTATION_FLIP_VERTICAL
				return 180;
			case 8: // ORIENTATION_ROTATE_270
			case 7: // ORIENTATION_TRANSVERSE (flip + rotate 270)
				return 270;
			case 1: // ORIENTATION_NORMAL
			case 2: // ORIENTATION_FLIP_HORIZONTAL
			default:
				return 0;
		}
	}

	/**
	 * Returns true if the orientation requires horizontal flip.
	 */
	public static boolean isFlipped(int orientation)
	{
		return orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7;
	}

	/**
	 * Returns true if the orientation involves 90/270 degree rotation.
	 */
	public static boolean isRotated(int orientation)
	{
		return orientation >= 5 && orientation <= 8;
	}

	/**
	 * Checks whether the orientation value is one of the non-normal orientations.
	 * @param orientation Orientation value to check
	 * @return true if in the range 2-8, false otherwise
	 */
	public static boolean isValidOrientation(int orientation)
	{
		return orientation >= 2 && orientation <= 8;
	}
}
