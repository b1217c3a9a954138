package com.rallatix.office.ebook.pdf.reader.languages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;

import java.util.Locale;

/**
 * The app's languages: the codes offered on the language screen, and applying the saved one.
 */
public class Languages {
    public static final String[] CODES = {"en", "fr", "de", "es", "it", "pt", "ru", "tr", "ar", "hi", "in", "vi", "ja", "ko", "zh"};

    /**
     * Applies the language saved in SharedPref to the context's resources.
     */
    public static void setLanguage(Context context, SharedPref sharedPref) {
        Locale locale = new Locale(sharedPref.getSelectedLanguage());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The name of the language code as written in the language displayCode, e.g. ("fr", "en")
     * gives "French" and ("fr", "fr") gives "français".
     */
    public static String getDisplayName(String code, String displayCode) {
        return new Locale(code).getDisplayLanguage(new Locale(displayCode));
    }
}
