package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser starting in a folder; the first filter added is the one selected.
 */
final class FileChooser {
    private final JFileChooser chooser;
    private FileNameExtensionFilter firstFilter;

    FileChooser(String folder) {
	chooser = new JFileChooser(folder);
    }

    final void setDefaultFileName(String name) {
	chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
    }

    final void addFilter(String description, String... extensions) {
	FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
	if (firstFilter == null) firstFilter = filter;
	chooser.addChoosableFileFilter(filter);
	chooser.setFileFilter(firstFilter);
    }

    /**
     * Shown beside the file list, e.g. a choice of encoding.
     */
    final void setAccessory(JComponent accessory) {
	chooser.setAccessory(accessory);
    }

    /**
     * True when a file was chosen.
     */
    final boolean showOpenDialog(Component parent) {
	return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION;
    }

    /**
     * True when a file name was chosen to save to.
     */
    final boolean showSaveDialog(Component parent) {
	return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION;
    }

    final File getSelectedFile() {
	return chooser.getSelectedFile();
    }

    /**
     * The chosen file, with ".extension" appended when addExtension is set and the name lacks it.
     */
    final File getSelectedFile(boolean addExtension, String extension) {
	File file = chooser.getSelectedFile();
	if (addExtension && !file.getName().toLowerCase().endsWith("." + extension)) {
	    file = new File(file.getPath() + "." + extension);
	}
	return file;
    }
}
