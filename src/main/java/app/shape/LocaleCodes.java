/*
 * Resolves a numeric code to a name string read from one of two name scopes, and keeps two fixed
 * lookup tables of integer codes. lcidByTag maps lowercase hyphenated language tags to integers
 * and lcidByScript maps four-letter uppercase script codes to integers; both are filled once in
 * the constructor. getNameForLanguage turns a small set of language numbers into codes and hands
 * them to getNameForLcid, which picks primaryNames or fallbackNames by its flag. From that scope
 * it reads the parent, the evaluator or the readOnlyNames table, depending on which group the code
 * falls in.
 */
package app.shape;

import app.pdf.Scope;
import java.util.HashMap;

public final class LocaleCodes {
    /**
     * Scope read when the primary flag is true; built with new Scope(1) like fallbackNames.
     */
    public Scope primaryNames;
    /**
     * Scope read when the primary flag is false.
     */
    public Scope fallbackNames;
    /**
     * Raw map from language tag to an Integer; keys are case-sensitive, so "en-us" gives 1033
     * while "EN-US" finds nothing.
     */
    public HashMap lcidByTag;
    /**
     * Raw map from a four-letter uppercase script code to an Integer, for example "ARAB" to 1 and
     * "LATN" to 63.
     */
    public HashMap lcidByScript;

