/*
 * Builds a horizontally scrolling row of tappable sheet tabs, one per name in order, and forwards
 * a tap to the control as a sheet-change event carrying that tab's index. setFocusSheetButton
 * colours the tab of the sheet shown, and the first tab is marked when the bar is built.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.sheetbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * The row of sheet tabs under a spreadsheet. A tap on a tab sends SS_SHEET_CHANGE with the
 * sheet's index; setFocusSheetButton marks the tab of the sheet shown.
 */
public class SheetBar extends HorizontalScrollView implements View.OnClickListener {
    private final IControl control;
    private final LinearLayout tabs;

    public SheetBar(Context context, IControl control, String[] sheetNames) {
        super(context);
        this.control = control;
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
        // 12 density pixels across and half that above and below each tab name.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < sheetNames.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(sheetNames[i]);
            // The tag holds the tab's index, which onClick passes on as the event's data.
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(this);
            tabs.addView(tab);
        }
        setFocusSheetButton(0);
    }

    @Override
    public void onClick(View view) {
        control.actionEvent(EventConstant.SS_SHEET_CHANGE, view.getTag());
    }

    /**
     * The marked tab is white with black text and the rest are light grey with dark grey text; an
     * index outside the tabs leaves none marked.
     */
    public void setFocusSheetButton(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setBackgroundColor(i == index ? Color.WHITE : Color.LTGRAY);
            tab.setTextColor(i == index ? Color.BLACK : Color.DKGRAY);
        }
    }

    public int getSheetbarHeight() {
        // The laid-out height, which is 0 before the bar has been laid out.
        return getHeight();
    }
}
