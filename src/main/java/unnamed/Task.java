package unnamed;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.Serializable;

/**
 * Work that runs off the event thread while the owner shows a wait cursor and events keep being
 * dispatched.
 */
abstract class Task {
    private Window owner;
    Serializable result;

    Task(Window owner) {
	this.owner = owner;
    }

    public abstract Serializable compute();

    /**
     * Returns once result is set. On the event thread a secondary loop keeps dispatching events, so
     * compute may use invokeAndWait; off it, compute runs in the calling thread.
     */
    final void run() {
	if (!EventQueue.isDispatchThread()) {
	    result = compute();
	    return;
	}
	Cursor cursor = owner != null ? owner.getCursor() : null;
	if (owner != null) owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
	new Thread(() -> {
	    try {
		result = compute();
	    } finally {
		// Posted as an event, so the loop exits even when compute ends before enter is called.
		EventQueue.invokeLater(loop::exit);
	    }
	}).start();
	loop.enter();
	if (owner != null) owner.setCursor(cursor);
    }
}
