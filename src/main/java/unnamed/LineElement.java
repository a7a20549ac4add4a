/*
 * Draws a straight line from the element's origin to the opposite corner of its box, with stroke
 * width, cap, dashing and color taken from its fields. The property methods map integer ids onto
 * those fields, and writeTo and readFrom stream them in one fixed order. prepare does nothing
 * because paint reads the fields directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.io.IOException;

/** Line element class. */
public final class LineElement extends AbstractShape {
    private double strokeWidth = 0.1;
    private int cap;
    private boolean dashed;
    private Color color = Color.BLACK;

    @Override
    public void prepare() {}

    @Override
    public void paint(Graphics2D g, Resolution r) {
        // A zero stroke width draws nothing at all.
        if (this.strokeWidth != 0) {
            g.setStroke(createStroke(this.strokeWidth, this.cap, this.dashed));
            g.setColor(this.color);
            // With x 2, y 3, width 10 and height 0 the line runs horizontally from (2, 3) to (12,
            // 3).
            g.draw(new Line2D.Double(x, y, x + width, y + height));
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void setProperty(int property, Object value) {
        switch (property) {
            case 1:
                this.color = (Color) value;
                break;
            case 8:
                this.cap = ((Integer) value).intValue();
                break;
            case 4:
                this.strokeWidth = (Double) value;
                break;
            case 9:
                this.dashed = (Boolean) value;
                break;
        }
    }

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 1:
                return this.color;
            case 8:
                return this.cap;
            case 4:
                return this.strokeWidth;
            case 9:
                return this.dashed;
            default:
                return null;
        }
    }

    @Override
    public boolean hasProperty(int property) {
        switch (property) {
            case 1:
            case 8:
            case 4:
            case 9:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public void writeTo(final DataWriter out) throws IOException {
        // Color comes first here, before the stroke width, and readFrom must keep this order.
        super.writeTo(out);
        out.writeInt(this.color.getRGB());
        out.writeDouble(this.strokeWidth);
        out.writeVarInt(this.cap);
        out.writeBoolean(this.dashed);
    }

    @Override
    public void readFrom(final DataReader in, final float version) throws IOException {
        super.readFrom(in, version);
        this.color = new Color(in.readInt(), true);
        this.strokeWidth = in.readDouble();
        // Streams before 5.1 carry no cap or dash fields, so they default to 0 and false.
        this.cap = (version >= 5.1F) ? in.readVarInt() : 0;
        this.dashed = (version >= 5.1F) && in.readBoolean();
    }
}
