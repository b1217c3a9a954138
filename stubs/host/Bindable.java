package host;

/* Stand-in for an SDK role interface of the merged class; it asks for no members. */
public interface Bindable {
}
