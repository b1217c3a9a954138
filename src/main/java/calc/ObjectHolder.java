package calc;

import java.util.Set;

/** Answers requests for an object, or the set of objects, registered for a type. */
public interface ObjectHolder {
    Object lookup(Class type);

    Set getSetOf(Class type);
}
