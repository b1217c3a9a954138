package app.ui;

import android.view.inputmethod.InputMethodManager;

import app.ui.widget.SearchDialog;

public final class ShowKeyboardRunnable implements Runnable {
    public final SearchDialog owner;
    public final SearchDialog.Host holder;

    public ShowKeyboardRunnable(final SearchDialog owner, final SearchDialog.Host holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        final SearchDialog owner = this.owner;
        owner.input.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager)this.holder.context.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(owner.input, 1);
        }
    }
}
