/*
 * Supplies a RecyclerView grid of emoji cells split into pages, and shows one page at a time. The
 * constructor picks one of two page sets depending on whether the default Paint can draw a probe
 * glyph. The first page reads a mutable list of recent strings, and every other page reads a
 * static code-point table. Callers switch pages with selectPage, which returns that page's saved
 * scroll position, and report scrolling through setCurrentPosition. They can save and reload the
 * selected page and all positions as text through toStateString and restoreState. A recents update
 * that arrives while the first page is visible is held back until the next page switch.
 */
package app.shape;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cook.myphoto.editor.R;

import java.util.ArrayList;

import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

/**
 * Each cell is one TextView holding one emoji string. The item set is whatever the selected
 * group's data holds, so any change to selectedIndex, or to the recents list while page 0 is
 * shown, has to be followed by notifyDataSetChanged to keep RecyclerView's view of the items
 * consistent.
 */
public class EmojiPagerAdapter extends RecyclerView.Adapter<EmojiPagerAdapter.EmojiViewHolder> {

    /**
     * Fallback People page, used only when hasEmojiGlyph returns false. No fallback group has a
     * sequence table, so onBindViewHolder draws every value here as one code point.
     */
    private static final int[] legacyPeopleEmojis = new int[]{
            9786, 128522, 128512, 128513, 128514, 128515, 128516,
            128517, 128518, 128519, 128520, 128521, 128559, 128528,
            128529, 128533, 128544, 128556, 128545, 128546, 128564,
            128558, 128547, 128548, 128549, 128550, 128551, 128552,
            128553, 128560, 128543, 128561, 128562, 128563, 128565,
            128566, 128567, 128542, 128530, 128525, 128539, 128540,
            128541, 128523, 128535, 128537, 128536, 128538, 128526,
            128557, 128524, 128534, 128532, 128554, 128527, 128531,
            128555, 128587, 128588, 128589, 128581, 128582, 128583,
            128590, 128591, 128570, 128572, 128568, 128569, 128571,
            128573, 128575, 128574, 128576, 128584, 128585, 128586,
            128169, 128118, 128102, 128103, 128104, 128105, 128116,
            128117, 128143, 128145, 128106, 128107, 128108, 128109,
            128100, 128101, 128110, 128119, 128129, 128130, 128111,
            128112, 128120, 127877, 128124, 128113, 128114, 128115,
            128131, 128134, 128135, 128133, 128123, 128121, 128122,
            128125, 128126, 128127, 128128, 128170, 128064, 128066,
            128067, 128099, 128068, 128069, 128139, 10084, 128153,
            128154, 128155, 128156, 128147, 128148, 128149, 128150,
            128151, 128152, 128157, 128158, 128159, 128077, 128078,
            128076, 9994, 9996, 9995, 128074, 9757, 128070,
            128071, 128072, 128073, 128075, 128079, 128080
    };

    /**
     * Fallback Objects page. Each entry is a single code point, turned into a one-character string
     * through the shared buffer in onBindViewHolder.
     */
    private static final int[] legacyObjectEmojis = new int[]{
            128304, 128132, 128094, 128095, 128081, 128082, 127913,
            127891, 128083, 8986, 128084, 128085, 128086, 128087, 128088,
            128089, 128096, 128097, 128098, 128090, 128092, 128188,
            127890, 128093, 128091, 128176, 128179, 128178, 128181,
            128180, 128182, 128183, 128184, 128177, 128185, 128299,
            128298, 128163, 128137, 128138, 128684, 128276, 128277,
            128682, 128300, 128301, 128302, 128294, 128267, 128268,
            128220, 128215, 128216, 128217, 128218, 128212, 128210,
            128209, 128211, 128213, 128214, 128240, 128219, 127875,
            127876, 127872, 127873, 127874, 127880, 127878, 127879,
            127881, 127882, 127885, 127887, 127884, 127888, 127883,
            127886, 128241, 128242, 128223, 9742, 128222, 128224,
            128230, 9993, 128232, 128233, 128234, 128235, 128237, 128236,
            128238, 128228, 128229, 128239, 128226, 128227, 128225,
            128172, 128173, 10002, 9999, 128221, 128207, 128208,
            128205, 128204, 128206, 9986, 128186, 128187, 128189,
            128190, 128191, 128198, 128197, 128199, 128203, 128193,
            128194, 128195, 128196, 128202, 128200, 128201, 9978,
            127905, 127906, 127904, 127914, 127912, 127916, 127909,
            128247, 128249, 127910, 127917, 127915, 127918, 127922,
            127920, 127183, 127924, 126980, 127919, 128250, 128251,
            128192, 128252, 127911, 127908, 127925, 127926, 127932,
            127931, 127929, 127927, 127930, 127928, 12349
    };

    /**
     * Fallback Nature page. The blank lines only group related entries visually; the array is read
     * as one flat list, and position n in the grid is entry n.
     */
    private static final int[] legacyNatureEmojis = new int[]{
            128021, 128054, 128041, 128008, 128049, 128000, 128001,
            128045, 128057, 128034, 128007, 128048, 128019, 128020,
            128035, 128036, 128037, 128038, 128015, 128017, 128016,
            128058, 128003, 128002, 128004, 128046, 128052, 128023,
            128022, 128055, 128061, 128056, 128013, 128060, 128039,
            128024, 128040, 128018, 128053, 128006, 128047, 128059,
            128043, 128042, 128010, 128051, 128011, 128031, 128032,
            128033, 128025, 128026, 128044, 128012, 128027, 128028,
            128029, 128030, 128050, 128009, 128062,

            127864, 127866, 127867, 127863, 127865, 127862, 9749,
            127861, 127868, 127860, 127848, 127847, 127846, 127849,
            127856, 127850, 127851, 127852, 127853, 127854, 127855,
            127859, 127828, 127839, 127837, 127829, 127830, 127831,
            127844, 127843, 127857, 127838, 127836, 127833, 127834,
            127835, 127858, 127845, 127842, 127841, 127832, 127840,
            127820, 127822, 127823, 127818, 127819, 127812, 127813,
            127814, 127815, 127816, 127817, 127824, 127825, 127826,
            127827, 127821,

            127792, 127793, 127794, 127795, 127796, 127797, 127799,
            127800, 127801, 127808, 127809, 127810, 127811, 127802, 127803,
            127804, 127805, 127806, 127807,

            9728, 127752, 9925, 9729, 127745, 127746, 9748, 128167, 9889,
            127744, 10052, 9924,

            127769, 127774, 127773,

            127770, 127771, 127772,

            127761, 127762, 127763, 127764, 127765, 127766, 127767, 127768,

            127889, 127748, 127749, 127751, 127750, 127747, 127756, 127753,
            127754, 127755, 127758, 127759, 127757, 127760
    };

