package app.mimelia;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared map of objects keyed by string; callers read and write the public store
 * directly.
 */
public class ObjectRegistry {
    public final Map<String, Object> store = new HashMap<>();

    public static class InstanceHolder {
        public static ObjectRegistry instance = new ObjectRegistry();
    }
}
