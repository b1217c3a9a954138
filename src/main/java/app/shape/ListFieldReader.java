/*
 * Parses one wire-format message down to a single text value, then files that value under this
 * handler's depth. writeStart must run before writeAnnotation, because writeStart creates
 * parsedValues and writeAnnotation does nothing while parsedValues is still null.
 */
package app.shape;

public final class ListFieldReader extends FlowHandler {
    /**
     * Stays null until writeStart runs. After that it holds the last field-2 string read inside
     * any field-1 submessage, or an untouched holder if no such string appeared.
     */
    public TextHolder parsedValues = null;

    @Override // app.shape.FlowHandler
    public final void writeStart(WireReader input, IndexRange range) {
        this.parsedValues = new TextHolder();
        input.pushLimit();
        while (true) {
            IndexRange tagAndFieldNumber = input.readTag();
            int field = tagAndFieldNumber.maxIndex;
            // Field number 0 means readTag found no further tag, so the outer message is finished.
            if (field == 0) {
                return;
            }
            if (field != 1) {
                // Outer fields other than 1 are skipped using their full tag, which keeps the
                // reader aligned on the next tag.
                input.skipField(tagAndFieldNumber.minIndex);
            } else {
                // Field 1 is a nested message, read under its own limit until its own field number
                // 0.
                input.pushLimit();
                while (true) {
                    IndexRange tagAndFieldNumber2 = input.readTag();
                    int innerField = tagAndFieldNumber2.maxIndex;
                    if (innerField == 0) {
                        break;
                    }
                    if (innerField != 1) {
                        if (innerField != 2) {
                            if (innerField != 3) {
                                input.skipField(tagAndFieldNumber2.minIndex);
                            } else {
                                input.readString();
                            }
                        } else {
                            // Only inner field 2 is kept, and a later field 2 overwrites an
                            // earlier one.
                            this.parsedValues.text = input.readString();
                        }
                    } else {
                        // Inner field 1 is read as a varint only to move past it, and field 3 is
                        // read as a string and dropped in the same way.
                        input.readRawVarint32();
                    }
                }
            }
        }
    }

    @Override // app.shape.FlowHandler
    public final void writeAnnotation(TableStore store, ChartSeriesReader hierarchyRef) {
        TextHolder textHolder = this.parsedValues;
        if (textHolder != null) {
            hierarchyRef.groupMap.put(this.depth, textHolder);
        }
    }
}
