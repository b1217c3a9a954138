package app.chart3;

/* Stand-in for the library's binding constants: the first binding index. */
public final class BindingConstants {
    public static final int BASE = 0;

    private BindingConstants() {
    }
}
