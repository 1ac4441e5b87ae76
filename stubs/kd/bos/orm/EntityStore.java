// Stand-in of the host platform (kd.bos data and ORM), just enough to run the plug-ins.
package kd.bos.orm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * An in-memory entity store: records kept by entity number and id.
 */
public final class EntityStore {

    private static final Map<String, Map<String, DynamicObject>> ENTITIES = new HashMap<>();

    private EntityStore() {
    }

    public static void save(String entityNumber, DynamicObject record) {
        ENTITIES.computeIfAbsent(entityNumber, k -> new LinkedHashMap<>()).put(record.getString("id"), record);
    }

    public static void clear() {
        ENTITIES.clear();
    }

    public static DynamicObject[] load(String entityNumber, QFilter[] filters) {
        return ENTITIES.getOrDefault(entityNumber, Map.of()).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(String entityNumber, Object pk) {
        return ENTITIES.getOrDefault(entityNumber, Map.of()).get(String.valueOf(pk));
    }
}
