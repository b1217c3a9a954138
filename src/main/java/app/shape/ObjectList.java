/*
 * An untyped ArrayList subclass that adds only the constant DEFAULT_VALUE, which is 0.
 */
package app.shape;

import java.util.ArrayList;

public final class ObjectList extends ArrayList {
    public final static int DEFAULT_VALUE=0;
}
