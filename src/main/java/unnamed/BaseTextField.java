package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Shows the tokens of an ItemList; a clicked token is inserted at the caret of the list's text
 * area. The table takes no focus, so the text area keeps its caret.
 */
class BaseTextField extends JTable {
    BaseTextField(ItemList items) {
        super(items);
        setFocusable(false);
        setRowSelectionAllowed(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int row = rowAtPoint(event.getPoint());
                int column = columnAtPoint(event.getPoint());
                ItemList list = (ItemList) getModel();
                Object token;
                if (row >= 0 && column >= 0 && list.textArea != null && list.textArea.isEnabled()
                        && (token = getValueAt(row, column)) != null) {
                    list.textArea.replaceSelection(token.toString());
                    list.textArea.requestFocusInWindow();
                }
            }
        });
    }
}
