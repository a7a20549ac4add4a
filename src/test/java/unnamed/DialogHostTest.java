/*
 * Drives the Swing main window end to end, with one DialogHost that is built once and shared by
 * every test. Menu items and dialog buttons are found by their visible text through a recursive
 * walk of the component tree. Clicks that open modal dialogs are posted to the event dispatch
 * thread, so the test thread stays free to poll for the showing dialog or message box among all
 * windows. Message boxes are read for their text and disposed, which lets the modal call that
 * raised them return. Most tests first set a fresh canvas model or table data, because state
 * carries over from the tests before.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's jobs, driven through its menus and dialogs (needs a display: run under Xvfb).
 */
class DialogHostTest {
    /**
     * Its canvas model, table rows and field list stay set between tests, so a test that depends
     * on them sets them itself.
     */
    private static DialogHost host;

    @BeforeAll static void start() throws Exception {
	// Building on the event dispatch thread keeps Swing construction there, and invokeAndWait
	// makes sure host is assigned before any test reads it.
	EventQueue.invokeAndWait(() -> host = new DialogHost());
    }

    private static void onEdt(Runnable job) throws Exception {
	// An assertion that fails inside the job comes back from invokeAndWait wrapped in an
	// exception, so it still fails the test.
	EventQueue.invokeAndWait(job);
    }

    private static void until(BooleanSupplier condition) throws Exception {
	// Polls at most 200 times, 50 ms apart, which is about ten seconds. The final assert makes a
	// timeout fail the test instead of passing silently. The condition runs on the test thread,
	// not on the event dispatch thread.
	for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
	assertTrue(condition.getAsBoolean());
    }

    /**
     * Searches depth first in component order. A match that is also a container is both collected
     * and searched.
     */
    private static <T> List<T> all(Container root, Class<T> type) {
	List<T> found = new ArrayList<>();
	for (Component c : root.getComponents()) {
	    if (type.isInstance(c)) found.add(type.cast(c));
	    if (c instanceof Container) found.addAll(all((Container) c, type));
	    // A JMenu keeps its items in its popup menu, not among its children, so the popup is
	    // searched as well; this is how menu bar items are reached.
	    if (c instanceof JMenu) found.addAll(all(((JMenu) c).getPopupMenu(), type));
	}
	return found;
    }

    private static AbstractButton button(Container root, String text) {
	// Matches the exact text and takes the first hit; get() throws when nothing matches, which
	// fails the test.
	return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Clicks later, so a modal dialog it opens does not block the test. */
    private static void click(Container root, String text) {
	AbstractButton button = button(root, text);
	EventQueue.invokeLater(button::doClick);
    }

    /** The showing dialog other than the given one. */
    private static JDialog dialog(Window other) throws Exception {
	JDialog[] found = new JDialog[1];
	until(() -> {
	    // If several dialogs qualify, the last one in the window list wins. Passing null excludes
	    // nothing, so dialog(null) returns any showing dialog.
	    for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing() && w != other) found[0] = (JDialog) w;
	    return found[0] != null;
	});
	return found[0];
    }

    /** Closes the message over the given dialog and returns its text. */
    private static String answer(Window over) throws Exception {
	JDialog message = dialog(over);
	// Expects a JOptionPane whose message is a String; any other message type fails with a cast
	// exception.
	String text = (String) all(message, JOptionPane.class).get(0).getMessage();
	// Disposing the box on the event dispatch thread ends the modal display, so the call that
	// showed it can go on.
	onEdt(message::dispose);
	return text;
    }

    private static ArrayList<DataRow> rows(String... cells) {
	ArrayList<DataRow> rows = new ArrayList<>();
	// Each argument becomes one row, with its cells split at commas; "a2,b;2,c2" gives a2, b;2 and
	// c2.
	for (String cell : cells) rows.add(new DataRow(cell.split(","), true));
	return rows;
    }

