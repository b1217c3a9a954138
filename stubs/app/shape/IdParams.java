package app.shape;

/** Stand-in for the ad SDK's id parameters of a request: the id to send. */
public final class IdParams {
    public final int kind;
    public String id;

    public IdParams(int kind) {
        this.kind = kind;
    }
}
