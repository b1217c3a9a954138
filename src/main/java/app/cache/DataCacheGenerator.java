/*
 * Finds disk-cached data for a list of source keys and starts a fetch for the first key that has a
 * cached file and a usable loader. startNext builds a DataCacheKey with the helper's signature,
 * asks the disk cache for a file, then tries that file's registered loaders in turn. The started
 * fetcher reports back through onDataReady or onLoadFailed, which forward to the callback as
 * disk-cache data. sourceIndex, loaderIndex and loaders persist between calls, so the next
 * startNext resumes where the last one stopped.
 */
package app.cache;

import app.load.CacheKey;
import app.load.DataSource;
import app.model.DataLoader;

import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.util.List;

public final class DataCacheGenerator implements DataGenerator, DataFetcher.DataCallback<Object> {
    public final DecodeHelper<?> helper;
    public final DataGenerator.FetcherCallback callback;
    public int sourceIndex = -1;
    public final List<CacheKey> keys;
    public List<DataLoader<File, ?>> loaders;
    public File cacheFile;
    public int loaderIndex;
    public CacheKey sourceKey;
    public volatile DataLoader.LoadData<?> loadData;

    public DataCacheGenerator(List<CacheKey> keys, DecodeHelper<?> helper, DataGenerator.FetcherCallback callback) {
        this.keys = keys;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final boolean startNext() {
        while(true) {
            List<DataLoader<File, ?>> currentLoaders = this.loaders;
            // Remaining loaders for the current file are tried before any later key. Returning
            // true means a fetch has started and its result arrives by callback.
            if (currentLoaders != null && this.loaderIndex < currentLoaders.size()) {
                this.loadData = null;
                boolean started = false;

                while(!started && this.loaderIndex < this.loaders.size()) {
                    DataLoader<File, ?> loader = this.loaders.get(this.loaderIndex++);
                    this.loadData = loader.buildLoadData(this.cacheFile, this.helper.width, this.helper.height, this.helper.options);
                    // Load data is used only when it exists and the helper has a load path for
                    // what fetcher.a() returns. Otherwise the next loader is tried.
                    if (this.loadData != null && this.helper.getLoadPath(this.loadData.fetcher.a()) != null) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        started = true;
                    }
                }

                return started;
            }

            // move on to the next source key that has a cached file
            ++this.sourceIndex;
            // With two keys that have no cached file, sourceIndex goes -1, 0, 1, then 2, which
            // equals the size and returns false.
            if (this.sourceIndex >= this.keys.size()) {
                return false;
            }

            CacheKey key = this.keys.get(this.sourceIndex);
            DataCacheKey cacheKey = new DataCacheKey(key, this.helper.signature);
            File file = ((Engine.DiskCacheProvider)this.helper.diskCacheProvider).getDiskCache().get(cacheKey);
            this.cacheFile = file;
            if (this.cacheFile != null) {
                this.sourceKey = key;
                this.loaders = this.helper.registry.modelLoaderRegistry.getModelLoaders(this.cacheFile);
                this.loaderIndex = 0;
            }
        }
    }

    @Override
    public final void cancel() {
        DataLoader.LoadData<?> current = this.loadData;
        if (current != null) {
            current.fetcher.cancel();
        }

    }

    @Override
    public final void onDataReady(Object data) {
        // The source key is passed both as the data key and as the attempted key.
        this.callback.onDataFetchReady(this.sourceKey, data, this.loadData.fetcher, DataSource.DATA_DISK_CACHE, this.sourceKey);
    }

    @Override
    public final void onLoadFailed(Exception e) {
        this.callback.onDataFetchFailed(this.sourceKey, e, this.loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }
}
