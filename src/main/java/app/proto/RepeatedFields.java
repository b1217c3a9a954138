package app.proto;

/**
 * The values of the last packed repeated field read from protobuf wire data: count values, held
 * in ints (an int[]) or longs (a long[]) by the field's width.
 */
public final class RepeatedFields {
    public int count;
    public Object ints;
    public Object longs;
}
