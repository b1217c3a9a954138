package app.collection;

import java.util.HashMap;

/* Stand-in for the ad SDK's keyed store of values. */
public final class KeyedStore<K, V> extends HashMap<K, V> {
}
