package app.chart3;

import java.util.ArrayList;
import java.util.function.Consumer;

/* Stand-in for the database library's invalidation lock: hands a notification to its observers;
 * the caller holds the lock's monitor while it does. */
public class SyncLock {
    private final ArrayList<Consumer<Object>> observers = new ArrayList<>();

    public void addObserver(Consumer<Object> observer) {
        observers.add(observer);
    }

    public void dispatch(Object value) {
        for (Consumer<Object> observer : observers) {
            observer.accept(value);
        }
    }
}
