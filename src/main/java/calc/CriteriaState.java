package calc;

import app.shape.BoolValue;
import app.shape.BooleanMatcher;
import app.shape.ConditionRule;
import app.shape.DoubleBound;
import app.shape.ErrorValue;
import app.shape.MatcherFactory;
import app.shape.NumberValue;
import app.shape.RookPiece;
import app.shape.Selectable;
import app.shape.TextValue;
import app.shape.Traversal;
import app.shape.WildcardFilter;
import app.shape.ZeroArgFunction;

/**
 * Builds the criteria of the conditional aggregates (COUNTIF, SUMIF and the like, and the
 * database functions' criteria rows) from an operator code (9 <, 10 <=, 11 =, 12 >=, 13 >, 14 <>)
 * and a value: numbers, truth values, errors and empty cells compare as they are, text through
 * the * ? ~ wildcards without regard to case, as MATCH's exact match does.
 */
public final class CriteriaState implements MatcherFactory {
    /** The wildcard mode of text criteria (WildcardFilter's mode 2). */
    public static final int WILDCARDS = 2;

    public final ConditionRule forNumber(byte type, double value, Traversal traversal) {
        return new DoubleBound(type, value, traversal.canPrefix() ? 0x10 : 0);
    }

    public final ConditionRule forValue(byte type, Selectable value, Traversal traversal) {
        return create(type, value, traversal);
    }

    @Override
    public final ConditionRule create(byte type, Selectable value, Traversal traversal) {
        switch (value.getType()) {
            case 1:
                return forNumber(type, ((NumberValue) value).value, traversal);
            case 2:
                return new TextCriterion(type, (TextValue) value);
            case 3:
                return new BooleanMatcher(type, traversal.canPrefix() ? 0x10 : 0, ((BoolValue) value).value());
            case 4:
                return new RookPiece(type, (ErrorValue) value);
            case 5:
                return new ZeroArgFunction(type, traversal.canPrefix() ? 0x10 : 0);
            default:
                return null;
        }
    }

    /** A text criterion of this factory: wildcards allowed, case ignored. */
    public final class TextCriterion extends WildcardFilter {
        public TextCriterion(byte type, TextValue text) {
            super(type, text, WILDCARDS, null);
        }
    }
}
