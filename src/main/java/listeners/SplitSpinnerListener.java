package listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * The split mode spinner: item 0 splits every page, item 1 takes a page range, whose two fields
 * show only then.
 */
public final class SplitSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final int[] splitMode;
    public final EditText splitFrom;
    public final EditText splitTo;

    public SplitSpinnerListener(int[] splitMode, EditText splitFrom, EditText splitTo) {
        this.splitMode = splitMode;
        this.splitFrom = splitFrom;
        this.splitTo = splitTo;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        splitMode[0] = position;
        int visibility = position == 1 ? View.VISIBLE : View.GONE;
        splitFrom.setVisibility(visibility);
        splitTo.setVisibility(visibility);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
