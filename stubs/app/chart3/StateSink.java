package app.chart3;

public interface StateSink {
    void update(Object value);
}
