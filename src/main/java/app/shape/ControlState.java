package app.shape;

import app.core.Disposable;

/**
 * Writable state of one control, which also acts as a Disposable.
 */
public interface ControlState extends Disposable {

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
