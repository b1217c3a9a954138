/*
 * A form control whose type string is set to "combobox".
 */
package app.shape;

public final class ComboBox extends FormControl
{

    public ComboBox() {
        this.type = "combobox";
    }
}
