package app.search.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

public final class SearchTextWatcher implements TextWatcher {

    public final MaterialSearchView searchView;

    public SearchTextWatcher(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is read back from searchView.searchEditText, while searchView.onQueryTextListener gets the new
        // sequence s.
        Editable text = searchView.searchEditText.getText();
        ImageView clearButton = searchView.clearButton;
        // The clear button is only shown while there is text
        clearButton.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        // With searchView.onQueryTextListener null, only the clear button's visibility changes.
        if (searchView.onQueryTextListener != null) {
            searchView.onQueryTextListener.onQueryTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
