/*
 * Shows an untitled modal dialog containing a linear progress indicator whose maximum is given at
 * construction. Back presses and outside touches cannot cancel it, so the code that shows it must
 * call dismiss itself; any click passed to onClick also dismisses it.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class IndeterminateProgressDialog extends Dialog implements View.OnClickListener {

    public int max;

    @Override
    public final void onClick(View v) {
        switch(v.getId()) {
        }

        this.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.process_popup_inderminate);
        LinearProgressIndicator progressBar = (LinearProgressIndicator)this.findViewById(R.id.process);
        // max is read only here, when the dialog is first created.
        progressBar.setMax(max);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public IndeterminateProgressDialog(Context context, int max) {
        super(context);
        this.max = max;
    }
}
