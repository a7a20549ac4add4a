package unnamed;

import java.awt.FlowLayout;

/**
 * The layout of a horizontal tool bar: a left-aligned flow.
 */
final class ToolBarLayout extends FlowLayout {
    ToolBarLayout() {
	super(LEFT, 1, 1);
    }
}
