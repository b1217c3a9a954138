/*
 * A confirmation dialog without a title that closes its host only on Exit, and only when the
 * context it was given is an Activity.
 */
package com.rallatix.office.ebook.pdf.reader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.rallatix.office.ebook.pdf.reader.R;

import app.ads.AdManager;

/**
 * Asks before leaving the main screen: Exit closes the screen, Cancel keeps it.
 */
public class ExitDialog extends Dialog {
    public final Context context;
    public final AdManager adManager;

    public ExitDialog(Context context, AdManager adManager) {
        super(context);
        this.context = context;
        this.adManager = adManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the window rejects a feature request once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.tvExit).setOnClickListener(v -> {
            // Dismissing before finish keeps the dialog from outliving its activity's window.
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }
}
