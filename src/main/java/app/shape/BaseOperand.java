package app.shape;

public abstract class BaseOperand extends BaseValue {

    // 1. 基础元数据
    @Override
    public final int     getType()       { return 13; }
    public final boolean isScalar()      { return true; }
    public final boolean isCompound()    { return false; }
    public         boolean isEvaluable() { return true; }
    @Override
    public         void reset          () {}

    // 2. 核心求值链
    @Override
    public Selectable resolve(Traversal ec) {
        // Unless a subclass overrides resolve, a getTarget that returns this would recurse here
        // without end.
        Selectable target = getTarget(ec);
        return target.resolve(ec);
    }

    // 3. Selectable 接口
    @Override
    public final Object getObject() { return null; }

    // 4. 独有抽象
    public abstract boolean isDefined();

    /** The node this operand stands for in the traversal; resolve and evaluateObject go through it. */
    public abstract Selectable getTarget(Traversal ec);

    // 5. 抽象 I/O（子类实现）
    public abstract void   appendName(StringBuilder sb);

    public abstract String getText();

    @Override
    public Object  evaluateObject        (Traversal ec) {
        Selectable tgt = getTarget(ec);
        // A self-target yields null here instead of recursing.
        return tgt == this ? null : tgt.evaluateObject(ec);
    }
}
