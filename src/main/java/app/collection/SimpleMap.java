package app.collection;

import java.util.HashMap;

/**
 * Simple map (androidx.collection.SimpleArrayMap stands for it): the caches a VersionedParcel is given.
 */
public class SimpleMap<K, V> extends HashMap<K, V> {
}
