package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * The properties common to all selected shapes, with the values of the first one. Values set here
 * reach the shapes only through apply.
 */
final class ElementProperties {
    /** Set once a value was set that differs from the one held. */
    boolean changed;
    /** The selected shapes; the first one supplies the values. */
    final List shapes;
    private final TreeMap<Integer, Object> values = new TreeMap<>();
    private final Set<Integer> setIds = new HashSet<>();

    private ElementProperties(List selection) {
        shapes = new ArrayList(selection);
    }

    /**
     * The common properties of the selection; null when it is empty or no property id is common
     * to all its shapes.
     */
    static ElementProperties of(List selection) {
        if (selection.isEmpty()) {
            return null;
        }
        ElementProperties properties = new ElementProperties(selection);
        AbstractShape first = (AbstractShape) selection.get(0);
        // Every id in use is below 1000.
        ids:
        for (int id = 0; id < 1000; id++) {
            for (Object shape : selection) {
                if (!((AbstractShape) shape).hasProperty(id)) {
                    continue ids;
                }
            }
            properties.values.put(id, first.getProperty(id));
        }
        return properties.values.isEmpty() ? null : properties;
    }

    boolean contains(int id) {
        return values.containsKey(id);
    }

    Object get(int id) {
        return values.get(id);
    }

    /** The common ids in ascending order. */
    Set<Integer> ids() {
        return values.keySet();
    }

    /**
     * Sets a common property; changed when the value differs from the one held.
     */
    void set(int id, Object value) {
        if (!Objects.equals(values.get(id), value)) {
            values.put(id, value);
            setIds.add(id);
            changed = true;
        }
    }

    /**
     * Gives every selected shape the values set, then prepares it.
     */
    void apply() {
        for (Object item : shapes) {
            AbstractShape shape = (AbstractShape) item;
            for (int id : setIds) {
                shape.setProperty(id, values.get(id));
            }
            shape.prepare();
        }
    }
}
