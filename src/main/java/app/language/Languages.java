/*
 * Holds a fixed table of supported interface languages and the helpers built on it: lookup by
 * code, an app-name fallback, and plural handling for translated strings. A plural string is
 * stored as one text with sections such as "|1=...|o=...", where each section is tagged with the
 * single character that pluralCategoryCode produces. toPropertyLines expands such text into
 * key:category=value lines. selectPluralString picks the language's rule, turns a count into a
 * category index from 0 to 5, and asks findPluralSection for the matching section, which falls
 * back to the "o" section. All state is static, and getLanguages sorts the shared array in place,
 * so it changes the order that findByCode scans.
 */
package app.language;

import cook.myphoto.editor.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static-only holder; the table itself lives in the private languages array at the end.
 */
public final class Languages {

    public static List<Language> getLanguages() {
        // Arrays.asList returns a fixed-size view backed by the languages array itself, so this
        // sort reorders the shared array for every later caller. Adding to or removing from the
        // returned list throws UnsupportedOperationException.
        List<Language> t = Arrays.asList(languages);
        Collections.sort(t, new SortKeyComparator());
        return t;
    }

    /**
     * Linear scan with an exact, case-sensitive match, so "pt" or "pt-BR" do not find "pt_BR", and
     * a null code returns null. Each code appears once in the table, so the first hit is the only
     * one.
     */
    public static Language findByCode(String code) {
        if (code != null) {
            for (Language l : languages) {
                if (l.code.equals(code)) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Maps a category name to the one-character tag used after '|' in plural text, e.g. "few" to
     * "f". These tags are the ones read by toPropertyLines and findPluralSection; unknown names,
     * including null, give null.
     */
    public static String pluralCategoryCode(String cetegoryName) {
        if ("zero".equals(cetegoryName)) return "0";
        if ("one".equals(cetegoryName)) return "1";
        if ("two".equals(cetegoryName)) return "2";
        if ("few".equals(cetegoryName)) return "f";
        if ("many".equals(cetegoryName)) return "m";
        if ("other".equals(cetegoryName)) return "o";
        return null;
    }


    public static String getAppName(String code) {
        // Falls back to the default name when the code is null or not in the table. E.g. "ms"
        // gives that entry's appName, while "xx" gives "Photo Editor".
        Language l = findByCode(code);
        return l != null ? l.appName : "Photo Editor";
    }


    // Text starting with '|' holds plural forms ("|1=...|o=..."), written as key:category=value lines.
    public static String toPropertyLines(String key, String text) {
        // Example: key "photos" with text "|1=one photo|o=%d photos" splits into "", "1=one photo"
        // and "o=%d photos". The empty leading piece fails the length check, so the result is
        // "photos:one=one photo" and "photos:other=%d photos", each ending in CRLF.
        if (text.length() > 0 && text.charAt(0) == '|') {
            String result = "";
            String[] l = text.split("\\|");
            if (l != null && l.length > 0) {
                for (String i : l) {
                    // A piece is kept only when its second character is '=', and a value cannot
                    // hold '|' because the split would cut it there. Tags other than 0, 1, 2, f, m
                    // and o are dropped silently.
                    if (i.length() >= 2 && i.charAt(1) == '=') {
                        char c = i.charAt(0);
                        // Real newlines become the two characters backslash and n, so each value
                        // stays on one output line.
                        String line = i.substring(2).replace("\n", "\\n") + "\r\n";
                        if (c == '0') {
                            result += key + ":zero=" + line;
                        } else if (c == '1') {
                            result += key + ":one=" + line;
                        } else if (c == '2') {
                            result += key + ":two=" + line;
                        } else if (c == 'f') {
                            result += key + ":few=" + line;
                        } else if (c == 'm') {
                            result += key + ":many=" + line;
                        } else if (c == 'o') {
                            result += key + ":other=" + line;
                        }
                    }
                }
            }
            return result;
        }
        // Plain text becomes a single key=value line; empty text gives "key=" followed by CRLF.
        return key + "=" + text.replace("\n", "\\n") + "\r\n";
    }


    // Returns the form for the given category, falling back to the "other" form.
    private static String findPluralSection(String text, int index) {
        String key;
        // The index follows the order 0 zero, 1 one, 2 two, 3 few, 4 many, 5 other. Any other
        // index is treated as other, and index is reset to 5 so the fallback below is not run
        // twice.
        if (index == 0) {
            key = "|0=";
        } else if (index == 1) {
            key = "|1=";
        } else if (index == 2) {
            key = "|2=";
        } else if (index == 3) {
            key = "|f=";
        } else if (index == 4) {
            key = "|m=";
        } else if (index == 5) {
            key = "|o=";
        } else {
            key = "|o=";
            index = 5;
        }
        // Keys include the leading '|', so even the first section is found only because plural
        // text begins with '|'.
        int p = text.indexOf(key);
        if (p >= 0) {
            // Skips the three-character key; the value ends at the next '|' or at the end of the
            // text. E.g. "|1=a|o=b" with index 1 gives "a".
            p += 3;
            int q = text.indexOf('|', p);
            if (q > 0) {
                return text.substring(p, q);
            }
            return text.substring(p);
        }
        // When the requested form is missing, the other form is tried instead. E.g. "|1=a|o=b"
        // with index 3 finds no "|f=" and returns "b"; with no other section either, the result is
        // an empty string.
        if (index != 5) {
            key = "|o=";
            p = text.indexOf(key);
            if (p >= 0) {
                p += 3;
                int q = text.indexOf('|', p);
                if (q > 0) {
                    return text.substring(p, q);
                }
                return text.substring(p);
            }
        }
        return "";
    }

    // Picks the plural category (0=zero, 1=one, 2=two, 3=few, 4=many, 5=other) of n for the language.
    public static String selectPluralString(String code, String text, long n) {
        // Null or empty text yields an empty string before any rule is chosen. A null code is
        // treated as English and so takes the default rule.
        if (text == null || text.isEmpty()) return "";
        if (code == null) code = "en";
        int pluralCategory;
        // This first switch maps a language code to an internal rule group number, and codes not
        // listed get -1 and the default rule. The same variable is then overwritten with a
        // category index from 0 to 5.
        switch (code) {
            case "ar": {
                pluralCategory = 0;
                break;
            }
            case "pt_BR": {
                pluralCategory = 12;
                break;
            }
            case "ro": {
                pluralCategory = 13;
                break;
            }
            case "ru": {
                pluralCategory = 14;
                break;
            }
            case "cs": {
                pluralCategory = 2;
                break;
            }
            case "fr": {
                pluralCategory = 4;
                break;
            }
            case "pl": {
                pluralCategory = 11;
                break;
            }
            case "fa": {
                pluralCategory = 3;
                break;
            }
            case "he": {
                pluralCategory = 5;
                break;
            }
            case "hi": {
                pluralCategory = 6;
                break;
            }
            case "vi": {
                pluralCategory = 15;
                break;
            }
            case "bn": {
                pluralCategory = 1;
                break;
            }
            case "id": {
                pluralCategory = 7;
                break;
            }
            case "ja": {
                pluralCategory = 8;
                break;
            }
            case "ko": {
                pluralCategory = 9;
                break;
            }
            case "zh_CN": {
                pluralCategory = 16;
                break;
            }
            case "ms": {
                pluralCategory = 10;
                break;
            }
            case "zh_TW": {
                pluralCategory = 17;
                break;
            }
            default: {
                pluralCategory = -1;
                break;
            }
        }
        switch (pluralCategory) {
            // Arabic-style rule: 0, 1 and 2 each have their own category. Otherwise n % 100 of 11
            // or more is many, 3 to 10 is few, and the rest is other, e.g. 103 is few, 111 is many
            // and 100 or 102 is other. Negative counts give negative remainders and land in other.
            case 0: {
                if (n == 0L) {
                    pluralCategory = 0;
                } else if (n == 1L) {
                    pluralCategory = 1;
                } else if (n == 2L) {
                    pluralCategory = 2;
                } else {
                    long n2 = n % 100L;
                    if (n2 >= 11L) {
                        pluralCategory = 4;
                    } else if (n2 >= 3L) {
                        pluralCategory = 3;
                    } else {
                        pluralCategory = 5;
                    }
                }
                break;
            }
            case 13: {
                // 0 is few and 1 is one; otherwise n % 100 from 1 to 19 is few and the rest is
                // other, so 101 and 119 are few while 20 and 120 are other.
                if (n == 0L) {
                    pluralCategory = 3;
                } else if (n == 1L) {
                    pluralCategory = 1;
                } else {
                    long n2 = n % 100L;
                    if (n2 >= 1L && n2 <= 19L) {
                        pluralCategory = 3;
                    } else {
                        pluralCategory = 5;
                    }
                }
                break;
            }
            case 2: {
                // Only 2, 3 and 4 are few; 0 and counts of 5 and above are other.
                if (n == 1L) {
                    pluralCategory = 1;
                } else if (n >= 2L & n <= 4L) {
                    pluralCategory = 3;
                } else {
                    pluralCategory = 5;
                }
                break;
            }
            case 14: {
                // One when the last digit is 1 except for 11 (21 is one, 11 is many). Few when the
                // last digit is 2 to 4 except 12 to 14 (22 is few, 12 is many). Everything else,
                // including 0, is many.
                long n1 = n % 10L;
                long n2 = n % 100L;
                if (n1 == 1L && n2 != 11L) {
                    pluralCategory = 1;
                } else if (n1 >= 2L && n1 <= 4L && (n2 < 12L || n2 > 14L)) {
                    pluralCategory = 3;
                } else {
                    pluralCategory = 4;
                }
                break;
            }
            case 1:
            case 3:
            case 4:
            case 6:
            case 12: {
                // For these groups 0 and 1 share the one form and every other count is other.
                if (n == 0L || n == 1L) {
                    pluralCategory = 1;
                } else {
                    pluralCategory = 5;
                }
                break;
            }
            case 5: {
                // 1 is one and 2 is two; multiples of 10 above 10, such as 20 or 30, are many,
                // while 10 itself and all other counts are other.
                if (n == 1L) {
                    pluralCategory = 1;
                } else if (n == 2L) {
                    pluralCategory = 2;
                } else if (n % 10L == 0L && n > 10L) {
                    pluralCategory = 4;
                } else {
                    pluralCategory = 5;
                }
                break;
            }
            case 11: {
                // 1 is one; the rest follow the last-digit rule with no other category, so 22 is
                // few while 25, 12 and 0 are many.
                if (n == 1L) {
                    pluralCategory = 1;
                } else {
                    long n2 = n % 10L;
                    long n3 = n % 100L;
                    if (n2 >= 2L && n2 <= 4L && (n3 < 12L || n3 > 14L)) {
                        pluralCategory = 3;
                    } else {
                        pluralCategory = 4;
                    }
                }
                break;
            }
            case 7:
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
            case 17: {
                // These groups use a single form, so every count selects other.
                pluralCategory = 5;
                break;
            }
            default: {
                // Rule for English and unlisted codes: only exactly 1 is one.
                if (n == 1L) {
                    pluralCategory = 1;
                } else {
                    pluralCategory = 5;
                }
                break;
            }
        }
        // If the chosen section is absent, findPluralSection falls back to the other section, so a
        // language with a single form needs only "|o=".
        return findPluralSection(text, pluralCategory);
    }


    /**
     * Plain mutable record for one table entry; its public fields are set only by the constructor
     * here.
     */
    public static class Language {

        /**
         * Matched exactly by findByCode and selectPluralString, with an underscore before any
         * region part.
         */
        public String code;
        public String name;
        public String nativeName;
        /**
         * True for the ar, fa and he entries.
         */
        public boolean rightToLeft;
        /**
         * Name returned by getAppName for this entry.
         */
        public String appName;
        /**
         * Array resource id taken from the generated R class.
         */
        public int resId;
        public String credits;
        public boolean featured;
        public int releaseDate;

        public Language(String code, String name, String nativeName, boolean rightToLeft,
                        String appName, int resId, String credits, boolean featured, int releaseDate) {
            this.code = code;
            this.name = name;
            this.nativeName = nativeName;
            this.rightToLeft = rightToLeft;
            this.appName = appName;
            this.resId = resId;
            this.credits = credits;
            this.featured = featured;
            this.releaseDate = releaseDate;
        }
    }


    /**
     * Stays in this order until getLanguages sorts it in place. Each code appears once, which lets
     * findByCode return the first match it finds.
     */
    private static Language[] languages = new Language[]{
            // EN
            new Language("en", "English", "English", false, "Photo Editor", R.array.lang_en,
                    "---||20111115", false, 0),
            // AR
            new Language(
                    "ar", "Arabic", "العربية", true, "محرر الصور",
                    R.array.lang_ar,
                    "Translator AR||20190518", false, 2019042700),
            // AZ
            new Language(
                    "az", "Azerbaijani", "Azərbaycan", false, "Photo Editor",
                    R.array.lang_az,
                    "Translator AZ||20150523", false, 2019010900),
            // BN
            new Language(
                    "bn", "Bengali", "বাংলা", false, "Photo Editor",
                    R.array.lang_bn,
                    "Translator BN|@https://translator-bn.example/|20130913",
                    false, 2019021000),
            // CS
            new Language(
                    "cs", "Czech", "Čeština", false, "Photo Editor",
                    R.array.lang_cs,
                    "Translator CS||20130409", false, 2019072300),
            // DE
            new Language(
                    "de", "German", "Deutsch", false, "Photo Editor", R.array.lang_de,
                    "Translator DE||20120811", false, 2019060300),
            // EL
            new Language("el", "Greek", "Ελληνικά", false, "Photo Editor", R.array.lang_el,
                    "Translator EL||20130730", true, 2015072010),
            // ES
            new Language(
                    "es", "Spanish", "Español", false, "Photo Editor", R.array.lang_es,
                    "Translator ES||20180920", false, 2019072300),
            // ES_US
            new Language("es_US", "Spanish (Americas)", "Español (América)", false,
                    "Photo Editor", R.array.lang_es_US,
                    "Translator ES||20180920", false, 2019072300),
            // FA
            new Language(
                    "fa", "Persian", "فارسی", true, "Photo Editor", R.array.lang_fa,
                    "Translator FA||20140105", true, 2014010100),
            // FR
            new Language("fr", "French", "Français", false, "Photo Editor", R.array.lang_fr,
                    "Translator FR||20120915", false, 2019060300),
            // HE
            new Language(
                    "he", "Hebrew", "\u05e2\u05b4\u05d1\u05b0\u05e8\u05b4\u05d9\u05ea", true, "Photo Editor", R.array.lang_he,
                    "Translator HE||20130223", false, 2019010900),
            // HI
            new Language("hi", "Hindi", "हिन्दी", false, "Photo Editor", R.array.lang_hi,
                    "Translator HI||20160319", false, 2019010900),
            // HU
            new Language(
                    "hu", "Hungarian", "Magyar", false, "Photo Editor", R.array.lang_hu,
                    "Translator HU||20130611", false, 2018121500),
            // ID
            new Language(
                    "id", "Indonesian", "Bahasa Indonesia", false, "Photo Editor",
                    R.array.lang_id, "Translator ID||20190302", false, 2019031300),
            // IT
            new Language("it", "Italian", "Italiano", false, "Photo Editor", R.array.lang_it,
                    "Translator IT||20121020", true, 2016061820),
            // JA
            new Language(
                    "ja", "Japanese", "日本語", false, "Photo Editor", R.array.lang_ja,
                    "Translator JA||20120915", true, 2016070430),
            // KO
            new Language("ko", "Korean", "한국어", false, "Photo Editor", R.array.lang_ko,
                    "Translator KO||20120405", false, 2019072300),
            // MS
            new Language("ms", "Malay", "Bahasa Melayu", false, "Penyunting Foto",
                    R.array.lang_ms, "Translator MS||20140604", true, 2014101810),
            // NL
            new Language("nl", "Dutch", "Nederlands", false, "Photo Editor", R.array.lang_nl,
                    "Translator NL||20181019", false, 2019060300),
            // PL
            new Language("pl", "Polish", "Polski", false, "Photo Editor", R.array.lang_pl,
                    "Translator PL||20130507", true, 2013052501),
            // PT_BR
            new Language(
                    "pt_BR", "Portuguese (Brazil)", "Português (Brasil)", false,
                    "Editor de Fotos", R.array.lang_pt_BR,
                    "Translator PT||20160618", false, 2019021000),
            // RO
            new Language(
                    "ro", "Romanian", "Română", false, "Photo Editor", R.array.lang_ro,
                    "Translator RO||20130412", false, 2019072300),
            // RU
            new Language(
                    "ru", "Russian", "Русский", false, "Photo Editor", R.array.lang_ru,
                    "Translator RU||20130525", false, 2018100310),
            // SV
            new Language(
                    "sv", "Swedish", "Svenska", false, "Photo Editor", R.array.lang_sv,
                    "Translator SV||20130714", false, 2018100510),
            // TR
            new Language("tr", "Turkish", "Türkçe", false, "Photo Editor", R.array.lang_tr,
                    "Translator TR|http://www.translator-tr.example/|20130912", false, 2019021000),
            // VI
            new Language(
                    "vi", "Vietnamese", "Tiếng Việt", false, "Photo Editor",
                    R.array.lang_vi, "Translator VI||20140505", false, 2018082210),
            // ZH_CN
            new Language(
                    "zh_CN", "Simplified Chinese", "简体中文", false, "照片编辑器",
                    R.array.lang_zh_CN, "Translator ZH|https://translator-zh.example|20130323",
                    false, 2019062000),
            // ZH_TW
            new Language(
                    "zh_TW", "Traditional Chinese", "繁體中文", false, "Photo Editor",
                    R.array.lang_zh_TW, "Translator TW||20130202", true, 2013121600),
    };

}