    /**
     * Fallback Places page. Grid position maps directly to array index, so reordering entries
     * reorders the grid, and the saved scroll positions then point at different emoji.
     */
    private static final int[] legacyPlaceEmojis = new int[]{
            127968, 127969, 127970, 127971, 127972, 127973, 127974, 127975,
            127976, 127977, 127978, 127979, 9962, 9970, 127980, 127983, 127984,

            127981,

            128507, 128508, 128509, 128510, 128511, 9875,

            127982,

            128136,

            128295, 128296, 128297, 128703, 128705, 128704, 128701, 128702,

            127933, 127907, 127921, 127923, 9918, 9971, 127934, 9917, 127935,
            127936, 127937, 127938, 127939, 127940, 127942, 127943, 128014,
            127944, 127945, 127946,

            128642, 128643, 128644, 128645, 128646, 128647, 9410, 128648,
            128650, 128651, 128652, 128653, 128654, 128655, 128656, 128657,
            128658, 128659, 128660, 128661, 128662, 128663, 128664, 128665,
            128666, 128667, 128668, 128669, 128670, 128671, 128672, 128673,
            128674, 128675, 128641, 9992, 128706, 128707, 128708, 128709,
            9973, 128690, 128691, 128692, 128693, 128695, 128696, 128649,
            128640, 128676, 128694, 9981, 127359, 128677, 128678, 128679,
            128680,

            9832, 128140, 128141, 128142, 128144, 128146
    };

    /**
     * Fallback Symbols page. Its group is built with a null sequence table, so even small values
     * such as 169 are drawn as plain code points.
     */
    private static final int[] legacySymbolEmojis = new int[]{
            128285, 128281, 128283, 128284, 128282, 9203, 8987, 9200,
            9800, 9801, 9802, 9803, 9804, 9805, 9806, 9807, 9808, 9809,
            9810, 9811, 9934, 128305, 128303, 128699, 128686, 128687,
            128688, 128689, 127344, 127345, 127374, 127358, 128174, 128175,
            128288, 128289, 128290, 128291, 128292, 10175, 128246, 128243,
            128244, 128245, 128697, 128698, 128700, 9855, 9851, 128685,
            128681, 9888, 127489, 128286, 9940, 127378, 127383, 127381, 127384,
            127385, 127379, 127382, 127386, 127538, 127539, 127540, 127541, 127542,
            127543, 127544, 127545, 127490, 127546, 127568, 127569, 12953, 174, 169,
            8482, 127514, 127535, 12951, 11093, 10060, 10062, 8505,
            128683, 9989, 10004, 128279, 10036, 10035, 10133, 10134, 10006,
            10135, 128160, 128161, 128164, 128162, 128293,

            128165, 128168, 128166, 128171,

            128347, 128359, 128336, 128348, 128337, 128349, 128338, 128350, 128339,
            128351, 128340, 128352, 128341, 128353, 128342, 128354, 128343, 128355,
            128344, 128356, 128345, 128357, 128346, 128358,

            8597, 11014, 8599, 10145, 8600, 11015, 8601, 11013, 8598, 8596, 10548,
            10549,

            9194, 9195, 9196,

            9193, 9664, 9654, 128317, 128316, 10055, 10024,

            128308, 128309,

            9898, 9899,

            128307, 128306,

            11088, 127775, 127776, 9643, 9642, 9725, 9726,
            9723, 9724,

            11036, 11035, 128312, 128313, 128310, 128311, 128314, 128315, 10068,
            10067, 10069, 10071, 8252, 8265, 12336, 10160, 9824,

            9829,

            9827, 9830, 127380, 128273, 8617, 127377, 128269, 128274, 128275,
            8618, 128272, 9745,

            128280, 128270, 128278, 128271, 128259, 128256, 128257, 128258,

            128260, 128231,
            128261, 128262, 128263, 128264, 128265, 128266,
    };


    /**
     * Each row is a multi-code-point emoji that smileyPeopleEmojis refers to by row index, 0
     * through 19. onBindViewHolder treats any value below this array's length (20) as an index.
     * Adding a row therefore raises that threshold, and every real code point in
     * smileyPeopleEmojis must stay at or above the row count. Reordering rows changes which emoji
     * the small values display.
     */
    private static final int[][] smileyPeopleSequences = new int[][] {
            {0x1F468, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F48B, 0x200D, 0x1F468},
            {0x1F469, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F48B, 0x200D, 0x1F469},
            {0x1F468, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F468},
            {0x1F469, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F469},
            {0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F466, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467},
            {0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F467},
            {0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F466, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467},
            {0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F466},
            {0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F467},
            {0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F466},
            {0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F466, 0x200D, 0x1F466},
            {0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467},
            {0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F466},
            {0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F467},
            {0x1F441, 0x200D, 0x1F5E8}
    };

