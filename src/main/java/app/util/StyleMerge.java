package app.util;

/**
 * A style that a table-style element can be merged into, edge by edge (the pivot styler's
 * passes through StringUtil.mergeStyle and its synonyms).
 */
public interface StyleMerge {
    /**
     * Merges element into this style: unless bordersOnly, its font, fill and alignment where it
     * gives them; its borders by the edge flags, a side only when no element of a higher key drew
     * it. sideKeys holds the key per side (see StringUtil.edgeWidth); gives the updated keys.
     */
    int mergeStyle(StyleMerge element, Object edgeFlags, int key, int sideKeys, boolean bordersOnly);
}
