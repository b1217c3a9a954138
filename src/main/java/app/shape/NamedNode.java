/*
 * A shadow-settings variant of kind 3 that adds a `label`; its copying and comparison extend the
 * superclass versions to include the label.
 */
package app.shape;

import app.util.StringUtil;

public final class NamedNode extends ShadowSettings {
  public String label = null;
  
  public NamedNode(ShapeInfo parentClass) {
    super(parentClass);
    this.owner = parentClass;
  }
  
  @Override
  public final int kind() {
    return 3;
  }
  
  @Override
  public final void copyFrom(ShadowSettings paramShapeStyle5, SheetMapper paramCopyContext) {
    super.copyFrom(paramShapeStyle5, paramCopyContext);
    this.label = ((NamedNode)paramShapeStyle5).label;
  }
  
  @Override
  public final boolean isSameAs(ShadowSettings paramShapeStyle5) {
    // The cast runs only after `super.isSameAs` succeeds, and labels compare through
    // `StringUtil.areEqual`, so two null labels are handled by that method.
    return super.isSameAs(paramShapeStyle5) ? (!StringUtil.areEqual(this.label, 
        ((NamedNode)paramShapeStyle5).label) ? false : true) : false;
  }
}
