/*
 * Builds the main window around a DesignCanvas in a PageScrollPane, with the data table and field
 * list in the lower half of a split pane, and runs the menu and tool bar commands. Menus, tool
 * bars and the popup are filled from Action objects made by action() or from canvas action names
 * looked up in the canvas action map. Each dialog is built in a private method, shown modally by
 * show(), and applies its values to the canvas, its page model or the static preferences only when
 * OK is pressed. Label files go through DataReader and DataWriter into a DocumentModel. Table data
 * comes from importData, loadDataFile, loadPrintJob or numberSequence, and updateFields then
 * rebuilds the field list from table.data[0]. main loads the preferences and reads displayMode
 * before the window is built on the event dispatch thread.
 */
package unnamed;

import static unnamed.Messages.message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The main window: the label on its canvas with rulers, the tool bars and menus, the data table
 * with the field list, and the dialogs started from the menus.
 */
public final class DialogHost extends JFrame {
    /**
     * Shared by the window and the static helpers; main loads it before any window exists, and
     * exit() saves it.
     */
    static final Preferences preferences = new Preferences();
    /**
     * Gives insertFields the system clipboard.
     */
    static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * 0: 16 px buttons, else 24 (option "large buttons", read at start).
     */
    static int displayMode;
    /**
     * The flavor of field name lists.
     */
    static final DataFlavor listFlavor = new DataFlavor(ArrayList.class, "Feldliste");
    /**
     * Separators and quotes of the CSV settings: preferences 505 (index 4 is the custom separator
     * 506) and 507.
     */
    private static final char[] SEPARATORS = {';', ',', '\t', ' '};
    /**
     * Indexed by preference 507 in createSource; the quote box of the export dialog lists the same
     * two quotes in the same order.
     */
    private static final char[] QUOTES = {'"', '\''};
    /**
     * Canvas action names, each followed by its text; text i has the id 6900 + i.
     */
    private static final String[] ACTIONS = {
	"undo", "Rückgängig", "redo", "Wiederholen", "copy", "Kopieren", "paste", "Einfügen", "delete", "Löschen",
	"select_all", "Alles auswählen", "properties", "Eigenschaften…", "mark", "Auswahl", "put_rectangle", "Rechteck",
	"put_ellipse", "Ellipse", "put_line", "Linie", "put_text", "Text", "put_barcode", "Barcode", "put_image", "Bild",
	"put_2dcode", "2D-Code", "align_left", "Links", "align_right", "Rechts", "align_top", "Oben", "align_bottom", "Unten",
	"align_horizontal", "Horizontal zentriert", "align_vertical", "Vertikal zentriert",
	"to_back", "Eine Ebene nach hinten", "to_bottom", "Ganz nach hinten", "to_front", "Eine Ebene nach vorn",
	"to_top", "Ganz nach vorn", "rotate_left", "Nach links drehen", "rotate_right", "Nach rechts drehen",
	"move_left", "Nach links", "move_right", "Nach rechts", "move_up", "Nach oben", "move_down", "Nach unten",
	"lock", "Sperren", "unlock", "Entsperren", "zoomin", "Vergrößern", "zoomout", "Verkleinern",
	"zoomfit", "Ganzes Etikett", "zoom100", "100 %"
    };
    /**
     * canvas.model is the open label; newLabel and readLabel replace it through setModel, and
     * pageSetup and writeLabel work on it.
     */
    DesignCanvas canvas;
    DataTablePane table = new DataTablePane();
    File loadedFile;
    /**
     * Null while the label has never been saved or opened; saveLabel then asks for a name. Change
     * it only through setLabelFile, which keeps the title in step.
     */
    private File labelFile;
    private final PageScrollPane scrollPane;
    /**
     * Status 1 marks a field new in the header, 2 a field that was shown before, 0 a field the
     * data no longer has (see updateFields).
     */
    private final DefaultListModel<FieldStatus> fields = new DefaultListModel<>();
    private final JList<FieldStatus> fieldList = new JList<>(fields);

