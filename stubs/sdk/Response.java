package sdk;

/* Stand-in for the ad SDK's response: the holder of its status. */
public final class Response {
    public final Holder holder;

    public Response(ResponseInfo info) {
        this.holder = new Holder(info);
    }

    public static final class Holder {
        public final Object info;

        Holder(Object info) {
            this.info = info;
        }
    }
}
