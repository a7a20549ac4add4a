/*
 * Base for the printable shapes. It holds the position and size that every shape shares, a lock
 * flag, and a numeric property protocol that subclasses implement. createByType builds a shape
 * from its type number, which each subclass reports back through getType, and a subclass readFrom
 * restores these base fields before reading its own. paint normalizes the bounds, applies the
 * rotation read from property 5 to the Graphics2D, calls the subclass draw with bounds in the
 * rotated frame, and then restores the previous transform. createStroke and drawLabelBox are
 * drawing helpers shared by subclasses.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.Map;

public abstract class AbstractShape implements Cloneable
{

    /**
     * Dash patterns indexed by the style passed to createStroke, given as alternating dash and gap
     * lengths in units of the line width; index 0 is empty and means a solid line.
     */
    public static int[][] dashPatterns = {
            new int[0],
            {1, 1},
            {1, 2},
            {1, 3},
            {2, 1},
            {2, 2},
            {4, 2},
            {8, 4}
    };

    public AbstractShape() {}

    public abstract void prepare();
    public abstract int getType();
    public abstract void setProperty(int id, Object value);
    public abstract Object getProperty(int id);
    public abstract boolean hasProperty(int id);

    // lock state
    public final void setLocked(boolean b) { locked=b; }
    public final boolean isLocked() { return locked; }

    // factory
    public static AbstractShape createByType(int i) {
        switch (i) {
            case 1: return new BarcodeElement();
            case 2: return new EllipseElement();
            case 3: return new ImageElement();
            case 4: return new LineElement();
            case 5: return new RectangleElement();
            case 6: return new TextBox();
            case 7: return new CellGridShape();
        }
        return null;
    }

    /**
     * style must be a valid index into dashPatterns (0 to 7) or the array lookup throws; a
     * negative lineWidth is used by its magnitude.
     */
    public static BasicStroke createStroke(double lineWidth, int style, boolean endCap) {
        final double width = Math.abs(lineWidth);
        if (dashPatterns[style].length != 0) {
            final int[] pattern=dashPatterns[style];
            float[] dotAr=new float[pattern.length];
            for (int t = 0; t < dotAr.length; t++) {
                // Dashes (even indices) are shortened by one width and gaps (odd indices)
                // lengthened by one, because the round or square cap adds half a width at each end
                // of every dash; with pattern {2,2} and width 0.5 the array is {0.5,1.5}, which
                // renders as dashes and gaps of 1.0 each, and pattern {1,1} gives zero-length
                // dashes that show as dots through the caps alone.
                dotAr[t] = (float) (width * (pattern[t] + ((t % 2 == 0) ? -1 : 1)));
            }
            return new BasicStroke((float)width,
                    endCap ? BasicStroke.CAP_ROUND : BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND, 1.0f, dotAr, 0.0f);
        }
        return new BasicStroke((float)width);
    }

    ///////////////////////////////////////// geometry

    public final double getX() { return x; }
    public final double getY() { return y; }
    public final double getWidth() { return width; }
    public final double getHeight() { return height; }

    public final Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(x,y,width,height);
    }

    public final void setX(double x) { this.x=x; }
    public final void setY(double y) { this.y=y; }
    public final void setWidth(double w) { width=w; }
    public final void setHeight(double h) { height=h; }
    
    public final void setBounds(double x, double y, double width, double height) {
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
    }

    public final void setLocation(double x, double y) {
        this.x=x;
        this.y=y;
    }

    /**
     * get bounds as a normalized rectangle (i.e. with no negative
     * width and height)
     */
    public final Rectangle2D.Double getNormalizedBounds() {
        // Works on a fresh copy, so the stored bounds keep their sign; for x=10 and width=-4 the
        // result has x=6 and width=4.
        Rectangle2D.Double bounds=getBounds();
        if (bounds.width < 0.0d) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
        }
        if (bounds.height < 0.0d) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
        }
        return bounds;
    }

    public final void normalize() {
        // Shapes that report a fixed size keep their stored bounds untouched, negative extents
        // included.
        if (!isFixedSize()) {
            Rectangle2D.Double normalized=getNormalizedBounds();

            setBounds(
                    normalized.x, normalized.y,
                    normalized.width, normalized.height
            );
        }
    }

    public boolean isFixedSize() { return false; }

    public Object clone() {
        Object copy=null;
        // The class implements Cloneable, so the exception cannot occur here and the result is a
        // shallow field copy; subclasses holding mutable objects must copy those themselves, as
        // CellGridShape does.
        try {
            copy = super.clone();
        }
        catch (CloneNotSupportedException ignored) {}
        return copy;
    }

    /**
     * Hook for subclasses; bounds are already normalized and, for a quarter-turn rotation, have
     * width and height swapped; the base implementation draws nothing.
     */
    public void draw(Graphics2D g2, Resolution resolution, Rectangle2D.Double bounds) {}

    public void paint(Graphics2D g2, Resolution resolution) {
        Rectangle2D.Double bounds=getNormalizedBounds();
        AffineTransform saveTransform=null;

        rotation:
        {
            // Property 5 holds the rotation code: 1 leaves the graphics untouched, while 2, 3 and
            // 4 turn by -90, -180 and -270 degrees about the top-left corner; any other value
            // saves the transform but does not change it.
            int rot=((Integer)getProperty(5));
            if (rot != 1) {
                saveTransform=g2.getTransform();
                switch (rot) {
                    case 2:
                        // -90 degrees
                        g2.rotate(-Math.PI / 2,bounds.x,bounds.y);
                        // After rotating about the corner the content would lie outside the
                        // original box, so the translation shifts it back; width and height are
                        // swapped so that draw works in the rotated frame while still filling the
                        // same normalized area on the page.
                        g2.translate(-bounds.height,0);
                        double sw=bounds.width;
                        bounds.width=bounds.height;
                        bounds.height=sw;
                        break rotation;
                    case 3:
                        // -180 degrees
                        g2.rotate(-Math.PI,bounds.x,bounds.y);
                        g2.translate(-bounds.width,-bounds.height);
                        break rotation;
                    case 4:
                        // -270 degrees
                        g2.rotate(-Math.PI * 3 / 2,bounds.x,bounds.y);
                        g2.translate(0,-bounds.width);
                        sw=bounds.width;
                        bounds.width=bounds.height;
                        bounds.height=sw;
                }
            }
        }

        draw(g2, resolution, bounds);

        // Restoring the saved transform keeps the rotation from carrying over to shapes painted
        // later with the same Graphics2D.
        if (saveTransform != null) {
            g2.setTransform(saveTransform);
        }
    }

    ///////////////////////////////////////////// label

    static void drawLabelBox(Graphics2D g2, Rectangle2D.Double bounds,
                             String label, Color fg, Color bg,
                             boolean bgFill
    ) {
        if (bgFill) {
            g2.setColor(bg);
            g2.fill(bounds);
        }

        // draw outline
        g2.setStroke(new BasicStroke(0.1f));
        g2.setColor(fg);
        // The 0.1 stroke is centered on its path, so insetting the outline by half of it keeps the
        // whole line inside bounds.
        g2.draw(new Rectangle2D.Double(
                bounds.x +0.05d, bounds.y +0.05d,
                bounds.width -0.1d, bounds.height -0.1d
        ));
        // draw a cross over the shape
        g2.draw(new Line2D.Double(
                bounds.x +0.1d, bounds.y +0.1d,
                bounds.x +bounds.width -0.1d, bounds.y +bounds.height -0.1d
        ));
        g2.draw(new Line2D.Double(
                bounds.x +0.1d, bounds.y +bounds.height -0.1d,
                bounds.x +bounds.width -0.1d, bounds.y +0.1d
        ));

        // draw label
        label=" "+label+" ";
        // The label is padded with a space on each side so that the background patch drawn behind
        // it is a little wider than the text; the font is size 4 with a condensed width of 0.75.
        Font font=new Font(Map.of(
                TextAttribute.SIZE, 4.0f,
                TextAttribute.WIDTH, 0.75f
        ));
        g2.setFont(font);
        FontMetrics fm=g2.getFontMetrics();
        LineMetrics metrics=fm.getLineMetrics(label, g2);
        RectangularShape r2=fm.getStringBounds(label, g2);

        // Both offsets are half the free space left in the box and are then shifted by the box
        // origin; drawString takes a baseline, so the ascent is added to the top edge.
        double labelX=(bounds.width -r2.getWidth()) /2.0d;
        double labelY=(bounds.height -metrics.getHeight()) /2.0d;
        // create bg rect
        labelX += bounds.x;
        labelY += bounds.y;
        g2.setColor(bg);
        g2.fill(new Rectangle2D.Double(
                labelX,
                labelY,
                r2.getWidth(),
                r2.getHeight()
        ));
        // draw label text
        g2.setColor(fg);
        g2.drawString(label,(float)labelX, (float)labelY+metrics.getAscent());
    }

    ///////////////////////////////////////////////// serialization

    public void writeTo(DataWriter writer) throws IOException {
        // Field order here must match readFrom exactly, since the reader consumes values in
        // sequence.
        writer.writeDouble(x);
        writer.writeDouble(y);
        writer.writeDouble(width);
        writer.writeDouble(height);
        writer.writeBoolean(locked);
    }

    public void readFrom(DataReader reader, float revision) throws IOException {
        x=reader.readDouble();
        y=reader.readDouble();
        width=reader.readDouble();
        height=reader.readDouble();
        // locked is only stored from revision 4.8; older data loads unlocked.
        locked=(revision >= 4.8f) ? reader.readBoolean() : false;
    }

    //////////////////////////////////////////////////////////////// data

    protected double x, y, width, height;
    /**
     * x, y, width and height may hold negative extents until normalize is called; within this
     * class, locked is used only by the lock accessors and by serialization.
     */
    protected boolean locked;
}
