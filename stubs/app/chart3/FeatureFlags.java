package app.chart3;

import java.util.function.Supplier;

/* Stand-in for the SDK's feature flags that PieChartRenderer's merged component registration reads; a flag keeps its default (off). */
public final class FeatureFlags {
    public static final Supplier singletonFlag = () -> Boolean.FALSE;
}
