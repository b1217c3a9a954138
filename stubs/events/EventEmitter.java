package events;

import org.json.JSONObject;

/* Stand-in for the ad SDK's web-view event emitter: EventDispatcher's dispatchError/dispatchSizeChanged send it a JSON event by name. */
public interface EventEmitter {
    void emit(String event, JSONObject data);
}
