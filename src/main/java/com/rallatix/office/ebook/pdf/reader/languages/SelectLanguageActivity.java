/*
 * Builds one label for each entry in Languages.CODES and checks the row of the saved code. Done
 * saves the checked code if there is one and clears the first-launch flag either way. It then
 * relaunches in a cleared task, so every open screen is rebuilt under the new locale.
 */
package com.rallatix.office.ebook.pdf.reader.languages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallatix.office.ebook.pdf.reader.MainActivity;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.SplashActivity;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;

import java.util.Arrays;

/**
 * Lists the languages and saves the chosen one. On first launch it then clears the first-launch
 * flag and goes back through the splash (permission, main screen); opened from the settings sheet
 * (extra "setting") it restarts the main screen in the new language.
 */
public class SelectLanguageActivity extends BaseActivity {
    public ListView listLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        boolean fromSetting = getIntent().getBooleanExtra("setting", false);

        String[] names = new String[Languages.CODES.length];
        for (int i = 0; i < names.length; i++) {
            String code = Languages.CODES[i];
            // Each label is the language's own name followed by its English name in brackets, e.g.
            // "fr" gives "français (French)".
            names[i] = Languages.getDisplayName(code, code) + " (" + Languages.getDisplayName(code, "en") + ")";
        }
        listLanguages = findViewById(R.id.listLanguages);
        listLanguages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listLanguages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 for a saved code that is not in CODES, and then no row is checked.
        int selected = Arrays.asList(Languages.CODES).indexOf(sharedPref.getSelectedLanguage());
        if (selected >= 0) {
            listLanguages.setItemChecked(selected, true);
        }

        findViewById(R.id.tvDone).setOnClickListener(v -> {
            int position = listLanguages.getCheckedItemPosition();
            // With no row checked, the saved language stays as it was and Done still moves on.
            if (position != ListView.INVALID_POSITION) {
                sharedPref.setSelectedLanguage(Languages.CODES[position]);
                Languages.setLanguage(this, sharedPref);
            }
            sharedPref.setFirstLaunch(false);
            Intent intent = new Intent(this, fromSetting ? MainActivity.class : SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops this screen and every screen below it, so no
            // activity keeps the old language's resources.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
