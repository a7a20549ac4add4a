/*
 * Draws a raster image inside the element's bounds, over an optional background fill and a border.
 * prepare decodes the image into the image field, first from the file at filePath when useFile is
 * set and the file reads, otherwise from the embedded bytes. draw uses only that decoded copy, so
 * changes to useFile, filePath or imageData show only after prepare runs again. draw scales the
 * image to the bounds, keeping its aspect ratio and placing it by alignment unless alignment is 0,
 * and shrinks a copy for the output resolution when that needs fewer pixels. writeTo and readFrom
 * stream the fields in fixed order, and readFrom calls prepare.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image element. The image is read from a file when one is set and
 * readable, otherwise from the embedded image data.
 */
public final class ImageElement extends AbstractShape {
    /**
     * The imageData initializer hands this array reference to every new instance, so instances
     * share it, and only elements created after setDefaultImageData see a new value.
     */
    private static byte[] defaultImageData;
    private byte[] imageData = defaultImageData;
    private boolean useFile;
    private String filePath = "";
    private boolean fillBackground;
    private Color background = Color.WHITE;
    private int alignment = 5;
    private int orientation = 1;
    private Border border = new Border();
    /**
     * Null when nothing could be decoded; draw then paints only the background and border.
     */
    public transient BufferedImage image;

    public ImageElement() {
        prepare();
    }

