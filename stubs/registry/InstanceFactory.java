package registry;

/* Stand-in for the storage SDK's component factory: makes an instance from a task snapshot. */
public interface InstanceFactory {
    Object create(TaskSnapshot snapshot);
}
