package core;

/* Stand-in for the SDK's global singleton: its source checker (ExportWriter's onSuccess role asks it to vet a request's source); none is installed here. */
public final class Globals {
    public static final Globals instance = new Globals();

    public Checker checker;

    public interface Checker {
        boolean check(Object source);
    }
}
