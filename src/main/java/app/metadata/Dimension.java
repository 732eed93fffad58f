package app.metadata;

import android.content.Context;

import app.units.UnitUtils;

/**
 * Represents a resolution/dimension value with its unit (inches or centimeters).
 * Used for EXIF/XMP resolution values.
 */
public class Dimension
{
	// Unit values
	public static final int UNIT_PIXELS = 0;
	/**
	 * Internal unit codes. EXIF ResolutionUnit numbers them differently (2 = inches, 3 = cm);
	 * setFromExifUnit and getUnitCode translate between the two.
	 */
	public static final int UNIT_INCHES = 1;
	public static final int UNIT_CENTIMETERS = 2;

	/**
	 * Every setter changes unit and value together, and an unknown unit always leaves UNIT_PIXELS
	 * with value 0.
	 */
	private int unit = UNIT_PIXELS;
	private int value = 0;

	public Dimension()
	{
	}

	public int getUnit()
	{
		return unit;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Sets the value with its unit (1=inches, 2=cm). Any other unit clears unit and value.
	 * 
	 * @param value The numeric value
	 * @param unit The unit (1=inches, 2=cm)
	 */
	public void setValueAndUnit(int value, int unit)
	{
		// Unlike setUnitAndValue, this stores zero or negative values as given.
		if (unit == UNIT_INCHES)
		{
			this.unit = UNIT_INCHES;
			this.value = value;
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			this.unit = UNIT_CENTIMETERS;
			this.value = value;
		}
		else
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
		}
	}

	/**
	 * Returns the value when a unit is set, or 1 otherwise.
	 */
	public int getValueForUnit()
	{
		if (unit == UNIT_INCHES)
		{
			return value;
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return value;
		}
		// Returns 1 rather than 0 when no unit is set, so a result of 1 does not prove that a unit
		// exists.
		return 1;
	}

	/**
	 * Gets the current value for the current unit.
	 * This method returns the value in the current unit.
	 */
	public int getCurrentValue()
	{
		// Return the value that matches the current unit
		if (unit == UNIT_INCHES)
		{
			return value;
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return value;
		}
		return 1; // Default to 1 for UNIT_PIXELS
	}

	public boolean isValid()
	{
		// A set unit with value 0, as parse leaves it for "in:abc", still counts as invalid.
		return unit != UNIT_PIXELS && value > 0;
	}

	public void reset()
	{
		unit = UNIT_PIXELS;
		value = 0;
	}

	/**
	 * Returns a string representation in format "unit:value" for storage.
	 * Example: "in:300" or "cm:118"
	 * Returns empty string if no unit is set.
	 */
	public String toStorageString()
	{
		// A set unit with value 0 still gives "in:0" or "cm:0". The output round-trips through
		// parse while the value stays within parse's caps.
		if (unit == UNIT_INCHES)
		{
			return "in:" + value;
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return "cm:" + value;
		}
		return "";
	}

	/**
	 * Parses a value and unit from EXIF metadata.
	 * 
	 * @param exifUnit The EXIF ResolutionUnit value (2=inches, 3=cm)
	 * @param rawValue The raw numeric value from EXIF
	 */
	public void setFromExifUnit(int exifUnit, int rawValue)
	{
		// Validate the raw value
		if (rawValue <= 0)
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
			return;
		}

