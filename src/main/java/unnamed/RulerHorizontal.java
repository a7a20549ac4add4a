package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The ruler above the canvas: millimetre ticks at the zoom, the cursor marker and the extent of
 * a single selected element.
 */
final class RulerHorizontal extends JComponent {
    private final PageScrollPane pane;

    RulerHorizontal(PageScrollPane pane) {
	this.pane = pane;
	// Laid out again whenever the canvas holder changes, so the ruler stays as long as it.
	pane.getViewport().addChangeListener(event -> revalidate());
    }

    @Override public final Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	size.width = pane.getViewport().getView().getPreferredSize().width;
	return size;
    }

    @Override protected final void paintComponent(Graphics g) {
	pane.cachedImage = paintRuler(g, this, pane, pane.cachedImage, false);
    }

    /**
     * Paints a ruler along the canvas; the scale is drawn once into an image kept until its size
     * changes or the pane drops it in refresh(), and that image is returned.
     */
    static BufferedImage paintRuler(Graphics g, JComponent ruler, PageScrollPane pane, BufferedImage scale, boolean vertical) {
	DesignCanvas canvas = pane.canvas;
	int breadth = vertical ? ruler.getWidth() : ruler.getHeight();
	// The canvas sits at the same offset in its holder as the scale starts on the ruler.
	int origin = vertical ? canvas.getY() : canvas.getX();
	if (scale == null || scale.getWidth() != ruler.getWidth() || scale.getHeight() != ruler.getHeight()) {
	    scale = new BufferedImage(Math.max(ruler.getWidth(), 1), Math.max(ruler.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
	    Graphics2D s = scale.createGraphics();
	    s.setColor(PageScrollPane.WHITE_COLOR);
	    s.fillRect(0, 0, ruler.getWidth(), ruler.getHeight());
	    s.setColor(PageScrollPane.BLACK_COLOR);
	    s.setFont(PageScrollPane.DEFAULT_FONT);
	    s.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    double pixels = DesignCanvas.pixelsPerMillimeter * canvas.zoom;
	    double length = vertical ? canvas.model.height : canvas.model.width;
	    // Numbers stand at least 30 pixels apart: every 10, 20, 40 ... mm.
	    int numberStep = 10;
	    while (numberStep * pixels < 30) numberStep *= 2;
	    for (int mm = 0; mm <= length; mm++) {
		int tick = mm % 10 == 0 ? 12 : mm % 5 == 0 ? 8 : 4;
		// Millimetre and 5 mm ticks closer than 3 pixels are left out.
		if (tick == 4 && pixels < 3 || tick == 8 && pixels * 5 < 3) continue;
		int p = origin + (int) Math.round(mm * pixels);
		line(s, p, breadth - tick, breadth, vertical);
		if (mm % numberStep == 0) {
		    if (vertical) s.drawString(Integer.toString(mm), 2, p + 13);
		    else s.drawString(Integer.toString(mm), p + 2, 13);
		}
	    }
	    s.dispose();
	}
	g.drawImage(scale, 0, 0, null);
	// The extent is (position, size) in canvas pixels.
	Point extent = canvas.getSelectionOrigin(!vertical);
	if (extent != null) {
	    g.setColor(PageScrollPane.SHADOW_COLOR);
	    if (vertical) g.fillRect(0, origin + extent.x, breadth, extent.y);
	    else g.fillRect(origin + extent.x, 0, extent.y, breadth);
	}
	Point cursor = pane.cursorPoint;
	if (cursor != PageScrollPane.NO_POINT) {
	    g.setColor(PageScrollPane.RED_COLOR);
	    line(g, origin + (vertical ? cursor.y : cursor.x), 0, breadth, vertical);
	}
	return scale;
    }

    /**
     * A line across the ruler at position at, from from to to.
     */
    private static void line(Graphics g, int at, int from, int to, boolean vertical) {
	if (vertical) g.drawLine(from, at, to, at);
	else g.drawLine(at, from, at, to);
    }
}
