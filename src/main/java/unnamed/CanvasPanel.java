package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Holds the canvas at its place in the scroll pane and paints its shadow.
 */
final class CanvasPanel extends JPanel {
    private final PageScrollPane pane;

    CanvasPanel(PageScrollPane pane) {
	super(null);
	this.pane = pane;
    }

    @Override protected final void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D) g.create();
	// The shadow has the label's outline, 4 pixels below and right of the canvas.
	g2.translate(pane.canvas.getX() + 4, pane.canvas.getY() + 4);
	g2.setColor(PageScrollPane.SHADOW_COLOR);
	g2.fill(pane.canvas.getClipShape());
	g2.dispose();
    }
}
