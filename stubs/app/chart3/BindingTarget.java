package app.chart3;

/* Stand-in for the library's binding target: given a value under its binding index. */
public interface BindingTarget {
    void set(int index, Object value);
}
