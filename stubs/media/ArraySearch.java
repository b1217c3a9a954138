package media;

import java.util.Arrays;

/* Stand-in for the media SDK's sorted-array search (ItemList5's media role). */
public final class ArraySearch {
    private ArraySearch() {
    }

    /**
     * The index of the first element above value, or with inclusive of the last element equal to it
     * when there is one; with stayInBounds the result is kept below the array's length.
     */
    public static int ceilIndex(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (++index < array.length && array[index] == value) {
            }
            if (inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
