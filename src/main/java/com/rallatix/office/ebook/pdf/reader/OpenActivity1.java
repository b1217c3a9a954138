/*
 * Relays an incoming open-with intent to SplashActivity. It logs the "open_with_1" analytics
 * event, copies the action and type, resolves the data URI to a path under KEY_SELECTED_FILE_URI,
 * and finishes whether or not anything was forwarded.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OpenActivity1 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics.getInstance(OpenActivity1.this).logEvent("open_with_1", null);

        if (getIntent() != null && getIntent().getAction() != null) {
            Intent intent = new Intent(OpenActivity1.this, SplashActivity.class);
            String action = getIntent().getAction();
            String type = getIntent().getType();
            Log.d("XXXXXX", "action = " + action + " " + type );
            intent.setAction(action);
            intent.setType(type);
            // NEW_TASK together with CLEAR_TASK starts SplashActivity in a fresh task, clearing
            // whatever that task already held.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY_SELECTED_FILE_URI", Utils.getPathFromDevice(this, getIntent().getData()));
            startActivity(intent);
        }
        finish();
    }
}
