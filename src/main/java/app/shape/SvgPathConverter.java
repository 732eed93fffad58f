package app.shape;

import app.info.Logger;

import java.util.ArrayList;

/**
 * Converts SVG path data to absolute path commands and reverses the
 * direction of each sub-path.
 */
public class SvgPathConverter {
	
	/**
	 * Reverses every sub-path of the path data after making it absolute. Sub-paths keep their
	 * order and are joined with single spaces.
	 */
	public static String convert(String data) {
		
		// toAbsolutePath writes every move as an uppercase M, and no other token it writes
		// contains M, so each M below starts a new sub-path.
		String absolutePath = SvgPathConverter.toAbsolutePath(data);
		
		// Split into sub-paths, each starting with a move command
		String[] paths = absolutePath.replaceAll("M", "|M").split("\\|");
		
		// A single sub-path is converted as a whole
		if (paths.length == 2)
			 return buildPath(absolutePath);
		
		// The split leaves an empty element before the first M, so the single-path check tests for
		// length 2 and the loop starts at 1. For example, "M1 1 L2 2 M3 3" gives "", "M1 1 L2 2 "
		// and "M3 3".
		StringBuilder sb;
		int i;

		sb = new StringBuilder();
		
		// Convert each sub-path, and join them back into one
		for (i = 1; i < paths.length; i++) {
			
			if (i > 1)
				sb.append(" ");
			
			sb.append(SvgPathConverter.buildPath(paths[i].trim()));
		}
		return sb.toString();
	}
	
	/**
	 * Splits path data into one string per command, holding the letter and its values. For
	 * example, "M10,20l5-3" normalizes to "M 10 20 l 5 -3" and becomes "", "M10 20 " and "l5 -3".
	 * The first element is whatever comes before the first letter.
	 */
	private static String[] tokenize(String data) {
		data = normalizeSpaces(data);
		return data.replaceAll("([a-zA-Z])\\s?", "|$1").split("\\|");
	}
	
	/**
	 * Normalizes path data for easier processing.
	 * @param data	Input path data.
	 * @return	Path data with single spaces between commands and values.
	 */
	private static String normalizeSpaces(String data) {
		// A minus sign is first split from the number before it and then joined to the number
		// after it, so "10-5" becomes "10 - 5" and then "10 -5".
		return data.replaceAll("[,\n\r]", " ")
                    .replaceAll("-", " - ")
                    .replaceAll("-\\s+", "-")
                    .replaceAll("([a-zA-Z])", " $1 ")
                    .replaceAll("\\s+", " ")
                    .trim();
	}

