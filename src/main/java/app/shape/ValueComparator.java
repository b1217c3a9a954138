/*
 * Orders ParentLink objects by ascending weight; equal weights compare as 0, and so does any pair
 * involving NaN, since both tests then fail.
 */
package app.shape;

import java.util.Comparator;

public final class ValueComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        ParentLink parentLink = (ParentLink) obj;
        ParentLink parentLink2 = (ParentLink) obj2;
        float fVal1 = parentLink.weight;
        float fVal2 = parentLink2.weight;
        if (fVal1 < fVal2) {
            return -1;
        }
        if (fVal1 > fVal2) {
            return 1;
        }
        return 0;
    }
}