    DialogHost() {
	canvas = new DesignCanvas(new DocumentModel(), this);
	canvas.editable = true;
	// The grid, snap, guides, nudge and zoom settings are read under the same ids that options()
	// writes back.
	canvas.setGridSize(preferences.getDouble(601, 1.5), preferences.getDouble(602, 1.5));
	canvas.setSnapToGrid(preferences.getBoolean(603, false));
	canvas.setShowGuides(preferences.getBoolean(604, false));
	canvas.setNudgeDistance(preferences.getDouble(605, 0.5));
	canvas.setZoomStep(preferences.getInt(607, 110));
	// The canvas handles its own mouse presses and drags.
	canvas.addMouseListener(canvas);
	canvas.addMouseMotionListener(canvas);
	scrollPane = new PageScrollPane(canvas, true);
	// The rulers show the selection extent, so they follow every change of the label.
	canvas.addChangeListener(event -> {
	    scrollPane.getColumnHeader().repaint();
	    scrollPane.getRowHeader().repaint();
	});
	// Replaces the model given to the canvas above and sets the title for an unsaved label.
	newLabel();
	// ACTIONS holds pairs, so pair i / 2 gets message id 6900 + i / 2; at i = 4 "copy" takes id
	// 6902 with "Kopieren" as its fallback.
	for (int i = 0; i < ACTIONS.length; i += 2) {
	    canvas.getActionMap().get(ACTIONS[i]).putValue(Action.NAME, message(6900 + i / 2, ACTIONS[i + 1]));
	}

	// These three actions serve both the File menu and the top tool bar, so each is made once with
	// its accelerator.
	Action create = action(6500, "Neu", "control N", this::newLabel);
	Action open = action(6501, "Öffnen…", "control O", this::openLabel);
	Action save = action(6502, "Speichern", "control S", () -> saveLabel(false));
	JMenuBar bar = new JMenuBar();
	// A null item becomes a separator in fill.
	bar.add(menu(message(6520, "Datei"), create, open, save, action(6503, "Speichern unter…", null, () -> saveLabel(true)), null,
		action(6504, "Etikett einrichten…", null, this::pageSetup), null,
		action(6505, "Daten importieren…", null, this::importData),
		action(6506, "Datendatei öffnen…", null, this::openDataFile),
		action(6507, "Daten exportieren (CSV)…", null, this::exportData),
		action(6508, "Druckauftrag laden…", null, this::loadPrintJob),
		action(6509, "Nummernfolge…", null, this::numberSequence), null,
		action(6510, "Optionen…", null, this::options), null,
		action(6511, "Beenden", null, this::exit)));
	bar.add(menu(message(6521, "Bearbeiten"), "undo", "redo", null, "copy", "paste", "delete", "select_all", null, "properties"));
	bar.add(menu(message(6522, "Objekt"),
		menu(message(6524, "Werkzeug"), "mark", "put_rectangle", "put_ellipse", "put_line", "put_text", "put_barcode",
			"put_image", "put_2dcode"),
		menu(message(6525, "Ausrichten"), "align_left", "align_right", "align_top", "align_bottom", "align_horizontal",
			"align_vertical"),
		menu(message(6526, "Anordnen"), "to_back", "to_bottom", "to_front", "to_top"),
		menu(message(6527, "Verschieben"), "move_left", "move_right", "move_up", "move_down"), null,
		"rotate_left", "rotate_right", null, "lock", "unlock"));
	bar.add(menu(message(6523, "Ansicht"), "zoomin", "zoomout", "zoomfit", "zoom100", null,
		action(6512, "Aktualisieren", "F5", () -> new DelegatingCommand(scrollPane).execute())));
	setJMenuBar(bar);

	ButtonToolBar top = new ButtonToolBar(JToolBar.HORIZONTAL);
	fill(top, create, open, save, null, "undo", "redo", null, "copy", "paste", "delete", null, "properties");
	// ButtonToolBar.gridConstraints is static and is set only after the horizontal bar has been
	// filled.
	ButtonToolBar.gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	ButtonToolBar tools = new ButtonToolBar(JToolBar.VERTICAL);
	fill(tools, "mark", "put_rectangle", "put_ellipse", "put_line", "put_text", "put_barcode", "put_image", "put_2dcode");
	JPanel west = new JPanel(new BorderLayout());
	west.add(tools, BorderLayout.NORTH);
	JPopupMenu popup = new JPopupMenu();
	fill(popup, "undo", "redo", null, "copy", "paste", "delete", "select_all", null, "properties");
	// The popup repeats the edit actions for the canvas's popup trigger.
	canvas.addMouseListener(new PopupTriggerListener(this, popup));

	JButton insert = new JButton(message(6513, "Einfügen"));
	insert.addActionListener(event -> insertFields());
	fieldList.setCellRenderer(new FieldStatusRenderer());
	fieldList.addMouseListener(new DoubleClickListener(insert));
	JPanel fieldPanel = new JPanel(new BorderLayout());
	fieldPanel.add(new JScrollPane(fieldList));
	fieldPanel.add(insert, BorderLayout.SOUTH);
	// Width 200 is fixed for the field list; height 0 leaves the height to the layout.
	fieldPanel.setPreferredSize(new Dimension(200, 0));
	JPanel data = new JPanel(new BorderLayout());
	data.add(table);
	data.add(fieldPanel, BorderLayout.EAST);
	// The data area asks for 170 pixels of height; the split pane's resize weight below gives all
	// extra height to the label.
	data.setPreferredSize(new Dimension(0, 170));
	// The label takes the room the window has beyond the data area.
	scrollPane.setPreferredSize(new Dimension(400, 300));
	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, data);
	split.setResizeWeight(1);
	add(top, BorderLayout.NORTH);
	add(west, BorderLayout.WEST);
	add(split);

