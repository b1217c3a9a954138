package app.shape;

import java.util.Comparator;

/**
 * Kind 0 orders sprites by offsetX, then by their place in the list; any other kind orders
 * external references by their parsed order.
 */
public final class RecordComparator implements Comparator {
    public final int kind;


    /**
     * Parsed orders are cached in the records, with -1 meaning not yet parsed. Comparing therefore
     * writes to them.
     */
    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            default: {
                PackageRelationship left = (PackageRelationship) object;
                PackageRelationship right = (PackageRelationship) object2;
                int n = left.order;
                if (n == -1) {
                    n = NumberParser.parse(left.kind);
                    left.order = n;
                }
                int n2 = right.order;
                if (n2 == -1) {
                    n2 = NumberParser.parse(right.kind);
                    right.order = n2;
                }
                if (n > n2) return 1;
                if (n2 > n) return -1;
                return 0;
            }
            case 0: {
                Sprite first = (Sprite) object;
                Sprite second = (Sprite) object2;
                // Ties on offsetX fall back to the place in the list (indexInParent). Equal on both gives 0.
                if (first.offsetX <= second.offsetX) {
                    if (first.offsetX != second.offsetX) return -1;
                    if (first.indexInParent() < second.indexInParent()) return -1;
                    if (first.indexInParent() <= second.indexInParent()) return 0;
                }
                return 1;
            }
        }
    }


    public RecordComparator(int n) {
        this.kind = n;
    }
}