    @Test void labelFileKeepsAllKindsAndRefusesOtherFiles(@TempDir Path dir) throws Exception {
	// The second file holds only a line of text, so it is not a label.
	File file = dir.resolve("a.lbl").toFile(), other = dir.resolve("b.lbl").toFile();
	Files.writeString(other.toPath(), "Name;Wert\n");
	onEdt(() -> {
	    host.canvas.setModel(new DocumentModel());
	    for (int type = 1; type <= 7; type++) {
		AbstractShape shape = AbstractShape.createByType(type);
		// The x position is set to the type number, which lets the read-back order be checked by
		// position.
		shape.setBounds(type, 2, 10, 5);
		host.canvas.model.addElement(shape);
	    }
	    // The write, the reset and the read all run in one job, so no other event can touch the
	    // model in between.
	    host.writeLabel(file);
	    host.canvas.setModel(new DocumentModel());
	    assertTrue(host.readLabel(file));
	});
	DocumentModel model = host.canvas.model;
	for (int type = 1; type <= 7; type++) {
	    assertEquals(type, model.getElement(type - 1).getType());
	    assertEquals(type, model.getElement(type - 1).getX());
	}
	// Posted with invokeLater, because the refusal shows a modal message that would block
	// invokeAndWait.
	EventQueue.invokeLater(() -> host.readLabel(other));
	assertEquals("Die Datei b.lbl ist kein Etikett!", answer(null));
	// A refused file leaves the model object that was there before.
	onEdt(() -> assertSame(model, host.canvas.model));
    }

    @Test void contextMenuOpensOnThePressTriggerAndRunsCanvasActions() throws Exception {
	onEdt(() -> {
	    host.setVisible(true);
	    host.canvas.setModel(new DocumentModel());
	    AbstractShape shape = AbstractShape.createByType(5);
	    shape.setBounds(5, 5, 20, 20);
	    host.canvas.model.addElement(shape);
	    host.canvas.notifyChanged(true, true);
	    // A right-button press flagged as popup trigger at pixel 40,40. It is dispatched on the
	    // canvas, so the canvas's own listeners handle it.
	    host.canvas.dispatchEvent(new MouseEvent(host.canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 40, 1, true, MouseEvent.BUTTON3));
	});
	JPopupMenu[] popup = new JPopupMenu[1];
	until(() -> {
	    // The popup can sit in any window, so every window is searched until one popup shows.
	    for (Window w : Window.getWindows()) for (JPopupMenu p : all(w, JPopupMenu.class)) if (p.isShowing()) popup[0] = p;
	    return popup[0] != null;
	});
	onEdt(() -> {
	    // The release of that press is no trigger: Einfügen still centres the copy at the menu's point.
	    host.canvas.dispatchEvent(new MouseEvent(host.canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 40, 1, false, MouseEvent.BUTTON3));
	    // Select all, copy and paste give a second element at index 1, after the original at index
	    // 0.
	    button(popup[0], "Alles auswählen").doClick();
	    button(popup[0], "Kopieren").doClick();
	    button(popup[0], "Einfügen").doClick();
	    AbstractShape copy = host.canvas.model.getElement(1);
	    // The copy's horizontal centre, turned back into pixels, must be 40, the point where the
	    // menu was opened.
	    assertEquals(40, host.canvas.toPixels(copy.getX() + copy.getWidth() / 2));
	    button(popup[0], "Alles auswählen").doClick();
	    button(popup[0], "Löschen").doClick();
	    assertTrue(host.canvas.model.elements.isEmpty());
	    // Undo of the delete brings back both the original and the pasted copy.
	    button(popup[0], "Rückgängig").doClick();
	    assertEquals(2, host.canvas.model.elements.size());
	    // Hidden again, so later tests find no stray popup or window.
	    host.setVisible(false);
	});
    }

