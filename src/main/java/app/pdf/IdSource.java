package app.pdf;

import java.util.concurrent.atomic.AtomicLong;

/** A process-wide sequence of ids: each save context (SheetContext2.idBase) takes the next one. */
public final class IdSource {
    private static final AtomicLong LAST = new AtomicLong();

    private IdSource() {
    }

    public static long next() {
        return LAST.incrementAndGet();
    }
}
