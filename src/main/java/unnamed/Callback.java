package unnamed;

/**
 * Receives the result code of a dialog.
 */
interface Callback {
    void onResult(int result);
}
