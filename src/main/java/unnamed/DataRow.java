/*
 * Label record with a blank flag. The no-argument constructor makes a blank row, and the byte
 * constructor makes a non-blank row without cells.
 */
package unnamed;

public final class DataRow extends LabelRecord {
    boolean blank;

    DataRow(String[] cells, boolean blank) {
	this.blank = blank;
	setCells(cells);
    }

    DataRow(byte kind) {
	blank = false;
    }

    DataRow() {
	blank = true;
    }

    @Override public final void setBlank(boolean isBlank) {
	blank = isBlank;
    }

    @Override public final boolean isBlank() {
	return blank;
    }

    final DataRow copy() {
	return new DataRow(cells, blank);
    }
}
