package element;

/* Stand-in for a shrunk Kotlin file class whose static field PieChartRenderer reads only to have the class initialised. */
public final class ChartDefaults {
    public static int base;
}
