/*
 * Base for nodes that a NodeVisitor can visit, each with an enabled flag (true by default) and a
 * target group.
 */
package app.pdf;

public abstract class DrawingNode {
    public boolean enabled = true;
    public Group target;

    public abstract void accept(NodeVisitor visitor);
}
