package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one value by its type: a check box for Boolean, a colour button for Color and a text field
 * for numbers and Strings, read back as the same type.
 */
class Control extends JPanel {
    /** The value shown; a text that does not parse gives it back unchanged. */
    Object value;
    final JComponent editor;

    Control(Object value) {
        this(value, editorFor(value));
        if (value instanceof Color) {
            final JButton button = (JButton) editor;
            button.setBackground((Color) value);
            button.setPreferredSize(new Dimension(48, 20));
            button.addActionListener(event -> {
                Color color = JColorChooser.showDialog(this, Messages.message(6300, "Farbe wählen"), (Color) this.value);
                if (color != null) {
                    this.value = color;
                    button.setBackground(color);
                }
            });
        }
    }

    Control(Object value, JComponent editor) {
        super(new BorderLayout());
        this.value = value;
        this.editor = editor;
        add(editor);
    }

    private static JComponent editorFor(Object value) {
        if (value instanceof Boolean) {
            return new JCheckBox(null, null, (Boolean) value);
        }
        if (value instanceof Color) {
            return new JButton();
        }
        JTextField field = UiFactory.createTextField();
        field.setText(String.valueOf(value));
        field.setColumns(value instanceof String ? 16 : 6);
        return field;
    }

    /**
     * The edited value, of the type of the value given.
     */
    Object getValue() {
        if (editor instanceof JCheckBox) {
            return ((JCheckBox) editor).isSelected();
        }
        if (!(editor instanceof JTextField)) {
            return value;
        }
        String text = ((JTextField) editor).getText();
        if (value instanceof String) {
            return text;
        }
        // A decimal comma is read as a point.
        text = text.trim().replace(',', '.');
        try {
            if (value instanceof Integer) {
                return Integer.valueOf(text);
            } else if (value instanceof Float) {
                return Float.valueOf(text);
            } else if (value instanceof Double) {
                return Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            // not a number: the value stays
        }
        return value;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
    }
}
