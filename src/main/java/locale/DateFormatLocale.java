package locale;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * A culture for number and date text: its Windows locale id, the Java locale and its separators.
 * DEFAULT is the invariant culture (id 127); current follows the device.
 */
public final class DateFormatLocale {
    private static final HashMap<Integer, String> TAGS = new HashMap<>();

    static {
        String[] table = { "1025", "ar-SA", "1028", "zh-TW", "1029", "cs-CZ", "1030", "da-DK", "1031", "de-DE",
                "1032", "el-GR", "1033", "en-US", "1034", "es-ES", "1035", "fi-FI", "1036", "fr-FR", "1037", "he-IL",
                "1038", "hu-HU", "1040", "it-IT", "1041", "ja-JP", "1042", "ko-KR", "1043", "nl-NL", "1044", "nb-NO",
                "1045", "pl-PL", "1046", "pt-BR", "1048", "ro-RO", "1049", "ru-RU", "1053", "sv-SE", "1054", "th-TH",
                "1055", "tr-TR", "1057", "id-ID", "1058", "uk-UA", "1066", "vi-VN", "1081", "hi-IN", "1086", "ms-MY",
                "2052", "zh-CN", "2055", "de-CH", "2057", "en-GB", "2060", "fr-BE", "2070", "pt-PT", "3079", "de-AT",
                "3081", "en-AU", "3082", "es-ES", "3084", "fr-CA", "4105", "en-CA", "4108", "fr-CH", "5129", "en-NZ" };
        for (int i = 0; i < table.length; i += 2) {
            TAGS.put(Integer.parseInt(table[i]), table[i + 1]);
        }
    }

    public static final int INVARIANT_ID = 127;
    public static final DateFormatLocale DEFAULT = new DateFormatLocale(INVARIANT_ID);
    public static final DateFormatLocale current = new DateFormatLocale(Locale.getDefault());
    public static final DateFormatLocale shared = current;

    /** The Windows locale id. */
    public final int id;
    public final int languageId;
    public final Locale locale;
    public final Symbols symbols;

    public DateFormatLocale() {
        this(INVARIANT_ID);
    }

    public DateFormatLocale(int lcid) {
        this.id = lcid;
        this.languageId = lcid & 0x3ff;
        String tag = TAGS.get(lcid);
        this.locale = tag == null ? Locale.ROOT : Locale.forLanguageTag(tag);
        this.symbols = new Symbols(this.locale);
    }

    public DateFormatLocale(Locale locale) {
        int lcid = INVARIANT_ID;
        for (java.util.Map.Entry<Integer, String> e : TAGS.entrySet()) {
            if (Locale.forLanguageTag(e.getValue()).equals(locale)) {
                lcid = e.getKey();
                break;
            }
        }
        this.id = lcid;
        this.languageId = lcid & 0x3ff;
        this.locale = locale;
        this.symbols = new Symbols(locale);
    }

    /** The culture's number separators. */
    public static final class Symbols {
        public final String decimalSeparator;
        public final String groupingSeparator;
        public final String currency;
        /** The list separator: ';' where the decimal separator is a comma, else ','. */
        public final String listSeparator;
        /** The date separator: the first separator of the culture's short date pattern ('/' for en-US, '.' for de). */
        public final char dateSeparator;

        public Symbols(Locale locale) {
            DecimalFormatSymbols s = DecimalFormatSymbols.getInstance(locale);
            this.decimalSeparator = String.valueOf(s.getDecimalSeparator());
            this.groupingSeparator = String.valueOf(s.getGroupingSeparator());
            this.currency = s.getCurrencySymbol();
            this.listSeparator = s.getDecimalSeparator() == ',' ? ";" : ",";
            char separator = '/';
            java.text.DateFormat shortDate = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
            if (shortDate instanceof java.text.SimpleDateFormat) {
                for (char c : ((java.text.SimpleDateFormat) shortDate).toPattern().toCharArray()) {
                    if (!Character.isLetter(c) && c != '\'' && c != ' ') {
                        separator = c;
                        break;
                    }
                }
            }
            this.dateSeparator = separator;
        }
    }

    /** The culture name, as "en-US" (BCP 47 tag of locale); a comment records it as its language. */
    public String getName() {
        return this.locale.toLanguageTag();
    }
}
