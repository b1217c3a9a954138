/*
 * Defines a step that starts fetching data on startNext and can be cancelled. FetcherCallback
 * receives the fetched data, a failure or a reschedule request.
 */
package app.cache;

import app.load.CacheKey;
import app.load.DataSource;

import com.bumptech.glide.load.data.DataFetcher;

public interface DataGenerator {
    boolean startNext();

    void cancel();

    public interface FetcherCallback {
        void onDataFetchReady(CacheKey key, Object data, DataFetcher<?> fetcher, DataSource dataSource, CacheKey attemptedKey);

        void reschedule();

        void onDataFetchFailed(CacheKey attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }
}