    // Small values are indices into smileyPeopleSequences
    private static final int[] smileyPeopleEmojis = new int[]{
            128512, 128513, 128514, 128515, 128516, 128517, 128518,
            128521, 128522, 128523, 128526, 128525, 128536, 128535,
            128537, 128538, 9786, 128578, 129303, 128519, 129300,
            128528, 128529, 128566, 128580, 128527, 128547, 128549, 128558,
            129296, 128559, 128554, 128555, 128564, 128524, 129299,
            128539, 128540, 128541, 128577, 128530, 128531, 128532,
            128533, 128534, 128579, 128567, 129298, 129301,
            129297, 128562, 128542, 128543, 128548, 128546, 128557,
            128550, 128551, 128552, 128553, 128556, 128560, 128561,
            128563, 128565, 128545, 128544, 128520, 128127, 128121, 128122, 128128,
            128123, 128125, 128126, 129302, 128169, 128570, 128568, 128569, 128571,
            128572, 128573, 128576, 128575, 128574, 128584, 128585, 128586,
            128102, 128103, 128104, 128105, 128116, 128117, 128118, 128113, 128110,
            128114, 128115, 128119, 128120, 128130, 128373,
            127877, 128124, 128111, 128134, 128135,
            128112, 128589, 128590, 128581, 128582,
            128129, 128587, 128583, 128588, 128591, 128483, 128100, 128101, 128694,
            127939, 128131, 128372, 128107, 128108, 128109, 128143, 0, 1, 128145, 2, 3, 128106, 4,

            5, 6, 7, 8, 9,

            10, 11, 12, 13, 14,

            15, 16, 17, 18,
            128170, 128072, 128073, 9757,  128070, 128405, 128071, 9996, 128406, 129304, 128400,
            9994, 9995, 128074,
            128076, 128077,
            128078, 128075,
            128079, 128080,
            128133, 128066,
            128067, 128099,
            128064, 128065,
            128069, 128068,
            128139, 128152,
            10084, 128147,
            128148, 128149,
            128150, 128151,
            128153, 128154, 128155, 128156, 128157,
            128158, 128159, 128140, 128164, 128162, 128163, 128165, 128166,
            128168, 128171, 128172, 128488, 128495, 128173, 19,
            128371, 128083, 128374, 128084, 128085,
            128086, 128087, 128088, 128089, 128090,
            128091, 128092, 128093, 128717, 127890,
            128094, 128095, 128096, 128097, 128098, 128081, 128082,
            127913, 127891, 128255,
            128132, 128141, 128142
    };

    /**
     * SmileyPeople-set Animals and Nature page. It has no sequence table, so each value is bound
     * as exactly one code point.
     */
    private static final int[] animalNatureEmojis = new int[]{
            128053, 128018, 128054, 128021, 128041, 128058, 128049,
            128008, 129409, 128047, 128005, 128006, 128052, 128014,
            129412, 128046, 128002, 128003, 128004, 128055, 128022,
            128023, 128061, 128015, 128017, 128016, 128042, 128043,

            128024, 128045, 128001, 128000, 128057, 128048, 128007,
            128063, 128059, 128040, 128060, 128062, 129411,

            128020, 128019, 128035, 128036, 128037, 128038,

            128039, 128330, 128056, 128010, 128034, 128013, 128050,

            128009, 128051, 128011, 128044, 128031, 128032, 128033,

            128025, 128026, 129408,

            128012, 128027, 128028, 128029, 128030,

            128375, 128376, 129410, 128144,

            127800, 128174, 127989, 127801, 127802, 127803, 127804,
            127799, 127793, 127794, 127795, 127796, 127797, 127806,
            127807, 127808, 127809, 127810, 127811
    };

    /**
     * FoodDrink page of the full set. Its length is the item count reported by getItemCount while
     * this page is selected.
     */
    private static final int[] foodDrinkEmojis = new int[]{
            127815, 127816, 127817, 127818, 127819, 127820, 127821,
            127822, 127823, 127824, 127825, 127826, 127827, 127813,
            127814, 127805, 127798, 127812, 127792, 127838, 129472, 127830,
            127831, 127828, 127839, 127829, 127789, 127790, 127791,

            127871,

            127858, 127857, 127832, 127833, 127834, 127835, 127836,
            127837, 127840, 127842, 127843, 127844, 127845, 127841, 127846,
            127847, 127848, 127849, 127850, 127874, 127856, 127851,
            127852, 127853, 127854, 127855,

            127868,

            9749, 127861, 127862, 127870, 127863, 127864, 127865, 127866, 127867,
            127869, 127860, 127859,

            127994
    };

    /**
     * TravelPlaces page of the full set. It is paired with a null sequence table, so no entry is
     * read as an index.
     */
    private static final int[] travelPlaceEmojis = new int[]{
            127757, 127758, 127759, 127760, 128506,

            127956, 127755, 128507, 127957, 127958, 127964, 127965, 127966, 127967, 127963,
            127959, 127960, 127961, 127962, 127968, 127969,

            9962, 128331, 128332, 128333,

            127970, 127971, 127972, 127973, 127974, 127976, 127977, 127978,
            127979, 127980, 127981, 127983, 127984, 128146, 128508, 128509,
            128510,

            9970,

            9978, 127745, 127747, 127748, 127749, 127750, 127751, 127753, 9832, 127756,

            127904, 127905, 127906, 128136, 127914, 127917, 128444, 127912, 127920,

            128642, 128643, 128644, 128645, 128646, 128647, 128648, 128649, 128650,
            128669, 128670, 128651, 128652, 128653, 128654, 128655, 128656, 128657,
            128658, 128659, 128660, 128661, 128662, 128663, 128664, 128665, 128666,
            128667, 128668, 128690, 9981, 128739, 128740,

            128680, 128677, 128678, 128679,

            9875, 9973,

            128675, 128676, 128755, 128741, 128674, 9992, 128745, 128747, 128748,

            128186, 128641, 128671, 128672, 128673, 128640, 128752, 128718,
            128682, 128716, 128719, 128715, 128701, 128703, 128704, 128705,

            8987, 9203, 8986, 9200,

            128368, 128347, 128359, 128336, 128348, 128337,
            128349, 128338, 128350, 128339, 128351, 128340, 128352,
            128341, 128353, 128342, 128354, 128343, 128355, 128344, 128356,
            128345, 128357, 128346, 128358,

            127761, 127762, 127763, 127764, 127765, 127766, 127767, 127768,
            127769, 127770, 127771, 127772,

            127777, 9728, 127773, 127774, 11088, 127775, 127776,
            9729, 9925, 127780, 127781, 127782, 127783,
            127784, 127785, 127786, 127787, 127788,

            127744, 127752, 127746, 9748, 9889, 10052, 9924,

            128293, 128167,

            127754
    };

    /**
     * Activity page of the full set. Each entry becomes one cell in array order.
     */
    private static final int[] activityEmojis = new int[] {
            127875, 127876, 127878, 127879, 10024,

            127880, 127881, 127882, 127883, 127884, 127885, 127886, 127887,
            127888, 127889,

            127872, 127873, 127894, 127895, 127902, 127903, 127915,

            127991,

            9917, 9918, 127936, 127944, 127945, 127934, 127921,
            127923, 9971, 127948, 127907, 127933, 127935, 127938,
            127940, 127943, 127946, 127947, 128692, 128693,

            127950, 127949, 127941, 127942, 127951, 127952, 127953, 127954, 127955,

            127992, 127919, 127918,

            128377,

            127922,

            9824, 9829, 9830, 9827,

            127183, 126980, 127924
    };

