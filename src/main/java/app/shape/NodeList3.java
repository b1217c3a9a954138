/*
 * A KeyValue2 built from two empty strings, carrying an initially empty children list.
 */
package app.shape;

import java.util.ArrayList;

public class NodeList3 extends KeyValue2
{
    public ArrayList children;

    public NodeList3() {
        super("", "");
        this.children = new ArrayList();
    }
}
