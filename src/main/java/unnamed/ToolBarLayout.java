package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * The layout of a horizontal tool bar: a left-aligned flow that wraps into as many rows as the
 * width of the bar's parent needs.
 */
final class ToolBarLayout extends FlowLayout {
    ToolBarLayout() {
	super(LEFT, 1, 1);
    }

    @Override public final Dimension preferredLayoutSize(Container target) {
	synchronized (target.getTreeLock()) {
	    // The parent is sized before it lays out the bar, so its width is the bar's coming width.
	    int width = target.getParent() != null ? target.getParent().getWidth() : 0;
	    if (width == 0) return super.preferredLayoutSize(target);
	    Insets insets = target.getInsets();
	    int room = width - insets.left - insets.right - 2 * getHgap();
	    int x = 0, rowHeight = 0, height = 0;
	    for (Component component : target.getComponents()) {
		if (!component.isVisible()) continue;
		Dimension size = component.getPreferredSize();
		if (x > 0 && x + size.width > room) {
		    height += rowHeight + getVgap();
		    x = 0;
		    rowHeight = 0;
		}
		x += size.width + getHgap();
		rowHeight = Math.max(rowHeight, size.height);
	    }
	    return new Dimension(width, insets.top + insets.bottom + height + rowHeight + 2 * getVgap());
	}
    }

    @Override public final void layoutContainer(Container target) {
	super.layoutContainer(target);
	// A new width can need another number of rows; the parent then lays the bar out again.
	if (preferredLayoutSize(target).height != target.getHeight()) target.revalidate();
    }
}
