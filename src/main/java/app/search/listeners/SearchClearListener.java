/*
 * Click handler for a MaterialSearchView's query box that, on each click, empties the view's text
 * field and hides its clear button, whichever view was clicked.
 */
package app.search.listeners;

import android.view.View;

import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

public final class SearchClearListener implements View.OnClickListener {

    public final MaterialSearchView searchView;

    public SearchClearListener(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        // Empties searchView.searchEditText and hides searchView.clearButton in the same click.
        searchView.searchEditText.setText("");
        searchView.clearButton.setVisibility(View.GONE);
    }
}
