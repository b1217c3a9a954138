package sync;

/* Stand-in for the database library's failure to take a lock in time. */
public class LockException extends RuntimeException {
    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
