/*
 * A final subtype of InheritedStyleNames that adds no members.
 */
package app.shape;

public final class DefaultScanState extends InheritedStyleNames {

}