    /**
     * Objects page of the full set. Each entry becomes one cell, and the group's saved position
     * refers to an index in this array.
     */
    private static final int[] objectEmojis = new int[] {
            128263, 128264, 128265, 128266,

            128226, 128227,

            128239, 128276, 128277,

            127932,

            127925, 127926,

            127897,

            127898, 127899,

            127908, 127911,

            127927, 127928, 127929, 127930, 127931,

            128251,

            128241, 128242, 9742, 128222, 128223,

            128224,

            128267, 128268,

            128187, 128421, 128424, 9000, 128433, 128434,

            128189, 128190, 128191, 128192,

            127909, 127916,

            128253,

            128250,

            128247, 128248, 128249, 128252,

            128269, 128270,

            128300, 128301, 128225, 128367, 128161, 128294, 127982,

            128212, 128213, 128214, 128215, 128216, 128217, 128218, 128211, 128210,
            128195, 128220, 128196,

            128240, 128478, 128209, 128278,

            128176, 128180, 128181, 128182, 128183, 128184, 128179, 128185,

            9993, 128231, 128232, 128233, 128228, 128229, 128230,

            128235, 128234, 128236, 128237, 128238, 128499,

            9999, 10002, 128395, 128394, 128396, 128397,

            128221,

            128188, 128193, 128194, 128450, 128197, 128198, 128466, 128467,
            128199, 128200, 128201, 128202,

            128203, 128204, 128205, 128206, 128391,

            128207, 128208, 9986, 128451, 128452, 128465, 128274, 128275, 128271, 128272, 128273,

            128477,

            128296, 128736, 128295, 128297,

            128476,

            128279, 128137, 128138,

            128481, 128298, 128299, 128737,

            127993,

            128684, 128511, 128738, 128302,
    };

    /**
     * Rows are two-code-point emoji that symbolEmojis refers to by index 0 through 11. The
     * smallest real code point in symbolEmojis is 169, which is above the 12-row count, so no
     * plain entry is mistaken for an index. New rows must keep that gap.
     */
    private static final int[][] symbolSequences = new int[][] {
            {0x0023, 0x20E3},
            {0x002A, 0x20E3},
            {0x0030, 0x20E3},
            {0x0031, 0x20E3},
            {0x0032, 0x20E3},
            {0x0033, 0x20E3},
            {0x0034, 0x20E3},
            {0x0035, 0x20E3},
            {0x0036, 0x20E3},
            {0x0037, 0x20E3},
            {0x0038, 0x20E3},
            {0x0039, 0x20E3},
    };

    // Small values are indices into symbolSequences
    private static final int[] symbolEmojis = new int[] {

            127937, 127987,

            127988, 128681, 127975, 128686, 128688, 9855, 128697,
            128698, 128699, 128700, 128702, 128706, 128707,

            128708, 128709, 9888, 128696, 9940,

            128683, 128691, 128685, 128687, 128689, 128695, 9762,
            9763,

            11014, 8599, 10145, 8600, 11015, 8601, 11013,
            8598, 8597, 8596,

            8617, 8618, 10548, 10549,

            128259, 128260,

            128281, 128282, 128283, 128284, 128285,

            128720, 9883, 128303, 9851, 128219, 128304,

            128305, 11093, 9989,

            9745, 10004, 10006,

            10060, 10062, 10133, 10134, 10135,

            10160, 10175, 12349, 10035, 10036,

            10055, 128177, 128178,

            8252, 8265, 10067, 10068, 10069, 10071, 12336,

            169, 174, 8482,

            9800, 9801, 9802, 9803, 9804, 9805, 9806, 9807, 9808, 9809, 9810, 9811,

            9934,

            128256, 128257, 128258, 9654,

            9193, 9197, 9199, 9664, 9194, 9198, 128316,

            9195, 128317, 9196, 9208, 9209, 9210,

            9167,

            127910, 128261, 128262, 128246, 128245, 128243, 128244,

            0, 1, 2, 3, 4,
            5, 6, 7, 8, 9,
            10, 11,

            128287,

            128175, 128286, 128288, 128289, 128290, 128291, 128292,

            127344, 127374, 127345, 127377, 127378, 127379, 8505, 127380,

            9410, 127381, 127382,

            127358, 127383,

            127359, 127384, 127385, 127386, 127489, 127490,

            127543,

            127542, 127535, 127568, 127545, 127514, 127538,

            127569,

            127544, 127540, 127539,

            12951, 12953, 127546, 127541, 9642, 9643, 9723, 9724,

            9725, 9726, 11035, 11036,

            128310, 128311, 128312,
            128313, 128314, 128315,

            128160, 128280, 128306, 128307, 9898, 9899, 128308, 128309,
    };

