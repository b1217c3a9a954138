package app.shape;

/**
 * Finds the files an imported document links to (HtmlTagParser's linked resources):
 * resolveByName fills request.stream for request.path, or leaves it null; reset lets a resolver
 * drop what it handed out for the request.
 */
public interface SourceResolver {
    void resolveByName(LoadRequest request);

    void reset(LoadRequest request);
}
