package app.shape;

import app.chart3.JsonHandler;
import app.chart3.MapHandler;

import java.util.HashMap;

/** The handlers of a JsonProcessor by key. */
public class HandlerMaps {
    public Object jsonHandlers = new HashMap<String, JsonHandler>();
    public Object mapHandlers = new HashMap<String, MapHandler>();
}