    /**
     * Each row holds exactly two code points, and onBindViewHolder always builds a string from the
     * first two. The Flags group stores this two-dimensional array itself as its data. Binding and
     * counting recognise it by reference identity, so passing a copy would send it down the int[]
     * cast path and throw ClassCastException.
     */
    private static final int[][] flagSequences = new int[][] {
            {0x1F1E6, 0x1F1E9},
            {0x1F1E6, 0x1F1EA},
            {0x1F1E6, 0x1F1EB},
            {0x1F1E6, 0x1F1EC},
            {0x1F1E6, 0x1F1EE},
            {0x1F1E6, 0x1F1F1},
            {0x1F1E6, 0x1F1F2},
            {0x1F1E6, 0x1F1F4},
            {0x1F1E6, 0x1F1F7},
            {0x1F1E6, 0x1F1F8},
            {0x1F1E6, 0x1F1F9},
            {0x1F1E6, 0x1F1FA},
            {0x1F1E6, 0x1F1FC},
            {0x1F1E6, 0x1F1FD},
            {0x1F1E6, 0x1F1FF},
            {0x1F1E7, 0x1F1E6},
            {0x1F1E7, 0x1F1E7},
            {0x1F1E7, 0x1F1E9},
            {0x1F1E7, 0x1F1EA},
            {0x1F1E7, 0x1F1EB},
            {0x1F1E7, 0x1F1EC},
            {0x1F1E7, 0x1F1ED},
            {0x1F1E7, 0x1F1EE},
            {0x1F1E7, 0x1F1EF},
            {0x1F1E7, 0x1F1F2},
            {0x1F1E7, 0x1F1F3},
            {0x1F1E7, 0x1F1F4},
            {0x1F1E7, 0x1F1F7},
            {0x1F1E7, 0x1F1F8},
            {0x1F1E7, 0x1F1F9},
            {0x1F1E7, 0x1F1FC},
            {0x1F1E7, 0x1F1FE},
            {0x1F1E7, 0x1F1FF},
            {0x1F1E8, 0x1F1E6},
            {0x1F1E8, 0x1F1E8},
            {0x1F1E8, 0x1F1E9},
            {0x1F1E8, 0x1F1EB},
            {0x1F1E8, 0x1F1EC},
            {0x1F1E8, 0x1F1ED},
            {0x1F1E8, 0x1F1EE},
            {0x1F1E8, 0x1F1F0},
            {0x1F1E8, 0x1F1F1},
            {0x1F1E8, 0x1F1F2},
            {0x1F1E8, 0x1F1F3},
            {0x1F1E8, 0x1F1F4},
            {0x1F1E8, 0x1F1F7},
            {0x1F1E8, 0x1F1FA},
            {0x1F1E8, 0x1F1FB},
            {0x1F1E8, 0x1F1FC},
            {0x1F1E8, 0x1F1FD},
            {0x1F1E8, 0x1F1FE},
            {0x1F1E8, 0x1F1FF},

            {0x1F1E9, 0x1F1EA},
            {0x1F1E9, 0x1F1EF},
            {0x1F1E9, 0x1F1F0},
            {0x1F1E9, 0x1F1F2},
            {0x1F1E9, 0x1F1F4},
            {0x1F1E9, 0x1F1FF},

            {0x1F1EA, 0x1F1E8},
            {0x1F1EA, 0x1F1EA},
            {0x1F1EA, 0x1F1EC},
            {0x1F1EA, 0x1F1F7},
            {0x1F1EA, 0x1F1F8},
            {0x1F1EA, 0x1F1F9},
            {0x1F1EA, 0x1F1FA},

            {0x1F1EB, 0x1F1EE},
            {0x1F1EB, 0x1F1EF},
            {0x1F1EB, 0x1F1F2},
            {0x1F1EB, 0x1F1F4},
            {0x1F1EB, 0x1F1F7},

            {0x1F1EC, 0x1F1E6},
            {0x1F1EC, 0x1F1E7},
            {0x1F1EC, 0x1F1E9},
            {0x1F1EC, 0x1F1EA},
            {0x1F1EC, 0x1F1EC},
            {0x1F1EC, 0x1F1ED},
            {0x1F1EC, 0x1F1EE},
            {0x1F1EC, 0x1F1F1},
            {0x1F1EC, 0x1F1F2},
            {0x1F1EC, 0x1F1F3},
            {0x1F1EC, 0x1F1F6},
            {0x1F1EC, 0x1F1F7},
            {0x1F1EC, 0x1F1F9},
            {0x1F1EC, 0x1F1FA},
            {0x1F1EC, 0x1F1FC},
            {0x1F1EC, 0x1F1FE},

            {0x1F1ED, 0x1F1F0},
            {0x1F1ED, 0x1F1F3},
            {0x1F1ED, 0x1F1F7},
            {0x1F1ED, 0x1F1F9},
            {0x1F1ED, 0x1F1FA},

            {0x1F1EE, 0x1F1E9},
            {0x1F1EE, 0x1F1EA},
            {0x1F1EE, 0x1F1F1},
            {0x1F1EE, 0x1F1F2},
            {0x1F1EE, 0x1F1F3},
            {0x1F1EE, 0x1F1F4},
            {0x1F1EE, 0x1F1F6},
            {0x1F1EE, 0x1F1F7},
            {0x1F1EE, 0x1F1F8},
            {0x1F1EE, 0x1F1F9},

            {0x1F1EF, 0x1F1EA},
            {0x1F1EF, 0x1F1F2},
            {0x1F1EF, 0x1F1F4},
            {0x1F1EF, 0x1F1F5},

            {0x1F1F0, 0x1F1EA},
            {0x1F1F0, 0x1F1EC},
            {0x1F1F0, 0x1F1ED},
            {0x1F1F0, 0x1F1EE},
            {0x1F1F0, 0x1F1F2},
            {0x1F1F0, 0x1F1F3},
            {0x1F1F0, 0x1F1F5},
            {0x1F1F0, 0x1F1F7},
            {0x1F1F0, 0x1F1FC},
            {0x1F1F0, 0x1F1FE},
            {0x1F1F0, 0x1F1FF},

            {0x1F1F1, 0x1F1E6},
            {0x1F1F1, 0x1F1E7},
            {0x1F1F1, 0x1F1E8},
            {0x1F1F1, 0x1F1EE},
            {0x1F1F1, 0x1F1F0},
            {0x1F1F1, 0x1F1F7},
            {0x1F1F1, 0x1F1F8},
            {0x1F1F1, 0x1F1F9},
            {0x1F1F1, 0x1F1FA},
            {0x1F1F1, 0x1F1FB},
            {0x1F1F1, 0x1F1FE},

            {0x1F1F2, 0x1F1E6},
            {0x1F1F2, 0x1F1E8},
            {0x1F1F2, 0x1F1E9},
            {0x1F1F2, 0x1F1EA},
            {0x1F1F2, 0x1F1EC},
            {0x1F1F2, 0x1F1ED},
            {0x1F1F2, 0x1F1F0},
            {0x1F1F2, 0x1F1F1},
            {0x1F1F2, 0x1F1F2},
            {0x1F1F2, 0x1F1F3},
            {0x1F1F2, 0x1F1F4},
            {0x1F1F2, 0x1F1F5},
            {0x1F1F2, 0x1F1F7},
            {0x1F1F2, 0x1F1F8},
            {0x1F1F2, 0x1F1F9},
            {0x1F1F2, 0x1F1FA},
            {0x1F1F2, 0x1F1FB},
            {0x1F1F2, 0x1F1FC},
            {0x1F1F2, 0x1F1FD},
            {0x1F1F2, 0x1F1FE},
            {0x1F1F2, 0x1F1FF},

            {0x1F1F3, 0x1F1E6},
            {0x1F1F3, 0x1F1EA},
            {0x1F1F3, 0x1F1EB},
            {0x1F1F3, 0x1F1EC},
            {0x1F1F3, 0x1F1EE},
            {0x1F1F3, 0x1F1F1},
            {0x1F1F3, 0x1F1F4},
            {0x1F1F3, 0x1F1F5},
            {0x1F1F3, 0x1F1F7},
            {0x1F1F3, 0x1F1FA},
            {0x1F1F3, 0x1F1FF},

            {0x1F1F4, 0x1F1F2},

            {0x1F1F5, 0x1F1E6},
            {0x1F1F5, 0x1F1EA},
            {0x1F1F5, 0x1F1EB},
            {0x1F1F5, 0x1F1EC},
            {0x1F1F5, 0x1F1ED},
            {0x1F1F5, 0x1F1F0},
            {0x1F1F5, 0x1F1F1},
            {0x1F1F5, 0x1F1F3},
            {0x1F1F5, 0x1F1F7},
            {0x1F1F5, 0x1F1F8},
            {0x1F1F5, 0x1F1F9},
            {0x1F1F5, 0x1F1FC},
            {0x1F1F5, 0x1F1FE},

            {0x1F1F6, 0x1F1E6},

            {0x1F1F7, 0x1F1F4},
            {0x1F1F7, 0x1F1F8},
            {0x1F1F7, 0x1F1FA},
            {0x1F1F7, 0x1F1FC},

            {0x1F1F8, 0x1F1E6},
            {0x1F1F8, 0x1F1E7},
            {0x1F1F8, 0x1F1E8},
            {0x1F1F8, 0x1F1E9},
            {0x1F1F8, 0x1F1EA},
            {0x1F1F8, 0x1F1EC},
            {0x1F1F8, 0x1F1EE},
            {0x1F1F8, 0x1F1F0},
            {0x1F1F8, 0x1F1F1},
            {0x1F1F8, 0x1F1F2},
            {0x1F1F8, 0x1F1F3},
            {0x1F1F8, 0x1F1F4},
            {0x1F1F8, 0x1F1F7},
            {0x1F1F8, 0x1F1F8},
            {0x1F1F8, 0x1F1F9},
            {0x1F1F8, 0x1F1FB},
            {0x1F1F8, 0x1F1FD},
            {0x1F1F8, 0x1F1FE},
            {0x1F1F8, 0x1F1FF},

            {0x1F1F9, 0x1F1E8},
            {0x1F1F9, 0x1F1E9},
            {0x1F1F9, 0x1F1EC},
            {0x1F1F9, 0x1F1ED},
            {0x1F1F9, 0x1F1EF},
            {0x1F1F9, 0x1F1F0},
            {0x1F1F9, 0x1F1F1},
            {0x1F1F9, 0x1F1F2},
            {0x1F1F9, 0x1F1F3},
            {0x1F1F9, 0x1F1F4},
            {0x1F1F9, 0x1F1F7},
            {0x1F1F9, 0x1F1F9},
            {0x1F1F9, 0x1F1FB},
            {0x1F1F9, 0x1F1FC},
            {0x1F1F9, 0x1F1FF},

            {0x1F1FA, 0x1F1E6},
            {0x1F1FA, 0x1F1EC},
            {0x1F1FA, 0x1F1F8},
            {0x1F1FA, 0x1F1FE},
            {0x1F1FA, 0x1F1FF},

            {0x1F1FB, 0x1F1E6},
            {0x1F1FB, 0x1F1E8},
            {0x1F1FB, 0x1F1EA},
            {0x1F1FB, 0x1F1EC},
            {0x1F1FB, 0x1F1EE},
            {0x1F1FB, 0x1F1F3},
            {0x1F1FB, 0x1F1FA},

            {0x1F1FC, 0x1F1F8},

            {0x1F1FE, 0x1F1EA},

            {0x1F1FF, 0x1F1E6},
            {0x1F1FF, 0x1F1F2},
            {0x1F1FF, 0x1F1FC},
    };

