package app.chart3;

/* Stand-in for the ad SDK's request-parameter builder (not served under this name; written from its callers). */

import client.RequestOptions;

/** Builds one key-value parameter of a request. */
public final class ParamBuilder {
    public String key;
    public String value;
    public RequestOptions options;

    public Param build() {
        return new Param(key, value, options);
    }

    public static final class Param {
        public final String key;
        public final String value;
        public final RequestOptions options;

        Param(String key, String value, RequestOptions options) {
            this.key = key;
            this.value = value;
            this.options = options;
        }
    }
}
