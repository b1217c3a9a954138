package app.search.listeners;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

/**
 * On gaining focus, moves focus to searchView.searchEditText and may open the soft keyboard for it; losing
 * focus does nothing.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final MaterialSearchView searchView;

    public SearchFocusListener(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            View searchInput = searchView.searchEditText;
            searchInput.requestFocus();
            // The soft keyboard is only needed when there is no hardware keyboard
            if (searchView.context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS) {
                ((InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
            }
        }
    }
}
