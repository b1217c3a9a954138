/*
 * Ignores clicks; attaching it still makes the view clickable.
 */
package app.pdf.list;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        // Do Nothing.
    }
}
