package com.rallatix.office.ebook.pdf.reader;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener whose onComplete ignores the task it receives.
 */
public final class NoOpCallback implements OnCompleteListener<Void> {
    @Override
    public final void onComplete(Task<Void> task) {
    }
}
