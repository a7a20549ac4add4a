package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A titled part of the properties dialog laid out in rows. Enabling it enables its children.
 */
final class SectionControl extends JPanel {
    private int rows;

    SectionControl(String title) {
        super(new GridBagLayout());
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /**
     * Adds a row: the first part in the label column, the others after it, the last taking the
     * rest of the row. A null part leaves its cell empty; a row of hidden parts takes no room.
     */
    void addRow(Component... parts) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                boolean last = i == parts.length - 1;
                boolean wide = parts[i] instanceof JScrollPane || parts[i] instanceof JTable;
                add(parts[i], new GridBagConstraints(i, rows, last ? GridBagConstraints.REMAINDER : 1, 1,
                        last ? 1 : 0, 0, GridBagConstraints.WEST,
                        wide ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
            }
        }
        rows++;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component child : getComponents()) {
            child.setEnabled(enabled);
        }
    }
}
