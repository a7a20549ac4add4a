/*
 * Draws an ellipse that fits the element's bounds, optionally filled, with an outline whose width,
 * cap style and dashing come from its fields. paint insets the ellipse by half the stroke width so
 * the outline stays inside the bounds. The property methods map integer ids onto the fields, and
 * writeTo and readFrom stream them in one fixed order. prepare has nothing to do because paint
 * reads the fields directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** An ellipse element. */
public final class EllipseElement extends AbstractShape {
    private double strokeWidth = 0.1;
    private int cap;
    private boolean dashed;
    private Color color = Color.BLACK;
    private boolean filled;
    private Color fillColor = Color.WHITE;

    @Override
    public void prepare() {}

    @Override
    public void paint(Graphics2D g, Resolution r) {
        final Rectangle2D.Double bounds = getNormalizedBounds();
        // The ellipse is shrunk by half the stroke on every side; with 10 by 5 bounds and stroke
        // 0.1 it starts 0.05 in and measures 9.9 by 4.9, so the centred stroke ends at the bounds.
        final double d = strokeWidth / 2.0;
        final Ellipse2D.Double ellipse = new Ellipse2D.Double(bounds.x + d, bounds.y + d,
                bounds.width - strokeWidth,
                bounds.height - strokeWidth);
        // The fill is painted before the outline so the outline covers the fill's edge.
        if (filled) {
            g.setColor(fillColor);
            g.fill(ellipse);
        }

        // A zero stroke width skips the outline entirely, while the fill is still drawn.
        if (strokeWidth != 0) {
            g.setStroke(createStroke(strokeWidth, cap, dashed));
            g.setColor(color);
            g.draw(ellipse);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void setProperty(int property, Object value) {
        // Unknown ids are ignored; a wrong value type throws ClassCastException.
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
        // Returns true for the same six ids that setProperty and getProperty handle.
        switch (property) {
            case 2:
            case 1:
            case 3:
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
    }
}
