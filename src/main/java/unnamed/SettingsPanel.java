/*
 * Builds and runs a properties dialog for the elements held by an ElementProperties. Each control
 * starts from the stored value of its id, or from a default when that id is absent. layout() shows
 * only the sections whose key ids are present: ids listed in BOUND have dedicated controls, and
 * every other id gets a generic control and a labelled row kept in plainControls. While the dialog
 * is open, a timer repaints the preview, which receives values(); values() gathers the controls
 * into an id-to-value map limited to the ids the properties hold. When onResult gets 1, that map
 * is written into the properties, apply() is called and confirmed is set, which show() returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntFunction;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * The properties dialog: every control SettingsPanelListener takes, in the sections of the
 * selected kinds, and a plain row for each further common property. OK writes the controls back
 * into the properties and applies them to the shapes.
 */
final class SettingsPanel implements Callback {
    /** Mode (600) of each 2D code type: DataMatrix, QR-Code, PDF417, Aztec, GS1 DataMatrix, GS1 QR-Code. */
    private static final int[] MODES = {0, 3, 2, 1, 0, 3};
    /** Type of each mode when the data is not GS1. */
    private static final int[] TYPES = {0, 3, 2, 1};
    /** The ids with their own controls; every other common id gets a plain row. */
    private static final int[] BOUND = {2, 3, 6, 7, 100, 200, 201, 202, 204, 205, 206, 207, 208, 210, 211, 213, 300,
            301, 302, 404, 405, 500, 600, 601, 602, 604, 605, 610, 611, 620, 621, 630, 631, 640, 641};
    /**
     * Entry i is the label for the code at index i of LINE_STYLE_CODES, so both arrays must keep
     * the same length and order.
     */
    private static final String[] LINE_STYLES = {Messages.message(6310, "Durchgezogen"), "1:1", "1:2", "1:3", "2:1", "2:2",
            "4:2", "8:4"};
    private static final Integer[] LINE_STYLE_CODES = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * The values shown are read from here when the dialog opens, and they are written back only in
     * onResult.
     */
    final ElementProperties properties;
    final DialogWindow dialog;
    final JButton okButton = new JButton(Messages.message(6311, "OK"));
    final JButton cancelButton = new JButton(Messages.message(6312, "Abbrechen"));
    final JButton chooseImageButton = new JButton(Messages.message(6313, "Bild wählen…"));
    final JButton choosePathButton = new JButton(Messages.message(6314, "Pfad wählen…"));
    final JButton clearImageButton = new JButton(Messages.message(6315, "Entfernen"));
    final JTextField pathField = UiFactory.createTextField();
    final ImageLoader imageLoader = new ImageLoader();
    final JCheckBox showGridBox = new JCheckBox(Messages.message(6316, "Raster"));
    final JCheckBox showPreviewBox = new JCheckBox(Messages.message(6317, "Vorschau"), true);
    /**
     * Gets the first shape and a reference to values(), which gives the current unsaved state of
     * the controls rather than the stored one.
     */
    final PreviewPanel previewPanel;
    final JCheckBox customTextBox;
    final JLabel customTextLabel = new JLabel(Messages.message(6318, "Text:"));
    final Control customTextControl;
    final ToggleControl rotationControl;
    final JCheckBox rotateBox;
    final JCheckBox fromFileBox;
    final JCheckBox autoSizeBox;
    final JLabel sizeLabel = new JLabel(Messages.message(6319, "Zellgröße (mm):"));
    final Control sizeControl;
    final Control backgroundControl;
    final JCheckBox fillBox;
    final JCheckBox borderBox;
    final ToggleControl lineStyleControl;
    final Control borderWidthControl;
    final JLabel borderWidthLabel = new JLabel(Messages.message(6320, "Linienstärke (mm):"));
    /**
     * Holds the border detail rows beneath borderBox; because SectionControl.setEnabled passes the
     * flag to every child, enabling or disabling it reaches all of those rows at once.
     */
    final SectionControl borderPanel = new SectionControl(null);
    final JComboBox symbologyBox = new JComboBox<>(BarcodeFactory.getTypes());
    final OptionList primaryList = new OptionList();
    final ItemList primaryModel;
    final JCheckBox readableTextBox;
    final JCheckBox primaryOnlyBox;
    final JCheckBox groupBox;
    final JCheckBox groupSizeBox = new JCheckBox();
    final JCheckBox ratioBox = new JCheckBox();
    final JCheckBox shrinkBox;
    final Control minFontSizeControl;
    final JLabel minFontSizeLabel = new JLabel(Messages.message(6321, "Mindestgröße:"));
    final JLabel scaleLabel = new JLabel(Messages.message(6322, "Modulbreite:"));
    final JComboBox scaleBox = new JComboBox<Float>();
    final JCheckBox ratioCheckBox;
    final JTextField ratioField = UiFactory.createTextField();
    final JComboBox typeBox = new JComboBox<String>();
    final JLabel variantLabel = new JLabel(Messages.message(6323, "Form:"));
    final JComboBox variantBox;
    final JLabel versionLabel = new JLabel(Messages.message(6324, "Version:"));
    final JComboBox versionBox;
    final JLabel qrCorrectionLabel = new JLabel(Messages.message(6325, "Fehlerkorrektur:"));
    final JComboBox qrCorrectionBox;
    final JLabel columnsLabel = new JLabel(Messages.message(6326, "Spalten:"));
    final JComboBox columnsBox;
    final JLabel rowsLabel = new JLabel(Messages.message(6327, "Zeilen:"));
    final JComboBox rowsBox;
    final JLabel layersLabel = new JLabel(Messages.message(6328, "Lagen:"));
    final JComboBox layersBox;
    final JLabel charsetLabel = new JLabel(Messages.message(6329, "Zeichensatz:"));
    final JLabel aztecCorrectionLabel = new JLabel(Messages.message(6330, "Fehlerkorrektur (%):"));
    final JLabel charsetNoteLabel = new JLabel(Messages.message(6331, "(Standard: ISO-8859-1)"));
    /**
     * Starts with the known charset names; the constructor appends a stored charset that is not
     * among them.
     */
    final JComboBox charsetBox = new JComboBox<>(Constants.charsetNames);
    final JComboBox quietZoneBox;
    final JComboBox pdf417CorrectionBox;
    final Control aztecCorrectionControl;
    final OptionList secondaryList = new OptionList();
    final ItemList secondaryModel;
    final ItemList textAreaModel;
    final JTextArea descriptionArea;
    final JCheckBox roundCornersBox;
    final Control cornerRadiusControl;
    final JLabel cornerRadiusLabel = new JLabel(Messages.message(6332, "Eckenradius (mm):"));
    final JLabel hintLabel = new JLabel();
    final JCheckBox minimumBox;
    final Control minimumControl;
    final JLabel minimumLabel = new JLabel(Messages.message(6333, "Minimum:"));
    /** Border colour, round line ends and the four insets. */
    private final Control[] borderControls;
    private final NoKeyActionField primaryTable = new NoKeyActionField();
    private final NoKeyActionField secondaryTable = new NoKeyActionField();
    private final NoKeyActionField textTable = new NoKeyActionField();
    /** The coded values of the combo boxes, by index. */
    private final HashMap<JComboBox, int[]> codes = new HashMap<>();
    /**
     * The generic controls of ids outside BOUND, in ascending id order. layout() fills this map
     * and values() reads it; none of these ids is among the dedicated ids that values() puts
     * afterwards.
     */
    private final TreeMap<Integer, Control> plainControls = new TreeMap<>();
    /**
     * Set only by onResult on result 1; show() returns it.
     */
    private boolean confirmed;

