package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Placeholder until the main window lands (issue 5).
public final class DialogHost extends JFrame {
    static final Preferences preferences = new Preferences();
    static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    static int displayMode;
    static final DataFlavor listFlavor = new DataFlavor(ArrayList.class, "Feldliste");
    DesignCanvas canvas;
    DataTablePane table = new DataTablePane();
    File loadedFile;

    DialogHost() {
	super("Etikett");
	DocumentModel model = new DocumentModel();
	canvas = new DesignCanvas(model, this);
	canvas.editable = true;
	canvas.setModel(model);
	add(new PageScrollPane(canvas, true));
	setDefaultCloseOperation(EXIT_ON_CLOSE);
	setSize(800, 600);
    }

    static void showError(Component parent, String message) {
	JOptionPane.showMessageDialog(parent, message, null, JOptionPane.ERROR_MESSAGE);
    }

    static boolean confirmOverwrite(Component parent) {
	return JOptionPane.showConfirmDialog(parent, Messages.message(6010, "Die Datei existiert bereits. Überschreiben?"), null,
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    static void reportWriteError(Component parent) {
	showError(parent, Messages.message(6011, "Die Datei konnte nicht geschrieben werden!"));
    }

    static void reportImageError(Component parent) {
	showError(parent, Messages.message(6012, "Die Datei ist kein Bild!"));
    }

    void setProcessor(FileProcessor processor) {
	table.setData(processor.header, processor.rows, false);
    }

    void setLoading(boolean loading) {
    }

    boolean confirm(ElementProperties properties) {
	return SettingsPanel.show(this, properties);
    }

    public static void main(String[] args) {
	preferences.load();
	SwingUtilities.invokeLater(() -> new DialogHost().setVisible(true));
    }
}