	/**
	 * Reverses the direction of a path made of absolute M, L, Q, C, A and Z commands.
	 * @param data Absolute path data.
	 * @return The reversed path data, or an empty string if there is nothing to convert.
	 */
	private static String buildPath(String data) {
		
		// Normalizing again splits the "M10" form written by toAbsolutePath into separate "M" and
		// "10" tokens.
		data = normalizeSpaces(data);
		String[] tokens = data.split(" ");
		
		int len = tokens.length;
			
		// Tokens are collected in reverse order and read back from the end
		ArrayList<String> paths = new ArrayList<>();
		String token;
		int i = 0;
		// Each command must be followed by its full argument count. Fewer values make tokens[++i]
		// run past the array and throw.
		while (i < len) {

			// Each segment's command is pushed after its end point, so when read backward it comes
			// right before the point the reversed segment ends at. For example, "M 0 0 L 10 0"
			// pushes 0 0 L 0 10 and reads back as "10 0 L 0 0".
			switch (token = tokens[i]) {
				
				// Arguments: x y
				case "M":	String moveX = tokens[++i];
							// Pushing y before x makes the pair read back in x y order.
							paths.add(tokens[++i]);
							paths.add(moveX);
							break;
							
				// Arguments: x y
				case "L":	String lineX = tokens[++i];
							String lineY = tokens[++i];
							paths.add(token);
							paths.add(lineY);
							paths.add(lineX);
							break;

				// Arguments: x_c y_c x y
				case "Q": 	String quadCx = tokens[++i];
							String quadCy = tokens[++i];
							String quadX = tokens[++i];
							String quadY = tokens[++i];
							// Control points are pushed before the command so they follow it when
							// read back. A quadratic keeps its single control point unchanged in
							// reverse.
							paths.add(quadCy);
							paths.add(quadCx);
							paths.add(token);
							paths.add(quadY);
							paths.add(quadX);
							break;
				
				// Arguments: x_c1 y_c1 x_c2 y_c2 x y
				case "C": 	String cubicC1x = tokens[++i];
							String cubicC1y = tokens[++i];
							String cubicC2x = tokens[++i];
							String cubicC2y = tokens[++i];
							String cubicX = tokens[++i];
							String cubicY = tokens[++i];
							// Read backward this yields C c2 c1, so the two control points trade
							// places.
							paths.add(cubicC1y);
							paths.add(cubicC1x);
							paths.add(cubicC2y);
							paths.add(cubicC2x);
							paths.add(token);
							paths.add(cubicY);
							paths.add(cubicX);
							break;
				
				// Arguments: radius_x radius_y rotation large_arc sweep x y
				// Reversing an arc flips its sweep flag.
				case "A":	i++;
							String radius_x = tokens[i];
							String radius_y = tokens[++i];
							String rotation = tokens[++i];
							String large_arc = tokens[++i];
							
							float sweepValue;
							try {
								sweepValue = Float.parseFloat(tokens[++i]);
							} catch (Throwable t) {
								sweepValue = 0;
							}
							// The cast truncates, so 0.5 counts as 0 and becomes "1". An
							// unparseable flag also becomes "1".
							String sweep = ((int) sweepValue) > 0 ? "0" : "1";
							String x_next = tokens[++i];
							String y_next = tokens[++i];
							paths.add(sweep);
							paths.add(large_arc);
							paths.add(rotation);
							paths.add(radius_y);
							paths.add(radius_x);
							paths.add(token);
							paths.add(y_next);
							paths.add(x_next);
							break;
				
				// Arguments: (none)
				case "Z":	paths.add(" Z");
							break;	
							
				// Unknown tokens are logged and skipped, and parsing resumes at the next token.
				// The context shows up to three tokens on each side with the bad one marked, as in
				// " L >[ X ]< 5 ".
				default:	String context = "";
							for (int c = i - 3; c <= i + 3; ++c)
								if (c >= 0 && c < len) {
									if (c == i) {
										context += ">[";
									}
									context +=  " " + tokens[c] + " ";
									if (c == i)
										context += "]<";
								}
							Logger.log(SvgPathConverter.class, "Expected absolute SVG path command. At vertex " + i + " (" + context + "). Either the path command is not an absolute path, or the path has become corrupted. Please check the data string.");
							
			}
			i++;
		}

		int size = paths.size();
		
		StringBuilder sb = new StringBuilder();
		// A closing command stays at the end
		String last = "";
		
		// With nothing collected, the result is the empty string.
		if (size > 0) {
			sb.append("M ");
			
			// Only a Z at the very end of the sub-path is moved. It is appended after the reversed
			// points so the reversed path still closes.
			if (paths.get(size - 1).contains("Z")) {
				last = paths.remove(size - 1);
				--size;
			}
			for (i = size - 1; i >= 0; --i) {
				token = paths.get(i);
				
				if (i < size) 
					sb.append(" ");
				
				sb.append(token);
			}
			sb.append(last);
		}
		data = sb.toString();
		return data;
	}
	
	/**
	 * Rounds to two decimals: 12.346 becomes 12.35 and 3.14159 becomes 3.14.
	 */
	private static float roundTo2Decimals(float n) {
	    return (float) (Math.round(n * 100d) / 100d);
	}

