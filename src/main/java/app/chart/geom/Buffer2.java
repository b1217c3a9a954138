package app.chart.geom;

public abstract class Buffer2 {
}
