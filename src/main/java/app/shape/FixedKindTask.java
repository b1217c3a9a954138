/*
 * A BaseTask for a SheetShape whose getKind always reports the fixed value 6.
 */
package app.shape;

public final class FixedKindTask extends BaseTask {
    public FixedKindTask(SheetShape shape) { super(shape); }
    @Override public final int getKind() { return 6; }
}
