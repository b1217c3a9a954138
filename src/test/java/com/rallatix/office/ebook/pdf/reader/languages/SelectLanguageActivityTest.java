/*
 * Checks that choosing a language in SelectLanguageActivity and pressing done stores the code,
 * applies it to the resources at once and decides the next screen. On first run the first-launch
 * flag is cleared and the splash comes next. Opened with the extra "setting", the activity returns
 * to the main screen instead. The default locale is then set to English, to show that a newly
 * created activity takes its language from the stored choice and not from the default.
 */
package com.rallatix.office.ebook.pdf.reader.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallatix.office.ebook.pdf.reader.MainActivity;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.SplashActivity;
import com.rallatix.office.ebook.pdf.reader.StorageAccess;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {

    @Test
    public void pickedLanguageIsSavedAppliedAndFirstLaunchEnds() {
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listLanguages);
        assertEquals(Languages.CODES.length, list.getCount());

        // Rows are found by language code, so the tests hold however Languages.CODES is ordered.
        int french = Arrays.asList(Languages.CODES).indexOf("fr");
        list.performItemClick(list.getChildAt(french), french, french);
        activity.findViewById(R.id.tvDone).performClick();

        SharedPref sharedPref = new SharedPref(activity);
        assertEquals("fr", sharedPref.getSelectedLanguage());
        assertFalse(sharedPref.getFirstLaunch());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built with access granted, as in the other tests; its home label in
        // French shows that screens created later use the saved language.
        StorageAccess.set(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Accueil", nav.getMenu().findItem(R.id.navigation_home).getTitle().toString());
    }

    @Test
    public void fromSettingsReturnsToMainScreenAndNewScreensUseTheLanguage() {
        Intent fromSettings = new Intent().putExtra("setting", true);
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class, fromSettings).setup().get();
        ListView list = activity.findViewById(R.id.listLanguages);
        int german = Arrays.asList(Languages.CODES).indexOf("de");
        list.performItemClick(list.getChildAt(german), german, german);
        activity.findViewById(R.id.tvDone).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Setting the default to English means the German seen below can only come from the stored
        // choice.
        Locale.setDefault(Locale.ENGLISH);
        // Only create() runs, because the locale is already applied to the resources by then.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals("de", later.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
