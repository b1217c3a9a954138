/*
 * A plain mutable holder for one name and its string value.
 */
package app.shape;

public final class NamedPair
{
    public String name;
    public String value;
}
