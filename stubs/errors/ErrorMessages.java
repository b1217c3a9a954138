package errors;

import java.util.ArrayList;

/* Stand-in for the Kotlin runtime's null-check reporting that the merged code calls: the message
 * for a null parameter, and the stack trace of the exception cut at the reporting class. */
public final class ErrorMessages {
    public static String buildMessage(String parameterName) {
        return "Parameter specified as non-null is null: parameter " + parameterName;
    }

    /** Drops the frames up to and including the last one of className, as the runtime does. */
    public static <T extends Throwable> T reportException(String className, T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++)
            if (className.equals(trace[i].getClassName()))
                last = i;
        ArrayList<StackTraceElement> kept = new ArrayList<>();
        for (int i = last + 1; i < trace.length; i++)
            kept.add(trace[i]);
        throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
        return throwable;
    }
}
