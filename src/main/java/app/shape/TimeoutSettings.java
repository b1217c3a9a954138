/*
 * PrefixedRecord subtype that sets its inherited typeCode to 60 when constructed.
 */
package app.shape;

public final class TimeoutSettings extends PrefixedRecord {
    public TimeoutSettings() {
        typeCode = (short) 60;
    }
}
