/*
 * Keeps a list of IntPair icons and returns one by index, rejecting any index past the end with an
 * IllegalArgumentException that names the index.
 */
package app.shape;

import text.FileNameFormatter;

public final class ConditionalFormattingIconList extends RecordList2 {
    public final IntPair getIcon(int index) {
        // Only the upper bound is checked here, so an index equal to the size, such as 3 on a list
        // of 3, gets the descriptive message.
        if (index>=this.items.size()) throw new IllegalArgumentException(FileNameFormatter.format("Invalid conditionalFormattingIcon index : ", index));

        // Every stored item must be an IntPair, or this cast throws ClassCastException.
        final IntPair icon=(IntPair) items.get(index);
        return icon;
    }

    /** getIcon under the name the cell layout uses. */
    public final IntPair getTick(int index) {
        return getIcon(index);
    }
}
