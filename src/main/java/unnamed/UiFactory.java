package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * Creates shared user interface parts.
 */
final class UiFactory {
    /**
     * An icon from /unnamed/icons/.
     */
    static ImageIcon loadIcon(String name) {
	return new ImageIcon(UiFactory.class.getResource("/unnamed/icons/" + name));
    }

    static JTextField createTextField() {
	return new JTextField();
    }
}
