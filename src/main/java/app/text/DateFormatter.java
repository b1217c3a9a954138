package app.text;

import app.shape.SheetStateException;

/**
 * The name check ItemCollection runs before a lookup or removal by name: a null or empty name
 * throws SheetStateException code 7, as its get does.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static void validate(String name) {
        if (name == null || name.length() == 0) {
            throw new SheetStateException(7, "The argument cannot be null or empty string.");
        }
    }
}