    @Override
    public void prepare() {
        // reload the image from the file or the embedded data
        this.image = null;
        // The file is tried only when useFile is set, the path is non-empty and it names a regular
        // file.
        if (this.useFile && !this.filePath.isEmpty()) {
            File src;
            if ((src = new File(this.filePath)).isFile()) {
                try {
                    // Read errors are swallowed and leave image null, and ImageIO.read also
                    // returns null for an unrecognised format; either way the embedded data below
                    // is tried next.
                    this.image = ImageIO.read(src);
                } catch (Exception ignored) {
                }
            }
        }
        if (this.image == null && this.imageData != null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.imageData));
            } catch (Exception ignored) { }
        }
    }

    @Override
    public void draw(final Graphics2D g, final Resolution r, final Rectangle2D.Double bounds) {
        // Order matters: background, then border, then the image on top.
        if (this.fillBackground) {
            g.setColor(this.background);
            g.fill(bounds);
        }

        border.paint(g, bounds);
        if (this.image == null) {
            return;
        }

        BufferedImage image = this.image;
        // Per-axis factors that would stretch the image to fill the bounds exactly; alignment 0
        // keeps them as they are.
        double scaleX = bounds.width / (double) image.getWidth(),
                scaleY = bounds.height / (double) image.getHeight();

        // Returns on a scale at or below 0.0001, or on NaN, which fails both comparisons, for
        // example with zero-size bounds.
        if (!(scaleX > 0.0001 && scaleY > 0.0001)) return;
        // alignment 1..9 is a 3x3 grid: rows top/middle/bottom, columns left/center/right
        if (alignment != 0) {
            // Both axes take the smaller factor so the aspect ratio is kept, and the unused height
            // is split by the alignment row: rows 7 to 9 move the image down by all of it, rows 4
            // to 6 by half, and rows 1 to 3 not at all.
            if (scaleX < scaleY) {
                scaleY = scaleX;
                double h = bounds.height - scaleX * image.getHeight();
                switch (alignment) {
                    case 7:
                    case 8:
                    case 9:
                        bounds.y += h;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        bounds.y += h / 2d;
                }
            } else if (scaleX > scaleY) {
                // Example: 100 by 50 bounds and a 200 by 200 image give factors 0.5 and 0.25, so
                // both become 0.25 and 50 units of width are left over; alignment 5 shifts x by
                // 25.
                scaleX = scaleY;
                double w = bounds.width - scaleX * image.getWidth();
                switch (alignment) {
                    case 3:
                    case 6:
                    case 9:
                        bounds.x += w;
                        break;
                    case 2:
                    case 5:
                    case 8:
                        bounds.x += w / 2d;
                }
            }
        }

        double s;
        // A positive dpiScale is the size of one output pixel in bounds units; otherwise the image
        // is drawn at full resolution.
        if ((s = r.dpiScale) > 0) {
            final int widthScaled = (int) Math.max(1, Math.round((double) image.getWidth() * scaleX / s)),
                heightScaled = (int) Math.max(1, Math.round((double) image.getHeight() * scaleY / s));
            // A copy is made only to shrink, never to enlarge; Math.max keeps it at least one
            // pixel in each direction.
            if (widthScaled < image.getWidth() || heightScaled < image.getHeight()) {
                // A decoded image of custom type has no type to copy, so the copy takes ARGB.
                BufferedImage scaledImage = new BufferedImage(widthScaled, heightScaled,
                    image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType() : BufferedImage.TYPE_INT_ARGB);
                Graphics2D scaledGraphics = scaledImage.createGraphics();
                // Bicubic interpolation keeps the downscaled copy smooth.
                scaledGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                scaledGraphics.drawImage(this.image, 0, 0, widthScaled, heightScaled, null);
                scaledGraphics.dispose();

                image = scaledImage;
                // The copy has as many pixels as the output shows, so drawing it at scale s gives
                // the same size: a 1000 px wide image at 0.1 covers 100 units, and with s = 0.25
                // the copy is 400 px drawn at 0.25, again 100 units.
                scaleX = scaleY = s;
            }
        }
        // Translating first and then scaling puts the image's top-left pixel at the bounds corner,
        // with each pixel covering scaleX by scaleY units.
        AffineTransform imageTransform = new AffineTransform();
        imageTransform.translate(bounds.x, bounds.y);
        imageTransform.scale(scaleX, scaleY);
        g.drawRenderedImage(image, imageTransform);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void setProperty(final int property, final Object value) {
        // Only stores the value; the image ids take effect after prepare decodes again. A wrong
        // value type throws ClassCastException.
        switch (property) {
            case 2:
                this.fillBackground = (Boolean) value;
                break;
            case 3:
                this.background = (Color) value;
                break;
            case 303:
                this.alignment = ((Integer) value).intValue();
                break;
            case 5:
                this.orientation = ((Integer) value).intValue();
                break;
            case 300:
                if (this.imageData != null || value != null) this.imageData = (byte[]) value;
                break;
            case 301:
                boolean use;
                if (this.useFile != (use = (Boolean) value)) {
                    this.useFile = use;
                }
                break;
            case 302:
                String path;
                if (!new File(this.filePath).equals(new File(path = (String) value))) {
                    this.filePath = path;
                }
                break;
            case 500:
                border = (Border) value;
                break;
        }
    }

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 2:
                return this.fillBackground;
            case 3:
                return this.background;
            case 303:
                return this.alignment;
            case 5:
                return this.orientation;
            case 300:
                return this.imageData;
            case 301:
                return this.useFile;
            case 302:
                return this.filePath;
            case 500:
                return this.border;
            default:
                return null;
        }
    }

    @Override
    public boolean hasProperty(int property) {
        switch (property) {
            case 2:
            case 3:
            case 303:
            case 5:
            case 500:
            case 300:
            case 301:
            case 302:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void writeTo(final DataWriter out) throws IOException {
        // readFrom reads these fields back in this exact order, including the border's own data.
        super.writeTo(out);
        out.writeBoolean(this.fillBackground);
        out.writeInt(this.background.getRGB());
        out.writeInt(this.alignment);
        out.writeInt(this.orientation);
        border.write(out);
        out.writeBoolean(this.useFile);
        out.writeString(this.filePath);
        out.writeBytes(this.imageData);
    }

    @Override
    public void readFrom(final DataReader in, final float version) throws IOException {
        super.readFrom(in, version);
        this.fillBackground = in.readBoolean();
        this.background = new Color(in.readInt(), true);
        // Before 4.8 alignment was stored as a boolean: true becomes alignment 5 and false becomes
        // 0.
        this.alignment = (version >= 4.8F) ? in.readInt() : in.readBoolean() ? 5 : 0;
        this.orientation = in.readInt();
        border.read(in, version);
        this.useFile = (version >= 4.0F) && in.readBoolean();
        this.filePath = (version >= 4.0F) ? in.readString() : "";
        this.imageData = in.readBytes();
        // An empty array is stored as null, so prepare skips decoding the embedded data.
        if (this.imageData.length == 0) {
            this.imageData = null;
        }
        // Decodes the image from the fields just read.
        prepare();
    }

    /**
     * Sets the image data that new image elements start with.
     *
     * @param data image data
     */
    public static void setDefaultImageData(final byte[] data) {
        // Only elements created after this call start with the new data; existing elements keep
        // theirs.
        defaultImageData = data;
    }
}
