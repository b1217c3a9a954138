/*
 * Focuses a MaterialDialog's input field, then asks the input method service to show the soft
 * keyboard for that field with SHOW_IMPLICIT. It is a Runnable, so the work can be posted and run
 * later.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ShowKeyboardRunnable implements Runnable {
    public final MaterialDialog owner;
    public final MaterialDialog.Builder holder;

    public ShowKeyboardRunnable(final MaterialDialog owner, final MaterialDialog.Builder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        owner.getInputEditText().requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager)this.holder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service lookup returns null, only focus is requested and no keyboard is shown.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(owner.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
