/*
 * FormControl whose type is "listbox", holding an untyped list of items.
 */
package app.shape;

import java.util.ArrayList;

public final class ListBox extends FormControl {
    public ArrayList items;

    public ListBox() {
        type = "listbox";
    }
}
