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
}
