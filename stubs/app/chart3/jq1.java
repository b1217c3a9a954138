package app.chart3;

/* Stand-in for the ad SDK's handler that PivotTable's kind-5 role holds. */
public interface jq1 {
}
