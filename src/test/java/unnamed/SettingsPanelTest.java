/*
 * Tests ElementProperties, which gathers the property ids shared by a selection of shapes, holds
 * values that are set and writes them to every shape only on apply. It also tests SettingsPanel,
 * the dialog built on such properties, which paints a preview and writes its controls back on OK
 * or drops them on Cancel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class SettingsPanelTest {

    @Test
    void commonPropertiesOfASelection() {
        ElementProperties text = ElementProperties.of(List.of(new TextBox()));
        assertEquals("Text", text.get(100));
        assertTrue(text.contains(500));

        ElementProperties mixed = ElementProperties.of(List.of(new TextBox(), new BarcodeElement()));
        // Only ids that both shape types have remain, listed in ascending order. The text id 100
        // is missing from the mix, as checked below.
        assertEquals(List.of(1, 2, 3, 5, 400, 401, 402), List.copyOf(mixed.ids()));
        assertEquals(Color.BLACK, mixed.get(1));
        assertFalse(mixed.contains(100));

        // nothing selected, or nothing in common
        assertNull(ElementProperties.of(List.of()));
        // A line and an image have no property in common, so the result is null.
        assertNull(ElementProperties.of(List.of(new LineElement(), new ImageElement())));
    }

    @Test
    void setValuesReachEverySelectedShape() throws Exception {
        ImageElement first = new ImageElement(), second = new ImageElement();
        ElementProperties properties = ElementProperties.of(List.of(first, second));
        // Setting a value equal to the current one leaves changed false.
        properties.set(2, Boolean.FALSE);
        assertFalse(properties.changed, "an equal value is no change");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        properties.set(300, png.toByteArray());
        properties.set(303, 9);
        assertTrue(properties.changed);
        assertNull(first.image, "nothing is applied before apply");
        // Apply writes both values to each image and prepares it, which decodes the 4 by 3 PNG.
        properties.apply();
        for (ImageElement shape : List.of(first, second)) {
            assertEquals(9, shape.getProperty(303));
            // prepare decoded the new image data
            assertEquals(4, shape.image.getWidth());
        }
    }

    @Test
    void dialogWritesItsControlsBack() {
        BarcodeElement barcode = new BarcodeElement();
        barcode.setBounds(0, 0, 40, 20);
        // No owner window is given.
        SettingsPanel panel = new SettingsPanel(null, ElementProperties.of(List.of(barcode)));
        // the preview paints the element, and nothing when it is switched off
        panel.previewPanel.setSize(240, 180);
        // A painted barcode gives well over 500 dark pixels in the 240 by 180 preview.
        assertTrue(darkPixels(panel.previewPanel) > 500);
        panel.showPreviewBox.setSelected(false);
        assertEquals(0, darkPixels(panel.previewPanel));

        panel.groupBox.setSelected(false);
        panel.primaryList.setText("XYZ-42");
        panel.rotateBox.setSelected(true);
        panel.ratioCheckBox.setSelected(false);
        panel.okButton.doClick();
        assertEquals(false, barcode.getProperty(202));
        assertEquals("XYZ-42", barcode.getProperty(201));
        assertEquals(true, barcode.getProperty(207));
        assertEquals(0.0, barcode.getProperty(213), "no correction when its box is off");
        assertTrue(panel.properties.changed);

        // A new panel reads the values OK wrote. Cancel then leaves the text at "XYZ-42".
        panel = new SettingsPanel(null, ElementProperties.of(List.of(barcode)));
        panel.primaryList.setText("changed");
        panel.cancelButton.doClick();
        assertEquals("XYZ-42", barcode.getProperty(201));

        // a GS1 type starts the data with FNC1 and sets the mode of its symbology
        CellGridShape code = new CellGridShape();
        panel = new SettingsPanel(null, ElementProperties.of(List.of(code)));
        assertEquals(0, panel.typeBox.getSelectedIndex());
        // Index 5 is QR-Code, which shows the version box and hides the variant box. OK then
        // stores mode 3.
        panel.typeBox.setSelectedIndex(5);
        assertTrue(panel.versionBox.isVisible() && !panel.variantBox.isVisible(), "QR-Code shows its own settings");
        panel.okButton.doClick();
        assertEquals(3, code.getProperty(600));
        // The sample data starts with the first FNC name.
        assertEquals(Constants.fncNames[0] + "1234567890", code.getProperty(100));
        panel = new SettingsPanel(null, ElementProperties.of(List.of(code)));
        // A reopened panel selects index 5 again from the stored mode.
        assertEquals(5, panel.typeBox.getSelectedIndex());
        panel.dialog.dispose();
    }

    private static int darkPixels(PreviewPanel preview) {
        BufferedImage image = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
        preview.paint(image.getGraphics());
        int dark = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Only the blue channel is tested: a pixel is dark when it is below 100, so a
                // white background never counts.
                if ((image.getRGB(x, y) & 0xff) < 100) dark++;
            }
        }
        return dark;
    }
}
