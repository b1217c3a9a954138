package app.shape;

/**
 * An entry that sorts by its value (MultiComparator mode 0).
 */
public class SortEntry {
    public float value;
}
