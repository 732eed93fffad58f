package app.activity;

import android.net.Uri;

import core.settings.SettingsStore;
import core.filter.param.ChoiceParameter;
import core.filter.param.ColorFilterParameter;
import core.filter.param.FloatParameter;
import core.filter.param.FontParameter;
import core.filter.param.IntParameter;
import core.filter.param.OptionParameter;
import core.filter.param.FilterParameter;
import core.filter.param.StringParameter;
import core.filter.param.UriParameter;
import app.shape.FontEntry;

public class ParamHelper {

	/**
	 * Color parameters are tested before plain int ones, so a parameter that is both is handled as
	 * a color.
	 */
	public static boolean updateParameter(SettingsStore.CurveSettings set, FilterParameter param) {
		if (param instanceof ColorFilterParameter) {
			ColorFilterParameter p = (ColorFilterParameter) param;
			int oldValue = p.getValue();
			int newValue = set.getInt(param.getKey(), oldValue);
			if (newValue != oldValue) {
				p.setValue(newValue);
				return true;
			}
		} else if (param instanceof IntParameter) {
			IntParameter p = (IntParameter) param;
			// Int parameters compare getCurrentValue, the same value writeParameter stores.
			int oldValue = p.getCurrentValue();
			int newValue = set.getInt(param.getKey(), oldValue);
			if (newValue != oldValue) {
				p.setValue(newValue);
				return true;
			}
		} else if (param instanceof FloatParameter) {
			FloatParameter p = (FloatParameter) param;
			float oldValue = p.getValue();
			float newValue = set.getFloat(param.getKey(), oldValue);
			if (newValue != oldValue) {
				p.setValue(newValue);
				return true;
			}
		} else if (param instanceof StringParameter) {
			StringParameter p = (StringParameter) param;
			String oldValue = p.getValue();
			String newValue = set.getString(param.getKey(), oldValue);
			if (!newValue.equals(oldValue)) {
				p.setValue(newValue);
				return true;
			}
		} else if (param instanceof ChoiceParameter) {
			ChoiceParameter p = (ChoiceParameter) param;
			// Choices are compared by the selected option's value string, not by index.
			String oldValue = p.getSelected().value;
			String newValue = set.getString(param.getKey(), oldValue);
			if (!newValue.equals(oldValue)) {
				p.setValue(newValue);
				return true;
			}
		} else if (param instanceof UriParameter) {
			UriParameter p = (UriParameter) param;
			String oldValue = p.getValue().toString();
			String newValue = set.getString(param.getKey(), oldValue);
			// Returns true whenever the stored string differs, even if parsing or setValue throws
			// and the old value stays.
			if (!newValue.equals(oldValue)) {
				try {
					p.setValue(Uri.parse(newValue));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		} else if (param instanceof FontParameter) {
			FontParameter p = (FontParameter) param;
			String oldValue = p.getValue().getPath();
			String newValue = set.getString(param.getKey(), oldValue);
			// The stored form is name|path, for example "Name|/path/font.ttf". Only the text after
			// the first bar is used to rebuild the font.
			if (!newValue.equals(oldValue)) {
				// stored as "<name>|<path>"
				int i = newValue.indexOf('|');
				// A stored value without a bar is rejected with false.
				if (i < 0) return false;
				String n = newValue.substring(0, i);
				String path = newValue.substring(i + 1);
				try {
					p.setValue(FontEntry.fromPath(path));
					return true;
				} catch (Exception e) {
					// A font that fails to load falls through to the final false.
					e.printStackTrace();
				}
			}
		} else if (param instanceof OptionParameter) {
			OptionParameter p = (OptionParameter) param;
			int oldValue = p.getValue();
			int newValue = set.getInt(param.getKey(), oldValue);
			if (newValue != oldValue) {
				p.setValue(newValue);
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes each type in the form updateParameter reads back.
	 */
	public static void writeParameter(SettingsStore.CurveSettings set, FilterParameter param) {
		if (param instanceof ColorFilterParameter) {
			ColorFilterParameter p = (ColorFilterParameter) param;
			set.putInt(param.getKey(), p.getValue());
		} else if (param instanceof IntParameter) {
			IntParameter p = (IntParameter) param;
			set.putInt(param.getKey(), p.getCurrentValue());
		} else if (param instanceof FloatParameter) {
			FloatParameter p = (FloatParameter) param;
			set.putFloat(param.getKey(), p.getValue());
		} else if (param instanceof StringParameter) {
			StringParameter p = (StringParameter) param;
			set.putString(param.getKey(), p.getValue());
		} else if (param instanceof ChoiceParameter) {
			ChoiceParameter p = (ChoiceParameter) param;
			set.putString(param.getKey(), p.getSelected().value);
		} else if (param instanceof UriParameter) {
			UriParameter p = (UriParameter) param;
			set.putString(param.getKey(), p.getValue().toString());
		} else if (param instanceof FontParameter) {
			FontParameter p = (FontParameter) param;
			FontEntry font = p.getValue();
			// Joins getName2 and the path with a bar, the separator updateParameter splits on.
			set.putString(param.getKey(), font.getName2() + "|" + font.getPath());
		} else if (param instanceof OptionParameter) {
			OptionParameter p = (OptionParameter) param;
			set.putInt(param.getKey(), p.getValue());
		}
	}
}
