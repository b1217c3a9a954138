package app.chart3;

/* Stand-in for the ad SDK's no-argument callback role merged into FormulaDecompiler (the JS engine's load failure) and PieChartRenderer. */
public interface ChartDataAware {
    void onLoadFailed();
}
