/*
 * Paints CellGridShape 2D codes at 10 pixels per millimetre into a white 600 pixel square and
 * decodes them with ZXing readers. The decoded text, the symbology identifier, the error
 * correction level and the module count per side are joined into one summary string. Data too long
 * for a fixed size paints a label box instead of the code. Each ShapeData setting that fixes the
 * size makes such data invalid, and releasing the setting makes it valid again. The DataMatrix
 * quiet zone widens the grid, and a clone gets its own cells and PDF417 dimension.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ShapeDataTest {

    private static final int SIZE = 600;
    private static final double PX_PER_MM = 10;

    private static CellGridShape element(int mode, String data, Object... settings) {
        CellGridShape element = new CellGridShape();
        // A 50 mm square at 5,5 gives 500 pixels inside the 600 pixel image.
        element.setBounds(5, 5, 50, 50);
        element.setProperty(600, mode);
        element.setProperty(100, data);
        // The remaining arguments are property id and value pairs.
        for (int i = 0; i < settings.length; i += 2) element.setProperty((Integer) settings[i], settings[i + 1]);
        return element;
    }

    /** White image, drawn as the canvas draws: scaled to pixels per mm. */
    private static BufferedImage paint(AbstractShape element, Resolution resolution, String label) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, SIZE, SIZE);
        g2.scale(PX_PER_MM, PX_PER_MM);
        if (label == null) element.paint(g2, resolution);
        else AbstractShape.drawLabelBox(g2, element.getBounds(), label, Color.BLACK, Color.WHITE, false);
        g2.dispose();
        return image;
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, SIZE, SIZE, null, 0, SIZE);
    }

    @Test
    void eachModeDecodesWithItsSettings() throws Exception {
        // fixed 0.3 mm cells = 3 px, so the dark extent gives the symbol size in modules
        Object[] fixed = {601, true, 602, 0.3};
        // The data holds FNC1 tokens at the start and in the middle, which the readers report as
        // group separators.
        String gs1 = "[*FNC1*]10ABC[*FNC1*]0104012345678901";
        Object[][] cases = {
                {0, "Zeile 1[*CR*][*LF*]Zeile 2", new Object[]{610, 2}, new DataMatrixReader(),
                        "Zeile 1\r\nZeile 2|]d1|null|26x12"},
                {0, gs1, new Object[]{610, 1}, new DataMatrixReader(), "\u001d10ABC\u001d0104012345678901|]d2|null|18x18"},
                {1, "Grüße €", new Object[]{605, "UTF-8", 620, 3}, new AztecReader(), "Grüße €|]z0|75%|27x27"},
                {2, "PDF417[*HT*]Test", new Object[]{630, new Dimension(3, 0), 631, 5}, new PDF417Reader(),
                        "PDF417\tTest|]L0|5|120x72"},
                {3, gs1, new Object[]{640, 5, 641, 3}, new QRCodeReader(), "10ABC\u001d0104012345678901|]Q3|H|37x37"},
        };
        for (Object[] c : cases) {
            CellGridShape element = element((Integer) c[0], (String) c[1], fixed);
            Object[] settings = (Object[]) c[2];
            for (int i = 0; i < settings.length; i += 2) element.setProperty((Integer) settings[i], settings[i + 1]);
            BufferedImage image = paint(element, new Resolution(), null);
            int[] rgb = pixels(image);
            Result result = ((Reader) c[3]).decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(SIZE, SIZE, rgb))));
            int left = SIZE, right = -1, top = SIZE, bottom = -1;
            for (int i = 0; i < rgb.length; i++) {
                // Any pixel whose blue value is below 128 widens the dark bounding box.
                if ((rgb[i] & 0xff) < 128) {
                    left = Math.min(left, i % SIZE);
                    right = Math.max(right, i % SIZE);
                    top = Math.min(top, i / SIZE);
                    bottom = Math.max(bottom, i / SIZE);
                }
            }
            String summary = result.getText() + "|"
                    + result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER) + "|"
                    + result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL) + "|"
                    + Math.round((right - left + 1) / 3.0) + "x" + Math.round((bottom - top + 1) / 3.0);
            // The failure message shows group separators as <GS>.
            assertEquals(c[4], summary, summary.replace("\u001d", "<GS>"));
        }
    }

    @Test
    void invalidDataDrawsLabelBox() {
        String longText = "Hallo Welt, 2D-Code! ".repeat(4);
        CellGridShape element = element(3, longText, 640, 1);
        // A QR version of 1 is too small for the long text. With a normal resolution the code
        // paints the "QR-Code" label box, and with a flipped one the "invalid" box.
        assertArrayEquals(pixels(paint(element, null, "QR-Code")), pixels(paint(element, new Resolution(), null)));
        assertArrayEquals(pixels(paint(element, null, "invalid")),
                pixels(paint(element, new Resolution().flip(), null)));

        // each setting that fixes the size makes data invalid that does not fit, and valid again
        // when it is released; [mode, data, setter index, too small, free]
        Object[][] cases = {
                {3, longText, 0, 1, 0},
                {0, longText, 1, 2, 0},
                {1, "ABCDEFGHIJ", 2, 90, 5},
                {2, longText, 3, new Dimension(1, 3), new Dimension(0, 0)},
                {0, "x", 4, "x-unknown", "UTF-8"},
        };
        for (Object[] c : cases) {
            ShapeData shape = new ShapeData();
            shape.setMode((Integer) c[0]);
            shape.setData((String) c[1]);
            shape.setAztecLayers(-1);
            // Index 3 holds the setting that is too small and index 4 the one that frees the size,
            // so the shape must be valid only on the second pass.
            for (int i = 3; i <= 4; i++) {
                switch ((Integer) c[2]) {
                    case 0: shape.setQrVersion((Integer) c[i]); break;
                    case 1: shape.setDataMatrixShape((Integer) c[i]); break;
                    case 2: shape.setAztecCorrection((Integer) c[i]); break;
                    case 3: shape.setPdf417Dimension((Dimension) c[i]); break;
                    case 4: shape.setCharset((String) c[i]); break;
                }
                assertEquals(i == 4, shape.isValid(), Arrays.toString(c));
            }
        }

        // the DataMatrix quiet zone (611) widens the grid on each side; a clone has its own cells
        ShapeData shape = new ShapeData();
        assertTrue(shape.isValid());
        Dimension grid = shape.gridSize;
        shape.setDataMatrixQuietZone(3);
        assertTrue(shape.isValid());
        assertEquals(new Dimension(grid.width + 4, grid.height + 4), shape.gridSize);
        ShapeData copy = (ShapeData) shape.clone();
        // Emptying the clone's cells and widening its PDF417 dimension must leave the original
        // unchanged.
        copy.cells.clear();
        copy.pdf417Dimension.width = 9;
        assertFalse(shape.cells.isEmpty());
        assertEquals(new Dimension(0, 0), shape.pdf417Dimension);
    }
}
