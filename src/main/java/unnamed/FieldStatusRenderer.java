/*
 * Draws FieldStatus list entries as their field name with an icon chosen by status: 0 shows
 * deleted, 1 shows added, and anything above 1 shows the plain field icon.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class FieldStatusRenderer extends DefaultListCellRenderer {
    private ImageIcon addedIcon = UiFactory.loadIcon("i16_field_added.png");
    private ImageIcon deletedIcon = UiFactory.loadIcon("i16_field_deleted.png");
    private ImageIcon fieldIcon = UiFactory.loadIcon("i16_field.png");

    @Override public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	FieldStatus fieldStatus = (FieldStatus) value;
	// Only the name goes to the default renderer, which clears the icon for a non-Icon value, so a
	// negative status shows no icon.
	JLabel label = (JLabel) super.getListCellRendererComponent(list, fieldStatus.fieldName, index, isSelected, cellHasFocus);
	if (fieldStatus.status > 1) label.setIcon(fieldIcon);
	else {
	    if (fieldStatus.status == 0) label.setIcon(deletedIcon);
	    else if (fieldStatus.status == 1) label.setIcon(addedIcon);
	}
	return label;
    }
}
