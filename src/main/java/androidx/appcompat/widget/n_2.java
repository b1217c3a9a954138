package androidx.appcompat.widget;

/**
 * The project's shrunk pair holder (not AndroidX code): b is the first value given, a the second
 * (ChartReader keeps a workbook with the areas a range formula gave).
 */
public final class n_2 {
    public Object a;
    public Object b;

    public n_2(Object b, Object a) {
        this.b = b;
        this.a = a;
    }
}
