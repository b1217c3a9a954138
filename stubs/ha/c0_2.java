package ha;

/* Stand-in for the app-store library's asset module service constants. */
public final class c0_2 {
    /** The service's interface version. */
    public static int a = 1;

    private c0_2() {
    }
}
