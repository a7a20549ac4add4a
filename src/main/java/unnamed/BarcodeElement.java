/*
 * Holds a barcode's settings as plain fields, builds a barcode encoder from them and draws it, or
 * draws a label box when the encoder can't be built. setProperty and getProperty map integer
 * property ids onto the fields, and writeTo and readFrom stream the fields in one fixed order.
 * Barcode settings reach the drawing only through prepare, which rebuilds the encoder from the
 * current fields; the constructor and readFrom both call it. draw then uses that encoder, or falls
 * back to a label when prepare left it null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Barcode element, drawn with an optional human-readable text.
 */
public final class BarcodeElement extends AbstractShape {

    /**
     * {@code true} if no placeholder label is drawn when the barcode could not
     * be built.
     */
    private boolean hideText;

    /**
     * The text drawn in place of a barcode that could not be built, when the
     * resolution's flag is set.
     */
    public static String placeholderText = "invalid";

    /**
     * Built by prepare from the fields below, and null when the factory rejected the current
     * settings, which makes draw show a label instead. It is not part of writeTo; readFrom
     * rebuilds it through prepare.
     */
    private transient Barcode encoder;
    private String fontName = "OCR-B";
    private int fontStyle = Font.PLAIN;
    private float fontSize = 4;
    private boolean antialias = true;
    private Color foreground = Color.BLACK;
    private boolean filled;
    private Color background = Color.WHITE;
    private int orientation = 1;

    private int barcodeType = 5;
    private String data = "1234567890";
    private boolean showText;
    private String humanText = "";
    private double magnification = -0.1;
    private boolean autoComplete = true;
    private boolean hasChecksum;
    private boolean reverse;
    private boolean drawBars = true;
    private boolean invert;
    private boolean rotated;
    private double rotationAngle;
    /**
     * Zero means no scale is applied: prepare passes it on only when it is nonzero and the encoder
     * supports scaling.
     */
    private float scale;

    public BarcodeElement() {
        prepare();
    }

    @Override
    public void prepare() {
        try {
            // The factory signals settings it can't encode with IllegalArgumentException; the
            // catch then sets encoder to null, so the previous barcode is not drawn for the new
            // settings.
            encoder = BarcodeFactory.create(this.data, this.barcodeType,
                    this.autoComplete,
                    this.hasChecksum);
            // humanText is passed on only when showText is set, so stored text has no effect while
            // showText is false.
            if (this.showText) {
                encoder.setHumanText(this.humanText);
            }
            encoder.setMagnification(this.magnification);
            encoder.setDrawBars(this.drawBars);
            encoder.invert = this.invert;
            encoder.setReverse(this.reverse);
            // A scale of 0 leaves the encoder's own scale untouched, and encoders that report no
            // scale support are never given one.
            if (encoder.supportsScale() && (this.scale != 0)) {
                encoder.setScale(this.scale);
            }
            encoder.setAntialias(antialias);
        } catch (IllegalArgumentException e) {
            encoder = null;
        }
    }

