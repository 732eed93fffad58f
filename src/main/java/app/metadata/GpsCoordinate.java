package app.metadata;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a coordinate as signed decimal degrees, plus its unsigned degree/minute/second parts and
 * direction letters, all computed once in the constructor.
 */
public class GpsCoordinate {

    private final double latitude;
    private final double longitude;

    private final String latitudeRef;
    private final double latDegrees;
    private final double latMinutes;
    private final double latSeconds;

    private final String longitudeRef;
    private final double lonDegrees;
    private final double lonMinutes;
    private final double lonSeconds;

    /**
     * Regular expression for parsing two dms (degrees, minutes, optional seconds) values, each
     * followed by a direction (N, S, E, W), e.g. 80°1'23.4"N 13°12'33"W.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "^"+
                    "\\s*(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d)\\s*['m ]\\s*(?:([0-6]?\\d(?:[,.]\\d+)?)\\s*(?:" +
                    "\"|''|s)?)?\\s*([NSEW])[ ,;/]?\\s*" +
                    "(\\d{1,3})\\s*[°d ]\\s*([0-6]?\\d)\\s*['m ]\\s*(?:([0-6]?\\d(?:[,.]\\d+)?)\\s*(?:\"|''" +
                    "|s)?)?\\s*([NSEW])"+
                    "$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Round coordinate to 7 digits after the decimal point
     * 
     * @param degree coordinate as decimal degrees
     * @return rounded to 0.0000001°
     */
    public static double roundCoordinate(double degree) {
        // Scales to whole units of 0.0000001°, e.g. 12.345678912 rounds to 123456789 units, which
        // is 12.3456789 in degrees.
        return (double)Math.round(degree * 10000000d) / 10000000d;
    }

    /**
     * Round value to 3 digits after the decimal point
     */
    private static double roundToMilli(double degree) {
        return (double)Math.round(degree * 1000d) / 1000d;
    }

    /**
     * 
     * @param latitude decimal degrees
     * @param longitude decimal degrees
     */
    public GpsCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        // Both calls share this array, so the latitude parts must be copied into fields before the
        // longitude call overwrites them.
        double[] dms = new double[3];
        latitudeRef = toDmsParts(latitude, true, dms);
        latDegrees = dms[0]; latMinutes = dms[1]; latSeconds = dms[2];

