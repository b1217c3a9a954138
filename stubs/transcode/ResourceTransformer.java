package transcode;

import app.cache.Resource;
import options.RenderOptions;

/**
 * Stand-in for the image loader's transcoder role merged into the app: turns a loaded resource
 * into another under the request's options.
 */
public interface ResourceTransformer {
    Resource transform(Resource resource, RenderOptions renderOptions);
}
