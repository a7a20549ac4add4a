package unnamed;

import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * Chooses among coded values, each shown by its name. A value not among them stays until another
 * one is chosen.
 */
final class ToggleControl extends Control {
    private final Object[] values;

    ToggleControl(Object value, Object[] values, String... names) {
        super(value, new JComboBox<>(names));
        this.values = values;
        ((JComboBox) editor).setSelectedIndex(Arrays.asList(values).indexOf(value));
    }

    @Override
    Object getValue() {
        int index = ((JComboBox) editor).getSelectedIndex();
        return index < 0 ? value : values[index];
    }
}
