/*
 * Declares a disposable source exposing an id, font, color, name and input state, whose text
 * accessors default to the name.
 */
package app.shape;

import app.chart.geom.Font;
import app.core.Disposable;

public interface ChartSource extends Disposable {
    int getId();

    Font getFont();

    Color2 getColor();

    void setName(String str);

    String getName();

    InputState getInputState();

    /** The text of a run: its name. */
    default String getText() {
        return getName();
    }

    default void setText(String text) {
        setName(text);
    }
}
