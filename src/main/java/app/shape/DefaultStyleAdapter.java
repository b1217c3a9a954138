/*
 * A final BaseCell that only passes its ConnectionList to the superclass constructor.
 */
package app.shape;

public final class DefaultStyleAdapter extends BaseCell {
    public DefaultStyleAdapter(ConnectionList connectionList) {
        super(connectionList);
    }
}
