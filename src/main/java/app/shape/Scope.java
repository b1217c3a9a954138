package app.shape;

import java.util.ArrayList;

/**
 * A query connection's parameter list (the connections part's parameters element, which
 * ConnectionsPartWriter writes from size() and getParameter(i)). BaseCell.getFillStyle makes it
 * empty on first use, with the connection as owner; no reader fills it yet.
 */
public final class Scope {
    public final BaseCell owner;
    public final ArrayList parameters;

    public Scope(int capacity, BaseCell owner) {
        this.parameters = new ArrayList(capacity);
        this.owner = owner;
    }

    public int size() {
        return this.parameters.size();
    }

    public Object getParameter(int index) {
        return this.parameters.get(index);
    }

    public void add(Object parameter) {
        this.parameters.add(parameter);
    }
}
