package app.shape;

public interface IndexLookup {
    LookupResult getItem(int i);

    int indexOf(int i);
}
