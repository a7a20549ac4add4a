package unnamed;

import java.util.Arrays;

/**
 * A data record: one value per field, and whether it is marked.
 */
public abstract class LabelRecord {
    String[] cells = new String[0];
    boolean marked;

    final void setCells(String[] cells) {
	this.cells = cells;
    }

    /**
     * Grows cells when index lies past the end.
     */
    final void setValue(int index, String value) {
	if (index >= cells.length) cells = Arrays.copyOf(cells, index + 1);
	cells[index] = value;
    }

    /**
     * Returns "" past the end.
     */
    final String getValue(int index) {
	return index < cells.length ? cells[index] : "";
    }

    public abstract void setBlank(boolean isBlank);

    public abstract boolean isBlank();
}
