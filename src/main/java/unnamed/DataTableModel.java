/*
 * Shows the pane's data array as a table of strings. Row 0 of the array is the header, so table
 * row r reads array row r+1, and the row count is one less than the array length. Cells missing
 * from a short row come back as null. After a structure change, each column is sized to its widest
 * cell text, measured in a shared text field, or to its header as drawn by the header renderer.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

final class DataTableModel extends AbstractTableModel {
    private JTextField tf;
    private TableCellRenderer headerRenderer;
    private JTable table;
    private DataTablePane ltPane;

    DataTableModel(DataTablePane ltPane, JTextField tf, TableCellRenderer headerRenderer, JTable table) {
	super();
	this.ltPane = ltPane;
	this.tf = tf;
	this.headerRenderer = headerRenderer;
	this.table = table;
    }

    @Override public final String getColumnName(int c) {
	return ltPane.data[0][c];
    }

    @Override public final Object getValueAt(int r, int c) {
	/* one is skipped because of header */
	return c<ltPane.data[r + 1].length ? ltPane.data[r + 1][c] : null;
    }

    @Override public final Class getColumnClass(int col) {
	return String.class;
    }

    @Override public final int getRowCount() {
	return ltPane.data.length - 1;
    }

    @Override public final int getColumnCount() {
	return ltPane.data[0].length;
    }

    /**
     * Ensure a sufficient column width, at most 200 plus the column margin.
     */
    @Override public final void fireTableStructureChanged() {
	// The structure event comes first so the column model holds the new columns before their
	// widths are set.
	super.fireTableStructureChanged();
	for (int i = 0; i<ltPane.data[0].length; i++) {
	    int cw = 0;
	    // Scans data rows from the last one down to 1; row 0 is the header and is measured
	    // separately below.
	    for (int j = ltPane.data.length - 1; j>0; j--) {

		/* one is skipped because of header */
		if (i<ltPane.data[j].length) {
		    tf.setText(ltPane.data[j][i]);
		    int w = tf.getPreferredSize().width;
		    if (cw<w) cw = w;
		}
	    }
	    int w = headerRenderer.getTableCellRendererComponent(table, ltPane.model.getColumnName(i), false, false, 0, i).getPreferredSize().width;
	    if (cw<w) cw = w;
	    // For example, a widest cell of 150 and a header of 80 give 150; a width of 260 is cut to
	    // 200; the margin is added after the cut.
	    if (cw>200) cw = 200;
	    cw += table.getColumnModel().getColumnMargin();
	    table.getColumnModel().getColumn(i).setPreferredWidth(cw);
	}
    }
}
