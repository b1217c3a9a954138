/*
 * Lays out buttons in a horizontal row packed toward the end, and every button gets the control
 * passed in when it is created. Subclasses add buttons with addButton or addCheckButton, and
 * callers then reach them only by action code through getButton. getButton scans the children in
 * order and returns the first match, so a second button with the same code cannot be reached.
 * dispose clears the bar's control and each button's control and listener, so taps no longer reach
 * the viewer.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * A row of action buttons over the document. Each button is found by its action code.
 */
public class AToolsbar extends LinearLayout {
    /**
     * Each button is handed this control when it is created; changing the field later does not
     * reach buttons already added.
     */
    protected IControl control;

    public AToolsbar(Context context, IControl control) {
        super(context);
        this.control = control;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    protected AImageButton addButton(int tipRes, int iconRes, int actionID) {
        AImageButton button = new AImageButton(getContext(), control, getContext().getString(tipRes), iconRes, actionID);
        addView(button);
        return button;
    }

    protected AImageCheckButton addCheckButton(int tipRes, int iconRes, int actionID) {
        AImageCheckButton button = new AImageCheckButton(getContext(), control, getContext().getString(tipRes), iconRes, actionID);
        addView(button);
        return button;
    }

    /** The button sending actionID, or null. */
    public AImageButton getButton(int actionID) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AImageButton && ((AImageButton) view).getActionID() == actionID) {
                return (AImageButton) view;
            }
        }
        return null;
    }

    /** Sets the check button for actionID on (AImageCheckButton.CHECK) or off (UNCHECK). */
    public void setCheckState(int actionID, short state) {
        AImageButton button = getButton(actionID);
        // A plain button with this code is ignored, because only check buttons keep a state.
        if (button instanceof AImageCheckButton) {
            ((AImageCheckButton) button).setState(state);
        }
    }

    public void setEnabled(int actionID, boolean enabled) {
        AImageButton button = getButton(actionID);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void dispose() {
        control = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AImageButton) {
                ((AImageButton) view).dispose();
            }
        }
    }
}
