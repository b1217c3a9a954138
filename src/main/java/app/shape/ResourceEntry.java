/*
 * Mutable holder grouping a name, a path and a Stroke source.
 */
package app.shape;

public final class ResourceEntry {
  public String name;
  public String path;
  public Stroke source;
}
