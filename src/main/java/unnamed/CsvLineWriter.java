package unnamed;

/**
 * Builds one CSV line. A value is quoted, with its quotes doubled, when it holds the separator, the
 * quote or a line break.
 */
final class CsvLineWriter {
    private final char separator;
    private final char quote;
    private final StringBuilder line = new StringBuilder();
    private boolean empty = true;

    CsvLineWriter(char separator, char quote) {
	this.separator = separator;
	this.quote = quote;
    }

    /**
     * Null is written as an empty value.
     */
    final void addValue(String value) {
	if (value == null) value = "";
	if (!empty) line.append(separator);
	empty = false;
	if (value.indexOf(separator) >= 0 || value.indexOf(quote) >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
	    String q = String.valueOf(quote);
	    line.append(quote).append(value.replace(q, q + q)).append(quote);
	} else {
	    line.append(value);
	}
    }

    final void writeValues(String... values) {
	for (String value : values) addValue(value);
    }

    final void reset() {
	line.setLength(0);
	empty = true;
    }

    /**
     * The line so far, without a line end.
     */
    @Override public final String toString() {
	return line.toString();
    }
}
