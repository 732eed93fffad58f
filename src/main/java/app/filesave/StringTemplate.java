/*
 * Fills {#key#} placeholders with values given through put or putAll. The form {#key[f,t]#} keeps
 * only characters f through t of the value, inclusive. A placeholder with no value renders as
 * empty text.
 */
package app.filesave;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTemplate {
	private final String template;
	private final HashMap<String,String> values = new HashMap<>();
	private final Pattern pattern;

	public StringTemplate(String template) {
		this.template = template;
		// Group 1 is the key, matched lazily. Groups 3 and 4 hold the numbers of the last [f,t]
		// suffix.
		pattern = Pattern.compile("\\{\\#(.+?)(\\[(\\d+)\\,(\\d+)\\])*\\#\\}");
	}	

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void putAll(Map<String,String> values) {
		if(values != null) {
			this.values.putAll(values);
		}
	}

	public String render() {
		Matcher matcher = pattern.matcher(template);
		int lastPos = 0;
		StringBuilder sb = new StringBuilder();
		while(matcher.find()) {
			String key = matcher.group(1);
			String s = values.get(key);
			sb.append(template.substring(lastPos, matcher.start()));
			lastPos = matcher.end();
			if(s != null) {
				String f = matcher.group(3);
				String t = matcher.group(4);
				if(f != null && t != null) {
					int n = s.length();
					int fi = 0;
					int ti = 0;
					try {
						// Digits too large for an int fail to parse and fall back to 0.
						fi = Integer.parseInt(f);
					} catch(Exception e) {
						// nop
					}
					try {
						ti = Integer.parseInt(t);
					} catch(Exception e) {
						// nop
					}
					// Example with "abcdef": [1,3] becomes fi=1, ti=4, giving "bcd". [4,99] clamps
					// ti to 6, which is not incremented, giving "ef".
					fi = Math.min(Math.max(fi, 0), n);
					ti = Math.min(Math.max(ti, 0), n);
					// A reversed range is raised to a single character starting at fi.
					if(ti < fi) {
						ti = fi;
					}
					if(ti < n) {
						ti++;
					}
					s = s.substring(fi, ti);
				}
				sb.append(s);
			}
		}
		// Appends the literal text after the last placeholder.
		sb.append(this.template.substring(lastPos, this.template.length()));

		return sb.toString();
	}
}