    @Test void newElementsSnapToTheGridOrFollowThePointer() throws Exception {
	onEdt(() -> {
	    DesignCanvas canvas = host.canvas;
	    canvas.setModel(new DocumentModel());
	    // The grid is 2 across and 2.5 down, in model units, so x and width must come out as
	    // multiples of 2 and y and height as multiples of 2.5.
	    canvas.setGridSize(2, 2.5);
	    canvas.setSnapToGrid(true);
	    AbstractShape box = draw("put_rectangle", 53, 151, 171, 249);
	    // The remainder is compared with a small tolerance, since floating point modulo of a
	    // snapped value may be slightly off zero.
	    for (double value : new double[] {box.getX(), box.getWidth()}) assertEquals(0, value % 2, 1e-9);
	    for (double value : new double[] {box.getY(), box.getHeight()}) assertEquals(0, value % 2.5, 1e-9);
	    canvas.setSnapToGrid(false);
	    // With snapping off, every endpoint converted back with toPixels must match the pointer
	    // pixels exactly.
	    AbstractShape line = draw("put_line", 53, 151, 171, 249);
	    assertEquals(List.of(53, 151, 171, 249), List.of(canvas.toPixels(line.getX()), canvas.toPixels(line.getY()),
		    canvas.toPixels(line.getX() + line.getWidth()), canvas.toPixels(line.getY() + line.getHeight())));
	});
    }

