package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads and parses a data file through a DataSource.
 */
final class FileProcessor {
    final DataSource source;
    private final String charset;
    String[] header;
    ArrayList<DataRow> rows;

    FileProcessor(DataSource source, String charset) {
	this.source = source;
	this.charset = charset;
    }

    /**
     * 0 when read and parsed (header and rows set), 1 when the file cannot be read, 2 when it
     * cannot be parsed (the source holds the message).
     */
    final int check(File file) {
	String text;
	try {
	    text = new String(Files.readAllBytes(file.toPath()), charset);
	} catch (Exception e) {
	    return 1;
	}
	ArrayList<String[]> parsed = source.parse(text);
	source.reset();
	if (parsed == null) return 2;
	header = parsed.get(0);
	rows = new ArrayList<>(parsed.size() - 1);
	for (int i = 1; i < parsed.size(); i++) {
	    rows.add(new DataRow(parsed.get(i), true));
	}
	return 0;
    }
}
