/*
 * Shape that draws a grid of filled cells held by a ShapeData object, or a labelled placeholder
 * box when that data is not valid. Editing goes through the numeric property protocol: ids 1, 2, 3
 * and 5 set colors, fill and orientation on the shape itself, while 100 and the 600 range forward
 * to ShapeData setters. draw sizes cells from the grid dimensions or from a fixed cell size, snaps
 * them to the device resolution and centers the grid in the bounds. writeTo and readFrom handle
 * the same fields in the same order after the base fields, and readFrom also accepts older layouts
 * by revision.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public final class CellGridShape extends AbstractShape
{

    @Override public final void prepare() {}

    /**
     * ShapeData is mutable, so it is cloned too; otherwise a copy and its original would share and
     * alter the same cell data.
     */
    @Override public final Object clone() {
        var copy = (CellGridShape)super.clone();
        copy.shape = (ShapeData)shape.clone();
        return copy;
    }

    @Override
    public final void draw(Graphics2D g2, Resolution dpi, Rectangle2D.Double bounds) {
        // a valid shape draws its cells, otherwise a labelled placeholder box is drawn
        if (shape.isValid()) {
            if (filled) {
                // bg
                g2.setColor(background);
                g2.fill(bounds);
            }
            // fg
            g2.setColor(foreground);
            // Uses the coarser of the two device steps; orientation decides which axis each comes from.
            double step = Math.max(dpi.getScale(orientation),
                    Resolution.isHorizontal(orientation) ? dpi.mmPerY : dpi.mmPerX);
            // The offsets follow the same orientation-dependent choice of axes as the step; they
            // are subtracted from the grid origin here and added back twice to each cell size
            // below.
            double offsetX = dpi.getOffset(orientation);
            double offsetY = Resolution.isHorizontal(orientation) ? dpi.yOffset : dpi.xOffset;

            // A fixed cell size is used as given; otherwise the cell is the largest square that
            // fits the grid in both directions, e.g. 30 by 20 bounds with a 21 by 21 grid gives
            // min(1.43, 0.95) = 0.95.
            double cellSize = shape.fixedCellSize ? shape.cellSize
                    : Math.min(bounds.width / shape.gridSize.width, bounds.height / shape.gridSize.height);
            // A zero or negative step skips snapping; for cellSize 0.95 and step 0.3 the cast
            // truncates 3.17 to 3, giving 0.9, and a cell smaller than one step becomes 0.
            if (step > 0.0) {
                // snap the cell size down to a whole number of device steps
                cellSize = (int) (cellSize / step) * step;
            }
            // center the grid inside the bounds
            double left = bounds.x + (bounds.width - cellSize * shape.gridSize.width) / 2.0 - offsetX;
            double top = bounds.y + (bounds.height - cellSize * shape.gridSize.height) / 2.0 - offsetY;
            // Together with the -offset shift of left and top, adding twice the offset grows every
            // cell rectangle by the offset on all four sides, so neighbouring cells overlap by
            // that amount.
            double extraWidth = offsetX * 2.0;
            double extraHeight = offsetY * 2.0;
            Rectangle2D.Double cellRect = new Rectangle2D.Double();
            // Cell coordinates and sizes count grid cells; each is scaled by cellSize and placed
            // relative to the grid's top-left corner, and all are filled in the same foreground
            // color.
            for (int i = shape.cells.size() - 1; i >= 0; i--) {
                Rectangle cell = shape.cells.get(i);
                cellRect.x = left + cell.x * cellSize;
                cellRect.y = top + cell.y * cellSize;
                cellRect.width = cell.width * cellSize + extraWidth;
                cellRect.height = cell.height * cellSize + extraHeight;
                g2.fill(cellRect);
            }
        }
        else {
            // When the resolution is flipped, the shared invalidText is shown; otherwise the name
            // of the current mode is shown.
            String msg = dpi.flipped ? invalidText : ShapeData.getModeName(shape.mode);
            drawLabelBox(g2, bounds, msg, foreground, background, filled);
        }
    }

    @Override
    public final int getType() {
        // Must equal the number that createByType maps to this class.
        return 7;
    }

    @Override
    public final void setProperty(int id, Object value) {
        // Each id expects a specific boxed type and throws ClassCastException on any other;
        // unknown ids are ignored. Id 5 is the orientation that AbstractShape.paint reads back
        // through getProperty(5) to rotate the drawing.
        switch (id) {
            case 1:
                foreground = (Color) value;
                return;
            case 2:
                filled = ((Boolean) value);
                return;
            case 3:
                background = (Color) value;
                return;
            case 5:
                orientation = (Integer) value;
                break;

            case 100:
                shape.setData((String) value);
                return;

            case 600:
                shape.setMode(((Integer) value));
                break;
            case 601:
                shape.setFixedCellSize((Boolean) value);
                break;
            case 602:
                shape.setCellSize(((Double) value));
                break;
            case 603:
                shape.setSelectableCellSizes((Boolean) value);
                break;
            case 604:
                shape.setMinLineWidth(((Integer) value));
                break;
            case 605:
                shape.setCharset((String) value);
                break;

            case 610:
                shape.setDataMatrixShape(((Integer) value));
                break;
            case 611:
                shape.setDataMatrixQuietZone(((Integer) value));
                break;

            case 620:
                shape.setAztecLayers(((Integer) value));
                break;
            case 621:
                shape.setAztecCorrection(((Integer) value));
                break;

            case 630:
                shape.setPdf417Dimension((Dimension) value);
                break;
            case 631:
                shape.setPdf417Correction(((Integer) value));
                break;

            case 640:
                shape.setQrVersion(((Integer) value));
                break;
            case 641:
                shape.setQrCorrection(((Integer) value));
                break;
        }
    }

    @Override
    public final Object getProperty(int id) {
        // Ids not listed return null; values are returned as held, so the Dimension for id 630 is
        // the same object that ShapeData keeps.
        Object value=null;

        switch (id) {
            case 1:
                value = foreground;
                break;
            case 2:
                value = filled;
                break;
            case 3:
                value = background;
                break;
            case 5:
                value = orientation;
                break;

            case 100:
                value = shape.data;
                break;
            case 600:
                value = shape.mode;
                break;
            case 601:
                value = shape.fixedCellSize;
                break;
            case 602:
                value = shape.cellSize;
                break;

            case 603:
                value = shape.selectableCellSizes;
                break;
            case 604:
                value = shape.minLineWidth;
                break;
            case 605:
                value = shape.charset;
                break;

            case 610:
                value = shape.dataMatrixShape;
                break;
            case 611:
                value = shape.dataMatrixQuietZone;
                break;

            case 620:
                value = shape.aztecLayers;
                break;
            case 621:
                value = shape.aztecCorrection;
                break;

            case 630:
                value = shape.pdf417Dimension;
                break;
            case 631:
                value = shape.pdf417Correction;
                break;

            case 640:
                value = shape.qrVersion;
                break;
            case 641:
                value = shape.qrCorrection;
                break;
        }
        return value;
    }

    @Override
    public final boolean hasProperty(int id) {
        // Lists exactly the 19 ids that setProperty and getProperty handle; the three switches
        // must stay in step when an id is added.
        boolean b = false;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 100:
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 610:
            case 611:
            case 620:
            case 621:
            case 630:
            case 631:
            case 640:
            case 641:
                b = true;
        }
        return b;
    }

    @Override
    public final void writeTo(DataWriter writer) throws IOException {
        // The base fields come first, and readFrom reads the rest in this same order; all four
        // per-mode setting blocks are always written, which is the layout readFrom expects from
        // revision 6.8 on.
        super.writeTo(writer);

        writer.writeInt(shape.mode);
        writer.writeString(shape.data);
        writer.writeBoolean(shape.selectableCellSizes);
        writer.writeInt(shape.minLineWidth);
        writer.writeBoolean(shape.fixedCellSize);
        writer.writeDouble(shape.cellSize);
        writer.writeString(shape.charset);
        // getRGB includes the alpha channel, which readFrom keeps by passing true to the Color
        // constructor.
        writer.writeInt(foreground.getRGB());
        writer.writeBoolean(filled);
        writer.writeInt(background.getRGB());
        writer.writeInt(orientation);

        writer.writeInt(shape.dataMatrixShape);
        writer.writeInt(shape.dataMatrixQuietZone);

        writer.writeInt(shape.aztecLayers);
        writer.writeInt(shape.aztecCorrection);

        writer.writeInt(shape.pdf417Dimension.width);
        writer.writeInt(shape.pdf417Dimension.height);
        writer.writeInt(shape.pdf417Correction);

        writer.writeInt(shape.qrVersion);
        writer.writeInt(shape.qrCorrection);
    }

    @Override
    public final void readFrom(DataReader reader, float revision) throws IOException {
        super.readFrom(reader, revision);

        // The mode is also kept in a local because, before revision 6.8, only the settings block
        // of that mode is stored further down.
        int mode=reader.readInt();
        shape.setMode(mode);
        shape.setData(reader.readString());
        shape.setSelectableCellSizes(reader.readBoolean());
        shape.setMinLineWidth(reader.readInt());
        shape.setFixedCellSize(reader.readBoolean());
        shape.setCellSize(reader.readDouble());
        // Data written before revision 4.6 carries no charset and falls back to ISO-8859-1.
        shape.setCharset((revision >= 4.6f) ? reader.readString() : "ISO-8859-1");
        if (revision >= 5.8f && revision < 6.8f) {
            reader.readBoolean(); // only stored by these revisions, skipped
        }

        foreground=new Color(reader.readInt(), true);
        filled=reader.readBoolean();
        background=new Color(reader.readInt(), true);
        orientation=reader.readInt();

        // older revisions only store the settings of the active mode
        if (revision >= 6.8f || mode == 0) {
            // Mode 0 goes with the DataMatrix settings, 1 with Aztec, 2 with PDF417 and 3 with QR;
            // a skipped block leaves the current ShapeData values in place.
            shape.setDataMatrixShape(reader.readInt());
            shape.setDataMatrixQuietZone(reader.readInt());
        }

        if (revision >= 6.8f || mode == 1) {
            shape.setAztecLayers(reader.readInt());
            shape.setAztecCorrection(reader.readInt());
        }

        if (revision >= 6.8f || mode == 2) {
            shape.setPdf417Dimension(new Dimension(reader.readInt(), reader.readInt()));
            shape.setPdf417Correction(reader.readInt());
        }

        if (revision >= 6.8f || mode == 3) {
            shape.setQrVersion(reader.readInt());
            shape.setQrCorrection(reader.readInt());
        }
    }

    /**
     * Owned by this shape and deep-copied by clone; the defaults give black cells on an unfilled
     * white background, and orientation 1 means no rotation in paint.
     */
    private ShapeData shape=new ShapeData();
    private Color foreground=Color.BLACK;
    private boolean filled=false;
    private Color background=Color.WHITE;
    private int orientation=1;

    /**
     * Public and static, so a change applies to the placeholder of every grid shape drawn at a
     * flipped resolution.
     */
    public static String invalidText = "invalid";
}
