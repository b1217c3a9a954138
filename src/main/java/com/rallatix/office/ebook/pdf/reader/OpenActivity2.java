/*
 * Forwards an open-with intent to SplashActivity, tagged by the "open_with_2" analytics event. The
 * action and type are copied, and the data URI is resolved to a path under KEY_SELECTED_FILE_URI.
 * The activity always finishes, even when the intent has no action.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OpenActivity2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics.getInstance(OpenActivity2.this).logEvent("open_with_2", null);

        if (getIntent() != null && getIntent().getAction() != null) {
            Intent intent = new Intent(OpenActivity2.this, SplashActivity.class);
            String action = getIntent().getAction();
            String type = getIntent().getType();
            Log.d("XXXXXX", "action = " + action + " " + type );
            intent.setAction(action);
            intent.setType(type);
            // Combining CLEAR_TASK with NEW_TASK makes SplashActivity the root of a cleared task,
            // so back does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY_SELECTED_FILE_URI", Utils.getPathFromDevice(this, getIntent().getData()));
            startActivity(intent);
        }
        finish();
    }
}
