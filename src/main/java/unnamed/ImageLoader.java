package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows and holds the bytes of an image.
 */
final class ImageLoader extends JLabel {
    /** The image file's bytes; null when there is no image. */
    byte[] imageData;

    ImageLoader() {
        setHorizontalAlignment(CENTER);
        setPreferredSize(new Dimension(128, 96));
        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Takes the file's bytes; false, keeping the image, when the file is no readable image.
     */
    boolean loadFile(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            BufferedImage image = decode(data);
            if (image != null) {
                show(data, image);
                return true;
            }
        } catch (IOException e) {
            // unreadable: no image
        }
        return false;
    }

    void setImageData(byte[] data) {
        BufferedImage image = null;
        try {
            image = data == null ? null : decode(data);
        } catch (IOException e) {
            // shown as no image
        }
        show(data, image);
    }

    private static BufferedImage decode(byte[] data) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    private void show(byte[] data, BufferedImage image) {
        imageData = data;
        if (image == null) {
            setIcon(null);
            setText(Messages.message(6303, "Kein Bild"));
            return;
        }
        Dimension size = getPreferredSize();
        // Scaled to fit the label, keeping the aspect ratio.
        double scale = Math.min((size.width - 8) / (double) image.getWidth(), (size.height - 8) / (double) image.getHeight());
        setText(null);
        setIcon(new ImageIcon(image.getScaledInstance(Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), Image.SCALE_SMOOTH)));
    }
}
