/*
 * Hands an open-with intent on to SplashActivity after logging "open_with_3", the event that
 * identifies this entry point. It copies the action and type, sends the data URI resolved to a
 * path, and finishes in every case.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OpenActivity3 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics.getInstance(OpenActivity3.this).logEvent("open_with_3", null);

        if (getIntent() != null && getIntent().getAction() != null) {

            Intent intent = new Intent(OpenActivity3.this, SplashActivity.class);
            String action = getIntent().getAction();
            String type = getIntent().getType();
            Log.d("XXXXXX", "action = " + action + " " + type );
            intent.setAction(action);
            intent.setType(type);
            // With NEW_TASK and CLEAR_TASK, SplashActivity starts a fresh task and any activities
            // already in that task are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY_SELECTED_FILE_URI", Utils.getPathFromDevice(this, getIntent().getData()));
            startActivity(intent);
        }
        finish();
    }
}
