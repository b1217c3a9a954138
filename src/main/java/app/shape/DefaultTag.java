/*
 * TextStyle whose constructor sets its flags to 254.
 */
package app.shape;

public final class DefaultTag extends TextStyle {
    public DefaultTag() {
        flags = 254;
    }
}
