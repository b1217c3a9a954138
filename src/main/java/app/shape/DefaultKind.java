/*
 * BinaryRecord whose constructor sets the record id to 418.
 */
package app.shape;

public final class DefaultKind extends BinaryRecord {
    public DefaultKind() {
        recordId = 418;
    }
}
