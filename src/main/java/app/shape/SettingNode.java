package app.shape;

/**
 * A node of a chart's category tree: the category value, its format code (name), whether that
 * format is linked to the source (visible), and the categories one level down, whose list creates
 * child nodes as entries are found.
 */
public final class SettingNode extends Setting {
    public SettingNode parent;
    public NodeList2 children;

    public SettingNode(SettingNode parent, Object value) {
        this.parent = parent;
        this.value = value;
        this.children = new NodeList2(this);
        this.selected = true;
        this.name = "";
        this.visible = false;
        this.locked = false;
    }

    @Override
    public final ContentSink getChild() {
        return this.children;
    }

    @Override
    public final Setting getParent() {
        return this.parent;
    }
}
