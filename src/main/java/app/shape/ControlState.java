package app.shape;

import app.cache.CacheSource;

/**
 * Writable state of one control, which also acts as a CacheSource.
 */
public interface ControlState extends CacheSource {

    void setDepth(int i);

    Lifecycle getOwner();

    void setSpacing(int i);

    ChartElement getElement();

    void setOffset(int i);

    void setRatio(double d);

    void setCaption(String caption);

    void setDirty(boolean z);

    void setAngle(double angle);

    void setFocused(boolean z);

    void setWeight(double weight);

    void setSticky(boolean z);
}
