package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * A toolbar button that stays on or off. A tap flips it and sends its action code with
 * Boolean.TRUE when it turned on, Boolean.FALSE when it turned off.
 */
public class AImageCheckButton extends AImageButton {
    public static final short CHECK = 1;
    public static final short UNCHECK = 2;

    private short state = UNCHECK;

    public AImageCheckButton(Context context, IControl control, String tip, int iconRes, int actionID) {
        super(context, control, tip, iconRes, actionID);
    }

    public void setState(short state) {
        this.state = state;
        setSelected(state == CHECK);
        setBackgroundColor(state == CHECK ? Color.argb(80, 0, 120, 215) : Color.TRANSPARENT);
    }

    public short getState() {
        return state;
    }

    @Override
    public void onClick(View view) {
        setState(state == CHECK ? UNCHECK : CHECK);
        if (control != null) {
            control.actionEvent(actionID, Boolean.valueOf(state == CHECK));
        }
    }
}
