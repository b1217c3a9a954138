/*
 * Record list of shape elements that also carries one arbitrary object value.
 */
package app.shape;

public final class ValueWrapper extends RecordList2<ShapeElement3> {
    public Object value;

    public ValueWrapper(Object obj) {
        this.value = obj;
    }
}
