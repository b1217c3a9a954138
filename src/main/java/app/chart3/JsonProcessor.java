package app.chart3;

import app.shape.HandlerMaps;

/** Hands JSON entries to the handlers registered for their keys. */
public class JsonProcessor {
    public final HandlerMaps handlers = new HandlerMaps();
}