    /** Draws a new element with the given tool from press to release. */
    private static AbstractShape draw(String tool, int x1, int y1, int x2, int y2) {
	DesignCanvas canvas = host.canvas;
	// Picks the tool through the canvas action map; the event argument is null.
	canvas.getActionMap().get(tool).actionPerformed(null);
	// The mouse handlers are called directly rather than dispatched, so no listener order or popup
	// logic is involved. The newest element is the last one in the model.
	canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
	canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x2, y2, 0, false, MouseEvent.BUTTON1));
	canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
	return canvas.model.getElement(canvas.model.elements.size() - 1);
    }

    @Test void pageSetupChangesTheLabelAndUndoRevertsIt() throws Exception {
	onEdt(() -> host.canvas.setModel(new DocumentModel()));
	// Opens the modal page setup dialog. The click is posted later, so dialog(null) can find it.
	click(host.getJMenuBar(), "Etikett einrichten…");
	JDialog d = dialog(null);
	onEdt(() -> {
	    // The spinners are taken by position. The asserts below show that the first sets the width
	    // and the third the margin.
	    List<JSpinner> spinners = all(d, JSpinner.class);
	    spinners.get(0).setValue(100.0);
	    spinners.get(2).setValue(3.0);
	    button(d, "Rahmen").setSelected(true);
	});
	click(d, "OK");
	until(() -> !d.isShowing());
	onEdt(() -> {
	    assertEquals(100, host.canvas.model.width);
	    assertEquals(3, host.canvas.model.margin);
	    assertTrue(host.canvas.model.bordered);
	    // Undo brings the width back to 210, the value the fresh model had before the dialog, and
	    // clears the border again.
	    host.canvas.getActionMap().get("undo").actionPerformed(null);
	    assertEquals(210, host.canvas.model.width);
	    assertFalse(host.canvas.model.bordered);
	});
    }

    @Test void importPutsParsedRowsIntoTheTableAndMarksTheFields() throws Exception {
	// separator detected, standard quote
	DialogHost.preferences.map.remove(505);
	DialogHost.preferences.map.remove(507);
	// The first data row quotes a value that contains the separator.
	String text = "Name;Wert\n\"a;b\";1\nc;2";
	// The test starts with no fields: earlier tests' fields would be looked up in an event loop
	// that may already run the next import. The second import shows both fields as kept.
	ListModel<FieldStatus> fields = all(host.getContentPane(), JList.class).get(0).getModel();
	// Cleared on the event dispatch thread, where the list model lives.
	onEdt(((DefaultListModel<FieldStatus>) fields)::clear);
	importText(text);
	importText(text);
	// The import keeps its raw text in preferences under 407.
	assertEquals(text, DialogHost.preferences.get(407));
	// Quotes are removed and the semicolon inside them is kept.
	assertEquals("a;b", host.table.getRows().get(0).getValue(0));
	assertEquals("2", host.table.getRows().get(1).getValue(1));
	// Each entry is a field name followed by its status number. The list is updated later, so the
	// test waits for the expected state.
	until(() -> fieldsOf(fields).equals("Name2 Wert2"));
	importText("Name;Neu\nx;y");
	until(() -> fields.getSize() == 3);
	// After the third import, Name keeps status 2, the new field Neu gets 1 and the dropped Wert
	// gets 0.
	assertEquals("Name2 Neu1 Wert0", fieldsOf(fields));

	List<DataRow> before = host.table.getRows();
	click(host.getJMenuBar(), "Daten importieren…");
	JDialog d = dialog(null);
	onEdt(() -> all(d, JTextArea.class).get(0).setText("A;B\n\"x;y"));
	click(d, "Importieren");
	// The second line opens a quote that is never closed, so the import is refused with a message
	// and the dialog stays open.
	assertEquals("Nicht geschlossenes Anführungszeichen in Zeile 2!", answer(d));
	assertTrue(d.isShowing());
	click(d, "Abbrechen");
	until(() -> !d.isShowing());
	// After Cancel, the table still holds the same row list object as before.
	assertSame(before, host.table.getRows());
    }

    /**
     * Runs one import through the menu and its dialog.
     */
    private static void importText(String text) throws Exception {
	click(host.getJMenuBar(), "Daten importieren…");
	JDialog d = dialog(null);
	onEdt(() -> all(d, JTextArea.class).get(0).setText(text));
	click(d, "Importieren");
	until(() -> !d.isShowing());
	// An empty job on the event dispatch thread returns only after all events posted before it
	// have run, so the table update from the import is done.
	onEdt(() -> {});
    }

    /**
     * Joins entries as name plus status, separated by spaces, for example "Name2 Wert2".
     */
    private static String fieldsOf(ListModel<FieldStatus> fields) {
	StringBuilder text = new StringBuilder();
	for (int i = 0; i < fields.getSize(); i++) {
	    text.append(i > 0 ? " " : "").append(fields.getElementAt(i).fieldName).append(fields.getElementAt(i).status);
	}
	return text.toString();
    }

    @Test void dataFileLoadsInItsEncoding(@TempDir Path dir) throws Exception {
	Path file = dir.resolve("d.csv");
	// Written as ISO-8859-1, so the ö takes a single byte. Only reading with that charset gives
	// back "Köln".
	Files.write(file, "Stadt;Land\nKöln;DE\n".getBytes(ISO_8859_1));
	onEdt(() -> host.loadDataFile(file.toFile(), "ISO-8859-1"));
	assertEquals("Köln", host.table.getRows().get(0).getValue(0));
	// A successful load stores the file path under 102 and its folder under 112.
	assertEquals(file.toString(), DialogHost.preferences.get(102));
	assertEquals(dir.toString(), DialogHost.preferences.get(112));
	// A missing file shows the unreadable-file message.
	EventQueue.invokeLater(() -> host.loadDataFile(dir.resolve("none.csv").toFile(), "UTF-8"));
	assertEquals("Die Datei none.csv kann nicht gelesen werden!", answer(null));
    }

    @Test void csvExportWritesMarkedRowsAndKeepsItsSettings(@TempDir Path dir) throws Exception {
	Path file = dir.resolve("out.csv");
	onEdt(() -> {
	    host.table.setData(new String[] {"A", "B", "C"}, rows("a1,b1,c1", "a2,b;2,c2", "a3,b3,c3"), false);
	    ((JTable) host.table.getViewport().getView()).setRowSelectionInterval(1, 2);
	});
	click(host.getJMenuBar(), "Daten exportieren (CSV)…");
	JDialog d = dialog(null);
	onEdt(() -> {
	    // Chooses file output and marked rows only, and the click on C unticks column C, as the
	    // later check of the reopened dialog shows.
	    button(d, "Datei").doClick();
	    button(d, "Markierte").doClick();
	    button(d, "C").doClick();
	    all(d, JTextField.class).get(0).setText(file.toString());
	});
	click(d, "Exportieren");
	assertEquals("2 Datensätze exportiert.", answer(d));
	until(() -> !d.isShowing());
	// The separator is a semicolon, and a value that contains one is quoted. Only columns A and B
	// of the two marked rows are written.
	assertEquals(List.of("A;B", "a2;\"b;2\"", "a3;b3"), Files.readAllLines(file));

	click(host.getJMenuBar(), "Daten exportieren (CSV)…");
	JDialog again = dialog(null);
	onEdt(() -> {
	    // Reopening shows the choices from the last export.
	    assertTrue(button(again, "Markierte").isSelected());
	    assertFalse(button(again, "C").isSelected());
	    assertEquals(file.toString(), all(again, JTextField.class).get(0).getText());
	    button(again, "A").doClick();
	    // With A and B unticked as well, no field is left, so the export is refused and the dialog
	    // stays open until Cancel.
	    button(again, "B").doClick();
	});
	click(again, "Exportieren");
	assertEquals("Bitte wählen Sie mindestens ein Datenfeld zum exportieren aus!", answer(again));
	click(again, "Abbrechen");
	until(() -> !again.isShowing());
    }

    @Test void printJobFillsTheTableUnderTheCurrentHeader(@TempDir Path dir) throws Exception {
	Path job = dir.resolve("job.xml"), broken = dir.resolve("broken.xml");
	Files.writeString(job, "<job designno='2' labelsperrow='2' startpositionx='3' startpositiony='4' printdirection='vertical'>"
		+ "<printservice name='P1'/><fieldmap><field>Nr</field></fieldmap>"
		+ "<data><row><cell>7</cell></row><row labels='1'><cell>8</cell></row></data></job>");
	Files.writeString(broken, "<job><data>");
	// The job's field map names Nr, so its cells go into column 1 of this header.
	onEdt(() -> host.table.setData(new String[] {"Name", "Nr"}, new ArrayList<>(), false));
	EventQueue.invokeLater(() -> host.loadPrintJob(job.toFile()));
	// The summary message names design, start position, direction and printer, all taken from the
	// job's attributes.
	assertEquals("Entwurf 2, Startposition 3/4, Richtung senkrecht, Drucker P1", answer(null));
	List<DataRow> rows = host.table.getRows();
	// The job's first row fills two table rows, and its second row, marked labels='1', fills one.
	assertEquals("7 7 8", rows.get(0).getValue(1) + " " + rows.get(1).getValue(1) + " " + rows.get(2).getValue(1));
	EventQueue.invokeLater(() -> host.loadPrintJob(broken.toFile()));
	assertEquals("Der Druckauftrag broken.xml kann nicht gelesen werden!", answer(null));
	// A broken job leaves the same row list in place.
	assertSame(rows, host.table.getRows());
    }

    @Test void numberSequenceFillsTheChosenField() throws Exception {
	onEdt(() -> host.table.setData(new String[] {"Name", "Nr"}, new ArrayList<>(), false));
	click(host.getJMenuBar(), "Nummernfolge…");
	JDialog d = dialog(null);
	List<JTextField> fields = all(d, JTextField.class);
	// The fields are taken by position. A step of 0 in the third field is refused with a message
	// that shows the step.
	onEdt(() -> fields.get(2).setText("0"));
	click(d, "OK");
	assertEquals("Die Nummernfolge ist ungültig (Step: 0)!", answer(d));
	onEdt(() -> {
	    fields.get(1).setText("9");
	    fields.get(2).setText("2");
	    fields.get(4).setText("A");
	    fields.get(6).setText("3");
	    all(d, JComboBox.class).get(0).setSelectedIndex(1);
	    // EAN-8 is a later one of the entries with an empty name
	    all(d, JComboBox.class).get(1).setSelectedIndex(BarcodeFactory.indexOfId(1));
	});
	click(d, "OK");
	// The second attempt is refused by the chosen barcode type, and the check below shows the type
	// choice stays selected after the error.
	assertTrue(answer(d).startsWith("Der Barcodetyp"));
	onEdt(() -> {
	    assertEquals(BarcodeFactory.indexOfId(1), all(d, JComboBox.class).get(1).getSelectedIndex());
	    fields.get(4).setText("");
	    fields.get(6).setText("7");
	});
	click(d, "OK");
	until(() -> !d.isShowing());
	StringBuilder numbers = new StringBuilder();
	for (DataRow row : host.table.getRows()) numbers.append(row.getValue(1)).append(' ');
	// Five values from 1 to 9 in steps of 2, padded with zeros to seven digits, land in column Nr.
	assertEquals("0000001 0000003 0000005 0000007 0000009 ", numbers.toString());
    }
}
