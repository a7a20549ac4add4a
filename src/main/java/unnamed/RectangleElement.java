/*
 * Draws a rectangle that fits the element's bounds, with optional rounded corners and fill, and an
 * outline whose width, cap style and dashing come from its fields. paint insets the shape by half
 * the stroke width so the outline stays inside the bounds, and chooses a plain or rounded shape
 * from the rounded flag. The property methods map integer ids onto the fields, and writeTo and
 * readFrom stream them in fixed order. prepare has nothing to do because paint reads the fields
 * directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * Rectangle element with optional rounded corners.
 */
public final class RectangleElement extends AbstractShape {
    private double strokeWidth = 0.1;
    private int cap;
    private boolean dashed;
    private Color color = Color.BLACK;
    private boolean filled;
    private Color fillColor = Color.WHITE;
    private boolean rounded;
    private double cornerRadius;

    @Override
    public void prepare() {}

    @Override
    public void paint(Graphics2D g, Resolution r) {
        final Rectangle2D.Double bounds = getNormalizedBounds();
        // Half the stroke is inset on every side; 10 by 5 bounds with stroke 0.2 give a shape
        // starting 0.1 in and measuring 9.8 by 4.8, so the centred stroke ends at the bounds.
        double d = strokeWidth / 2.0;
        final RectangularShape rect;
        if (rounded) {
            // RoundRectangle2D takes the arc's full width and height, so the radius is doubled; a
            // radius of 1.5 gives arcs of 3.
            double arc = cornerRadius * 2.0;
            rect = new RoundRectangle2D.Double(bounds.x + d, bounds.y + d,
                    bounds.width - strokeWidth,
                    bounds.height - strokeWidth,
                    arc, arc);
        } else {
            rect = new Rectangle2D.Double(bounds.x + d, bounds.y + d,
                    bounds.width - strokeWidth,
                    bounds.height - strokeWidth);
        }
        // The fill is painted before the outline so the outline covers the fill's edge.
        if (filled) {
            g.setColor(fillColor);
            g.fill(rect);
        }

        // A zero stroke width skips the outline, while the fill is still drawn.
        if (strokeWidth != 0) {
            g.setStroke(createStroke(strokeWidth, cap, dashed));
            g.setColor(color);
            g.draw(rect);
        }
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void setProperty(int property, Object value) {
        // Unknown ids are ignored; a wrong value type throws ClassCastException, and null for a
        // primitive field throws NullPointerException.
        switch (property) {
            case 2:
                filled = (Boolean) value;
                break;
            case 1:
                color = (Color) value;
                break;
            case 3:
                fillColor = (Color) value;
                break;
            case 6:
                rounded = (Boolean) value;
                break;
            case 7:
                cornerRadius = (Double) value;
                break;
            case 8:
                cap = ((Integer) value).intValue();
                break;
            case 4:
                strokeWidth = (Double) value;
                break;
            case 9:
                dashed = (Boolean) value;
                break;
        }
    }

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 2:
                return filled;
            case 1:
                return color;
            case 3:
                return fillColor;
            case 6:
                return rounded;
            case 7:
                return cornerRadius;
            case 8:
                return cap;
            case 4:
                return strokeWidth;
            case 9:
                return dashed;
            default:
                return null;
        }
    }

    @Override
    public boolean hasProperty(int property) {
        // Returns true for the same eight ids that setProperty and getProperty handle.
        switch (property) {
            case 2:
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
            case 4:
            case 9:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void writeTo(final DataWriter out) throws IOException {
        // readFrom reads these fields back in this exact order.
        super.writeTo(out);
        out.writeDouble(strokeWidth);
        out.writeVarInt(cap);
        out.writeBoolean(dashed);
        out.writeInt(color.getRGB());
        out.writeBoolean(filled);
        out.writeInt(fillColor.getRGB());
        out.writeBoolean(rounded);
        out.writeDouble(cornerRadius);
    }

    @Override
    public void readFrom(final DataReader in, final float version) throws IOException {
        super.readFrom(in, version);
        strokeWidth = in.readDouble();
        // Streams before 5.1 carry no cap or dash fields, so they default to 0 and false.
        cap = (version >= 5.1F) ? in.readVarInt() : 0;
        dashed = (version >= 5.1F) && in.readBoolean();
        color = new Color(in.readInt(), true);
        filled = in.readBoolean();
        fillColor = new Color(in.readInt(), true);
        // Streams before 1.1 have no corner fields, so they read as square corners with radius 0.
        rounded = (version >= 1.1F) && in.readBoolean();
        cornerRadius = (version >= 1.1F) ? in.readDouble() : 0;
    }
}
