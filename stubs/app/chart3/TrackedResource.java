package app.chart3;

/* Stand-in for the SDK's resource tracked by its owner: opened for a path with the owner's
 * settings; the owner is kept only for a linked resource (null otherwise). */
public class TrackedResource extends Resource {
    public final ResourceOwner owner;
    public final Object options;
    public final Object policy;
    public final Object context;

    public TrackedResource(String path, ResourceOwner owner, Object options, Object policy, Object context) {
        super(path);
        this.owner = owner;
        this.options = options;
        this.policy = policy;
        this.context = context;
    }
}
