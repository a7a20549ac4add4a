package unnamed;

import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Tokens laid out in rows of a given number of columns, and the text area a chosen token goes to.
 */
final class ItemList extends AbstractTableModel {
    private String[] items;
    private int columns = 1;
    /** Where a clicked token is inserted; null when none. */
    JTextArea textArea;

    ItemList(String[] items) {
        this.items = items;
    }

    void setItems(int columns, String[] items) {
        this.columns = columns;
        this.items = items;
        fireTableStructureChanged();
    }

    void addItems(String[] items) {
        String[] all = new String[this.items.length + items.length];
        System.arraycopy(this.items, 0, all, 0, this.items.length);
        System.arraycopy(items, 0, all, this.items.length, items.length);
        this.items = all;
        fireTableDataChanged();
    }

    void setTextArea(JTextArea area) {
        textArea = area;
    }

    @Override
    public int getRowCount() {
        return (items.length + columns - 1) / columns;
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    @Override
    public Object getValueAt(int row, int column) {
        int index = row * columns + column;
        return index < items.length ? items[index] : null;
    }
}
