package unnamed;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class DataTablePane extends JScrollPane {
    DataTableModel model;
    String data[][];
    private List<DataRow> rows = new ArrayList<>();

    public DataTablePane() {
	super();
	// Row 0 of data is always the header, and data rows start at 1.
	data = new String[1][];
	data[0] = new String[0]; // header row
	// Starts with no model, because the model needs the table and is set afterwards.
	JTable table = new JTable((TableModel) null);
	table.setFocusable(false);
	// A single text field renders every cell and a single button every header; each call resets
	// the text, and a cell's call also its background.
	final JTextField tf = UiFactory.createTextField();
	tf.setBorder(new EmptyBorder(1, 3, 1, 3)); // vertical reduced
	TableCellRenderer defaultCellRenderer = (JTable table1, Object value, boolean isSelected, boolean hasFocus, int row, int col) -> {
	    tf.setText(value!=null ? value.toString() : "");
	    // Selected rows are the marked ones.
	    tf.setBackground(isSelected ? table1.getSelectionBackground() : table1.getBackground());
	    return tf;
	};
	final JButton button = new JButton();
	button.setHorizontalAlignment(SwingConstants.LEFT);
	button.setMargin(new Insets(0, 1, 0, 1)); // horizontal reduced
	TableCellRenderer headerRenderer = (JTable table1, Object value, boolean isSelected, boolean hasFocus, int row, int col) -> {
	    String s = value.toString();
	    // An empty header gets a space so the button keeps the height of one text line.
	    button.setText(s.isEmpty() ? " " : s);
	    return button;
	};
	model = new DataTableModel(this, tf, headerRenderer, table);
	table.setModel(model);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setDefaultRenderer(String.class, defaultCellRenderer);
	// Row height is the renderer field's height plus the row margin, so cells are not clipped.
	table.setRowHeight(tf.getPreferredSize().height + table.getRowMargin());
	JTableHeader tableHeader = table.getTableHeader();
	tableHeader.setReorderingAllowed(false);
	tableHeader.setDefaultRenderer(headerRenderer);
	setViewportView(table);
	// A row is marked while it is selected.
	table.getSelectionModel().addListSelectionListener(event -> {
	    for (int i = Math.min(rows.size(), table.getRowCount()) - 1; i >= 0; i--) {
		rows.get(i).marked = table.isRowSelected(i);
	    }
	});
    }

    /**
     * data needs a header row at index 0; shorter rows show their missing cells as empty.
     */
    final void setData(String data[][]) {
	this.data = data;
	model.fireTableStructureChanged();
    }

    /**
     * Shows header and rows; marked sets the start state of all rows.
     */
    final void setData(String[] header, List<DataRow> rows, boolean marked) {
	String[][] table = new String[rows.size() + 1][];
	table[0] = header;
	for (int i = 0; i < rows.size(); i++) {
	    rows.get(i).marked = marked;
	    table[i + 1] = rows.get(i).cells;
	}
	this.rows = rows;
	setData(table);
	if (marked) ((JTable) getViewport().getView()).selectAll();
    }

    final List<DataRow> getRows() {
	return rows;
    }
}