    /**
     * True when deferredRecents holds a list that should replace recents at the next successful
     * page switch. It is set only by updateRecents while page 0 is shown, and cleared by
     * selectPage, setRecents and the other branch of updateRecents.
     */
    private boolean recentsPending = false;
    /**
     * This same object is the Recents group's data. It is only ever mutated with clear and addAll
     * and never reassigned, which keeps the identity checks in onBindViewHolder and getItemCount
     * working.
     */
    private final ArrayList<String> recents = new ArrayList<>();
    /**
     * Holds the newest recents list while the recents page is visible. It is copied into recents
     * and emptied when selectPage switches pages.
     */
    private final ArrayList<String> deferredRecents = new ArrayList<>();
    /**
     * Index into groups of the page being displayed. It starts at 0 (Recents), and restoreState
     * defaults it to 1. Every assignment in this class keeps it within 0..groups.length-1, which
     * is why the getters index groups without a check.
     */
    private int selectedIndex = 0;
    /**
     * Both page sets put Recents at index 0. setRecents, updateRecents and restoreState's position
     * loop depend on that.
     */
    private final EmojiGroup[] groups;
    /**
     * Scratch array reused by onBindViewHolder for single code points. Only slot 0 is written and
     * read, and each bind overwrites it before building the string.
     */
    private final int[] codePointBuffer = new int[2];
    /**
     * When null, onCreateViewHolder attaches no click handler to the cells.
     */
    final OnEmojiSelectedListener listener;

