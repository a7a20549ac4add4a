package unnamed;

/**
 * User texts, each with its id.
 */
final class Messages {
    /**
     * The text, formatted with the arguments when there are any.
     */
    static String message(int id, String text, Object... args) {
	return args.length == 0 ? text : String.format(text, args);
    }
}
