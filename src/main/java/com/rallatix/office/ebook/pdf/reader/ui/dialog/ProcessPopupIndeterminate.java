/*
 * Shows a title-less progress dialog from an indeterminate layout that the user cannot close with
 * the back key or an outside touch, so the caller must dismiss it in code. The maximum passed to
 * the constructor is applied to the bar only once, in onCreate.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class ProcessPopupIndeterminate extends Dialog implements View.OnClickListener {
    LinearProgressIndicator linearProgressIndicator;
    private int max;

    public ProcessPopupIndeterminate(Context context, int max) {
        super(context);
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.process_popup_inderminate);

        linearProgressIndicator = findViewById(R.id.process);
        linearProgressIndicator.setMax(max);

        // Together these block cancelling by a touch outside the dialog and by the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    public void onClick(View view) {
        view.getId();
        this.dismiss();
    }

    public LinearProgressIndicator getLinearProgressIndicator() {
        return linearProgressIndicator;
    }

}
