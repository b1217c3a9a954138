/*
 * Adds a find row to the toolbar base: a weighted text field that fills the spare width, then a
 * search button, then back and forward buttons. Both the keyboard action and the search button
 * call find, which sends FIND_TEXT with the field's current text to the control. Back and forward
 * are plain base buttons, so they send their codes with null data.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AImageButton;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;

/**
 * The find bar: a text field, find, back and forward. Back and forward are off until a search
 * has found something.
 */
public class FindToolBar extends AToolsbar {
    private final EditText editText;

    public FindToolBar(Context context, IControl control) {
        super(context, control);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.office_find);
        // Any editor action runs find, not only the search action, and returning true marks the
        // action as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                find();
                return true;
            }
        });
        addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // This button overrides onClick so that the query text travels with FIND_TEXT; the base
        // onClick would send null data.
        AImageButton search = new AImageButton(context, control, context.getString(R.string.office_find),
                android.R.drawable.ic_menu_search, EventConstant.FIND_TEXT) {
            @Override
            public void onClick(android.view.View view) {
                find();
            }
        };
        addView(search);
        addButton(R.string.office_find_back, android.R.drawable.ic_media_previous, EventConstant.FIND_BACKWARD);
        addButton(R.string.office_find_forward, android.R.drawable.ic_media_next, EventConstant.FIND_FORWARD);
        // The base setEnabled finds each button by its action code, so these calls must come after
        // the addButton calls.
        setEnabled(EventConstant.FIND_BACKWARD, false);
        setEnabled(EventConstant.FIND_FORWARD, false);
    }

    private void find() {
        if (control != null) {
            control.actionEvent(EventConstant.FIND_TEXT, editText.getText().toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
