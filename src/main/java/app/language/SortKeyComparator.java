package app.language;

import java.util.Comparator;

// compares sort key
// used to sort languages by native language name
final class SortKeyComparator implements Comparator<Languages.Language> {
	@Override
	public int compare(Languages.Language l1, Languages.Language l2) {
		// Plain String order by UTF-16 code units, not locale collation.
		return l1.nativeName.compareTo(l2.nativeName);
	}
}
