/*
 * Builds a search bar in code: a hidden white horizontal row of back icon, text field and clear
 * icon, filling the view. showSearch and its two aliases reveal the row and focus it. Text changes
 * go through SearchTextWatcher, and the keyboard's search action goes straight to
 * onQueryTextSubmit. closeSearch empties the field, hides the row and keyboard, and then calls the
 * back-press callback. Both listeners are optional and are null-checked before use.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.searchview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.search.listeners.SearchClearListener;
import app.search.listeners.SearchCloseListener;
import app.search.listeners.SearchFocusListener;
import app.search.listeners.SearchTextWatcher;

/**
 * A search bar laid over a toolbar: back, a text field and a clear button. It stays hidden until
 * showSearch; each change of the text goes to the OnQueryTextListener.
 */
public class MaterialSearchView extends FrameLayout {
    public final Context context;
    public final LinearLayout searchLayout;
    public final ImageView backButton;
    public final EditText searchEditText;
    public final ImageView clearButton;
    /**
     * May be null; the editor action checks it before calling submit.
     */
    public OnQueryTextListener onQueryTextListener;
    public onSearchBackPress searchBackPress;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchLayout.setBackgroundColor(Color.WHITE);
        // Hidden from construction, so nothing of the bar shows until showSearch.
        searchLayout.setVisibility(View.GONE);

        backButton = new ImageView(context);
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backButton.setColorFilter(Color.DKGRAY);
        backButton.setOnClickListener(new SearchCloseListener(this));

        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setHint(android.R.string.search_go);
        // Each edit of the field goes to SearchTextWatcher, which gets this view to reach its
        // listeners.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        // Returning true consumes the search action even when no listener is set, so the
        // keyboard's default handling does not run.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (onQueryTextListener != null) {
                onQueryTextListener.onQueryTextSubmit(searchEditText.getText().toString());
            }
            return true;
        });

        clearButton = new ImageView(context);
        clearButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setColorFilter(Color.DKGRAY);
        // The clear button starts hidden and is shown only through code outside this constructor.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new SearchClearListener(this));

        // Converts 12 dp to pixels, e.g. a density of 2.0 gives 24 px padding on each side of both
        // icons.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        backButton.setPadding(pad, pad, pad, pad);
        clearButton.setPadding(pad, pad, pad, pad);
        searchLayout.addView(backButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the field take all space left between the two icons.
        searchLayout.addView(searchEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchLayout.addView(clearButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(searchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchLayout.setOnFocusChangeListener(new SearchFocusListener(this));
        // The row must be focusable for the requestFocus in showSearch to take focus.
        searchLayout.setFocusable(true);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void setOnSearchBackPress(onSearchBackPress listener) {
        this.searchBackPress = listener;
    }

    public void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
        // Focus moves to the row, which fires SearchFocusListener.
        searchLayout.requestFocus();
    }

    /**
     * Same as showSearch.
     */
    public void openSearch() {
        showSearch();
    }

    /**
     * Same as showSearch.
     */
    public void openPdfSearchData() {
        showSearch();
    }

    /** Empties and hides the bar, which gives the lists back all their rows. */
    public void closeSearch() {
        // A second close while hidden does nothing, so searchBackPress fires once per opened
        // search.
        if (searchLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // The text is emptied while the row is still visible, so the watcher gets an empty query
        // before the bar goes away.
        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        // Called only after the bar is hidden and the keyboard dismissed.
        if (searchBackPress != null) {
            searchBackPress.onSearchBackPress();
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        /**
         * Defaults to false so an implementation need only provide onQueryTextSubmit.
         */
        default boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    public interface onSearchBackPress {
        void onSearchBackPress();
    }
}
