/*
 * A text field that binds a fixed set of key strokes to the action key "none" in its ancestor
 * input map, so what those strokes do depends on what the action map holds under that key.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Text field whose listed key strokes are mapped to no action.
 */
public final class NoKeyActionField extends BaseTextField {
    NoKeyActionField() {
	// Starts from an empty ItemList.
	super(new ItemList(new String[]{}));
    }

    @Override protected final void initializeLocalVars() {
	super.initializeLocalVars();
	String none = "none";
	// This map applies while the field or a component inside it has focus, not only while the
	// field itself is focused.
	InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK), none);
	// Select-all and the clipboard strokes follow, in both their Ctrl and Insert forms, then the
	// dedicated cut, copy and paste keys.
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0), none);
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0), none);
    }
}
