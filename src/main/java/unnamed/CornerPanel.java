package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The corner where the rulers meet; it names their unit.
 */
final class CornerPanel extends JPanel {
    CornerPanel() {
	super(new BorderLayout());
	setBackground(PageScrollPane.WHITE_COLOR);
	add(new JLabel("mm", JLabel.CENTER));
    }
}
