// Stand-in for java.awt.geom.IllegalPathStateException (not on Android), under the name GeneralPath uses.
package outline;

/** A path operation needs a state the path is not in, such as a current point. */
public class InvalidPathState extends RuntimeException {
    public final int code;

    public InvalidPathState(int code) {
        super("Path state does not allow this operation (" + code + ").");
        this.code = code;
    }
}
