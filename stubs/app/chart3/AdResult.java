package app.chart3;

/* Stand-in for the ad SDK's result that PivotTable's listener role hands on (a: its code). */
public class AdResult {
    public int a;
}
