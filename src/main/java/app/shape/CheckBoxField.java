/*
 * Form control typed as a checkbox, with an export value string.
 */
package app.shape;

public final class CheckBoxField extends FormControl {

    public CheckBoxField() {
        type = "checkbox";
    }
    public String exportValue;

}
