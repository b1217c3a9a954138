/*
 * Builds a BaseTextFormat from one shared static TextFormatFactory; replacing defaultFactory
 * changes the factory given to later instances.
 */
package app.text.layout;

import app.format.BaseTextFormat;
import app.support.TextFormatFactory;

public final class DefaultTextFormat extends BaseTextFormat {

    public static TextFormatFactory defaultFactory = new TextFormatFactory();

    public DefaultTextFormat() {
        super(DefaultTextFormat.defaultFactory);
    }

}
