package app.chart3;

/* Stand-in for the ad SDK's response mapper (not served under this name; written from its callers). */

/** Maps a loaded ad-id response to the value handed on; the stand-in SDK's response is the value. */
public class ResultMapper {
    public static final ResultMapper INSTANCE = new ResultMapper(0);

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    public Object apply(Object response) {
        return response;
    }
}
