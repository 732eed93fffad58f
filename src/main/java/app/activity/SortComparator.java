/*
 * Orders MediaItem entries by an option string: the "name" options compare mimeType text and the
 * "time" options compare size, each ascending or descending.
 */
package app.activity;

import java.util.Comparator;

import core.text.StringCompare;

public class SortComparator implements Comparator<MediaItem> {
    private final int sortBy;      // 0=name, 1=time
    private final int order;       // 0=asc, 1=desc

    /**
     * Any other string, null included, falls back to the ascending mimeType comparison.
     */
    public SortComparator(String sortOption) {
        if ("name:asc".equals(sortOption)) {
            sortBy = 0; order = 0;
        } else if ("name:desc".equals(sortOption)) {
            sortBy = 0; order = 1;
        } else if ("time:asc".equals(sortOption)) {
            sortBy = 1; order = 0;
        } else if ("time:desc".equals(sortOption)) {
            sortBy = 1; order = 1;
        } else {
            sortBy = 0; order = 0;
        }
    }

    @Override
    public int compare(MediaItem a, MediaItem b) {
        long result;
        if (sortBy == 1) {
            result = a.size - b.size;
            if (order == 1) {
                result = -result;
            }
        } else {
            result = StringCompare.compare(a.mimeType, b.mimeType);
            if (order == 1) {
                result = -result;
            }
        }
        // The long result is reduced to -1, 0 or 1: sizes 10 and 4 give 6, so 1 when ascending and
        // -1 when descending.
        if (result > 0L) {
            return 1;
        }
        if (result < 0L) {
            return -1;
        }
        // Equal sizes fall through to an ascending mimeType comparison, whatever the order option.
        if (sortBy == 0) {
            return 0;
        }
        return StringCompare.compare(a.mimeType, b.mimeType);
    }
}
