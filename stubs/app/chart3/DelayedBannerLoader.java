package app.chart3;

import client.ErrorInfo;

/* Stand-in for the ad SDK's delayed banner loader: its adapter and the listener told of errors. */
public final class DelayedBannerLoader {
    public final Adapter adapter;
    public final Listener listener;

    public DelayedBannerLoader(Adapter adapter, Listener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public interface Adapter {
        ErrorMapper errorMapper();
    }

    public interface ErrorMapper {
        ErrorInfo map(Throwable error);
    }

    public interface Listener {
        void onError(ErrorInfo error);
    }
}