    /**
     * Builds the group list once. The set chosen here stays fixed for the adapter's lifetime.
     */
    public EmojiPagerAdapter(OnEmojiSelectedListener listener) {
        this.listener = listener;

        // A true probe gives nine groups, and two of them use sequence tables. A false probe gives
        // six groups made of single code points only. Titles differ between the two sets, so a
        // state string written under one set leaves unmatched titles ignored when restoreState
        // runs under the other.
        if (hasEmojiGlyph()) {
            // The Recents group receives the recents list itself, not a snapshot, so later
            // in-place edits to that list show up on this page.
            groups = new EmojiGroup[] {
                    new EmojiGroup("Recents", R.drawable.ic_emoji_recent, recents, null),
                    new EmojiGroup("SmileyPeople", R.drawable.ic_emoji_smiley, smileyPeopleEmojis, smileyPeopleSequences),
                    new EmojiGroup("AnimalsNature", R.drawable.ic_emoji_nature, animalNatureEmojis, null),
                    new EmojiGroup("FoodDrink", R.drawable.ic_emoji_food, foodDrinkEmojis, null),
                    new EmojiGroup("TravelPlaces", R.drawable.ic_emoji_place, travelPlaceEmojis, null),
                    new EmojiGroup("Activity", R.drawable.ic_emoji_activity, activityEmojis, null),
                    new EmojiGroup("Objects", R.drawable.ic_emoji_object, objectEmojis, null),
                    new EmojiGroup("Symbols", R.drawable.ic_emoji_symbol, symbolEmojis, symbolSequences),
                    new EmojiGroup("Flags", R.drawable.ic_emoji_flag, flagSequences, null),
            };
        } else {
            // Fallback set, with five static pages after Recents and no sequence tables.
            groups = new EmojiGroup[] {
                    new EmojiGroup("Recents", R.drawable.ic_emoji_recent, recents, null),
                    new EmojiGroup("People", R.drawable.ic_emoji_smiley, legacyPeopleEmojis, null),
                    new EmojiGroup("Objects", R.drawable.ic_emoji_object, legacyObjectEmojis, null),
                    new EmojiGroup("Nature", R.drawable.ic_emoji_nature, legacyNatureEmojis, null),
                    new EmojiGroup("Places", R.drawable.ic_emoji_place, legacyPlaceEmojis, null),
                    new EmojiGroup("Symbols", R.drawable.ic_emoji_symbol, legacySymbolEmojis, null),
            };
        }
    }

    /**
     * One page of the grid: its title (also its key in the state string), tab icon resource, saved
     * scroll position, and item data.
     */
    public static class EmojiGroup {
        public String title;
        public int iconRes;
        /**
         * Saved scroll position for this page. It starts at 0, is written by setCurrentPosition
         * and restoreState, and is returned by selectPage and getCurrentPosition.
         */
        public int position;
        /**
         * Holds one of three shapes: the ArrayList of recent strings, an int[] of code points or
         * sequence indices, or the int[][] of flag pairs. onBindViewHolder and getItemCount tell
         * them apart by comparing references with recents and flagSequences.
         */
        public Object data;
        /**
         * When non-null, any data value from 0 up to length-1 is read as a row index into this
         * table instead of a code point.
         */
        public int[][] sequences;

        public EmojiGroup(String title, int iconRes, Object data, int[][] sequences) {
            this.title = title;
            this.iconRes = iconRes;
            this.position = 0;
            this.data = data;
            this.sequences = sequences;
        }
    }

    /**
     * Checks whether the default Paint can render the probe character. This decides which page set
     * the constructor builds.
     */
    private static boolean hasEmojiGlyph() {
        Paint p = new Paint();
        try {
            // Paint.hasGlyph does not exist on older platform versions. There the call throws
            // NoSuchMethodError, which the catch below turns into a width comparison.
            return p.hasGlyph("\uD83E\uDDC0");
        } catch (java.lang.NoSuchMethodError e) {
            // Without hasGlyph, compare against the width of a non-character
            return p.measureText("\uD83E\uDDC0") > p.measureText("\uFFFE");
        }
    }

    /**
     * Switches to page index and returns that page's saved position. It returns 0 without
     * notifying when index is out of range or already selected, so a caller receives the same 0 as
     * for a page saved at position 0.
     */
    public int selectPage(int index) {
        // Re-selecting the current page returns here before the pending block. A deferred recents
        // list therefore stays pending until a different page is chosen.
        if (index < 0 || index >= groups.length || index == selectedIndex) {
            return 0;
        }

        // Pending is set only while page 0 is shown (or left over after restoreState changed
        // selectedIndex). This block therefore swaps the recents list at a moment when the
        // notifyDataSetChanged below rebinds every cell anyway.
        if (recentsPending) {
            recentsPending = false;
            recents.clear();
            recents.addAll(deferredRecents);
            deferredRecents.clear();
        }

        selectedIndex = index;
        // Item count and contents both change with the page, so a full refresh is used rather than
        // item-range notifications.
        notifyDataSetChanged();

        // The caller scrolls the grid to this value. For example, a page left with
        // setCurrentPosition(40) returns 40 here when selected again.
        return groups[selectedIndex].position;
    }

