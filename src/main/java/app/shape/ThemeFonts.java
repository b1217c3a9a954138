package app.shape;

import app.chart3.Triple;
import java.util.HashMap;

/**
 * The theme's font scheme: the minor (body) and major (heading) fonts, each as latin, east Asian
 * and complex-script typefaces (first, second, third), plus the per-script typefaces a theme lists.
 */
public final class ThemeFonts {
    public Triple minor = new Triple("", "", "");
    public Triple major = new Triple("", "", "");
    /** Script code (e.g. "Jpan") to typeface, for the minor and the major set. */
    public final HashMap<String, String> minorScripts = new HashMap<>();
    public final HashMap<String, String> majorScripts = new HashMap<>();

    /** The typeface the scheme lists for a script code, or null. */
    public final String fontForScript(String script, boolean major) {
        if (script == null) return null;
        return (major ? majorScripts : minorScripts).get(script);
    }

    /** The typeface for a Windows language id (LCID), through the script that language is written in. */
    public final String fontForLanguage(int language, boolean major) {
        return fontForScript(scriptOfLanguage(language), major);
    }

    /** The typeface for an ISO language code such as "ja". */
    public final String fontForLocale(String language, boolean major) {
        return fontForScript(scriptOfLocale(language), major);
    }

    public final String resolveName(int language, boolean major) {
        return fontForLanguage(language, major);
    }

    public final String getName(int language, boolean major) {
        return fontForLanguage(language, major);
    }

    public final String lookup(String script, boolean major) {
        return fontForScript(script, major);
    }

    public static String scriptOfLanguage(int language) {
        switch (language & 0x3FF) {
            case 0x01: return "Arab";
            case 0x0D: return "Hebr";
            case 0x11: return "Jpan";
            case 0x12: return "Hang";
            case 0x1E: return "Thai";
            case 0x04:
                // Taiwan, Hong Kong, Macao and the neutral traditional id use traditional Chinese.
                switch (language) {
                    case 0x0404: case 0x0C04: case 0x1404: case 0x7C04: return "Hant";
                    default: return "Hans";
                }
            default: return null;
        }
    }

    public static String scriptOfLocale(String language) {
        if (language == null) return null;
        switch (language) {
            case "ar": return "Arab";
            case "he": case "iw": return "Hebr";
            case "ja": return "Jpan";
            case "ko": return "Hang";
            case "th": return "Thai";
            case "zh": return "Hans";
            default: return null;
        }
    }
}