		if (exifUnit == 2) // inches
		{
			this.unit = UNIT_INCHES;
			this.value = rawValue;
		}
		else if (exifUnit == 3) // centimeters
		{
			this.unit = UNIT_CENTIMETERS;
			this.value = rawValue;
		}
		else
		{
			// Unknown unit, clear the dimension
			this.unit = UNIT_PIXELS;
			this.value = 0;
		}
	}

	/**
	 * Converts the dimension to a different unit.
	 * 
	 * @param targetUnit The target unit (1=inches, 2=cm)
	 */
	public void convertToUnit(int targetUnit)
	{
		if (unit == UNIT_INCHES)
		{
			if (targetUnit == UNIT_INCHES)
			{
				// No conversion needed
				return;
			}
			else if (targetUnit == UNIT_CENTIMETERS)
			{
				// Convert inches to cm: 1 inch = 2.54 cm
				unit = UNIT_CENTIMETERS;
				// value counts pixels per unit, so the per-centimetre figure is smaller: 300 /
				// 2.54 = 118.11, stored as 118.
				value = Math.round(value / 2.54f);
			}
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			if (targetUnit == UNIT_INCHES)
			{
				// Convert cm to inches: 1 cm = 0.3937 inches
				unit = UNIT_INCHES;
				// 118 × 2.54 = 299.72, stored as 300. A round trip can drift by one, e.g. 301 in →
				// 119 cm → 302 in.
				value = Math.round(value * 2.54f);
			}
			else if (targetUnit == UNIT_CENTIMETERS)
			{
				// No conversion needed
				return;
			}
		}
		// If currently PIXELS or invalid, don't convert
	}

	/**
	 * Returns the unit as EXIF ResolutionUnit.
	 * 
	 * @return EXIF ResolutionUnit value (2=inches, 3=cm, 1=none)
	 */
	public int getUnitCode()
	{
		if (unit == UNIT_INCHES)
		{
			return 2; // inches
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return 3; // centimeters
		}
		return 1; // No unit
	}

	/**
	 * Returns the unit as 1 for inches, 2 for centimeters, or 0 when no unit is set.
	 */
	public int getUnitIndex()
	{
		if (unit == UNIT_INCHES)
		{
			return 1;
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return 2;
		}
		return 0;
	}

	/**
	 * Parses a dimension string in format "unit:value" or just "value".
	 * If no unit is specified, defaults to inches.
	 * 
	 * @param str String in format "in:300", "cm:118", or "300"
	 */
	public void parse(String str)
	{
		if (str == null || str.isEmpty())
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
			return;
		}

		// split drops trailing empty strings, so "in:" yields one part. It falls into the
		// bare-number branch, where parsing "in:" fails, leaving inches with value 0. Text after a
		// second colon is ignored.
		String[] parts = str.split(":");
		if (parts.length >= 2)
		{
			if ("in".equals(parts[0]))
			{
				this.unit = UNIT_INCHES;
				try
				{
					int v = Integer.parseInt(parts[1]);
					// Clamped to 0..12700. The centimetre cap is 5000, and 5000 × 2.54 = 12700, so
					// the two caps agree after convertToUnit.
					this.value = Math.min(Math.max(v, 0), 12700);
				}
				catch (Exception e)
				{
					this.value = 0;
				}
			}
			else if ("cm".equals(parts[0]))
			{
				this.unit = UNIT_CENTIMETERS;
				try
				{
					int v = Integer.parseInt(parts[1]);
					this.value = Math.min(Math.max(v, 0), 5000);
				}
				catch (Exception e)
				{
					this.value = 0;
				}
			}
			else
			{
				// An unknown prefix clears the dimension instead of falling back to inches.
				this.unit = UNIT_PIXELS;
				this.value = 0;
			}
		}
		else
		{
			// Just a value without unit, assume inches
			this.unit = UNIT_INCHES;
			try
			{
				int v = Integer.parseInt(str);
				this.value = Math.min(Math.max(v, 0), 12700);
			}
			catch (Exception e)
			{
				this.value = 0;
			}
		}
	}

	/**
	 * Formats the dimension for display in the UI (English version).
	 * 
	 * @return Formatted string like "300 px/in" or "118 px/cm"
	 */
	public String format()
	{
		// A value of 0 or less formats as an empty string even when a unit is set.
		if (value <= 0)
			return "";

		if (unit == UNIT_INCHES)
		{
			return value + " px/in";
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return value + " px/cm";
		}
		return "";
	}

	/**
	 * Formats the dimension for display in the UI (localized version).
	 * 
	 * @param context Context to get the localized unit names
	 * @return Formatted string with localized unit names
	 */
	public String formatLocalized(Context context)
	{
		if (value <= 0)
			return "";

		if (unit == UNIT_INCHES)
		{
			return value + " " + UnitUtils.getUnitName(context, 0) + "/"
					+ UnitUtils.getUnitName(context, 1);
		}
		else if (unit == UNIT_CENTIMETERS)
		{
			return value + " " + UnitUtils.getUnitName(context, 0) + "/"
					+ UnitUtils.getUnitName(context, 3);
		}
		return "";
	}

	/**
	 * Sets unit and value (generic method).
	 * 
	 * @param exifUnit The unit (1=inches, 2=cm)
	 * @param rawValue The raw numeric value
	 */
	public void setUnitAndValue(int exifUnit, int rawValue)
	{
		if (rawValue <= 0)
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
			return;
		}

		// Takes the internal codes 1 and 2 despite the parameter name. EXIF codes go through
		// setFromExifUnit.
		if (exifUnit == UNIT_INCHES)
		{
			this.unit = UNIT_INCHES;
			this.value = rawValue;
		}
		else if (exifUnit == UNIT_CENTIMETERS)
		{
			this.unit = UNIT_CENTIMETERS;
			this.value = rawValue;
		}
		else
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
		}
	}

	/**
	 * Copies values from another Dimension.
	 * 
	 * @param other The Dimension to copy from
	 */
	public void copyFrom(Dimension other)
	{
		if (other != null)
		{
			this.unit = other.unit;
			this.value = other.value;
		}
		else
		{
			this.unit = UNIT_PIXELS;
			this.value = 0;
		}
	}
}
