/*
 * Draws the ruler along the left edge of the canvas through RulerHorizontal.paintRuler in vertical
 * mode, caching its scale image in the pane's cachedSnapshot; its preferred height follows the
 * viewport's view.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The ruler left of the canvas, painted like {@link RulerHorizontal}.
 */
final class RulerVertical extends JComponent {
    private final PageScrollPane pane;

    RulerVertical(PageScrollPane pane) {
	this.pane = pane;
	pane.getViewport().addChangeListener(event -> revalidate());
    }

    @Override public final Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	size.height = pane.getViewport().getView().getPreferredSize().height;
	return size;
    }

    @Override protected final void paintComponent(Graphics g) {
	pane.cachedSnapshot = RulerHorizontal.paintRuler(g, this, pane, pane.cachedSnapshot, true);
    }
}