    /**
     * Returns the live array, so changes a caller makes to group fields, such as position, affect
     * the adapter directly.
     */
    public EmojiGroup[] getGroups() {
        return groups;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Reads the selected group's saved position. This is safe to index because selectedIndex is
     * kept within range.
     */
    public int getCurrentPosition() {
        return groups[selectedIndex].position;
    }

    /**
     * Produces "index=<selected title>" followed by "&<title>=<position>" for every group, Recents
     * included. For example, with SmileyPeople selected at position 40 and all other positions 0,
     * it yields "index=SmileyPeople&Recents=0&SmileyPeople=40&AnimalsNature=0&..." and so on.
     * Titles contain neither '&' nor '=', and restoreState's parsing depends on that.
     */
    public String toStateString() {
        StringBuilder stateBuilder = new StringBuilder();
        stateBuilder.append("index=").append(groups[selectedIndex].title);
        for (EmojiGroup group : groups) {
            stateBuilder.append("&").append(group.title).append("=").append(group.position);
        }
        return stateBuilder.toString();
    }

    /**
     * Replaces the recents list immediately and discards any deferred update, so a stale pending
     * list cannot overwrite this one at the next page switch.
     */
    public void setRecents(ArrayList<String> recents) {
        recentsPending = false;
        deferredRecents.clear();
        this.recents.clear();
        this.recents.addAll(recents);
        // Only page 0 reads recents, so other pages need no refresh.
        if (selectedIndex == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the scroll position reported by the caller on the currently selected group only.
     */
    public void setCurrentPosition(int position) {
        groups[selectedIndex].position = position;
    }

    /**
     * Unlike setRecents, this never calls notifyDataSetChanged.
     */
    public void updateRecents(ArrayList<String> newRecents) {
        // While the recents page is shown, apply the new list only when the page changes
        if (selectedIndex == 0) {
            // recents itself is left untouched here, so the visible page 0 keeps the items
            // RecyclerView last counted. selectPage copies deferredRecents in when the page
            // changes.
            recentsPending = true;
            deferredRecents.clear();
            deferredRecents.addAll(newRecents);
        } else {
            // Another page is showing, so recents can change at once without a notify. That page's
            // getItemCount and onBindViewHolder never read recents, and selecting page 0 later
            // triggers a full refresh.
            recentsPending = false;
            deferredRecents.clear();
            recents.clear();
            recents.addAll(newRecents);
        }
    }

    /**
     * Parses a string in the toStateString format. It sets selectedIndex and the saved positions
     * of non-Recents groups, and issues no change notification, so the caller has to refresh the
     * grid afterwards. A null state throws NullPointerException at split. Positions of groups not
     * named in the string keep their current values.
     */
    public void restoreState(String state) {
        // Default used when no "index" entry is present or its title matches no group. Index 1
        // always exists, since both sets have more than one group.
        selectedIndex = 1;

        // For example, "index=Flags&Flags=12&Objects=x" under the full set gives selectedIndex 8
        // and Flags position 12. "Objects=x" fails to parse, so Objects keeps its position. Under
        // the fallback set, Flags matches nothing and selectedIndex stays 1.
        String[] parts = state.split("&");
        for (String part : parts) {
            part = part.trim();
            if (part.length() <= 0)
                continue;

            int idx = part.indexOf("=");
            // Skips parts with no '=' (idx -1) and parts with an empty key (idx 0).
            if (idx <= 0)
                continue;

            String key = part.substring(0, idx).trim();
            // The value may be empty or non-numeric. The catch around parseInt covers both cases.
            String value = part.substring(idx + 1).trim();
            if ("index".equals(key)) {
                // A later "index" entry overrides an earlier one. An unmatched title leaves the
                // previous choice in place.
                for (int i = 0; i < groups.length; i++) {
                    if (groups[i].title.equals(value)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                // Starts at 1, so a "Recents=" entry is never applied and the Recents position is
                // not restored.
                for (int i = 1; i < groups.length; i++) {
                    EmojiGroup group = groups[i];
                    if (group.title.equals(key)) {
                        try {
                            // Any parse failure is swallowed, leaving the group's position
                            // unchanged. Negative numbers are accepted as they are.
                            group.position = Integer.parseInt(value);
                        } catch (Throwable ignore) {
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every cell is a centred TextView with a 48 dp minimum square and 28 dp text (both through
     * LocaleManager.dpToPx), so emoji of differing widths still line up in the grid.
     */
    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final TextView text = WidgetFactory.createTextView(context, Gravity.CENTER);
        final int dimens = LocaleManager.dpToPx(context, 48);

        text.setMinimumWidth(dimens);
        text.setMinimumHeight(dimens);
        WidgetFactory.setTextSize(text, LocaleManager.dpToPx(context, 28));
        text.setBackgroundResource(R.drawable.widget_item_bg);

        // The click handler is attached once per created view and stays with it when the holder is
        // recycled for other positions. onBindViewHolder therefore never touches listeners.
        if (listener != null) {
            text.setOnClickListener(new TextClickListener(this, text));
        }

        return new EmojiViewHolder(text);
    }

    /**
     * Builds the cell text from the selected group's data. Which branch runs depends on which of
     * the three data shapes the group holds.
     */
    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        EmojiGroup group = groups[selectedIndex];

        // Reference comparison: only the exact recents object takes this branch.
        if (group.data == recents) {
            // Positions past the list are the extra cells added by getItemCount. They are blanked
            // and disabled so they show nothing and respond to nothing.
            if (position >= recents.size()) {
                holder.textView.setText("");
                holder.textView.setEnabled(false);
            } else {
                holder.textView.setText(recents.get(position));
                holder.textView.setEnabled(true);
            }
        } else if (group.data == flagSequences) {
            // Each flag row always has two code points, and both are joined into one string.
            holder.textView.setText(new String(flagSequences[position], 0, 2));
            holder.textView.setEnabled(true);
        } else {
            // Holds either a real code point or a row index into group.sequences.
            int codePoint = ((int[]) group.data)[position];

            // For example, value 3 in smileyPeopleEmojis is below 20, so row 3 of
            // smileyPeopleSequences becomes the text, built from its six code points. Value 128512
            // is far above 20, so it is drawn as a single code point.
            if (group.sequences != null && codePoint >= 0 && codePoint < group.sequences.length) {
                int[] sequence = group.sequences[codePoint];
                holder.textView.setText(new String(sequence, 0, sequence.length));
            } else {
                // Reuses the shared buffer instead of allocating an array on every bind.
                codePointBuffer[0] = ((int[]) group.data)[position];
                holder.textView.setText(new String(codePointBuffer, 0, 1));
            }
            // Re-enables the cell, since a recycled view may still be disabled from a blank
            // recents cell.
            holder.textView.setEnabled(true);
        }
    }

    /**
     * The count must match what onBindViewHolder can bind for the selected group. The three
     * branches mirror that method's three branches.
     */
    @Override
    public int getItemCount() {
        EmojiGroup group = groups[selectedIndex];

        // For example, five recent emoji give 8 cells, and positions 5 to 7 bind as blank,
        // disabled cells. An empty list still gives 3 blank cells.
        if (group.data == recents) {
            // Three extra empty cells after the recent emojis
            return 3 + recents.size();
        } else if (group.data == flagSequences) {
            return flagSequences.length;
        } else {
            // Any data that is neither recents nor flagSequences must be an int[], or this cast
            // throws ClassCastException.
            return ((int[]) group.data).length;
        }
    }

    /**
     * Holds the single TextView that makes up a cell, so binding can set its text and enabled
     * state directly.
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public EmojiViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    /**
     * Callback type held by the adapter. Whether one is present decides whether cells receive a
     * click handler in onCreateViewHolder.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiPagerAdapter adapter, String selectedEmoji);
    }
}
