/*
 * Checks that a Page written through DataWriter and read back through DataReader gives the same
 * bytes when written again. Each of the seven shape types carries its own property values, and the
 * read-back 2D code must paint the same pixels. Further tests cover the undo and redo history of
 * an editable DesignCanvas, and drawing an image element whose decoded image has a custom type at
 * a printer resolution.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

class DocumentTest {

    /**
     * Writing into memory lets two pages be compared byte for byte.
     */
    private static byte[] write(Page page) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        page.write(new DataWriter(bytes));
        return bytes.toByteArray();
    }

    @Test
    void pageWithEveryKindReadsBackWithTheSameProperties() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Border border = new Border(true, 0.3, Color.GREEN, 2, true, 1, 2, 3, 4);
        // Row n lists property id and value pairs for shape type n+1. The values mix integers,
        // doubles, floats, booleans, strings, colours, byte arrays, a Border and a Dimension, so
        // the format has to keep each Java type.
        Object[][] settings = {
                {200, 4, 201, "ABC-12", 210, true, 211, "own", 213, 0.2, 206, 0.5f, 207, true, 208, 45.0, 1, Color.RED},
                {4, 0.5, 8, 3, 2, true, 3, Color.BLUE},
                {300, png.toByteArray(), 303, 7, 301, true, 302, "/nowhere/x.png", 500, border, 5, 3},
                {4, 0.7, 9, true, 8, 2, 1, Color.RED},
                {6, true, 7, 1.5, 2, true, 3, Color.YELLOW},
                {100, "Hallo\nWelt", 101, 3, 404, true, 405, 2.0f, 402, 5f, 500, border},
                {600, 3, 100, "QR", 640, 5, 641, 2, 630, new Dimension(4, 0), 601, true, 602, 0.6}};
        Page page = new Page();
        // A negative fractional height, and negative element heights below, check that signs and
        // fractions survive.
        page.setSize(100, -50.5);
        page.margin = 2;
        page.bordered = true;
        page.borderColor = Color.MAGENTA;
        page.cornerRadius = 3;
        for (int type = 1; type <= 7; type++) {
            AbstractShape shape = AbstractShape.createByType(type);
            shape.setBounds(type, 2 * type, 30, -10);
            // Even types are locked and odd ones are not, so both states are read back.
            shape.setLocked(type % 2 == 0);
            Object[] values = settings[type - 1];
            for (int i = 0; i < values.length; i += 2) shape.setProperty((Integer) values[i], values[i + 1]);
            shape.prepare();
            page.addElement(shape);
        }

        Page copy = new Page();
        copy.read(new DataReader(new ByteArrayInputStream(write(page))));

        // Writing the copy must give the very bytes the original gave.
        assertArrayEquals(write(page), write(copy));
        assertEquals(-50.5, copy.height);
        assertEquals(Color.MAGENTA, copy.borderColor);
        for (int i = 0; i < 7; i++) {
            AbstractShape a = page.getElement(i), b = copy.getElement(i);
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getBounds(), b.getBounds());
            assertEquals(a.isLocked(), b.isLocked());
            // Every id below 700 is compared. deepEquals compares byte arrays by content.
            for (int id = 0; id < 700; id++) {
                assertEquals(a.hasProperty(id), b.hasProperty(id));
                if (a.hasProperty(id))
                    assertTrue(Objects.deepEquals(a.getProperty(id), b.getProperty(id)), "type " + a.getType() + " id " + id);
            }
        }
        // The test never calls prepare on the copy, yet its image element has a decoded image
        // after reading.
        assertNotNull(((ImageElement) copy.getElement(2)).image);
        // the 2D code read back builds and draws the same cells
        assertArrayEquals(drawn(page.getElement(6)), drawn(copy.getElement(6)));
    }

    private static int[] drawn(AbstractShape shape) {
        // A white 400 by 400 image scaled by 10, so one unit covers ten pixels; the RGB array is
        // returned for exact comparison.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 400);
        g.scale(10, 10);
        shape.paint(g, new Resolution());
        return image.getRGB(0, 0, 400, 400, null, 0, 400);
    }

    @Test
    void undoAndRedoRestoreStatesAndClearTheSelection() {
        DocumentModel model = new DocumentModel();
        DesignCanvas canvas = new DesignCanvas(model, null);
        canvas.editable = true;
        canvas.setModel(model);
        Action undo = canvas.getActionMap().get("undo");
        Action redo = canvas.getActionMap().get("redo");
        // A fresh history has nothing to undo.
        assertFalse(undo.isEnabled());

        AbstractShape shape = AbstractShape.createByType(5);
        shape.setBounds(1, 2, 3, 4);
        model.addElement(shape);
        // Each notifyChanged(true, true) here records a state. After the second call there are
        // three: empty, the shape at x 1, and the shape at x 10 with a selection.
        canvas.notifyChanged(true, true);
        shape.setX(10);
        model.selection.add(shape);
        canvas.notifyChanged(true, true);

        // Undo restores x 1 and clears the selection that was made.
        undo.actionPerformed(null);
        assertEquals(1.0, model.getElement(0).getX());
        assertTrue(model.selection.isEmpty());
        assertTrue(redo.isEnabled());
        redo.actionPerformed(null);
        assertEquals(10.0, model.getElement(0).getX());
        assertFalse(redo.isEnabled());

        // The first undo goes back to x 1 and the second to the empty start, after which undo is
        // disabled.
        undo.actionPerformed(null);
        undo.actionPerformed(null);
        assertTrue(model.elements.isEmpty());
        assertFalse(undo.isEnabled());

        // A change after undo drops the states that redo would restore.
        model.setSize(50, 30);
        canvas.notifyChanged(true, true);
        assertFalse(redo.isEnabled());
        undo.actionPerformed(null);
        // Undoing the resize goes back to the width of the empty state, 210.
        assertEquals(210.0, model.width);

        // A canvas that is not editable keeps no history, yet its actions still change the label.
        DesignCanvas viewer = new DesignCanvas(new DocumentModel(), null);
        viewer.model.addElement(shape);
        viewer.model.selection.add(shape);
        viewer.getActionMap().get("delete").actionPerformed(null);
        assertTrue(viewer.model.elements.isEmpty());
    }

    @Test
    void imageShrinksForAPrinterResolutionWhateverItsType() throws Exception {
        // A grey PNG with alpha decodes to a custom-type image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        // A 400 by 40 image with alpha.
        ImageIO.write(new BufferedImage(grey, grey.createCompatibleWritableRaster(400, 40), false, null), "png", png);
        ImageElement element = new ImageElement();
        element.setProperty(300, png.toByteArray());
        element.prepare();
        assertEquals(BufferedImage.TYPE_CUSTOM, element.image.getType());
        BufferedImage page = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // The test passes if draw throws nothing. At 300 dpi, a height of 0.01 mm is about 0.12
        // pixels, well under one pixel.
        for (double height : new double[] {1, 0.01}) {
            element.setBounds(0, 0, 10, height);
            element.draw(page.createGraphics(), new Resolution().withDpi(300), element.getBounds());
        }
    }
}
