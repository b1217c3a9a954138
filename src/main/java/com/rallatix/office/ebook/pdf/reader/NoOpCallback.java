package com.rallatix.office.ebook.pdf.reader;

import ma.o_2;

/**
 * Listener whose a method ignores the task it receives.
 */
public final class NoOpCallback implements ma.a_2<Void> {
    @Override
    public final void a(o_2 task) {
    }
}