    public LocaleCodes() {
        this.primaryNames = new Scope(1);
        this.fallbackNames = new Scope(1);
        lcidByTag = new HashMap();
        lcidByScript = new HashMap();

        // Each tag is its own key: a bare language such as "de" and its regional form "de-de" are
        // separate entries (7 and 1031), and a HashMap lookup never falls back from one to the
        // other. Values are autoboxed to Integer, so readers cast them back.
        lcidByTag.put("af", 54);
        lcidByTag.put("af-za", 1078);
        lcidByTag.put("sq", 28);
        lcidByTag.put("sq-al", 1052);
        lcidByTag.put("ar", 1);
        lcidByTag.put("ar-dz", 5121);
        lcidByTag.put("ar-bh", 15361);
        lcidByTag.put("ar-eg", 3073);
        lcidByTag.put("ar-iq", 2049);
        lcidByTag.put("ar-jo", 11265);
        lcidByTag.put("ar-kw", 13313);
        lcidByTag.put("ar-lb", 12289);
        lcidByTag.put("ar-ly", 4097);
        lcidByTag.put("ar-ma", 6145);
        lcidByTag.put("ar-om", 8193);
        lcidByTag.put("ar-qa", 16385);
        lcidByTag.put("ar-sa", 1025);
        lcidByTag.put("ar-sy", 10241);
        lcidByTag.put("ar-tn", 7169);
        lcidByTag.put("ar-ae", 14337);
        lcidByTag.put("ar-ye", 9217);
        lcidByTag.put("hy", 43);
        lcidByTag.put("hy-am", 1067);
        lcidByTag.put("az", 44);
        // Script variants are spelled as a third hyphenated part, as in "az-az-cyrl" and
        // "az-az-latn", so each is keyed apart from the others.
        lcidByTag.put("az-az-cyrl", 2092);
        lcidByTag.put("az-az-latn", 1068);
        lcidByTag.put("eu", 45);
        lcidByTag.put("eu-es", 1069);
        lcidByTag.put("be", 35);
        lcidByTag.put("be-by", 1059);
        lcidByTag.put("bg", 2);
        lcidByTag.put("bg-bg", 1026);
        lcidByTag.put("ca", 3);
        lcidByTag.put("ca-es", 1027);
        lcidByTag.put("zh-hk", 3076);
        lcidByTag.put("zh-mo", 5124);
        lcidByTag.put("zh-cn", 2052);
        lcidByTag.put("zh-chs", 4);
        lcidByTag.put("zh-sg", 4100);
        lcidByTag.put("zh-tw", 1028);
        lcidByTag.put("zh-cht", 31748);
        lcidByTag.put("hr", 26);
        lcidByTag.put("hr-hr", 1050);
        lcidByTag.put("cs", 5);
        lcidByTag.put("cs-cz", 1029);
        lcidByTag.put("da", 6);
        lcidByTag.put("da-dk", 1030);
        lcidByTag.put("div", 101);
        lcidByTag.put("div-mv", 1125);
        lcidByTag.put("nl", 19);
        lcidByTag.put("nl-be", 2067);
        lcidByTag.put("nl-nl", 1043);
        lcidByTag.put("en", 9);
        lcidByTag.put("en-au", 3081);
        lcidByTag.put("en-bz", 10249);
        lcidByTag.put("en-ca", 4105);
        lcidByTag.put("en-cb", 9225);
        lcidByTag.put("en-ie", 6153);
        lcidByTag.put("en-jm", 8201);
        lcidByTag.put("en-nz", 5129);
        lcidByTag.put("en-ph", 13321);
        lcidByTag.put("en-za", 7177);
        lcidByTag.put("en-tt", 11273);
        lcidByTag.put("en-gb", 2057);
        lcidByTag.put("en-us", 1033);
        lcidByTag.put("en-zw", 12297);
        lcidByTag.put("et", 37);
        lcidByTag.put("et-ee", 1061);
        lcidByTag.put("fo", 56);
        lcidByTag.put("fo-fo", 1080);
        lcidByTag.put("fa", 41);
        lcidByTag.put("fa-ir", 1065);
        lcidByTag.put("fi", 11);
        lcidByTag.put("fi-fi", 1035);
        lcidByTag.put("fr", 12);
        lcidByTag.put("fr-be", 2060);
        lcidByTag.put("fr-ca", 3084);
        lcidByTag.put("fr-fr", 1036);
        lcidByTag.put("fr-lu", 5132);
        lcidByTag.put("fr-mc", 6156);
        lcidByTag.put("fr-ch", 4108);
        lcidByTag.put("gl", 86);
        lcidByTag.put("gl-es", 1110);
        lcidByTag.put("ka", 55);
        lcidByTag.put("ka-ge", 1079);
        lcidByTag.put("de", 7);
        lcidByTag.put("de-at", 3079);
        lcidByTag.put("de-de", 1031);
        lcidByTag.put("de-li", 5127);
        lcidByTag.put("de-lu", 4103);
        lcidByTag.put("de-ch", 2055);
        lcidByTag.put("el", 8);
        lcidByTag.put("el-gr", 1032);
        lcidByTag.put("gu", 71);
        lcidByTag.put("gu-in", 1095);
        lcidByTag.put("he", 13);
        lcidByTag.put("he-il", 1037);
        lcidByTag.put("hi", 57);
        lcidByTag.put("hi-in", 1081);
        lcidByTag.put("hu", 14);
        lcidByTag.put("hu-hu", 1038);
        lcidByTag.put("is", 15);
        lcidByTag.put("is-is", 1039);
        lcidByTag.put("id", 33);
        lcidByTag.put("id-id", 1057);
        lcidByTag.put("it", 16);
        lcidByTag.put("it-it", 1040);
        lcidByTag.put("it-ch", 2064);
        lcidByTag.put("ja", 17);
        lcidByTag.put("ja-jp", 1041);
        lcidByTag.put("kn", 75);
        lcidByTag.put("kn-in", 1099);
        lcidByTag.put("kk", 63);
        lcidByTag.put("kk-kz", 1087);
        lcidByTag.put("kok", 87);
        lcidByTag.put("kok-in", 1111);
        lcidByTag.put("ko", 18);
        lcidByTag.put("ko-kr", 1042);
        lcidByTag.put("ky", 64);
        lcidByTag.put("ky-kg", 1088);
        lcidByTag.put("lv", 38);
        lcidByTag.put("lv-lv", 1062);
        lcidByTag.put("lt", 39);
        lcidByTag.put("lt-lt", 1063);
        lcidByTag.put("mk", 47);
        lcidByTag.put("mk-mk", 1071);
        lcidByTag.put("ms", 62);
        lcidByTag.put("ms-bn", 2110);
        lcidByTag.put("ms-my", 1086);
        lcidByTag.put("mr", 78);
        lcidByTag.put("mr-in", 1102);
        lcidByTag.put("mn", 80);
        lcidByTag.put("mn-mn", 1104);
        lcidByTag.put("no", 20);
        lcidByTag.put("nb-no", 1044);
        lcidByTag.put("nn-no", 2068);
        lcidByTag.put("pl", 21);
        lcidByTag.put("pl-pl", 1045);
        lcidByTag.put("pt", 22);
        lcidByTag.put("pt-br", 1046);
        lcidByTag.put("pt-pt", 2070);
        lcidByTag.put("pa", 70);
        lcidByTag.put("pa-in", 1094);
        lcidByTag.put("ro", 24);
        lcidByTag.put("ro-ro", 1048);
        lcidByTag.put("ru", 25);
        lcidByTag.put("ru-ru", 1049);
        lcidByTag.put("sa", 79);
        lcidByTag.put("sa-in", 1103);
        lcidByTag.put("sr-sp-cyrl", 3098);
        lcidByTag.put("sr-sp-latn", 2074);
        lcidByTag.put("sk", 27);
        lcidByTag.put("sk-sk", 1051);
        lcidByTag.put("sl", 36);
        lcidByTag.put("sl-si", 1060);
        lcidByTag.put("es", 10);
        lcidByTag.put("es-ar", 11274);
        lcidByTag.put("es-bo", 16394);
        lcidByTag.put("es-cl", 13322);
        lcidByTag.put("es-co", 9226);
        lcidByTag.put("es-cr", 5130);
        lcidByTag.put("es-do", 7178);
        lcidByTag.put("es-ec", 12298);
        lcidByTag.put("es-sv", 17418);
        lcidByTag.put("es-gt", 4106);
        lcidByTag.put("es-hn", 18442);
        lcidByTag.put("es-mx", 2058);
        lcidByTag.put("es-ni", 19466);
        lcidByTag.put("es-pa", 6154);
        lcidByTag.put("es-py", 15370);
        lcidByTag.put("es-pe", 10250);
        lcidByTag.put("es-pr", 20490);
        lcidByTag.put("es-es", 3082);
        lcidByTag.put("es-uy", 14346);
        lcidByTag.put("es-ve", 8202);
        lcidByTag.put("sw", 65);
        lcidByTag.put("sw-ke", 1089);
        lcidByTag.put("sv", 29);
        lcidByTag.put("sv-fi", 2077);
        lcidByTag.put("sv-se", 1053);
        lcidByTag.put("syr", 90);
        lcidByTag.put("syr-sy", 1114);
        lcidByTag.put("ta", 73);
        lcidByTag.put("ta-in", 1097);
        lcidByTag.put("tt", 68);
        lcidByTag.put("tt-ru", 1092);
        lcidByTag.put("te", 74);
        lcidByTag.put("te-in", 1098);
        lcidByTag.put("th", 30);
        lcidByTag.put("th-th", 1054);
        lcidByTag.put("tr", 31);
        lcidByTag.put("tr-tr", 1055);
        lcidByTag.put("uk", 34);
        lcidByTag.put("uk-ua", 1058);
        lcidByTag.put("ur", 32);
        lcidByTag.put("ur-pk", 1056);
        lcidByTag.put("uz", 67);
        lcidByTag.put("uz-uz-cyrl", 2115);
        lcidByTag.put("uz-uz-latn", 1091);
        lcidByTag.put("vi", 42);
        lcidByTag.put("vi-vn", 1066);

        // Each script code gets one number; ZZZZ gets 134, and VIET and UIGH are added after it
        // with 135 and 136.
        lcidByScript.put("ARAB", 1);
        lcidByScript.put("ARMI", 2);
        lcidByScript.put("ARMN", 3);
        lcidByScript.put("AVST", 4);
        lcidByScript.put("BALI", 5);
        lcidByScript.put("BAMU", 6);
        lcidByScript.put("BATK", 7);
        lcidByScript.put("BENG", 8);
        lcidByScript.put("BLIS", 9);
        lcidByScript.put("BOPO", 10);
        lcidByScript.put("BRAH", 11);
        lcidByScript.put("BRAI", 12);
        lcidByScript.put("BUGI", 13);
        lcidByScript.put("BUHD", 14);
        lcidByScript.put("CAKM", 15);
        lcidByScript.put("CANS", 16);
        lcidByScript.put("CARI", 17);
        lcidByScript.put("CHAM", 18);
        lcidByScript.put("CHER", 19);
        lcidByScript.put("CIRT", 20);
        lcidByScript.put("COPT", 21);
        lcidByScript.put("CPRT", 22);
        lcidByScript.put("CYRL", 23);
        lcidByScript.put("CYRS", 24);
        lcidByScript.put("DEVA", 25);
        lcidByScript.put("DSRT", 26);
        lcidByScript.put("EGYD", 27);
        lcidByScript.put("EGYH", 28);
        lcidByScript.put("EGYP", 29);
        lcidByScript.put("ETHI", 30);
        lcidByScript.put("GEOR", 31);
        lcidByScript.put("GEOK", 32);
        lcidByScript.put("GLAG", 33);
        lcidByScript.put("GOTH", 34);
        lcidByScript.put("GREK", 35);
        lcidByScript.put("GUJR", 36);
        lcidByScript.put("GURU", 37);
        lcidByScript.put("HANG", 38);
        lcidByScript.put("HANI", 39);
        lcidByScript.put("HANO", 40);
        lcidByScript.put("HANS", 41);
        lcidByScript.put("HANT", 42);
        lcidByScript.put("HEBR", 43);
        lcidByScript.put("HIRA", 44);
        lcidByScript.put("HMNG", 45);
        lcidByScript.put("HRKT", 46);
        lcidByScript.put("HUNG", 47);
        lcidByScript.put("INDS", 48);
        lcidByScript.put("ITAL", 49);
        lcidByScript.put("JAVA", 50);
        lcidByScript.put("JPAN", 51);
        lcidByScript.put("KALI", 52);
        lcidByScript.put("KANA", 53);
        lcidByScript.put("KHAR", 54);
        lcidByScript.put("KHMR", 55);
        lcidByScript.put("KNDA", 56);
        lcidByScript.put("KORE", 57);
        lcidByScript.put("KTHI", 58);
        lcidByScript.put("LANA", 59);
        lcidByScript.put("LAOO", 60);
        lcidByScript.put("LATF", 61);
        lcidByScript.put("LATG", 62);
        lcidByScript.put("LATN", 63);
        lcidByScript.put("LEPC", 64);
        lcidByScript.put("LIMB", 65);
        lcidByScript.put("LINA", 66);
        lcidByScript.put("LINB", 67);
        lcidByScript.put("LISU", 68);
        lcidByScript.put("LYCI", 69);
        lcidByScript.put("LYDI", 70);
        lcidByScript.put("MAND", 71);
        lcidByScript.put("MANI", 72);
        lcidByScript.put("MAYA", 73);
        lcidByScript.put("MERO", 74);
        lcidByScript.put("MLYM", 75);
        lcidByScript.put("MONG", 76);
        lcidByScript.put("MOON", 77);
        lcidByScript.put("MTEI", 78);
        lcidByScript.put("MYMR", 79);
        lcidByScript.put("NKGB", 80);
        lcidByScript.put("NKOO", 81);
        lcidByScript.put("OGAM", 82);
        lcidByScript.put("OLCK", 83);
        lcidByScript.put("ORKH", 84);
        lcidByScript.put("ORYA", 85);
        lcidByScript.put("OSMA", 86);
        lcidByScript.put("PERM", 87);
        lcidByScript.put("PHAG", 88);
        lcidByScript.put("PHLI", 89);
        lcidByScript.put("PHLP", 90);
        lcidByScript.put("PHLV", 91);
        lcidByScript.put("PHNX", 92);
        lcidByScript.put("PLRD", 93);
        lcidByScript.put("PRTI", 94);
        lcidByScript.put("QAAA", 95);
        lcidByScript.put("RJNG", 96);
        lcidByScript.put("RORO", 97);
        lcidByScript.put("RUNR", 98);
        lcidByScript.put("SAMR", 99);
        lcidByScript.put("SARA", 100);
        lcidByScript.put("SAUR", 101);
        lcidByScript.put("SGNW", 102);
        lcidByScript.put("SHAW", 103);
        lcidByScript.put("SINH", 104);
        lcidByScript.put("SUND", 105);
        lcidByScript.put("SYLO", 106);
        lcidByScript.put("SYRC", 107);
        lcidByScript.put("SYRJ", 109);
        lcidByScript.put("SYRN", 110);
        lcidByScript.put("TAGB", 111);
        lcidByScript.put("TALE", 112);
        lcidByScript.put("TALU", 113);
        lcidByScript.put("TAML", 114);
        lcidByScript.put("TAVT", 115);
        lcidByScript.put("TELU", 116);
        lcidByScript.put("TENG", 117);
        lcidByScript.put("TFNG", 118);
        lcidByScript.put("TGLG", 119);
        lcidByScript.put("THAA", 120);
        lcidByScript.put("THAI", 121);
        lcidByScript.put("TIBT", 122);
        lcidByScript.put("UGAR", 123);
        lcidByScript.put("VAII", 124);
        lcidByScript.put("VISP", 125);
        lcidByScript.put("XPEO", 126);
        lcidByScript.put("XSUX", 127);
        lcidByScript.put("YIII", 128);
        lcidByScript.put("ZINH", 129);
        lcidByScript.put("ZMTH", 130);
        lcidByScript.put("ZSYM", 131);
        lcidByScript.put("ZXXX", 132);
        lcidByScript.put("ZYYY", 133);
        lcidByScript.put("ZZZZ", 134);
        lcidByScript.put("VIET", 135);
        lcidByScript.put("UIGH", 136);
    }

