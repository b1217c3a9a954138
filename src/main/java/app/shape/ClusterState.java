package app.shape;

/**
 * Plain holder of three references. All of them start as null.
 */
public final class ClusterState {
    public PropertyBag typeInfo;
    public EntryRef widthInfo;
    public CallbackAdapter styleInfo;
}
