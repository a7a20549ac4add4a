package unnamed;

import java.util.ArrayList;

/**
 * Splits a line written by CsvLineWriter(';', '"') back into its values.
 */
final class StringArrayParser {
    /**
     * An empty line gives no values.
     */
    final String[] parse(String line) {
	ArrayList<String[]> rows = new DataSource(';', '"').parse(line);
	return rows == null ? new String[0] : rows.get(0);
    }
}
