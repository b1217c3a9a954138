/*
 * Mutable holder that pairs a name string with a value string.
 */
package app.shape;

public final class NameValue {
  public String name;
  
  public String value;
}
