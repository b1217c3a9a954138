/*
 * Shows a title-less dialog with a determinate progress bar and a percentage label. The maximum is
 * given at construction or later through setMax, and is kept in a field until onCreate inflates
 * the views. setProcess moves the bar and rewrites the label, but does nothing until the dialog
 * has been created.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class ProcessPopup extends Dialog implements View.OnClickListener {
    LinearProgressIndicator linearProgressIndicator;
    TextView tvPercent;
    /**
     * Kept so that a maximum set before onCreate still reaches the bar once it exists.
     */
    private int max;

    public ProcessPopup(Context context, int max) {
        super(context);
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.process_popup);

        linearProgressIndicator = findViewById(R.id.process);
        tvPercent = findViewById(R.id.tvPercent);
        linearProgressIndicator.setMax(max);
    }


    public void setMax(int max) {
        this.max = max;
        if (linearProgressIndicator != null)
            linearProgressIndicator.setMax(max);
    }

    public void setProcess(int progress) {
        if (linearProgressIndicator != null) {
            linearProgressIndicator.setProgress(progress);
            // The cast comes before the division, so the percentage is truncated: progress 3 of
            // max 8 gives 300 / 8 = 37, and the label reads "37 %"; max must be nonzero.
            int per = (int) (100f * progress) / linearProgressIndicator.getMax();
            tvPercent.setText(per + " %");
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
        this.dismiss();
    }

    public LinearProgressIndicator getLinearProgressIndicator() {
        return linearProgressIndicator;
    }

    public TextView getTvPercent() {
        return tvPercent;
    }
}
