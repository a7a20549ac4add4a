/*
 * Reads a file through a BufferedInputStream buffer; the constructor opens the file and throws an
 * IOException when it cannot.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A buffered stream over a file.
 */
final class BufferedFileStream extends BufferedInputStream {
    BufferedFileStream(File file) throws IOException {
	super(new FileInputStream(file));
    }
}
