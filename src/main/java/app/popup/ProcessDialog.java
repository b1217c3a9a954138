/*
 * Shows an untitled dialog with a progress bar and a percentage label. The constructor stores max;
 * onCreate inflates the layout, binds both views and applies max; afterwards updateProgress moves
 * the bar and rewrites the label. Calls made before onCreate find no bar and are ignored.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ProcessDialog extends Dialog implements View.OnClickListener {

    public LinearProgressIndicator progressBar;
    public TextView percentText;
    public int max;

    public ProcessDialog(Context context, int max) {
        super(context);
        this.max = max;
    }

    public final void updateProgress(int progress) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
            // The percentage is truncated by integer division, so max must be nonzero: progress 37
            // of max 150 gives 3700 / 150 = 24 %.
            int percent = (int) ((float) progress * 100.0F) / this.progressBar.getMax();
            this.percentText.setText(percent + " %");
        }
    }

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
        this.setContentView(R.layout.process_popup);
        this.progressBar = (LinearProgressIndicator)this.findViewById(R.id.process);
        this.percentText = (TextView)this.findViewById(R.id.tvPercent);
        this.progressBar.setMax(this.max);
    }
}
