package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * A toolbar button that sends its action code to the viewer when tapped.
 */
public class AImageButton extends ImageView implements View.OnClickListener {
    protected IControl control;
    protected final int actionID;

    public AImageButton(Context context, IControl control, String tip, int iconRes, int actionID) {
        super(context);
        this.control = control;
        this.actionID = actionID;
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int padding = size / 4;
        setPadding(padding, padding, padding, padding);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(iconRes);
        // The system icons come in light and dark shades; one dark tint keeps them all visible on
        // the white bar.
        setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        setContentDescription(tip);
        setOnClickListener(this);
    }

    public int getActionID() {
        return actionID;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.35f);
    }

    @Override
    public void onClick(View view) {
        if (control != null) {
            control.actionEvent(actionID, null);
        }
    }

    public void dispose() {
        control = null;
        setOnClickListener(null);
    }
}
