/*
 * Chooses a record class for a value slot from the runtime type of its value.
 */
package app.shape;

public final class ValueRecords extends BinaryRecord {
    public static ValueRecords instance = null;

    public static Object lock = new Object();
    public static BinaryRecord create(ValueSlot slot) {
        Object obj = slot.value;
        if (obj instanceof Double || obj instanceof Integer || obj instanceof Long)
            return new NumberRecord(slot);
        if (obj instanceof String)
            return new StringRecord(slot);
        if (obj instanceof Boolean)
            return new BooleanRecord(slot);
        if (obj instanceof DateValue)
            return new RecordPayload(slot);
        // instanceof is false for null, so a null value reaches this check; any type not listed,
        // such as Float, becomes an ObjectRecord.
        if (obj == null)
            return new NullRecord(slot);
        return new ObjectRecord(slot);
    }
}
