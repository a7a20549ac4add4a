package unnamed;

final class NumberParser {
    /**
     * The trimmed text as an integer, or def when it is null or no integer.
     */
    static int parseOr(String text, int def) {
	try {
	    return Integer.parseInt(text.trim());
	} catch (Exception ignored) {
	}
	return def;
    }
}
