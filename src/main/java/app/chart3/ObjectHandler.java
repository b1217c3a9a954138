package app.chart3;

import app.shape.ViewSettingsHelper;

/** Role of an object applied to a settings helper (TaggedValue applies a window manager's display to the helper's tracker). */
public interface ObjectHandler {
    void apply(ViewSettingsHelper helper);
}
