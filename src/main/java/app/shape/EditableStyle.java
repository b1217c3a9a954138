/*
 * Declares a disposable style that callers can read for its font settings and integer mode, and
 * change through one setter per layout, border, text and editing option.
 */
package app.shape;

import app.core.Disposable;

public interface EditableStyle extends Disposable {
    public FontSettings getFont();

    public int getMode();

    public void setAlignment(int value);

    public void setBorderVisible(boolean enabled);

    public void setEditable(boolean enabled);

    public void setFontSize(int value);

    public void setMode(int value);

    public void setOffset(int value);

    public void setPadding(int value);

    public void setRadius(int value);

    public void setTitle(String title);

    public void setWrapping(boolean enabled);
}