    /**
     * Every start value comes through value(), so an absent id falls back to the default given
     * here, and that default also fixes the type the caller casts to.
     */
    SettingsPanel(Window owner, ElementProperties properties) {
        this.properties = properties;
        dialog = new DialogWindow(owner, Messages.message(6334, "Eigenschaften"));
        // Precondition: properties.shapes is not empty, because the preview is built on its first
        // shape.
        previewPanel = new PreviewPanel((AbstractShape) properties.shapes.get(0), this::values, showGridBox, showPreviewBox);

        fillBox = box(2, 6335, "Füllen:");
        backgroundControl = new Control(value(3, Color.WHITE));
        roundCornersBox = box(6, 6336, "Abgerundete Ecken");
        cornerRadiusControl = new Control(value(7, 0.0));

        // text
        descriptionArea = new JTextArea((String) value(100, ""), 4, 30);
        // The cast requires the table's model to be an ItemList; the same holds for the primary
        // and secondary tables.
        textAreaModel = (ItemList) textTable.getModel();
        // The fields of the data table are the tokens of a text.
        String[] fields = owner instanceof DialogHost ? ((DialogHost) owner).table.data[0] : null;
        textAreaModel.setItems(4, fields != null ? fields : new String[0]);
        shrinkBox = box(404, 6337, "Verkleinern, bis der Text passt");
        minFontSizeControl = new Control(value(405, 2.5f));

        // barcode
        symbologyBox.setSelectedIndex(BarcodeFactory.indexOfId((Integer) value(200, 5)));
        primaryList.setText((String) value(201, ""));
        primaryModel = (ItemList) primaryTable.getModel();
        primaryModel.setTextArea(primaryList);
        groupBox = box(202, 6338, "Daten automatisch vervollständigen");
        primaryOnlyBox = box(204, 6339, "Prüfzeichen anhängen");
        readableTextBox = box(205, 6340, "Spiegeln");
        rotateBox = box(207, 6341, "Drehen um");
        // Rotation is stored in degrees as a Double (0.0, 90.0, 180.0 or 270.0), unlike the plain
        // control of id 5, which uses the codes 1 to 4.
        rotationControl = new ToggleControl(value(208, 0.0), new Object[]{0.0, 90.0, 180.0, 270.0}, "0°", "90°", "180°", "270°");
        customTextBox = box(210, 6342, "Eigener Text");
        customTextControl = new Control(value(211, ""));
        // A stored ratio of 0 means no correction: the check box starts cleared, while the field
        // still shows the number, which here is 0.0.
        double ratio = (Double) value(213, 0.0);
        ratioCheckBox = new JCheckBox(Messages.message(6343, "Strichbreitenkorrektur (Module):"), ratio != 0);
        ratioField.setText(String.valueOf(ratio));
        ratioField.setColumns(6);

        // image
        imageLoader.setImageData((byte[]) value(300, null));
        fromFileBox = box(301, 6344, "Bild aus Datei laden");
        pathField.setText((String) value(302, ""));
        pathField.setColumns(24);

        // border
        Border border = (Border) value(500, new Border());
        // The stored Border is split into separate controls, and values() builds a new Border from
        // them in the constructor's argument order.
        borderBox = new JCheckBox(Messages.message(6345, "Rahmen zeichnen"), border.isVisible());
        borderWidthControl = new Control(border.getWidth());
        lineStyleControl = new ToggleControl(border.getCapStyle(), LINE_STYLE_CODES, LINE_STYLES);
        // The order is fixed: values() reads index 0 as the colour, 1 as the round join, and 2 to
        // 5 as the left, right, top and bottom insets.
        borderControls = new Control[]{new Control(border.getColor()), new Control(border.isRoundJoin()),
                new Control(border.getLeftInset()), new Control(border.getRightInset()), new Control(border.getTopInset()),
                new Control(border.getBottomInset())};

        // 2D code
        String data = (String) value(100, "");
        int mode = (Integer) value(600, 0);
        // Six entries, one per MODES index; indexes 4 and 5 get the GS1 prefix before the mode
        // name.
        for (int type = 0; type < MODES.length; type++) {
            typeBox.addItem((type >= 4 ? "GS1 " : "") + ShapeData.getModeName(MODES[type]));
        }
        // GS1 is recognised from the data, not from a stored type: only modes 0 and 3 (DataMatrix
        // and QR-Code) whose data starts with the first FNC token count. So mode 3 with such data
        // selects index 5, while mode 2 selects TYPES[2] = 2.
        boolean gs1 = data.startsWith(Constants.fncNames[0]) && (mode == 0 || mode == 3);
        typeBox.setSelectedIndex(gs1 ? (mode == 0 ? 4 : 5) : TYPES[mode]);
        secondaryList.setText(data);
        secondaryModel = (ItemList) secondaryTable.getModel();
        secondaryModel.setTextArea(secondaryList);
        // Id 601 is the inverse of this box: a stored false means automatic size, so the box
        // starts checked, and values() inverts it back.
        autoSizeBox = new JCheckBox(Messages.message(6346, "Zellgröße automatisch"), !(Boolean) value(601, false));
        sizeControl = new Control(value(602, 0.5));
        int minimum = (Integer) value(604, 0);
        // A minimum of 0 means none: the box starts cleared, and values() writes 0 again whenever
        // the box is cleared.
        minimumBox = new JCheckBox(Messages.message(6347, "Mindestgröße festlegen"), minimum != 0);
        minimumControl = new Control(minimum);
        String charset = (String) value(605, "ISO-8859-1");
        // An unknown stored charset is appended, so setSelectedItem can select it and values()
        // returns it unchanged.
        if (!Arrays.asList(Constants.charsetNames).contains(charset)) {
            charsetBox.addItem(charset);
        }
        charsetBox.setSelectedItem(charset);
        String automatic = Messages.message(6348, "Automatisch");
        // Codes 0 to 2, where 0 is automatic; combo() appends any other stored code as an extra
        // entry.
        variantBox = combo(value(610, 0), new int[]{0, 1, 2},
                c -> c == 0 ? automatic : c == 1 ? Messages.message(6349, "Quadratisch") : Messages.message(6350, "Rechteckig"));
        // range(0, 0, 10) gives the codes 0 to 10, eleven entries, each named by the message with
        // its code filled in.
        quietZoneBox = combo(value(611, 1), range(0, 0, 10), c -> Messages.message(6351, "Ruhezone: %d Module", c));
        // range(1, 1, 40) gives {0, 1, ..., 40}: 0 is automatic and 1 to 40 are the versions.
        versionBox = combo(value(640, 0), range(1, 1, 40), c -> c == 0 ? automatic : String.valueOf(c));
        // Codes 0 to 3 name the four correction levels L, M, Q and H, by array index.
        qrCorrectionBox = combo(value(641, 1), new int[]{0, 1, 2, 3}, c -> new String[]{"L (7 %)", "M (15 %)", "Q (25 %)", "H (30 %)"}[c]);
        // Columns and rows share id 630 as one Dimension; an absent id gives 0 by 0, so both boxes
        // start on automatic.
        Dimension dimension = (Dimension) value(630, new Dimension());
        columnsBox = combo(dimension.width, range(1, 1, 30), c -> c == 0 ? automatic : String.valueOf(c));
        // range(1, 3, 90) gives {0, 3, 4, ..., 90}, 89 entries, so 1 and 2 are offered only when
        // one of them is stored and appended.
        rowsBox = combo(dimension.height, range(1, 3, 90), c -> c == 0 ? automatic : String.valueOf(c));
        pdf417CorrectionBox = combo(value(631, 2), range(0, 0, 8), c -> Messages.message(6352, "Fehlerkorrekturstufe %d", c));
        // Aztec layers: 0 automatic, negative the compact symbols
        int[] layers = range(5, 1, 32);
        // range(5, 1, 32) leaves indexes 0 to 4 at 0, and this loop fills indexes 1 to 4 with -1
        // to -4, giving {0, -1, -2, -3, -4, 1, 2, ..., 32}, 37 entries.
        for (int i = 1; i <= 4; i++) {
            layers[i] = -i;
        }
        layersBox = combo(value(620, 0), layers, c -> c == 0 ? automatic
                : c < 0 ? Messages.message(6353, "Kompakt, %d", -c) : String.valueOf(c));
        aztecCorrectionControl = new Control(value(621, 33));

        SettingsPanelListener listener = new SettingsPanelListener(okButton, cancelButton, this, dialog,
                chooseImageButton, choosePathButton, pathField, imageLoader, clearImageButton, showGridBox,
                showPreviewBox, previewPanel, customTextBox, customTextLabel, customTextControl, rotationControl,
                rotateBox, fromFileBox, autoSizeBox, sizeLabel, sizeControl, backgroundControl, fillBox, borderBox,
                lineStyleControl, borderWidthControl, borderWidthLabel, borderPanel, symbologyBox, primaryList,
                primaryModel, new Color(0xffd080), readableTextBox, primaryOnlyBox, groupBox, groupSizeBox, ratioBox,
                shrinkBox, minFontSizeControl, minFontSizeLabel, properties, scaleLabel, scaleBox, ratioCheckBox,
                ratioField, typeBox, variantLabel, variantBox, versionLabel, versionBox, qrCorrectionLabel,
                qrCorrectionBox, columnsLabel, columnsBox, rowsLabel, rowsBox, layersLabel, layersBox, charsetLabel,
                aztecCorrectionLabel, charsetNoteLabel, charsetBox, quietZoneBox, pdf417CorrectionBox,
                aztecCorrectionControl, secondaryList, secondaryModel, textAreaModel, descriptionArea, roundCornersBox,
                cornerRadiusControl, cornerRadiusLabel, hintLabel, minimumBox, minimumControl, minimumLabel);
        // The scale box is left out: updateControls selects the stored scale again, so a choice
        // is stored at once below.
        for (Object source : new Object[]{okButton, cancelButton, chooseImageButton, choosePathButton, clearImageButton,
                showGridBox, showPreviewBox, customTextBox, rotateBox, fromFileBox, autoSizeBox, fillBox, borderBox,
                readableTextBox, primaryOnlyBox, groupBox, groupSizeBox, ratioBox, shrinkBox, ratioCheckBox,
                roundCornersBox, minimumBox, symbologyBox, typeBox, variantBox, versionBox, qrCorrectionBox, columnsBox,
                rowsBox, layersBox, charsetBox, quietZoneBox, pdf417CorrectionBox}) {
            // The buttons and check boxes are AbstractButtons; every other source in the array is
            // a JComboBox, so the cast in the else branch holds.
            if (source instanceof AbstractButton) {
                ((AbstractButton) source).addActionListener(listener);
            } else {
                ((JComboBox) source).addActionListener(listener);
            }
        }
        // layout() fills plainControls and adds the content to the dialog, so it must precede
        // pack(); the pane it returns is needed below for its scroll bar width.
        JScrollPane scrollPane = layout();
        listener.updateControls();
        // Registered only after updateControls, so a selection made there on the scale box writes
        // nothing. Later choices go straight into properties rather than through values(), which
        // copies id 206 back from properties.
        scaleBox.addActionListener(event -> {
            Object scale = scaleBox.getSelectedItem();
            // A stored 0 shows the default, and choosing the default keeps the 0.
            if (scale != null && properties.contains(206)
                    && !(scale.equals(((FloatRenderer) scaleBox.getRenderer()).defaultValue) && properties.get(206).equals(0f))) {
                properties.set(206, scale);
            }
        });
        dialog.pack();
        // The maximum window bounds leave out screen areas reserved by the desktop, such as task
        // bars.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // A dialog taller than the screen is cut to the screen height and widened by the vertical
        // scroll bar's width, so the scroll bar that then appears takes no width from the content.
        if (dialog.getHeight() > screen.height) {
            dialog.setSize(dialog.getWidth() + scrollPane.getVerticalScrollBar().getPreferredSize().width, screen.height);
        }
        dialog.setLocationRelativeTo(owner);
        // The preview follows the values as they are edited, until the dialog is closed.
        new Timer(300, event -> {
            // The timer stops itself once the dialog has been disposed and is no longer
            // displayable.
            if (dialog.isDisplayable()) {
                previewPanel.repaint();
            } else {
                ((Timer) event.getSource()).stop();
            }
        }).start();
    }

