/*
 * A record list whose equality requires equal sizes and compares items pairwise as Dimensions, by
 * width and height only. Any object that is not a GlyphRunList, null included, is unequal.
 */
package app.shape;

public final class GlyphRunList extends RecordList2 {

    @Override
    public boolean equals(Object obj) {
        GlyphRunList ref2 = GlyphRunList.class.isInstance(obj)
                ? ((GlyphRunList) obj)
                : null;

        if (ref2 == null) {
            return false;
        }

        if (this.size() != ref2.size()) {
            return false;
        }

        for (int i = 0; i < this.size(); i++) {
            // Items of both lists are cast to Dimensions, so a list holding anything else throws
            // ClassCastException here.
            Dimensions sz1 = (Dimensions) this.items.get(i);
            Dimensions sz2 = (Dimensions) ref2.items.get(i);

            if ((sz1.height != sz2.height)
                    || (sz1.width != sz2.width)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
