/*
 * Holds a root TitleNode titled Root, with no parent and marked expanded, plus an empty object
 * cache map.
 */
package app.pdf;

import java.util.HashMap;

public final class PdfTree {

    public TitleNode rootNode;
    public HashMap objectCache;


    public PdfTree(ContextHolder context) {
        rootNode = new TitleNode(context, "Root", null, true);
        objectCache = new HashMap();
    }
}