    /**
     * Shows the dialog; true when it was closed with OK, after the values were written back.
     */
    static boolean show(Window owner, ElementProperties properties) {
        // confirmed is read once setVisible returns, and it is true only if onResult got 1 before
        // that.
        SettingsPanel panel = new SettingsPanel(owner, properties);
        panel.dialog.setVisible(true);
        return panel.confirmed;
    }

    @Override
    public void onResult(int result) {
        // Any other result leaves the properties as they were, apart from the scale, which the
        // scale box writes at once.
        if (result == 1) {
            // values() holds only ids the properties already contain, and every one of them is set
            // before apply() runs.
            values().forEach(properties::set);
            properties.apply();
            confirmed = true;
        }
    }

    /**
     * The stored value when the id is present, else the given default.
     */
    private Object value(int id, Object absent) {
        return properties.contains(id) ? properties.get(id) : absent;
    }

    /**
     * The stored value, or false when the id is absent, is cast to Boolean.
     */
    private JCheckBox box(int id, int messageId, String text) {
        return new JCheckBox(Messages.message(messageId, text), (Boolean) value(id, false));
    }

    /** 0, then the codes from..to from index start on. */
    private static int[] range(int start, int from, int to) {
        // The length is start + (to - from + 1), and indexes below start stay 0. For example,
        // range(1, 3, 90) has 1 + 88 = 89 entries, with index 1 holding 3 and index 88 holding 90.
        int[] range = new int[start + to - from + 1];
        for (int i = start; i < range.length; i++) {
            range[i] = from + i - start;
        }
        return range;
    }

