package app.shape;

/**
 * One adjust value of a drawing shape as the binary drawing records hold it: the property id
 * (327 for the first adjust value up to 336 for the tenth) and its value in the shape's coordinate
 * units (21600 to a side for the legacy templates).
 */
public final class AdjustValue {
    public int id;
    public int value;

    public AdjustValue(int id, int value) {
        this.id = id;
        this.value = value;
    }
}
