package app.shape;

/** A form control; type is its kind ("combobox", "listbox"). */
public class FormControl {
    public String type;
}
