package unnamed;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows Float values as millimetres and marks the default one.
 */
final class FloatRenderer extends DefaultListCellRenderer {
    final float defaultValue;
    private final NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMANY);

    FloatRenderer(float defaultValue) {
        this.defaultValue = defaultValue;
        format.setMaximumFractionDigits(3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        if (value instanceof Float) {
            float mm = (Float) value;
            setText(mm == defaultValue ? Messages.message(6302, "%s mm (Standard)", format.format(mm))
                    : Messages.message(6301, "%s mm", format.format(mm)));
        }
        return this;
    }
}
