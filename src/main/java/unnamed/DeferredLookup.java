/*
 * A task that, when computed, returns the value the data source finds for the stored key, passing
 * -1 as the second argument.
 */
package unnamed;

import java.io.Serializable;

final class DeferredLookup extends Task {
    private String key;
    private DataSource store;

    DeferredLookup(DialogHost host, DataSource store, String key) {
	super(host);
	this.store = store;
	this.key = key;
    }

    @Override public final Serializable compute() {
	return store.findValue(key, -1);
    }
}
