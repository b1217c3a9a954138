/*
 * Plain holder of a name, target, expression string and priority.
 */
package app.shape;

public final class NamedRange {
    public String name;
    public HyperlinkInfo target;
    public String expression;
    public int priority;
}
