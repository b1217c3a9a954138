/*
 * Base activity: creating it makes a SharedPref for this activity and passes it to
 * Languages.setLanguage. Subclasses can read the shared sharedPref field.
 */
package com.rallatix.office.ebook.pdf.reader.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatix.office.ebook.pdf.reader.languages.Languages;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;

public class BaseActivity extends AppCompatActivity {
    public SharedPref sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);
        // Runs right after super.onCreate, so a subclass that calls super.onCreate first finds
        // sharedPref set and setLanguage already run.
        Languages.setLanguage(this, sharedPref);


    }
}
