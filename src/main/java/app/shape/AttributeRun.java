package app.shape;

/**
 * One entry of a Numbers text's attribute table: the character index where the attribute starts
 * and a reference to the attribute object (a character style or a hyperlink).
 */
public final class AttributeRun {
    public int start;
    public EntryRef ref;

    /** Reads the length-delimited entry at the reader's position (field 1 the index, 2 the object). */
    public static AttributeRun read(WireReader reader) {
        AttributeRun run = new AttributeRun();
        reader.pushLimit();
        while (true) {
            IndexRange tag = reader.readTag();
            switch (tag.maxIndex) {
                case 0:
                    return run;
                case 1:
                    run.start = reader.readRawVarint32();
                    break;
                case 2:
                    run.ref = EntryRef.read(reader);
                    break;
                default:
                    reader.skipField(tag.minIndex);
                    break;
            }
        }
    }
}
