package unnamed;

/**
 * A view that can rebuild its display.
 */
interface Refreshable {
   void refresh();
}