    /**
     * Only the eleven language numbers in the switch, plus 0, which is read as 1, yield a nonzero
     * code. Any other number gives 0, which getNameForLcid places in neither group and gives no
     * table key, so the result is null.
     */
    public final String getNameForLanguage(int lang, boolean primary) {
        int id;
        // Zero is treated as language 1, so getNameForLanguage(0, true) and getNameForLanguage(1,
        // true) both resolve code 1033 and return primaryNames.parent.
        if(lang == 0) lang = 1;
        switch (lang) {
            case 1: id = 1033; break;
            case 2: id = 4105; break;
            case 7: id = 25; break;
            case 33: id = 12; break;
            case 34: id = 10; break;
            case 39: id = 16; break;
            // Languages 44 and 91 both map to 9, so they yield the same name for a given flag.
            case 44: id = 9; break;
            case 49: id = 7; break;
            case 61: id = 3081; break;
            case 86: id = 2052; break;
            case 91: id = 9; break;
            default: id = 0; break;
        }
        return getNameForLcid(id, primary);
    }

    /**
     * Searches the chosen scope in up to three steps: codes in the first group read its parent,
     * codes in the second group read its evaluator, and if that gives null, four codes get a last
     * try in readOnlyNames. A code outside all of these gives null.
     */
    public final String getNameForLcid(int numId, boolean primary) {
        // -1 returns null without touching either scope; getNameForLanguage never passes it, since
        // its default is 0.
        if(numId == -1) return null;
        // The flag picks the scope for every later read in this method, including the
        // readOnlyNames table.
        Scope info = primary ? primaryNames : fallbackNames;
        boolean isDefault;

        // First group, whose name comes from the scope's parent; 1033, 9 and 3081 all land here.
        switch (numId) {
            case 1033:
            case 11273: isDefault = true; break;
            case 9:
            case 1055:
            case 2057:
            case 3081:
            case 4105:
            case 18441:
            case 9225:
            case 10249:
            case 5129:
            case 13321:
            case 6153:
            case 8201:
            case 12297:
            case 7177: isDefault = true; break;
            default: isDefault = false; break;
        }

        String S = null;
        if (isDefault) {
            // parent must hold a String or null, otherwise the cast throws ClassCastException; the
            // same holds for evaluator below.
            S = (String) (Object) info.parent;
        } else {
            // isDefault is reused to mark the second group, whose name comes from the scope's
            // evaluator.
            isDefault = false;
            if(numId == 1028 || numId == 17 || numId == 18 || numId == 4) isDefault = true;
            if(numId == 4100 || numId == 1042 || numId == 5124 || numId == 3076 || numId == 1041 || numId == 31748 || numId == 2052) isDefault = true;
            if(isDefault) {
                S = (String) (Object) info.evaluator;
            }
        }

        int key;
        // Reached when the chosen field was null or the code is in neither group. Only 17, 1028,
        // 1041 and 2052, all from the second group, get a further lookup, and 17 and 1041 share
        // key 51. getNameForLcid(2052, false) reads fallbackNames.evaluator and, if that is null,
        // looks up key 41 in fallbackNames.readOnlyNames.
        if(S == null) {
            switch (numId) {
                case 17: key = 51; break;
                case 1028: key = 42; break;
                case 1041: key = 51; break;
                case 2052: key = 41; break;
                default: key = -1; break;
            }
            if(key != -1) {
                // Both branches read the table of the scope that info already holds; the table is
                // cast to HashMap, its value to String, and a missing key gives null.
                if(primary) {
                    Object obj = ((HashMap) primaryNames.readOnlyNames).get(key);
                    S = obj == null ? null : (String) obj;
                } else {
                    Object obj = ((HashMap) fallbackNames.readOnlyNames).get(key);
                    S = obj == null ? null : (String) obj;
                }
            }
        }
        return S;
    }
}
