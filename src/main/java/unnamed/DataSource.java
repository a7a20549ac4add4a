package unnamed;

import java.util.ArrayList;

/**
 * A parse session for text tables: header first, one record per line, quoted fields may span
 * lines. A separator of '\0' is detected from the first line.
 */
final class DataSource {
    private final char configuredSeparator;
    private char separator;
    private final char quote;
    private String errorMessage;
    private String[] header = new String[0];

    DataSource(char separator, char quote) {
	this.configuredSeparator = separator;
	this.separator = separator;
	this.quote = quote;
    }

    /**
     * Separator and quote must differ, and neither may be a line break.
     */
    final boolean isValid() {
	if (separator == quote || isLineBreak(separator) || isLineBreak(quote)) {
	    errorMessage = Messages.message(6000, "Trennzeichen und Anführungszeichen müssen verschieden sein und dürfen kein Zeilenumbruch sein!");
	    return false;
	}
	return true;
    }

    final String getErrorMessage() {
	return errorMessage;
    }

    /**
     * Blank lines are skipped. Returns null, with the message set, when there is no data or a
     * quote is not closed.
     */
    final ArrayList<String[]> parse(String text) {
	if (separator == 0) separator = detectSeparator(text);
	ArrayList<String[]> rows = new ArrayList<>();
	ArrayList<String> fields = new ArrayList<>();
	StringBuilder field = new StringBuilder();
	boolean quoted = false;
	int line = 1;
	int quoteLine = 0;
	int length = text.length();
	for (int i = 0; i <= length; i++) {
	    // The end of the text ends the last line.
	    char c = i < length ? text.charAt(i) : '\n';
	    if (quoted) {
		if (i == length) {
		    errorMessage = Messages.message(6001, "Nicht geschlossenes Anführungszeichen in Zeile %s!", quoteLine);
		    return null;
		}
		if (c != quote) {
		    if (c == '\n') line++;
		    field.append(c);
		} else if (i + 1 < length && text.charAt(i + 1) == quote) {
		    // A doubled quote stands for one quote.
		    field.append(quote);
		    i++;
		} else {
		    quoted = false;
		}
	    } else if (c == quote && field.length() == 0) {
		quoted = true;
		quoteLine = line;
	    } else if (c == separator) {
		fields.add(field.toString());
		field.setLength(0);
	    } else if (isLineBreak(c)) {
		if (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') i++;
		line++;
		fields.add(field.toString());
		field.setLength(0);
		if (fields.size() > 1 || !fields.get(0).isEmpty()) rows.add(fields.toArray(new String[0]));
		fields.clear();
	    } else {
		field.append(c);
	    }
	}
	if (rows.isEmpty()) {
	    errorMessage = Messages.message(6002, "Keine Daten gefunden!");
	    return null;
	}
	header = rows.get(0);
	return rows;
    }

    /**
     * Forgets a detected separator, so the next text is detected again.
     */
    final void reset() {
	separator = configuredSeparator;
    }

    /**
     * The index of field in the last parsed header, or def.
     */
    final Integer findValue(String field, int def) {
	for (int i = 0; i < header.length; i++) {
	    if (header[i].equals(field)) return i;
	}
	return def;
    }

    /**
     * Tab, ';' or ',', whichever comes first in the first line; ';' when there is none.
     */
    private static char detectSeparator(String text) {
	for (int i = 0; i < text.length() && !isLineBreak(text.charAt(i)); i++) {
	    char c = text.charAt(i);
	    if (c == '\t' || c == ';' || c == ',') return c;
	}
	return ';';
    }

    private static boolean isLineBreak(char c) {
	return c == '\n' || c == '\r';
    }
}
