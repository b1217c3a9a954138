/*
 * Adds two baseline attribute names to the inherited names collection.
 */
package app.shape;

public class InheritedStyleNames extends PresentationAttributes {
  public InheritedStyleNames() {
    names.add("alignment-baseline");
    names.add("baseline-shift");
  }
}
