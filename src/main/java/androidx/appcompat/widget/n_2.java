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

    /**
     * The shrunk constructor of the list-and-map role (kind 2, PdfOutputDocument's registry): a starts as an empty list
     * (the field entries ContentWriter writes at the end), b as an empty map (the objects registered by key).
     */
    public n_2(int kind) {
        this(new java.util.HashMap<>(), new java.util.ArrayList<>());
    }
}
