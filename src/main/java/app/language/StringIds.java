package app.language;

import java.util.HashMap;

/**
 * The names of the numbered strings in a translation file (LocaleManager.exportStringResource and
 * readStringResource). Every id from 17 to 725 that has English text is listed, named "s" and the
 * id, e.g. "s205".
 */
public final class StringIds {

    // first and last id of each run of ids that have text
    private static final int[] RANGES = {
        17, 19, 21, 27, 29, 30, 32, 33, 35, 47, 50, 52, 54, 64, 66, 67, 69, 72, 74, 75, 77, 77, 80, 81,
        83, 92, 94, 94, 99, 116, 119, 137, 139, 140, 142, 145, 147, 148, 150, 153, 155, 165, 167, 168,
        170, 171, 174, 199, 205, 211, 214, 252, 254, 298, 300, 301, 309, 360, 362, 363, 366, 374,
        376, 377, 380, 414, 416, 416, 418, 457, 468, 470, 535, 535, 545, 545, 550, 612, 616, 641,
        643, 701, 706, 722
    };

    private static final int[] ids;
    private static final String[] names;
    private static final HashMap<String, Integer> idByName = new HashMap<>();

    static {
        int count = 0;
        for (int i = 0; i < RANGES.length; i += 2) {
            count += RANGES[i + 1] - RANGES[i] + 1;
        }
        ids = new int[count];
        names = new String[count];
        int n = 0;
        for (int i = 0; i < RANGES.length; i += 2) {
            for (int id = RANGES[i]; id <= RANGES[i + 1]; ++id, ++n) {
                ids[n] = id;
                names[n] = "s" + id;
                idByName.put(names[n], id);
            }
        }
    }

    public static String[] getNames() {
        return names;
    }

    public static int[] getIds() {
        return ids;
    }

    /** The id of a listed name, or -1. */
    public static int getId(String name) {
        Integer id = idByName.get(name);
        return id != null ? id : -1;
    }
}
