package app.shape;

import app.core.Disposable;

/**
 * It is Disposable, so whoever holds a controller releases it when finished.
 */
public interface Controller extends Disposable {
    ChartStepper getState();

    ChartElement getSettings();

    int getIndex();

    void setLevel(int i);

    void setMode(int i);

    /* ChartConverter's names for the marker: size, style, line, fill and the style read back (1 none). */
    default void c(int size) { setMode(size); }
    default void f(int style) { setLevel(style); }
    default ChartElement e() { return getSettings(); }
    default ChartStepper h() { return getState(); }
    default int i() { return getIndex(); }
}
