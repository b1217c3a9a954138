package app.search.listeners;

import android.view.View;

import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

public final class SearchCloseListener implements View.OnClickListener {

    public final MaterialSearchView searchView;

    public SearchCloseListener(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        // Each click calls searchView.closeSearch(); the clicked view is not used.
        searchView.closeSearch();
    }
}