	// While a data file loads, the visible glass pane takes the mouse clicks.
	getGlassPane().addMouseListener(new MouseAdapter() {});
	// Closing the window does nothing by itself; the listener routes it through exit() so the
	// bounds and preferences are saved.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    @Override public void windowClosing(WindowEvent event) {
		exit();
	    }
	});
	// Null when no bounds are stored; then the window gets a default size, centred on the screen.
	Rectangle bounds = preferences.getRectangle();
	if (bounds != null) {
	    setBounds(bounds);
	} else {
	    setSize(1000, 750);
	    setLocationRelativeTo(null);
	}
    }

    static void showError(Component parent, String message) {
	JOptionPane.showMessageDialog(parent, message, null, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * True only for Yes; No or closing the dialog keeps the existing file.
     */
    static boolean confirmOverwrite(Component parent) {
	return JOptionPane.showConfirmDialog(parent, message(6010, "Die Datei existiert bereits. Überschreiben?"), null,
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    static void reportWriteError(Component parent) {
	showError(parent, message(6011, "Die Datei konnte nicht geschrieben werden!"));
    }

    static void reportImageError(Component parent) {
	showError(parent, message(6012, "Die Datei ist kein Bild!"));
    }

    /**
     * The table is set first because updateFields reads its header from table.data[0].
     */
    void setProcessor(FileProcessor processor) {
	table.setData(processor.header, processor.rows, false);
	updateFields(processor.source);
    }

    /**
     * The visible glass pane takes the mouse clicks; see the listener added in the constructor.
     */
    void setLoading(boolean loading) {
	getGlassPane().setVisible(loading);
    }

    boolean confirm(ElementProperties properties) {
	return SettingsPanel.show(this, properties);
    }

    /**
     * The key string is parsed by KeyStroke.getKeyStroke, as in "control N"; a null key leaves the
     * action without an accelerator.
     */
    private Action action(int id, String text, String key, Runnable job) {
	Action action = new AbstractAction(message(id, text)) {
	    @Override public void actionPerformed(ActionEvent event) {
		job.run();
	    }
	};
	if (key != null) action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));
	return action;
    }

    /**
     * Filling the JMenu's popup menu makes fill treat it as a menu: items become JMenuItems and
     * null becomes a JPopupMenu.Separator.
     */
    private JMenu menu(String title, Object... items) {
	JMenu menu = new JMenu(title);
	fill(menu.getPopupMenu(), items);
	return menu;
    }

    /**
     * Adds to a menu or tool bar: null as a separator, a menu, or an action (canvas actions by
     * name).
     */
    private void fill(JComponent target, Object... items) {
	boolean bar = target instanceof ButtonToolBar;
	for (Object item : items) {
	    if (item == null) {
		if (bar) ((ButtonToolBar) target).addSeparator();
		else target.add(new JPopupMenu.Separator());
	    } else if (item instanceof JMenu) {
		target.add((JMenu) item);
	    } else {
		// A string item is taken as a canvas action name, so menus and tool bars share the
		// canvas's own Action objects and their enabled state.
		Action action = item instanceof Action ? (Action) item : canvas.getActionMap().get(item);
		AbstractButton button = bar ? new JButton(action) : new JMenuItem(action);
		if (bar) {
		    // Tool bar buttons leave the keyboard focus on the canvas; large buttons have larger text.
		    button.setFocusable(false);
		    // The text size follows the button size: a buttonSize of 24 gives 18.
		    button.setFont(button.getFont().deriveFont(ButtonToolBar.buttonSize * 0.75f));
		}
		target.add(button);
	    }
	}
    }

    /**
     * Shows a modal dialog with the content above a row of buttons, the first the default.
     */
    private void show(DialogWindow dialog, Component content, JButton... buttons) {
	JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	for (JButton button : buttons) south.add(button);
	dialog.add(content);
	dialog.add(south, BorderLayout.SOUTH);
	dialog.getRootPane().setDefaultButton(buttons[0]);
	dialog.pack();
	dialog.setLocationRelativeTo(this);
	dialog.setVisible(true);
    }

    /**
     * Disposes without applying anything, so the values stay as they were.
     */
    private static JButton cancelButton(DialogWindow dialog) {
	JButton button = new JButton(message(6519, "Abbrechen"));
	button.addActionListener(event -> dialog.dispose());
	return button;
    }

    /**
     * A form of two columns; strings become labels.
     */
    private static JPanel grid(Object... items) {
	JPanel panel = new JPanel(new GridBagLayout());
	panel.setBorder(new EmptyBorder(8, 8, 8, 8));
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.anchor = GridBagConstraints.WEST;
	constraints.insets = new Insets(2, 4, 2, 4);
	for (int i = 0; i < items.length; i++) {
	    constraints.gridx = i % 2;
	    constraints.gridy = i / 2;
	    panel.add(items[i] instanceof String ? new JLabel((String) items[i]) : (Component) items[i], constraints);
	}
	return panel;
    }

    private static JPanel row(Component... components) {
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	for (Component component : components) panel.add(component);
	return panel;
    }

    /**
     * Groups the radio buttons and selects the one at index selected.
     */
    private static void group(int selected, JRadioButton... buttons) {
	ButtonGroup group = new ButtonGroup();
	for (JRadioButton button : buttons) group.add(button);
	buttons[selected].setSelected(true);
    }

    /**
     * The model allows 0 to 1000; a start value outside that range makes the SpinnerNumberModel
     * constructor throw an IllegalArgumentException.
     */
    private static JSpinner spinner(double value, double step) {
	JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0, 1000, step));
	((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(6);
	return spinner;
    }

    private static double value(JSpinner spinner) {
	try {
	    // Takes text still being typed in the spinner, which is otherwise committed only when the
	    // field loses focus or Enter is pressed.
	    spinner.commitEdit();
	} catch (ParseException e) {
	    // An entry that is no number keeps the last value.
	}
	return ((Number) spinner.getValue()).doubleValue();
    }

    /**
     * A button showing a colour; a click chooses another.
     */
    private static JButton colorButton(DialogWindow dialog, Color color) {
	JButton button = new JButton("     ");
	button.setBackground(color);
	button.addActionListener(event -> {
	    Color chosen = JColorChooser.showDialog(dialog, null, button.getBackground());
	    if (chosen != null) button.setBackground(chosen);
	});
	return button;
    }

    /*
     * Label files
     */

    private void newLabel() {
	canvas.setModel(new DocumentModel());
	setLabelFile(null);
    }

    private void setLabelFile(File file) {
	labelFile = file;
	// With no file the title shows the name for an unsaved label.
	setTitle(message(6514, "%s – Etikett", file != null ? file.getName() : message(6515, "Unbenannt")));
    }

    private FileChooser labelChooser() {
	// The chooser starts in the folder stored under preference 600.
	FileChooser chooser = new FileChooser(preferences.get(600));
	chooser.addFilter(message(6516, "Etiketten (*.lbl)"), "lbl");
	return chooser;
    }

    private void openLabel() {
	FileChooser chooser = labelChooser();
	if (chooser.showOpenDialog(this) && readLabel(chooser.getSelectedFile())) {
	    // labelFile is the file that readLabel has just set, so its folder is remembered only
	    // after a successful read.
	    preferences.put(600, labelFile.getParent());
	}
    }

    private void saveLabel(boolean choose) {
	File file = labelFile;
	// Save As, or a first save, asks for a file name; otherwise the label is written to its
	// current file.
	if (choose || file == null) {
	    FileChooser chooser = labelChooser();
	    chooser.setDefaultFileName(file != null ? file.getName() : message(6517, "Etikett.lbl"));
	    if (!chooser.showSaveDialog(this)) return;
	    file = chooser.getSelectedFile(true, "lbl");
	    // Answering No to the overwrite question cancels the save.
	    if (file.isFile() && !confirmOverwrite(this)) return;
	    // The folder is stored before writing, so it is kept even if the write then fails.
	    preferences.put(600, file.getParent());
	}
	writeLabel(file);
    }

    /**
     * Opens a label file; a file that is no label shows an error and leaves the open label as it
     * is.
     */
    final boolean readLabel(File file) {
	// Reading into a new model means a failed read leaves the canvas's model untouched; any
	// exception, not only an IOException, counts as "no label".
	DocumentModel model = new DocumentModel();
	try (DataReader in = new DataReader(new BufferedFileStream(file))) {
	    model.read(in);
	} catch (Exception e) {
	    showError(this, message(6518, "Die Datei %s ist kein Etikett!", file.getName()));
	    return false;
	}
	canvas.setModel(model);
	setLabelFile(file);
	return true;
    }

    final void writeLabel(File file) {
	// Closing the stream flushes its buffer inside the try, so an error while flushing is also
	// reported, and then labelFile and the title stay unchanged.
	try (DataWriter out = new DataWriter(new BufferedOutputStream(new FileOutputStream(file)))) {
	    canvas.model.write(out);
	} catch (IOException e) {
	    reportWriteError(this);
	    return;
	}
	setLabelFile(file);
    }

    /*
     * Dialogs for the label and the program
     */

    private void pageSetup() {
	// The dialog edits the canvas's current model in place, and only when OK is pressed; Cancel
	// changes nothing.
	Page page = canvas.model;
	DialogWindow dialog = new DialogWindow(this, message(6530, "Etikett einrichten"));
	JSpinner width = spinner(page.width, 1), height = spinner(page.height, 1), margin = spinner(page.margin, 0.5);
	JSpinner borderWidth = spinner(page.borderWidth, 0.1), borderInset = spinner(page.borderInset, 0.5);
	JSpinner radius = spinner(page.cornerRadius, 0.5);
	JCheckBox filled = new JCheckBox(message(6531, "Füllen"), page.filled);
	JCheckBox bordered = new JCheckBox(message(6532, "Rahmen"), page.bordered);
	JCheckBox rounded = new JCheckBox(message(6533, "Abgerundete Ecken"), page.roundedCorners);
	JButton fillColor = colorButton(dialog, page.fillColor), borderColor = colorButton(dialog, page.borderColor);
	JButton ok = new JButton(message(6534, "OK"));
	ok.addActionListener(event -> {
	    // Width and height go through setSize rather than the fields directly.
	    page.setSize(value(width), value(height));
	    page.margin = value(margin);
	    page.filled = filled.isSelected();
	    page.fillColor = fillColor.getBackground();
	    page.bordered = bordered.isSelected();
	    page.borderWidth = value(borderWidth);
	    page.borderInset = value(borderInset);
	    page.borderColor = borderColor.getBackground();
	    page.roundedCorners = rounded.isSelected();
	    page.cornerRadius = value(radius);
	    // The preferred size is updated before the change is announced, so the scroll pane and
	    // rulers see the new page size.
	    canvas.updatePreferredSize();
	    canvas.notifyChanged(true, true);
	    dialog.dispose();
	});
	show(dialog, grid(message(6535, "Breite (mm)"), width, message(6536, "Höhe (mm)"), height,
		message(6537, "Rand (mm)"), margin, filled, fillColor, bordered, borderColor,
		message(6538, "Rahmenbreite (mm)"), borderWidth, message(6539, "Rahmenabstand (mm)"), borderInset,
		rounded, radius), ok, cancelButton(dialog));
    }

    /**
     * Settings go to the canvas at once and are stored under the same ids the constructor reads;
     * large buttons is only stored, and main reads it into displayMode at the next start.
     */
    private void options() {
	DialogWindow dialog = new DialogWindow(this, message(6540, "Optionen"));
	JSpinner gridX = spinner(canvas.gridSize.x, 0.5), gridY = spinner(canvas.gridSize.y, 0.5);
	JSpinner nudge = spinner(canvas.nudgeDistance, 0.1), zoomStep = spinner(canvas.zoomStepPercent, 5);
	JCheckBox snap = new JCheckBox(message(6541, "Am Raster ausrichten"), canvas.snapToGrid);
	JCheckBox guides = new JCheckBox(message(6542, "Hilfslinien"), canvas.showGuides);
	JCheckBox large = new JCheckBox(message(6543, "Große Schaltflächen (nach Neustart)"), preferences.getInt(606, 0) != 0);
	JButton ok = new JButton(message(6534, "OK"));
	ok.addActionListener(event -> {
	    canvas.setGridSize(value(gridX), value(gridY));
	    canvas.setSnapToGrid(snap.isSelected());
	    canvas.setShowGuides(guides.isSelected());
	    canvas.setNudgeDistance(value(nudge));
	    // The cast truncates, so 112.7 becomes 112.
	    canvas.setZoomStep((int) value(zoomStep));
	    preferences.setDouble(601, canvas.gridSize.x);
	    preferences.setDouble(602, canvas.gridSize.y);
	    preferences.put(603, canvas.snapToGrid);
	    preferences.put(604, canvas.showGuides);
	    preferences.setDouble(605, canvas.nudgeDistance);
	    // Stored as 1 or 0, matching the getInt(606, 0) != 0 test when the dialog opens.
	    preferences.put(606, large.isSelected() ? 1 : 0);
	    preferences.put(607, canvas.zoomStepPercent);
	    dialog.dispose();
	});
	show(dialog, grid(message(6544, "Rasterweite X (mm)"), gridX, message(6545, "Rasterweite Y (mm)"), gridY,
		snap, guides, message(6546, "Verschiebeschritt (mm)"), nudge, message(6547, "Zoomschritt (%)"), zoomStep,
		large), ok, cancelButton(dialog));
    }

    private void exit() {
	// The window bounds are stored before saving, so the next start restores them in the
	// constructor.
	preferences.setRectangle(getBounds());
	preferences.save();
	System.exit(0);
    }

    /*
     * Data
     */

    /**
     * A parse session with the CSV settings; the separator is detected while none is set.
     */
    private static DataSource createSource() {
	// Index -1 (nothing stored) gives separator 0, which DataSource replaces by one detected from
	// the first line. Indexes 0 to 3 pick from SEPARATORS, so 2 gives a tab. Index 4 or higher
	// uses the first character of preference 506, or ';' when 506 is empty.
	int index = preferences.getInt(505, -1);
	String custom = preferences.getStringOrDefault(506, "");
	char separator = index < 0 ? 0 : index < SEPARATORS.length ? SEPARATORS[index] : custom.isEmpty() ? SEPARATORS[0] : custom.charAt(0);
	return new DataSource(separator, QUOTES[preferences.getIntInRange(507, 0, 1, 0)]);
    }

    /**
     * Shows the fields of the table header, those not shown before as added, and each earlier
     * field the source no longer has as deleted.
     */
    private void updateFields(DataSource source) {
	// Only names with status 1 or 2 carry over; a name already marked deleted (0) is not in old
	// and drops out of the list on this update.
	ArrayList<String> old = new ArrayList<>();
	for (int i = 0; i < fields.size(); i++) {
	    if (fields.get(i).status != 0) old.add(fields.get(i).fieldName);
	}
	fields.clear();
	// Each header name becomes 2 when it was in old and 1 otherwise; with old A, B and a new
	// header B, C, B gets 2 and C gets 1.
	for (String name : table.data[0]) fields.addElement(new FieldStatus(old.contains(name) ? 2 : 1, name));
	// Each old name is looked up in the source, including names still in the header; a result of
	// -1 appends the name with status 0, so in the example A is added as deleted when the source
	// lacks it.
	for (String name : old) {
	    Task lookup = new DeferredLookup(this, source, name);
	    lookup.run();
	    if ((Integer) lookup.result == -1) fields.addElement(new FieldStatus(0, name));
	}
    }

    /**
     * Inserts the selected field names as a text element, through the clipboard and the canvas
     * paste.
     */
    private void insertFields() {
	// Nothing happens when no field is selected.
	ArrayList<String> names = new ArrayList<>();
	for (FieldStatus field : fieldList.getSelectedValuesList()) names.add(field.fieldName);
	if (names.isEmpty()) return;
	// The clipboard gets the names as lines of text and as a list, and the canvas paste action
	// then reads them back from the clipboard.
	toolkit.getSystemClipboard().setContents(new ListTransferable(String.join("\n", names), names), null);
	canvas.getActionMap().get("paste").actionPerformed(null);
    }

    private void importData() {
	DialogWindow dialog = new DialogWindow(this, message(6550, "Daten importieren"));
	// The text area starts with the text stored under preference 407.
	JTextArea text = new JTextArea(preferences.get(407), 16, 60);
	JButton importButton = new JButton(message(6551, "Importieren"));
	JButton cancel = new JButton(message(6519, "Abbrechen"));
	JButton file = new JButton(message(6552, "Datei…"));
	// A one-element array lets the callback lambda hand back the result code, since lambdas can
	// only capture effectively final variables.
	int[] result = new int[1];
	ImportButtonListener listener = new ImportButtonListener(this, importButton, text, code -> result[0] = code, cancel,
		dialog, createSource());
	for (JButton button : new JButton[] {importButton, cancel, file}) button.addActionListener(listener);
	// Kept for a reference comparison below: only a table whose row list was replaced counts as
	// imported.
	List<DataRow> rows = table.getRows();
	JPanel content = new JPanel(new BorderLayout(0, 4));
	content.setBorder(new EmptyBorder(8, 8, 0, 8));
	content.add(new JLabel(message(6556, "Daten mit Kopfzeile einfügen:")), BorderLayout.NORTH);
	content.add(new JScrollPane(text));
	show(dialog, content, importButton, file, cancel);
	// show returns only after the modal dialog has closed; a result of 3 then opens the data file
	// dialog, which is never stacked on top of the import dialog.
	if (result[0] == 3) openDataFile();
	else if (table.getRows() != rows) updateFields(listener.session);
    }

    private void openDataFile() {
	// The chooser starts in the folder of preference 112 and proposes the file name of the path
	// stored under 102.
	FileChooser chooser = new FileChooser(preferences.get(112));
	if (preferences.get(102) != null) chooser.setDefaultFileName(new File(preferences.get(102)).getName());
	chooser.addFilter(message(6553, "Datendateien (*.csv, *.txt)"), "csv", "txt");
	JComboBox<String> encoding = new JComboBox<>(Constants.charsetNames);
	// A negative default index falls back to the first charset.
	encoding.setSelectedIndex(Math.max(Constants.defaultCharsetIndex, 0));
	JPanel accessory = new JPanel(new BorderLayout());
	accessory.add(grid(message(6554, "Kodierung"), encoding), BorderLayout.NORTH);
	chooser.setAccessory(accessory);
	if (chooser.showOpenDialog(this)) loadDataFile(chooser.getSelectedFile(), Constants.charsetNames[encoding.getSelectedIndex()]);
    }

    /**
     * Loads a data file into the table; a file that cannot be read or parsed shows its message.
     */
    final void loadDataFile(File file, String charset) {
	// Every call gets a fresh DataSource, so a separator detected for an earlier file is not
	// reused.
	FileProcessor processor = new FileProcessor(createSource(), charset);
	setLoading(true);
	Task task = new FileLoadTask(this, this, processor, file);
	task.run();
	// Only a non-zero code lowers the glass pane here: 1 means the file could not be read, any
	// other non-zero code shows the parse message of the source.
	int code = (Integer) task.result;
	if (code != 0) {
	    setLoading(false);
	    showError(this, code == 1 ? message(6555, "Die Datei %s kann nicht gelesen werden!", file.getName())
		    : processor.source.getErrorMessage());
	}
    }

    private void exportData() {
	// The columns offered are those of the current header, one check box each.
	String[] names = table.data[0];
	DialogWindow dialog = new DialogWindow(this, message(6560, "Daten exportieren (CSV)"));
	JButton ok = new JButton(message(6561, "Exportieren")), cancel = new JButton(message(6519, "Abbrechen"));
	JButton browse = new JButton("…");
	JRadioButton clipboard = new JRadioButton(message(6562, "Zwischenablage")), file = new JRadioButton(message(6563, "Datei"));
	// Preference 500 picks the destination: 0 clipboard, 1 file (the default).
	group(preferences.getIntInRange(500, 0, 1, 1), clipboard, file);
	JRadioButton all = new JRadioButton(message(6564, "Alle")), marked = new JRadioButton(message(6565, "Markierte"));
	JRadioButton unmarked = new JRadioButton(message(6566, "Nicht markierte"));
	// Preference 502 picks the records: 0 all, 1 marked, 2 unmarked.
	group(preferences.getIntInRange(502, 0, 2, 0), all, marked, unmarked);
	JTextField fileField = new JTextField(preferences.getStringOrDefault(501, ""), 30);
	JLabel fileLabel = new JLabel(message(6567, "Dateiname"));
	JComboBox<String> separatorBox = new JComboBox<>(new String[] {message(6568, "Semikolon"), message(6569, "Komma"),
		message(6570, "Tabulator"), message(6571, "Leerzeichen"), message(6572, "Anderes")});
	// The index runs from 0 to SEPARATORS.length, as the box has one more entry, "Anderes", for
	// the custom separator; createSource reads that index the same way.
	separatorBox.setSelectedIndex(preferences.getIntInRange(505, 0, SEPARATORS.length, 0));
	JTextField customField = new JTextField(preferences.getStringOrDefault(506, ""), 3);
	JLabel customLabel = new JLabel(message(6573, "Eigenes Trennzeichen"));
	JComboBox<String> quoteBox = new JComboBox<>(new String[] {"\"", "'"});
	quoteBox.setSelectedIndex(preferences.getIntInRange(507, 0, 1, 0));
	JComboBox<String> encodingBox = new JComboBox<>(Constants.charsetLabels);
	encodingBox.setSelectedIndex(preferences.getIntInRange(508, 0, Constants.charsetLabels.length - 1,
		Math.max(Constants.defaultCharsetIndex, 0)));
	JCheckBox header = new JCheckBox(message(6574, "Kopfzeile"), preferences.getBoolean(504, true));
	// 503 holds the ticked columns as pairs of name and true/false; columns it lacks are ticked.
	String[] pairs = preferences.getStringArray(503);
	JPanel columns = new JPanel(new GridLayout(0, 3)), columnsTop = new JPanel(new BorderLayout());
	columnsTop.add(columns, BorderLayout.NORTH);
	JCheckBox[] boxes = new JCheckBox[names.length];
	for (int i = 0; i < names.length; i++) {
	    boolean ticked = true;
	    // j + 1 < pairs.length skips an unpaired last entry, and a later pair for the same name
	    // overrides an earlier one; pairs {"Name", "false"} leave the Name column unticked.
	    for (int j = 0; pairs != null && j + 1 < pairs.length; j += 2) {
		if (pairs[j].equals(names[i])) ticked = Boolean.parseBoolean(pairs[j + 1]);
	    }
	    columns.add(boxes[i] = new JCheckBox(names[i], ticked));
	}
	CsvExportListener listener = new CsvExportListener(this, ok, cancel, dialog, clipboard, file, separatorBox, SEPARATORS,
		customField, browse, fileField, fileLabel, encodingBox, customLabel, all, marked, names, boxes, quoteBox, QUOTES,
		header);
	// One listener serves the buttons, the destination radios and the separator box, telling the
	// sources apart itself.
	for (AbstractButton button : new AbstractButton[] {ok, cancel, clipboard, file, browse}) button.addActionListener(listener);
	separatorBox.addActionListener(listener);
	// The enabled states are set once before the dialog is shown, so the file and custom separator
	// fields match the initial selections.
	listener.updateEnabledState();
	JPanel content = new JPanel(new BorderLayout());
	content.add(grid(message(6575, "Ziel"), row(clipboard, file), fileLabel, row(fileField, browse),
		message(6576, "Kodierung"), encodingBox, message(6577, "Trennzeichen"), separatorBox, customLabel, customField,
		message(6578, "Anführungszeichen"), quoteBox, message(6579, "Datensätze"), row(all, marked, unmarked), "", header),
		BorderLayout.NORTH);
	JScrollPane columnPane = new JScrollPane(columnsTop);
	columnPane.setBorder(new TitledBorder(message(6580, "Felder")));
	columnPane.setPreferredSize(new Dimension(0, 140));
	content.add(columnPane);
	show(dialog, content, ok, cancel);
    }

    private void loadPrintJob() {
	// Print jobs share the starting folder, preference 112, with data files.
	FileChooser chooser = new FileChooser(preferences.get(112));
	chooser.addFilter(message(6590, "Druckaufträge (*.xml)"), "xml");
	if (chooser.showOpenDialog(this)) loadPrintJob(chooser.getSelectedFile());
    }

    /**
     * Puts the labels of a print job into the table under the current header and reports the
     * job's settings.
     */
    final void loadPrintJob(File file) {
	// The job's labels are read against the current header, and the header stays unchanged.
	String[] header = table.data[0];
	LabelDesign design;
	try {
	    design = LabelDesign.load(file, header);
	} catch (Exception e) {
	    showError(this, message(6591, "Der Druckauftrag %s kann nicht gelesen werden!", file.getName()));
	    return;
	}
	ArrayList<DataRow> rows = new ArrayList<>();
	// Each label is cast to DataRow, and its copy goes into the table.
	for (Object label : design.labels) rows.add(((DataRow) label).copy());
	table.setData(header, rows, false);
	// Direction 2 is reported as vertical, any other value as horizontal.
	JOptionPane.showMessageDialog(this, message(6592, "Entwurf %s, Startposition %s/%s, Richtung %s, Drucker %s",
		design.designNumber, design.startPosition.x, design.startPosition.y,
		design.printDirection == 2 ? message(6593, "senkrecht") : message(6594, "waagerecht"), design.printServiceName),
		null, JOptionPane.INFORMATION_MESSAGE);
    }

    private void numberSequence() {
	// With an empty header there is a single column "Nummer", and after filling the table the
	// field list is rebuilt for it with no source.
	boolean noHeader = table.data[0].length == 0;
	String[] header = noHeader ? new String[] {message(6599, "Nummer")} : table.data[0];
	DialogWindow dialog = new DialogWindow(this, message(6595, "Nummernfolge"));
	JTextField start = new JTextField("1", 10), end = new JTextField("100", 10), step = new JTextField("1", 10);
	JTextField repeats = new JTextField("0", 10), prefix = new JTextField(10), suffix = new JTextField(10);
	JTextField length = new JTextField("0", 10);
	JComboBox<String> field = new JComboBox<>(header);
	JComboBox<BarcodeType> type = new JComboBox<>(BarcodeFactory.getTypes());
	// The barcode type with id 5 is preselected for checking the numbers.
	type.setSelectedIndex(BarcodeFactory.indexOfId(5));
	JButton ok = new JButton(message(6534, "OK"));
	ok.addActionListener(event -> {
	    NumberSequence sequence;
	    // NumberFormatException is an IllegalArgumentException, so unparsable text and values the
	    // NumberSequence constructor refuses both end in the same message.
	    try {
		sequence = new NumberSequence(Long.parseLong(start.getText().trim()), Long.parseLong(end.getText().trim()),
			Long.parseLong(step.getText().trim()), Integer.parseInt(repeats.getText().trim()), prefix.getText(),
			suffix.getText(), Integer.parseInt(length.getText().trim()));
	    } catch (IllegalArgumentException e) {
		showError(dialog, message(6596, "Die Nummernfolge ist ungültig (%s)!", e.getMessage()));
		return;
	    }
	    // A size of -1 marks a sequence that is too long.
	    if (sequence.size == -1) {
		showError(dialog, message(6597, "Die Nummernfolge ist zu lang!"));
		return;
	    }
	    if (!sequence.verifySamples(BarcodeFactory.getId(type.getSelectedIndex()))) {
		showError(dialog, message(6598, "Der Barcodetyp %s kann diese Nummern nicht darstellen!", type.getSelectedItem()));
		return;
	    }
	    ArrayList<DataRow> rows = new ArrayList<>(sequence.size);
	    // Each row gets a value only in the chosen field's column.
	    for (int i = 0; i < sequence.size; i++) {
		DataRow row = new DataRow();
		row.setValue(field.getSelectedIndex(), sequence.format(i));
		rows.add(row);
	    }
	    table.setData(header, rows, false);
	    if (noHeader) updateFields(null);
	    dialog.dispose();
	});
	show(dialog, grid(message(6581, "Start"), start, message(6582, "Ende"), end, message(6583, "Schrittweite"), step,
		message(6584, "Wiederholungen"), repeats, message(6585, "Präfix"), prefix, message(6586, "Suffix"), suffix,
		message(6587, "Stellen"), length, message(6588, "Feld"), field, message(6589, "Barcodetyp"), type),
		ok, cancelButton(dialog));
    }

    public static void main(String[] args) throws IOException {
	// The default image data is set before the window or any image element exists.
	try (InputStream in = DialogHost.class.getResourceAsStream("/unnamed/icons/default_image.png")) {
	    ImageElement.setDefaultImageData(in.readAllBytes());
	}
	// Preferences are loaded before displayMode is read and before the window is built, since the
	// constructor reads them for the canvas settings and bounds.
	preferences.load();
	displayMode = preferences.getInt(606, 0);
	SwingUtilities.invokeLater(() -> {
	    DialogHost host = new DialogHost();
	    host.setVisible(true);
	    // Focus goes to the canvas so its keys work at once.
	    host.canvas.requestFocusInWindow();
	});
    }
}