	/**
	 * Converts SVG path data to absolute M, L, Q, C, A and Z commands.
	 * H and V become L, T becomes Q and S becomes C.
	 * 
	 * @return A string containing absolute path data.
	 */
	private static String toAbsolutePath(final String _data) {
			
		StringBuilder sb = new StringBuilder();
			
		String[] tokens = tokenize(_data);
			
		int i;
		int len = tokens.length;
		
		// Current point
		float x_cur = 0, y_cur = 0;
		// Start point of the current sub-path, restored by "Z"
		float x_start = 0, y_start = 0;
		// Control points of the last curve, reflected by "T" and "S"
		float x_bezier_1 = 0, y_bezier_1 = 0;
		float x_bezier_2 = 0, y_bezier_2 = 0;
			
		String t;
		// Parameters of the command
		String[] p_data;
			
		float[] values;
		int p_len;
		
		// tokens[0] is any text before the first command letter and is never processed.
		for (i = 1; i < len; ++i) {
			
			final String path = tokens[i];
			
			t = path.substring(0, 1);	// The command letter
			final String type = t.toLowerCase();
	
			// Remove the command letter before parsing the parameters
			p_data = path.replace(t, "").trim().split(" ");
			p_len = p_data.length;
			values = new float[p_len];
			
			// Values that do not parse become 0. A command with no values, such as z, yields one
			// empty string and so one 0.
			for (int x = 0; x < p_len; ++x) {
				try {
					values[x] = Float.parseFloat(p_data[x]);
				} catch (Throwable th) {
					values[x] = 0;
				}
			}
			
			switch (type) {
			
				// A relative m is taken from the current point, which is (0, 0) before the first
				// command, so a leading m acts like M.
				case "m": {
							float x_1;
							float y_1;
							if ("m".equals(t)) {
								x_1 = x_cur + values[0];
								y_1 = y_cur + values[1];
							} else {
								x_1 = values[0];
								y_1 = values[1];
							}
							x_cur = roundTo2Decimals(x_1);
							y_cur = roundTo2Decimals(y_1);
							sb.append(" M" + x_cur + " " + y_cur);
	
							// Coordinate pairs after the move are drawn as lines
							if (p_len > 2) {
								float x_line = x_cur;
								float y_line = y_cur;
								for (int x = 2; x < p_len; x = x + 2) {
									float x_2;
									float y_2;
									if ("m".equals(t)) {
										x_2 = x_line + values[x];
										y_2 = y_line + values[x + 1];
									} else {
										x_2 = values[x];
										y_2 = values[x + 1];
									}
									x_line = roundTo2Decimals(x_2);
									y_line = roundTo2Decimals(y_2);
									sb.append(" L " + x_line + " " + y_line);
								}
								// The sub-path start must be read from x_cur before x_cur moves to
								// the last line point, so that a later Z returns to the move
								// point.
								x_start = x_cur;
								x_cur = x_line;
								y_start = y_cur;
								y_cur = y_line;
								break;
							}
							x_start = x_cur;
							y_start = y_cur;
							break;
				}
							
				case "l":
							// Values are read in pairs, so an odd count makes values[x + 1] run
							// past the array and throw. Each point is rounded before it becomes
							// the base for the next relative one.
							for (int x = 0; x < p_len; x = x + 2) {
								float x_2;
								float y_2;
								if ("l".equals(t)) {
									x_2 = x_cur + values[x];
									y_2 = y_cur + values[x + 1];
								} else {
									x_2 = values[x];
									y_2 = values[x + 1];
								}
								x_cur = roundTo2Decimals(x_2);
								y_cur = roundTo2Decimals(y_2);
								sb.append(" L " + x_cur + " " + y_cur);
							}
							break;
				
				case "h":
							for (int x = 0; x < p_len; ++x) {
								x_cur = roundTo2Decimals("h".equals(t) ? x_cur + values[x] : values[x]);
								sb.append(" L " + x_cur + " " + y_cur);
							}
							break;
							
				case "v":
							for (int x = 0; x < p_len; ++x) {
								y_cur = roundTo2Decimals("v".equals(t) ? y_cur + values[x] : values[x]);
								sb.append(" L " + x_cur + " " + y_cur);
							}
							break;
							
				case "q":
							for (int x = 0; x < p_len; x = x + 4) {
								float x_c;
								float y_c;
								float x_2;
								float y_2;
								if ("q".equals(t)) {
									x_c = values[x] + x_cur;
									y_c = values[x + 1] + y_cur;
									x_2 = x_cur + values[x + 2];
									y_2 = y_cur + values[x + 3];
								} else {
									x_c = values[x];
									y_c = values[x + 1];
									x_2 = values[x + 2];
									y_2 = values[x + 3];
								}
								x_bezier_1 = roundTo2Decimals(x_c);
								y_bezier_1 = roundTo2Decimals(y_c);
								x_cur = roundTo2Decimals(x_2);
								y_cur = roundTo2Decimals(y_2);
								sb.append(" Q " + x_bezier_1 + " " + y_bezier_1 + " " + x_cur + " " + y_cur);
							}
							break;
							
				case "t":
							// The implied control point is the last one mirrored through the
							// current point. With the point at (10, 10) and the last control at
							// (6, 8), it is (14, 12).
							for (int x = 0; x < p_len; x = x + 2) {
								// Reflect the previous control point
								float x_c = x_cur - x_bezier_1 + x_cur;
								float y_c = y_cur - y_bezier_1 + y_cur;
								float x_2;
								float y_2;
								if ("t".equals(t)) {
									x_2 = x_cur + values[x];
									y_2 = y_cur + values[x + 1];
								} else {
									x_2 = values[x];
									y_2 = values[x + 1];
								}
								x_bezier_1 = roundTo2Decimals(x_c);
								y_bezier_1 = roundTo2Decimals(y_c);
								x_cur = roundTo2Decimals(x_2);
								y_cur = roundTo2Decimals(y_2);
								sb.append(" Q " + x_bezier_1 + " " + y_bezier_1 + " " + x_cur + " " + y_cur);
							}
							break;
			
				case "c":
							for (int x = 0; x < p_len; x = x + 6) {
								float x_c1;
								float y_c1;
								float x_c2;
								float y_c2;
								float x_2;
								float y_2;
								if ("c".equals(t)) {
									x_c1 = values[x] + x_cur;
									y_c1 = values[x + 1] + y_cur;
									x_c2 = values[x + 2] + x_cur;
									y_c2 = values[x + 3] + y_cur;
									x_2 = x_cur + values[x + 4];
									y_2 = y_cur + values[x + 5];
								} else {
									x_c1 = values[x];
									y_c1 = values[x + 1];
									x_c2 = values[x + 2];
									y_c2 = values[x + 3];
									x_2 = values[x + 4];
									y_2 = values[x + 5];
								}
								x_bezier_1 = roundTo2Decimals(x_c1);
								y_bezier_1 = roundTo2Decimals(y_c1);
								x_bezier_2 = roundTo2Decimals(x_c2);
								y_bezier_2 = roundTo2Decimals(y_c2);
								x_cur = roundTo2Decimals(x_2);
								y_cur = roundTo2Decimals(y_2);
								sb.append(" C " + x_bezier_1 + " " + y_bezier_1 + " " + x_bezier_2 + " " + y_bezier_2 + " " + x_cur + " " + y_cur);
							}
							break;
							
				case "s":
							// The mirrored point is also stored as x_bezier_1, so a following t
							// reflects it.
							for (int x = 0; x < p_len; x = x + 4) {
								// Reflect the previous second control point, or use the current
								// point when the previous command was not a cubic
								boolean reflect = x > 0 || (i > 1 && "cs".contains(tokens[i - 1].substring(0, 1).toLowerCase()));
								float x_c1 = reflect ? x_cur - x_bezier_2 + x_cur : x_cur;
								float y_c1 = reflect ? y_cur - y_bezier_2 + y_cur : y_cur;
								float x_c2;
								float y_c2;
								float x_2;
								float y_2;
								if ("s".equals(t)) {
									x_c2 = values[x] + x_cur;
									y_c2 = values[x + 1] + y_cur;
									x_2 = x_cur + values[x + 2];
									y_2 = y_cur + values[x + 3];
								} else {
									x_c2 = values[x];
									y_c2 = values[x + 1];
									x_2 = values[x + 2];
									y_2 = values[x + 3];
								}
								x_bezier_1 = roundTo2Decimals(x_c1);
								y_bezier_1 = roundTo2Decimals(y_c1);
								x_bezier_2 = roundTo2Decimals(x_c2);
								y_bezier_2 = roundTo2Decimals(y_c2);
								x_cur = roundTo2Decimals(x_2);
								y_cur = roundTo2Decimals(y_2);
								sb.append(" C " + x_bezier_1 + " " + y_bezier_1 + " " + x_bezier_2 + " " + y_bezier_2 + " " + x_cur + " " + y_cur);
							}
							break;
							
				case "a": {
							// Arguments: radius_x radius_y rotation large_arc sweep x y
							float radius_x = values[0];
							float radius_y = values[1];
							float rotation = values[2];
							// Flags are truncated to int, so any value below 1 becomes 0 and any
							// value of 1 or more becomes 1.
							int large_arc = (int) values[3] > 0 ? 1 : 0;
							int sweep = (int) values[4] > 0 ? 1 : 0;
							float x_2;
							float y_2;
							if ("a".equals(t)) {
								x_2 = x_cur + values[5];
								y_2 = y_cur + values[6];
							} else {
								x_2 = values[5];
								y_2 = values[6];
							}
							// Radii and rotation are never relative. Only the end point depends on
							// a or A.
							float radius_x_rounded = roundTo2Decimals(radius_x);
							float radius_y_rounded = roundTo2Decimals(radius_y);
							float rotation_rounded = roundTo2Decimals(rotation);
							x_cur = roundTo2Decimals(x_2);
							y_cur = roundTo2Decimals(y_2);
							sb.append(" A " + radius_x_rounded + " " + radius_y_rounded + " " + rotation_rounded + " " + large_arc + " " + sweep + " " + x_cur + " " + y_cur);
							break;
				}
				
				case "z":	// Close path (no argument)
							sb.append(" Z");
							// Z moves the current point back to the sub-path start, so relative
							// commands after it count from there.
							x_cur = x_start;
							y_cur = y_start;
							y_start = y_cur;
							break;
			
				// Unknown command letters are dropped with their values.
				default:
							break;
			} 
		}
		
		// Trimming removes the space before the first command, so a result starting with a move
		// begins with M, which convert relies on.
		return sb.toString().trim();
	}
}