        longitudeRef = toDmsParts(longitude, false, dms);
        lonDegrees = dms[0]; lonMinutes = dms[1]; lonSeconds = dms[2];
    }

    public boolean isValid() {
        // Both bounds are inclusive. NaN in either axis makes the coordinate invalid.
        return !Double.isNaN(latitude) && latitude >= -90d && latitude <= 90d &&
               !Double.isNaN(longitude) && longitude >= -180d && longitude <= 180d;
    }

    /**
     * @return decimal degrees, e.g. "0.45678, 11.56789"
     */
    public String toDecimalString() {
        return roundCoordinate(latitude) + ", " + roundCoordinate(longitude);
    }

    /**
     * @return
     * <br>80°1'23"N 13°12'33.3"W
     */
    public String toDmsString() {
        // Degrees and minutes are whole numbers, so formatNumber prints them without ".0". Seconds
        // keep at most three decimals.
        return formatDmsParts(latDegrees, latMinutes, latSeconds)+latitudeRef+' '+
            formatDmsParts(lonDegrees, lonMinutes, lonSeconds)+longitudeRef;
    }

    private static String formatDmsParts(double degrees, double minutes, double seconds) {
        seconds = roundToMilli(seconds);
        if (seconds >= 60d) {
            seconds = 0d;
            minutes++;
        }
        if (minutes >= 60d) {
            minutes = 0d;
            degrees++;
        }
        return formatNumber(degrees)+'°'+formatNumber(minutes)+'\''+formatNumber(seconds)+'"';
    }

    public String formatLatitude() {
        return formatDms(latitude, true);
    }

    public String formatLongitude() {
        return formatDms(longitude, false);
    }

    /**
     * @param isLatitude whether the value is a latitude or not (a longitude)
     * @return Base-60 formatted value, with a reference direction at the end (N, S, E, W). E.g.:
     *         <br>55,34,23N
     *         <br>123,11,32W
     */
    private static String formatDms(double value, boolean isLatitude) {
        // The sign becomes the direction letter and only the magnitude is split, e.g. 55.5 gives
        // 55°30'0" and returns "55,30N".
        String direction;
        if(value>=0) {
            direction = isLatitude ? "N" : "E";
        } else {
            direction = isLatitude ? "S" : "W";
            value = Math.abs(value);
        }
        long integerPart = (long)value;
        double fractionalPart = value % 1;
        long minutes = (long)(fractionalPart * 60);
        fractionalPart = fractionalPart*60 % 1;
        double seconds = fractionalPart*60;
        double epsilon = seconds - Math.floor(seconds);

        // Seconds are written as their own field only when they are within 0.000001 above a whole
        // number. Otherwise the result is degrees plus decimal minutes, e.g. 10.123 gives
        // "10,7.380000N".
        if (epsilon < 0.000001) {
            int intSeconds = (int)seconds;
            if (intSeconds == 0) {
                if (minutes == 0) {
                    return String.format(Locale.US, "%d%S", integerPart, direction);
                } else {
                    return String.format(Locale.US, "%d,%d%S", integerPart, minutes, direction);
                }
            } else {
                return String.format(Locale.US, "%d,%d,%d%S", integerPart, minutes, intSeconds, direction);
            }
        } else {
            // Locale.US keeps "." as the decimal mark, so commas stay field separators for
            // parseDmsComponent. %S prints the direction upper-case.
            return String.format(Locale.US, "%d,%.6f%S", integerPart, (double)minutes + seconds/60d, direction);
        }
    }

    private static String formatNumber(double number) {
        int num = (int)number;
        // Whole values print without a trailing ".0", e.g. 30.0 gives "30".
        if (num == number) {
            return num+"";
        } else {
            return number+"";
        }
    }

    /**
     * Keeps only digits and '.', dropping spaces, direction letters and any minus sign, so the
     * sign must come from the direction letter. A component with no digits makes
     * Double.parseDouble throw NumberFormatException, which fromStrings turns into null.
     */
    private static String extractDigits(String text) {
        String digits = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.' || c >= '0' && c <= '9') {
                digits += c;
            }
        }
        return digits;
    }
    
    /**
     * @param str string formatted in base-60 style, with direction at the end (N, S, E, W).
     *            <br>Valid strings can be:
     *            <br>55,34,23N
     *            <br>55,34N
     *            <br>55N
     * @param isLatitude whether the value is a latitude or not (a longitude)
     */
    private static Double parseDmsComponent(String str, boolean isLatitude) {
        String directionSouth = isLatitude ? "S" : "W";
        // Components after the third are ignored. A string of only commas splits into no
        // components and gives null.
        String[] components = str.split(",");
        double value;

        if (components.length >= 3) {
            components[0] = components[0].trim();
            components[1] = components[1].trim();
            components[2] = components[2].trim();
            // The sign comes from whether the last component ends with the upper-case S or W, e.g.
            // "55,30,0S" gives -(55 + 30/60 + 0) = -55.5. A lower-case letter leaves the value
            // positive.
            double positiveSign = !components[2].endsWith(directionSouth) ? 1 : -1;
            value = Double.parseDouble(extractDigits(components[0])) +
                    Double.parseDouble(extractDigits(components[1])) / 60d +
                    Double.parseDouble(extractDigits(components[2])) / 3600d;
            value *= positiveSign;
            return value;

        } else if (components.length >= 2) {
            components[0] = components[0].trim();
            components[1] = components[1].trim();
            double positiveSign = !components[1].endsWith(directionSouth) ? 1 : -1;
            value = Double.parseDouble(extractDigits(components[0])) +
                    Double.parseDouble(extractDigits(components[1])) / 60d;
            value *= positiveSign;
            return value;

        } else if (components.length >= 1) {
            components[0] = components[0].trim();
            double positiveSign = !components[0].endsWith(directionSouth) ? 1 : -1;
            value = Double.parseDouble(extractDigits(components[0]));
            value *= positiveSign;
            return value;
        }

        return null;
    }

    public double getLatitude() {
        return roundCoordinate(latitude);
    }

    public double getLongitude() {
        return roundCoordinate(longitude);
    }

    /**
     * Parses latitude and longitude given in base-60 style, e.g. 55,30,0S and 123,11,32W.
     * 
     * @param lat latitude in base-60 style
     * @param lon longitude in base-60 style
     * @return null if a value is missing or the coordinate is out of range
     */
    public static GpsCoordinate fromStrings(String lat, String lon) {
        // Null is returned when either string is null, when either component cannot be split or
        // has no digits (e.g. "" or "N"), or when the result is out of range.
        if (lat != null && lon != null) {
            Double latitude, longitude;
            try {
                latitude = parseDmsComponent(lat, true);
                longitude = parseDmsComponent(lon, false);
            } catch (NumberFormatException ex) {
                return null;
            }
            if (latitude != null && longitude != null) {
                GpsCoordinate coord = new GpsCoordinate(latitude, longitude);
                if (coord.isValid()) {
                    return coord;
                }
            }
        }
        return null;
    }

    /**
     * Writes unsigned degrees, minutes and seconds to out[0..2] and returns the direction letter,
     * e.g. -13.75 gives 13, 45, 0 and "W". The array needs at least three slots.
     */
    private static String toDmsParts(double decimalDegrees, boolean isLatitude, double[] out) {
        String ref;
        if (decimalDegrees >= 0) {
            ref = isLatitude ? "N" : "E";
        } else {
            ref = isLatitude ? "S" : "W";
            decimalDegrees = Math.abs(decimalDegrees);
        }

        double intPart = (long)decimalDegrees;
        double fraction = decimalDegrees % 1d;
        double minutes = (long)(fraction * 60d);
        fraction = fraction*60 % 1;
        double seconds = fraction*60d;
        out[0] = intPart; out[1] = minutes; out[2] = seconds;
        return ref;
    }

    /**
     * out needs at least three slots. It receives the unrounded parts computed in the constructor.
     */
    public String getLatitudeDms(double[] out) {
        out[0] = latDegrees; out[1] = latMinutes; out[2] = latSeconds;
        return latitudeRef;
    }

    public String getLongitudeDms(double[] out) {
        out[0] = lonDegrees; out[1] = lonMinutes; out[2] = lonSeconds;
        return longitudeRef;
    }

    private static boolean isLatitudeRef(String ref) {
        // The pattern matches case-insensitively, so the reference is upper-cased before
        // comparing.
        ref = ref.toUpperCase(Locale.US);
        return "N".equals(ref) || "S".equals(ref);
    }

    /**
     * Seconds are optional in the pattern and may use a comma as decimal separator
     */
    private static double parseSeconds(String seconds) {
        // A null group means the seconds were omitted, so they count as 0.
        return seconds != null ? Double.parseDouble(seconds.replace(',', '.')) : 0d;
    }

    /**
     * Parse coordinate string like: 55°34'23"N 13°12'33"W or decimal degrees like: 55.5, 13.2
     * 
     * @return null if input is not in a valid format
     */
    public static GpsCoordinate parse(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        try {
            Matcher matcher = PATTERN.matcher(input);
            // The pattern is anchored at both ends, so find succeeds only when the whole input
            // matches.
            if (matcher.find()) {
                double[] ddmm1 = new double[]{
                        Double.parseDouble(matcher.group(1)),
                        Double.parseDouble(matcher.group(2)),
                        parseSeconds(matcher.group(3)),
                };
                String ref1 = matcher.group(4);
                double[] ddmm2 = new double[]{
                        Double.parseDouble(matcher.group(5)),
                        Double.parseDouble(matcher.group(6)),
                        parseSeconds(matcher.group(7)),
                };
                String ref2 = matcher.group(8);
                // Either order is accepted, latitude first or longitude first. Two latitude
                // references or two longitude references fall through to null.
                if (isLatitudeRef(ref1) && !isLatitudeRef(ref2)) {
                    return fromDms(ddmm1[0], ddmm1[1], ddmm1[2], ref1, ddmm2[0], ddmm2[1], ddmm2[2], ref2);
                } else if (!isLatitudeRef(ref1) && isLatitudeRef(ref2)) {
                    return fromDms(ddmm2[0], ddmm2[1], ddmm2[2], ref2, ddmm1[0], ddmm1[1], ddmm1[2], ref1);
                }
            } else if (input.length() >= 3) {
                // Decimal fallback: "55.5, 13.2" splits into "55.5" and " 13.2", and
                // Double.parseDouble ignores the surrounding whitespace. Fields after the second
                // are ignored.
                String[] split = input.split(",");
                if (split.length >= 2) {
                    double lat = Double.parseDouble(split[0]);
                    double lon = Double.parseDouble(split[1]);
                    GpsCoordinate coord = new GpsCoordinate(lat, lon);
                    return coord.isValid() ? coord : null;
                }
            }
            // Unmatched pattern
            return null;

        } catch (Exception exception) {
            // Invalid input format
        }
        // Any parse failure, such as NumberFormatException, ends here with null.
        return null;
    }

    public static GpsCoordinate fromDms(double latDd, double latMm, double latSs, String latRef,
                                        double lonDd, double lonMm, double lonSs, String lonRef) {
        // References are trimmed and upper-cased. Anything other than N/S for latitude or E/W for
        // longitude gives null.
        latRef = latRef.trim().toUpperCase(Locale.US);
        // Minutes and seconds are added as given. Only the combined value is range-checked, by
        // isValid.
        double lat = latDd + latMm/60d + latSs/3600d;
        if ("S".equals(latRef)) {
            lat = -lat;
        } else if (!"N".equals(latRef)) {
            return null;
        }
        lonRef = lonRef.trim().toUpperCase(Locale.US);
        double lon = lonDd + lonMm/60d + lonSs/3600d;
        if ("W".equals(lonRef)) {
            lon = -lon;
        } else if (!"E".equals(lonRef)) {
            return null;
        }
        GpsCoordinate coord = new GpsCoordinate(lat, lon);
        return coord.isValid() ? coord : null;
    }
}
