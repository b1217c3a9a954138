package app.shape;

import app.util.StringUtil;
import java.util.ArrayList;

public final class HeaderNode {

    public String name;
    public int level;
    public ArrayList children;
    public ArrayList attributes;
    public ArrayList nodes;
    public Slot style;
    public int flags = 0;

    /**
     * Returns the first child whose name matches by StringUtil.equals, or null if none does.
     */
    public final HeaderNode findChild(String str) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            HeaderNode node3 = (HeaderNode) this.children.get(i);
            if (StringUtil.equals(str, node3.name)) {
                return node3;
            }
        }
        return null;
    }

    /**
     * All three lists start empty rather than null.
     */
    public HeaderNode(int i) {
        this.level = i;
        this.children = new ArrayList();
        this.attributes = new ArrayList();
        this.nodes = new ArrayList();
    }

    /**
     * True at the first attribute that matches by StringUtil.equals. An empty attribute list gives false.
     */
    public final boolean hasAttribute(String str) {
        ArrayList arrayList = this.attributes;
        int size = arrayList.size();
        boolean z = false;
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            if (StringUtil.equals((String) arrayList.get(i), str)) {
                break;
            }
            i++;
        }
        if (i >= 0) {
            return true;
        }
        return z;
    }
}
