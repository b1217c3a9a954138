package com.rallatix.office.ebook.pdf.reader.office.libviewer.res;

import android.content.Context;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The viewer's messages by key, from the app's string resources in the current language.
 */
public class ResKit {
    private static final ResKit kit = new ResKit();
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("DIALOG_FIND_NOT_FOUND", R.string.office_find_not_found);
        KEYS.put("DIALOG_FIND_TO_BEGIN", R.string.office_find_to_begin);
        KEYS.put("DIALOG_FIND_TO_END", R.string.office_find_to_end);
        KEYS.put("DIALOG_FORMAT_ERROR", R.string.office_format_error);
        KEYS.put("DIALOG_NOT_SUPPORT", R.string.office_not_support);
    }

    private Context context;

    public static ResKit instance() {
        return kit;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The message for key; an unknown key gives the key itself. */
    public String getLocalString(String key) {
        Integer id = KEYS.get(key);
        if (id == null || context == null) {
            return key;
        }
        return context.getString(id);
    }
}