    @Override
    public void draw(final Graphics2D g, final Resolution r, final Rectangle2D.Double bounds) {
        if (encoder != null) {
            // The background is filled first so the bars are painted over it.
            if (this.filled) {
                g.setColor(this.background);
                g.fill(bounds);
            }

            g.setColor(foreground);
            // The Font constructor takes an int size, so a size-1 font is built and deriveFont
            // sets the float size, which allows fractional sizes such as 4.5.
            final Font font = new Font(fontName, fontStyle, 1).deriveFont(fontSize);
            g.setFont(font);
            // The stored angle is passed only when rotated is set; otherwise it is kept but 0 is
            // used.
            encoder.draw(g, bounds.x, bounds.y, bounds.width, bounds.height, r.getScale(orientation),
                rotated ? rotationAngle : 0, r.getOffset(orientation));
        } else if (!hideText) {
            // With the resolution's flipped flag set the label reads placeholderText, otherwise
            // the factory's name for barcodeType; when hideText is set neither is drawn and
            // nothing appears.
            drawLabelBox(g, bounds, r.flipped ? placeholderText : BarcodeFactory.getName(barcodeType),
                    foreground, background, filled);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setProperty(int property, Object value) {
        // Only stores the value. Font, colors, filled, orientation, rotated and rotationAngle are
        // read by draw directly, but the other barcode settings take effect only after prepare
        // runs. Unknown ids are ignored, a value of the wrong type throws ClassCastException, and
        // null for a primitive field throws NullPointerException on unboxing.
        switch (property) {
            case 5:
                orientation = ((Integer) value).intValue();
                break;
            case 403:
                antialias = (Boolean) value;
                break;
            case 400:
                fontName = (String) value;
                break;
            case 402:
                fontSize = (Float) value;
                break;
            case 401:
                fontStyle = ((Integer) value).intValue();
                break;
            case 200:
                barcodeType = ((Integer) value).intValue();
                break;
            case 201:
                data = (String) value;
                break;
            case 202:
                autoComplete = (Boolean) value;
                break;
            case 203:
                drawBars = (Boolean) value;
                break;
            case 204:
                hasChecksum = (Boolean) value;
                break;
            case 205:
                reverse = (Boolean) value;
                break;
            case 206:
                scale = (Float) value;
                break;
            case 207:
                rotated = (Boolean) value;
                break;
            case 208:
                rotationAngle = (Double) value;
                break;
            case 210:
                showText = (Boolean) value;
                break;
            case 211:
                humanText = (String) value;
                break;
            case 212:
                this.hideText = (Boolean) value;
                break;
            case 213:
                this.magnification = (Double) value;
                break;
            case 214:
                this.invert = (Boolean) value;
                break;
            case 2:
                filled = (Boolean) value;
                break;
            case 1:
                foreground = (Color) value;
                break;
            case 3:
                background = (Color) value;
                break;
        }
    }

    @Override
    public Object getProperty(int property) {
        // Returns the field as a boxed value, or null for an id this element does not have.
        switch (property) {
            case 5:
                return orientation;
            case 403:
                return antialias;
            case 400:
                return fontName;
            case 402:
                return fontSize;
            case 401:
                return fontStyle;
            case 200:
                return barcodeType;
            case 201:
                return data;
            case 202:
                return autoComplete;
            case 203:
                return drawBars;
            case 204:
                return hasChecksum;
            case 205:
                return reverse;
            case 206:
                return scale;
            case 207:
                return rotated;
            case 208:
                return rotationAngle;
            case 210:
                return showText;
            case 211:
                return humanText;
            case 212:
                return hideText;
            case 213:
                return magnification;
            case 214:
                return invert;
            case 2:
                return filled;
            case 1:
                return foreground;
            case 3:
                return background;
            default:
                return null;
        }
    }

    @Override
    public boolean hasProperty(int property) {
        // Returns true for exactly the ids that setProperty and getProperty handle, so the three
        // switches must be changed together.
        switch (property) {
            case 2:
            case 1:
            case 3:
            case 400:
            case 402:
            case 401:
            case 403:
            case 5:
            case 200:
            case 201:
            case 213:
            case 202:
            case 204:
            case 205:
            case 203:
            case 214:
            case 207:
            case 208:
            case 206:
            case 210:
            case 212:
            case 211:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void writeTo(final DataWriter out) throws IOException {
        // This order is the stream format and readFrom reads it back in the same order; colors go
        // out as ARGB ints from getRGB.
        super.writeTo(out);
        out.writeInt(barcodeType);
        out.writeString(data);
        out.writeBoolean(showText);
        out.writeString(humanText);
        out.writeDouble(magnification);
        out.writeBoolean(autoComplete);
        out.writeBoolean(hasChecksum);
        out.writeBoolean(reverse);
        out.writeBoolean(drawBars);
        out.writeBoolean(invert);
        out.writeBoolean(rotated);
        out.writeDouble(rotationAngle);
        out.writeFloat(scale);
        out.writeBoolean(hideText);
        out.writeString(fontName);
        out.writeInt(fontStyle);
        out.writeFloat(fontSize);
        out.writeBoolean(antialias);
        out.writeInt(foreground.getRGB());
        out.writeBoolean(filled);
        out.writeInt(background.getRGB());
        out.writeInt(orientation);
    }

    @Override
    public void readFrom(final DataReader in, final float version) throws IOException {
        super.readFrom(in, version);
        barcodeType = in.readInt();
        data = in.readString();
        // Because && and ?: only evaluate the read when the version test passes, older streams are
        // not read past their end of data and the default on the other side applies; at version
        // 4.4, for example, showText is false and humanText is empty without touching the stream.
        showText = (version >= 4.5F) && in.readBoolean();
        humanText = (version >= 4.5F) ? in.readString() : "";
        // Streams older than 4.6 get magnification 0.
        magnification = (version >= 4.6F) ? in.readDouble() : 0;
        autoComplete = in.readBoolean();
        hasChecksum = (version >= 1.1F) && in.readBoolean();
        reverse = (version >= 1.2F) && in.readBoolean();
        drawBars = in.readBoolean();
        invert = (version >= 4.9F) && in.readBoolean();
        // Streams from 4.2 up to but not including 6.8 carry one extra boolean at this point; it
        // is read and dropped so that the later fields line up.
        if ((version >= 4.2F) && (version < 6.8F)) in.readBoolean(); // compatibility
        rotated = (version >= 3.0F) && in.readBoolean();
        rotationAngle = (version >= 3.0F) ? in.readDouble() : 0;
        scale = (version >= 1.2F) ? in.readFloat() : 0;
        hideText = (version >= 4.5F) && in.readBoolean();
        fontName = in.readString();
        fontStyle = in.readInt();
        fontSize = in.readFloat();
        antialias = in.readBoolean();
        // Colors are read back with the alpha that getRGB() wrote.
        foreground = new Color(in.readInt(), true);
        filled = (version >= 5.1F) && in.readBoolean();
        // Before 5.1 no fill flag or background was stored, so filled is false and the background
        // is white.
        background = (version >= 5.1F) ? new Color(in.readInt(), true) : Color.WHITE;
        orientation = in.readInt();
        // Rebuilds the encoder from the fields just read.
        prepare();
    }
}
