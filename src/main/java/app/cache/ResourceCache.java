/*
 * Tracks resources by key through weak references registered on one ReferenceQueue. The
 * constructor starts a single-thread executor running CleanupRunnable with this cache.
 * onReferenceCleared removes the map entry and, when the reference kept a cacheable resource,
 * wraps that resource in a new EngineResource for the listener. put and that removal share the
 * cache's monitor.
 */
package app.cache;

import app.load.CacheKey;
import app.pdf.CommentShape;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ResourceCache {
    public final HashMap entries;
    public final ReferenceQueue<EngineResource<?>> referenceQueue;
    public final Executor cleanupExecutor;
    public final boolean cacheEnabled;
    public EngineResource.ResourceListener listener;

    public ResourceCache() {
        ExecutorService service = Executors.newSingleThreadExecutor(new CleanupThreadFactory());
        this.entries = new HashMap();
        this.referenceQueue = new ReferenceQueue();
        // Because cacheEnabled is false, each reference built by put receives keepResource false
        // and holds no resource.
        this.cacheEnabled = false;
        this.cleanupExecutor = service;
        this.cleanupExecutor.execute(new CleanupRunnable(this));
    }

    public final synchronized void put(CacheKey key, EngineResource<?> resource) {
        ResourceWeakReference reference = new ResourceWeakReference(key, resource, this.referenceQueue, this.cacheEnabled);
        ResourceWeakReference previous = (ResourceWeakReference)this.entries.put(key, reference);
        // The replaced reference has its resource dropped and is cleared, leaving one reference
        // per key.
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }

    }

    public final void onReferenceCleared(ResourceWeakReference reference) {
        Resource<?> resource;
        synchronized(this) {
            this.entries.remove(reference.key);
            // The entry is removed even when nothing is released. References that are not
            // cacheable, or whose resource was dropped, stop here.
            if (!reference.cacheable || (resource = reference.resource) == null) {
                return;
            }
        }

        // the released resource is built outside the lock
        EngineResource released = new EngineResource(resource, true, false, reference.key, this.listener);
        this.listener.onResourceReleased(reference.key, released);
    }

    public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {
        public final boolean cacheable;
        public final CacheKey key;
        public Resource<?> resource;

        public ResourceWeakReference(CacheKey key, EngineResource<?> engineResource, ReferenceQueue<? super EngineResource<?>> queue, boolean keepResource) {
            super(engineResource, queue);
            CommentShape.checkNotNull(key);
            this.key = key;
            Resource held;
            // A strong link to the inner resource is kept only when the resource is cacheable and
            // keepResource is true.
            if (engineResource.isCacheable && keepResource) {
                held = engineResource.resource;
                CommentShape.checkNotNull(held);
            } else {
                held = null;
            }

            this.resource = held;
            this.cacheable = engineResource.isCacheable;
        }
    }
}