    /** A combo box of coded values; a value not among them is added. */
    private JComboBox combo(Object value, int[] values, IntFunction<String> name) {
        // indexOf compares with equals, so only an Integer equal to one of the codes is found.
        // Otherwise the value is appended and selected; for example, a stored 50 in the version
        // box becomes a 42nd entry named 50.
        int index = Arrays.stream(values).boxed().toList().indexOf(value);
        if (index < 0) {
            values = Arrays.copyOf(values, values.length + 1);
            values[index = values.length - 1] = (Integer) value;
        }
        JComboBox box = new JComboBox<>(Arrays.stream(values).mapToObj(name).toArray(String[]::new));
        box.setSelectedIndex(index);
        // The array, including any appended value, is kept per box, so code() can map the selected
        // index back to its code.
        codes.put(box, values);
        return box;
    }

    private int code(JComboBox box) {
        // Only for boxes built by combo(), whose arrays are in codes.
        return codes.get(box)[box.getSelectedIndex()];
    }

    /**
     * The values of the controls for the common ids.
     */
    private Map<Integer, Object> values() {
        Map<Integer, Object> values = new HashMap<>();
        // The generic controls go in first; their ids are never among the dedicated ids put below,
        // which are exactly those in BOUND.
        plainControls.forEach((id, control) -> values.put(id, control.getValue()));
        values.put(2, fillBox.isSelected());
        values.put(3, backgroundControl.getValue());
        values.put(6, roundCornersBox.isSelected());
        values.put(7, cornerRadiusControl.getValue());
        // When id 600 is present, id 100 carries the 2D code data through codeData(); otherwise it
        // carries the text of the description area.
        values.put(100, properties.contains(600) ? codeData() : descriptionArea.getText());
        values.put(200, BarcodeFactory.getId(symbologyBox.getSelectedIndex()));
        values.put(201, primaryList.getText());
        values.put(202, groupBox.isSelected());
        values.put(204, primaryOnlyBox.isSelected());
        values.put(205, readableTextBox.isSelected());
        // The scale comes from no control: the scale box writes it into properties directly, so
        // the stored value is passed through.
        values.put(206, properties.get(206));
        values.put(207, rotateBox.isSelected());
        values.put(208, rotationControl.getValue());
        values.put(210, customTextBox.isSelected());
        values.put(211, customTextControl.getValue());
        // The field is parsed with a comma read as a decimal point, so 1,5 gives 1.5. Text that
        // does not parse keeps the stored value, and a cleared check box writes 0.0 whatever the
        // field holds.
        double ratio = (Double) value(213, 0.0);
        try {
            ratio = Double.parseDouble(ratioField.getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            // not a number: the value stays
        }
        values.put(213, ratioCheckBox.isSelected() ? ratio : 0.0);
        values.put(300, imageLoader.imageData);
        values.put(301, fromFileBox.isSelected());
        values.put(302, pathField.getText());
        values.put(404, shrinkBox.isSelected());
        values.put(405, minFontSizeControl.getValue());
        // The arguments follow the Border constructor's order: width and insets are cast to
        // Double, the line style to Integer and the round join to Boolean.
        values.put(500, new Border(borderBox.isSelected(), (Double) borderWidthControl.getValue(),
                (Color) borderControls[0].getValue(), (Integer) lineStyleControl.getValue(), (Boolean) borderControls[1].getValue(),
                (Double) borderControls[2].getValue(), (Double) borderControls[3].getValue(),
                (Double) borderControls[4].getValue(), (Double) borderControls[5].getValue()));
        // The type index is mapped back to its mode, so GS1 DataMatrix stores 0 and GS1 QR-Code
        // stores 3, the same as the plain types; the GS1 choice survives only in the leading token
        // of the data.
        values.put(600, MODES[typeBox.getSelectedIndex()]);
        // Stored inverted: a checked automatic box writes false.
        values.put(601, !autoSizeBox.isSelected());
        values.put(602, sizeControl.getValue());
        values.put(604, minimumBox.isSelected() ? minimumControl.getValue() : 0);
        values.put(605, charsetBox.getSelectedItem().toString());
        values.put(610, code(variantBox));
        values.put(611, code(quietZoneBox));
        values.put(620, code(layersBox));
        values.put(621, aztecCorrectionControl.getValue());
        // Width comes from the columns box and height from the rows box; 0 in either means
        // automatic.
        values.put(630, new Dimension(code(columnsBox), code(rowsBox)));
        values.put(631, code(pdf417CorrectionBox));
        values.put(640, code(versionBox));
        values.put(641, code(qrCorrectionBox));
        // Every id the properties lack is dropped, so the preview and onResult see only ids that
        // are held.
        values.keySet().retainAll(properties.ids());
        return values;
    }

    /**
     * The 2D code data: the GS1 types start it with the FNC1 token, DataMatrix and QR-Code drop it.
     */
    private String codeData() {
        String data = secondaryList.getText();
        String fnc1 = Constants.fncNames[0];
        int type = typeBox.getSelectedIndex();
        // A GS1 type whose data already starts with the token is returned unchanged, and index 2
        // and 3 (PDF417 and Aztec) keep the data exactly as typed.
        if (type >= 4 && !data.startsWith(fnc1)) {
            return fnc1 + data;
        }
        return type < 2 && data.startsWith(fnc1) ? data.substring(fnc1.length()) : data;
    }

    private static JLabel label(int id, String text) {
        return new JLabel(Messages.message(id, text));
    }

    /**
     * Lays out the sections of the common ids in their order; they scroll in the pane returned.
     */
    private JScrollPane layout() {
        // Seven sections are built, and rows are added as each key id comes up in
        // properties.ids(); a matcher below then decides which sections show.
        SectionControl general = new SectionControl(Messages.message(6360, "Allgemein"));
        SectionControl text = new SectionControl(Messages.message(6361, "Text"));
        SectionControl font = new SectionControl(Messages.message(6362, "Schrift"));
        SectionControl barcode = new SectionControl(Messages.message(6363, "Barcode"));
        SectionControl code = new SectionControl(Messages.message(6364, "2D-Code"));
        SectionControl image = new SectionControl(Messages.message(6365, "Bild"));
        SectionControl frame = new SectionControl(Messages.message(6366, "Rahmen"));
        // One key id builds a whole group: 2 for ids 2 and 3, 6 for 6 and 7, 200 for the barcode
        // ids, 300 for the image, 404 for 404 and 405, 500 for the border and 600 for the 2D code.
        // The other BOUND ids have no case of their own and are skipped in the default branch.
        for (int id : properties.ids()) {
            switch (id) {
                case 2:
                    general.addRow(fillBox, backgroundControl);
                    break;
                case 6:
                    general.addRow(null, roundCornersBox);
                    general.addRow(cornerRadiusLabel, cornerRadiusControl);
                    break;
                case 100:
                    // With id 600 present, the text is edited in the 2D code section, so the text
                    // rows are left out.
                    if (!properties.contains(600)) {
                        text.addRow(label(6367, "Text:"), new JScrollPane(descriptionArea));
                        text.addRow(null, textTable);
                    }
                    break;
                case 200:
                    barcode.addRow(label(6368, "Typ:"), symbologyBox);
                    barcode.addRow(label(6369, "Daten:"), new JScrollPane(primaryList));
                    barcode.addRow(null, primaryTable);
                    barcode.addRow(null, groupBox);
                    barcode.addRow(null, primaryOnlyBox);
                    barcode.addRow(null, readableTextBox);
                    barcode.addRow(scaleLabel, scaleBox);
                    barcode.addRow(null, customTextBox);
                    barcode.addRow(customTextLabel, customTextControl);
                    barcode.addRow(rotateBox, rotationControl);
                    barcode.addRow(ratioCheckBox, ratioField);
                    // These two hold dialog state only and edit no property.
                    groupSizeBox.setVisible(false);
                    ratioBox.setVisible(false);
                    barcode.addRow(groupSizeBox, ratioBox);
                    break;
                case 300:
                    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
                    buttons.add(chooseImageButton);
                    buttons.add(clearImageButton);
                    image.addRow(label(6370, "Bild:"), imageLoader);
                    image.addRow(null, buttons);
                    image.addRow(null, fromFileBox);
                    // Three parts, so the choose button takes the rest of the row after the field.
                    image.addRow(label(6371, "Datei:"), pathField, choosePathButton);
                    break;
                case 404:
                    text.addRow(null, shrinkBox);
                    text.addRow(minFontSizeLabel, minFontSizeControl);
                    break;
                case 500:
                    borderPanel.addRow(borderWidthLabel, borderWidthControl);
                    borderPanel.addRow(label(6372, "Linienart:"), lineStyleControl);
                    borderPanel.addRow(label(6373, "Farbe:"), borderControls[0]);
                    borderPanel.addRow(label(6374, "Runde Linienenden:"), borderControls[1]);
                    borderPanel.addRow(label(6375, "Abstand links (mm):"), borderControls[2]);
                    borderPanel.addRow(label(6376, "Abstand rechts (mm):"), borderControls[3]);
                    borderPanel.addRow(label(6377, "Abstand oben (mm):"), borderControls[4]);
                    borderPanel.addRow(label(6378, "Abstand unten (mm):"), borderControls[5]);
                    // The border switch gets a row of its own, and the detail rows sit in
                    // borderPanel beneath it.
                    frame.addRow(borderBox);
                    frame.addRow(borderPanel);
                    break;
                case 600:
                    code.addRow(label(6379, "Typ:"), typeBox);
                    code.addRow(label(6380, "Daten:"), new JScrollPane(secondaryList));
                    code.addRow(null, secondaryTable);
                    code.addRow(variantLabel, variantBox);
                    code.addRow(null, quietZoneBox);
                    code.addRow(versionLabel, versionBox);
                    code.addRow(qrCorrectionLabel, qrCorrectionBox);
                    code.addRow(columnsLabel, columnsBox);
                    code.addRow(rowsLabel, rowsBox);
                    code.addRow(null, pdf417CorrectionBox);
                    code.addRow(layersLabel, layersBox);
                    code.addRow(aztecCorrectionLabel, aztecCorrectionControl);
                    // The note after the charset box is the last part of the row and takes the
                    // rest of it.
                    code.addRow(charsetLabel, charsetBox, charsetNoteLabel);
                    code.addRow(null, autoSizeBox);
                    code.addRow(sizeLabel, sizeControl);
                    code.addRow(null, minimumBox);
                    code.addRow(minimumLabel, minimumControl);
                    code.addRow(null, hintLabel);
                    break;
                default:
                    // binarySearch needs BOUND sorted ascending; an unsorted entry could be missed
                    // and then get a second, plain row.
                    if (Arrays.binarySearch(BOUND, id) < 0) {
                        Control control = plainControl(id, properties.get(id));
                        // Kept for values(). The row below is routed by hundreds: below 100 to
                        // general, 1xx to text, 2xx to barcode, 3xx to image, 4xx to font, and 500
                        // or more to the 2D code section; for example, id 402 lands in font.
                        plainControls.put(id, control);
                        (id < 100 ? general : id < 200 ? text : id < 300 ? barcode : id < 400 ? image : id < 500 ? font : code)
                                .addRow(new JLabel(name(id)), control);
                    }
            }
        }

        JPanel column = new JPanel();
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        // Sections are stacked in this order, and the matcher at the same index decides whether
        // each one is visible.
        SectionControl[] sections = {general, text, font, barcode, code, image, frame};
        // General shows for any id below 100, text only for id 100 without 600, and font for id
        // 400; the rest each need their key id.
        Matcher[] matchers = {
            p -> p.ids().stream().anyMatch(id -> id < 100),
            p -> p.contains(100) && !p.contains(600),
            p -> p.contains(400),
            p -> p.contains(200),
            p -> p.contains(600),
            p -> p.contains(300),
            p -> p.contains(500)
        };
        for (int i = 0; i < sections.length; i++) {
            sections[i].setVisible(matchers[i].matches(properties));
            column.add(sections[i]);
        }
        JPanel top = new JPanel(new BorderLayout());
        // NORTH keeps the column at its preferred height at the top, rather than stretched to the
        // height of the viewport.
        top.add(column, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(top);
        scrollPane.setBorder(null);
        // Scrolls 16 pixels per unit step of the wheel or arrows.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        // The preview sits in its own section east of the scroll pane, so it stays in view while
        // the properties scroll.
        SectionControl preview = new SectionControl(Messages.message(6381, "Vorschau"));
        preview.addRow(previewPanel);
        preview.addRow(showPreviewBox);
        preview.addRow(showGridBox);
        JPanel side = new JPanel(new BorderLayout());
        side.add(preview, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.add(scrollPane);
        dialog.add(side, BorderLayout.EAST);
        dialog.add(buttons, BorderLayout.SOUTH);
        // Returned for its scroll bar width, which is used when the dialog is cut to the screen
        // height.
        return scrollPane;
    }

    /** A check box, colour button or text field, or a choice for the coded values. */
    private static Control plainControl(int id, Object value) {
        // Ids with coded values get a toggle over fixed codes, and every other id gets a generic
        // Control built on its value.
        switch (id) {
            case 5:
                // Id 5 codes rotation as 1 to 4, not in degrees.
                return new ToggleControl(value, new Integer[]{1, 2, 3, 4}, "0°", "90°", "180°", "270°");
            case 8:
                return new ToggleControl(value, LINE_STYLE_CODES, LINE_STYLES);
            case 101:
                return new ToggleControl(value, new Integer[]{1, 2, 3, 4}, Messages.message(6382, "Links"),
                        Messages.message(6383, "Rechts"), Messages.message(6384, "Zentriert"), Messages.message(6385, "Blocksatz"));
            case 102:
                return new ToggleControl(value, new Integer[]{1, 2, 3}, Messages.message(6386, "Oben"),
                        Messages.message(6387, "Mitte"), Messages.message(6388, "Unten"));
            case 303:
                // Code 0 is stretched, and codes 1 to 9 form a 3 by 3 grid read row by row: i / 3
                // picks the row and i % 3 the column. So code 6 (i = 5) is the middle row, right
                // column, and the centre cell, code 5, is named by the single middle word.
                String[] names = new String[10];
                names[0] = Messages.message(6389, "Gestreckt");
                String[] rows = {Messages.message(6390, "oben"), Messages.message(6391, "Mitte"), Messages.message(6392, "unten")};
                String[] columns = {Messages.message(6393, "links"), Messages.message(6394, "Mitte"), Messages.message(6395, "rechts")};
                for (int i = 0; i < 9; i++) {
                    names[i + 1] = i == 4 ? rows[1] : rows[i / 3] + " " + columns[i % 3];
                }
                return new ToggleControl(value, new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, names);
            case 401:
                return new ToggleControl(value, new Integer[]{0, 1, 2, 3}, Messages.message(6396, "Normal"),
                        Messages.message(6397, "Fett"), Messages.message(6398, "Kursiv"), Messages.message(6399, "Fett kursiv"));
            default:
                return new Control(value);
        }
    }

    /** The label of a plain row. */
    private static String name(int id) {
        // Ids without a label of their own get a numbered one, so any plain id still shows a
        // labelled row.
        switch (id) {
            case 1:
                return Messages.message(6400, "Farbe:");
            case 4:
                return Messages.message(6401, "Linienstärke (mm):");
            case 5:
                return Messages.message(6402, "Drehung:");
            case 8:
                return Messages.message(6403, "Linienart:");
            case 9:
                return Messages.message(6404, "Runde Linienenden:");
            case 101:
                return Messages.message(6405, "Ausrichtung:");
            case 102:
                return Messages.message(6406, "Vertikal:");
            case 103:
                return Messages.message(6407, "Zeilenumbruch:");
            case 104:
                return Messages.message(6408, "Leerzeilen auslassen:");
            case 203:
                return Messages.message(6409, "Striche zeichnen:");
            case 212:
                return Messages.message(6410, "Ungültig ohne Hinweis:");
            case 214:
                return Messages.message(6411, "Invertieren:");
            case 303:
                return Messages.message(6412, "Ausrichtung:");
            case 400:
                return Messages.message(6413, "Schriftart:");
            case 401:
                return Messages.message(6414, "Schriftstil:");
            case 402:
                return Messages.message(6415, "Schriftgröße:");
            case 403:
                return Messages.message(6416, "Kantenglättung:");
            case 603:
                return Messages.message(6417, "Wählbare Zellgrößen:");
            default:
                return Messages.message(6418, "Eigenschaft %d:", id);
        }
    }
}
