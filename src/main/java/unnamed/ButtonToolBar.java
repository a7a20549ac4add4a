/*
 * Builds a non-floatable toolbar with a raised bevel border. Buttons with an icon show their
 * border only while hovered or selected. A horizontal bar uses ToolBarLayout. A vertical bar uses
 * a GridBagLayout that stacks every added component in column 0 through the one shared constraints
 * object. Separators are empty squares the size of a button.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ButtonToolBar extends JToolBar {
    /**
     * Button edge length in pixels: 16 when DialogHost.displayMode is 0, otherwise 24.
     */
    static final int buttonSize = DialogHost.displayMode==0 ? 16 : 24;
    /**
     * A new Color made from the RGB value of the look-and-feel panel colour, not the UIManager
     * object itself.
     */
    private static final Color background = new Color(UIManager.getColor("Panel.background").getRGB());
    private static final ChangeListener borderPainter = (ChangeEvent event) -> {
	AbstractButton button = (AbstractButton) event.getSource();
	button.setBorderPainted(button.getModel().isRollover() || button.isSelected());
    };
    /**
     * Shared by all instances; add passes it with every component, so ToolBarLayout receives it
     * too, and a vertical bar sets gridx to 0 in it.
     */
    static final GridBagConstraints gridConstraints = new GridBagConstraints();

    ButtonToolBar(int orientation) {
	super(orientation);
	setBackground(background);
	setFloatable(false);
	EmptyBorder border;
	if (orientation==HORIZONTAL) {
	    setLayout(new ToolBarLayout());
	    border = new EmptyBorder(0, 2, 0, 2);
	} else {
	    setLayout(new GridBagLayout());
	    gridConstraints.gridx = 0;
	    border = new EmptyBorder(2, 0, 2, 0);
	}
	setBorder(new CompoundBorder(new SoftBevelBorder(SoftBevelBorder.RAISED), border));
    }

    @Override public final Component add(Component component) {
	AbstractButton button;
	if (component instanceof AbstractButton) {
	    button = (AbstractButton) component;
	    if (button.getIcon()!=null) {
		button.addChangeListener(borderPainter);
		// Applies the rule once now, so the border matches the button's state before any change
		// event arrives.
		borderPainter.stateChanged(new ChangeEvent(button));
	    }
	}
	add(component, gridConstraints);
	return component;
    }

    @Override public final void addSeparator() {
	// For example, a 24 by 24 empty area when displayMode is not 0.
	add(Box.createRigidArea(new Dimension(buttonSize, buttonSize)));
    }
}
