package app.chart3;

/* Stand-in for the ad SDK's ping receiver: a ping URL sent straight away. */
public interface PingListener {
    void onPing(String url, Object extras);
}
