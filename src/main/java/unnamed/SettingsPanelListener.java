/*
 * Reacts to the controls of a barcode element settings dialog. OK and Cancel report 1 or 0 to the
 * callback and close the dialog. The two file buttons share an image chooser that remembers its
 * folder in preferences, and the clear, grid and preview sources act directly. Every other source
 * falls through to updateControls. That method recomputes, from the current selections, which
 * controls are enabled or visible, which special names the two option lists offer, the scale
 * choices and the recommended-minimum hint.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class SettingsPanelListener implements ActionListener {
   private JButton okButton;
   private JButton cancelButton;
   private Callback callback;
   private DialogWindow dialog;
   private JButton chooseImageButton;
   private JButton choosePathButton;
   private JTextField pathField;
   private ImageLoader imageLoader;
   private JButton clearImageButton;
   private JCheckBox showGridBox;
   private JCheckBox showPreviewBox;
   private PreviewPanel previewPanel;
   private JCheckBox customTextBox;
   private JLabel customTextLabel;
   private Control customTextControl;
   private ToggleControl rotationControl;
   private JCheckBox rotateBox;
   private JCheckBox fromFileBox;
   private JCheckBox autoSizeBox;
   private JLabel sizeLabel;
   private Control sizeControl;
   private Control backgroundControl;
   private JCheckBox fillBox;
   private JCheckBox borderBox;
   private ToggleControl lineStyleControl;
   private Control borderWidthControl;
   private JLabel borderWidthLabel;
   private SectionControl borderPanel;
   private JComboBox symbologyBox;
   private OptionList primaryList;
   private ItemList primaryModel;
   /**
    * Passed with each group of special names set on the two option lists.
    */
   private Color highlightColor;
   private JCheckBox readableTextBox;
   private JCheckBox primaryOnlyBox;
   private JCheckBox groupBox;
   private JCheckBox groupSizeBox;
   private JCheckBox ratioBox;
   private JCheckBox shrinkBox;
   private Control minFontSizeControl;
   private JLabel minFontSizeLabel;
   /**
    * Element properties read by key. Key 206 holds the stored scale as a Float, where 0 means the
    * barcode's default scale.
    */
   private ElementProperties settings;
   private JLabel scaleLabel;
   private JComboBox scaleBox;
   private JCheckBox ratioCheckBox;
   private JTextField ratioField;
   private JComboBox typeBox;
   private JLabel variantLabel;
   private JComboBox variantBox;
   private JLabel versionLabel;
   private JComboBox versionBox;
   private JLabel qrCorrectionLabel;
   private JComboBox qrCorrectionBox;
   private JLabel columnsLabel;
   private JComboBox columnsBox;
   private JLabel rowsLabel;
   private JComboBox rowsBox;
   private JLabel layersLabel;
   private JComboBox layersBox;
   private JLabel charsetLabel;
   private JLabel aztecCorrectionLabel;
   private JLabel charsetNoteLabel;
   private JComboBox charsetBox;
   private JComboBox quietZoneBox;
   private JComboBox pdf417CorrectionBox;
   private Control aztecCorrectionControl;
   private OptionList secondaryList;
   private ItemList secondaryModel;
   private ItemList textAreaModel;
   private JTextArea descriptionArea;
   private JCheckBox roundCornersBox;
   private Control cornerRadiusControl;
   private JLabel cornerRadiusLabel;
   private JLabel hintLabel;
   private JCheckBox minimumBox;
   private Control minimumControl;
   private JLabel minimumLabel;

   SettingsPanelListener(JButton okButton, JButton cancelButton, Callback callback, DialogWindow dialog, JButton chooseImageButton, JButton choosePathButton, JTextField pathField, ImageLoader imageLoader, JButton clearImageButton, JCheckBox showGridBox, JCheckBox showPreviewBox, PreviewPanel previewPanel, JCheckBox customTextBox, JLabel customTextLabel, Control customTextControl, ToggleControl rotationControl, JCheckBox rotateBox, JCheckBox fromFileBox, JCheckBox autoSizeBox, JLabel sizeLabel, Control sizeControl, Control backgroundControl, JCheckBox fillBox, JCheckBox borderBox, ToggleControl lineStyleControl, Control borderWidthControl, JLabel borderWidthLabel, SectionControl borderPanel, JComboBox symbologyBox, OptionList primaryList, ItemList primaryModel, Color highlightColor, JCheckBox readableTextBox, JCheckBox primaryOnlyBox, JCheckBox groupBox, JCheckBox groupSizeBox, JCheckBox ratioBox, JCheckBox shrinkBox, Control minFontSizeControl, JLabel minFontSizeLabel, ElementProperties settings, JLabel scaleLabel, JComboBox scaleBox, JCheckBox ratioCheckBox, JTextField ratioField, JComboBox typeBox, JLabel variantLabel, JComboBox variantBox, JLabel versionLabel, JComboBox versionBox, JLabel qrCorrectionLabel, JComboBox qrCorrectionBox, JLabel columnsLabel, JComboBox columnsBox, JLabel rowsLabel, JComboBox rowsBox, JLabel layersLabel, JComboBox layersBox, JLabel charsetLabel, JLabel aztecCorrectionLabel, JLabel charsetNoteLabel, JComboBox charsetBox, JComboBox quietZoneBox, JComboBox pdf417CorrectionBox, Control aztecCorrectionControl, OptionList secondaryList, ItemList secondaryModel, ItemList textAreaModel, JTextArea descriptionArea, JCheckBox roundCornersBox, Control cornerRadiusControl, JLabel cornerRadiusLabel, JLabel hintLabel, JCheckBox minimumBox, Control minimumControl, JLabel minimumLabel) {
      this.okButton = okButton;
      this.cancelButton = cancelButton;
      this.callback = callback;
      this.dialog = dialog;
      this.chooseImageButton = chooseImageButton;
      this.choosePathButton = choosePathButton;
      this.pathField = pathField;
      this.imageLoader = imageLoader;
      this.clearImageButton = clearImageButton;
      this.showGridBox = showGridBox;
      this.showPreviewBox = showPreviewBox;
      this.previewPanel = previewPanel;
      this.customTextBox = customTextBox;
      this.customTextLabel = customTextLabel;
      this.customTextControl = customTextControl;
      this.rotationControl = rotationControl;
      this.rotateBox = rotateBox;
      this.fromFileBox = fromFileBox;
      this.autoSizeBox = autoSizeBox;
      this.sizeLabel = sizeLabel;
      this.sizeControl = sizeControl;
      this.backgroundControl = backgroundControl;
      this.fillBox = fillBox;
      this.borderBox = borderBox;
      this.lineStyleControl = lineStyleControl;
      this.borderWidthControl = borderWidthControl;
      this.borderWidthLabel = borderWidthLabel;
      this.borderPanel = borderPanel;
      this.symbologyBox = symbologyBox;
      this.primaryList = primaryList;
      this.primaryModel = primaryModel;
      this.highlightColor = highlightColor;
      this.readableTextBox = readableTextBox;
      this.primaryOnlyBox = primaryOnlyBox;
      this.groupBox = groupBox;
      this.groupSizeBox = groupSizeBox;
      this.ratioBox = ratioBox;
      this.shrinkBox = shrinkBox;
      this.minFontSizeControl = minFontSizeControl;
      this.minFontSizeLabel = minFontSizeLabel;
      this.settings = settings;
      this.scaleLabel = scaleLabel;
      this.scaleBox = scaleBox;
      this.ratioCheckBox = ratioCheckBox;
      this.ratioField = ratioField;
      this.typeBox = typeBox;
      this.variantLabel = variantLabel;
      this.variantBox = variantBox;
      this.versionLabel = versionLabel;
      this.versionBox = versionBox;
      this.qrCorrectionLabel = qrCorrectionLabel;
      this.qrCorrectionBox = qrCorrectionBox;
      this.columnsLabel = columnsLabel;
      this.columnsBox = columnsBox;
      this.rowsLabel = rowsLabel;
      this.rowsBox = rowsBox;
      this.layersLabel = layersLabel;
      this.layersBox = layersBox;
      this.charsetLabel = charsetLabel;
      this.aztecCorrectionLabel = aztecCorrectionLabel;
      this.charsetNoteLabel = charsetNoteLabel;
      this.charsetBox = charsetBox;
      this.quietZoneBox = quietZoneBox;
      this.pdf417CorrectionBox = pdf417CorrectionBox;
      this.aztecCorrectionControl = aztecCorrectionControl;
      this.secondaryList = secondaryList;
      this.secondaryModel = secondaryModel;
      this.textAreaModel = textAreaModel;
      this.descriptionArea = descriptionArea;
      this.roundCornersBox = roundCornersBox;
      this.cornerRadiusControl = cornerRadiusControl;
      this.cornerRadiusLabel = cornerRadiusLabel;
      this.hintLabel = hintLabel;
      this.minimumBox = minimumBox;
      this.minimumControl = minimumControl;
      this.minimumLabel = minimumLabel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Object source;

      // Both buttons close the dialog and differ only in the code they report: 1 for OK and 0 for
      // Cancel.
      if ((source = event.getSource()) == okButton || source == cancelButton) {
         callback.onResult(source == okButton ? 1 : 0);
         dialog.dispose();
         return;
      }

      // The image and path buttons share one chooser that opens in the folder saved under
      // preference key 108. The first filter accepts all the listed image extensions at once, and
      // the others accept one format each.
      if (source == chooseImageButton || source == choosePathButton) {
         FileChooser chooser;
         (chooser = new FileChooser(DialogHost.preferences.get(108)))
            .addFilter("*.jpg *.jpeg *.png *.tif *.tiff *.bmp *.gif", "jpg", "jpeg", "png", "tif", "tiff", "bmp", "gif");
         chooser.addFilter("*.jpg *.jpeg", "jpg", "jpeg");
         chooser.addFilter("*.png", "png");
         chooser.addFilter("*.tif *.tiff", "tif", "tiff");
         chooser.addFilter("*.bmp", "bmp");
         chooser.addFilter("*.gif", "gif");

         // Cancelling the chooser changes nothing, not even the saved folder.
         if (!chooser.showOpenDialog(dialog)) {
            return;
         }

         File selectedFile = chooser.getSelectedFile();
         // The folder is saved before the file is used, so it is remembered even when loading
         // fails.
         DialogHost.preferences.put(108, selectedFile.getParent());

         // The path button only writes the chosen path into pathField. Only the image button loads
         // the file, and it reports an image error when loadFile returns false.
         if (source == choosePathButton) {
            pathField.setText(selectedFile.getPath());
            return;
         } else if (!imageLoader.loadFile(selectedFile)) {
            DialogHost.reportImageError(dialog);
         }

         return;
      } else if (source == clearImageButton) {
         // Hands null image data to the loader without opening a chooser.
         imageLoader.setImageData((byte[]) null);
         return;
      } else if (source == showGridBox || source == showPreviewBox) {
         // The grid and preview toggles only repaint the preview and leave the other controls'
         // states unchanged.
         previewPanel.repaint();
         return;
      }

      // Every other source wired to this listener recomputes all dependent controls.
      updateControls();
   }

   /**
    * Each state here is derived from the current selections alone, and old list options are
    * removed before new ones are set. It can therefore run after any change, in any order, with
    * the same outcome.
    */
   final void updateControls() {
      boolean customTextOn = customTextBox.isSelected();
      customTextLabel.setEnabled(customTextOn);
      customTextControl.setEnabled(customTextOn);
      rotationControl.setEnabled(rotateBox.isSelected());
      boolean fromFileOn = fromFileBox.isSelected();
      choosePathButton.setEnabled(fromFileOn);
      pathField.setEnabled(fromFileOn);
      // The size can be typed in only while automatic sizing is off.
      boolean manualSize = !autoSizeBox.isSelected();
      sizeLabel.setEnabled(manualSize);
      sizeControl.setEnabled(manualSize);
      backgroundControl.setEnabled(fillBox.isSelected());
      boolean borderOn = borderBox.isSelected();
      lineStyleControl.setEnabled(borderOn);
      borderWidthControl.setEnabled(borderOn);
      borderWidthLabel.setEnabled(borderOn);
      // The border section follows the border checkbox, like its line style and width controls.
      borderPanel.setEnabled(borderOn);
      // The combo index is turned into a barcode id, and a Barcode made for that id answers which
      // features apply below.
      int barcodeId = BarcodeFactory.getId(symbologyBox.getSelectedIndex());
      Barcode barcode = BarcodeFactory.create(barcodeId);
      // Both name groups are removed first, so the options set below replace those from the
      // previous call instead of adding to them.
      primaryList.removeOptions(Constants.fncNames);
      primaryList.removeOptions(Constants.controlCharNames);

      // Id 16 offers only the first FNC name. Ids 5 and 19 offer all FNC and control character
      // names with 4 as the first argument. Id 7 offers all FNC names, and any other id an
      // empty list.
      if (barcodeId == 16) {
         primaryModel.setItems(1, new String[]{Constants.fncNames[0]});
         primaryList.setOptions(highlightColor, Constants.fncNames[0]);
      } else {
         if (barcodeId != 5 && barcodeId != 19) {
            if (barcodeId == 7) {
               primaryModel.setItems(1, Constants.fncNames);
               primaryList.setOptions(highlightColor, Constants.fncNames);
            } else {
               primaryModel.setItems(1, new String[0]);
            }
         } else {
            primaryModel.setItems(4, Constants.fncNames);
            primaryModel.addItems(Constants.controlCharNames);
            primaryList.setOptions(highlightColor, Constants.fncNames);
            primaryList.setOptions(highlightColor, Constants.controlCharNames);
         }
      }

      // Readable text and the primary-only box are enabled only when the chosen barcode supports
      // them.
      readableTextBox.setEnabled(barcode.supportsReadableText());
      boolean groups = barcode.supportsGroups();
      primaryOnlyBox.setEnabled(groups);
      boolean groupOn = groupBox.isSelected();
      // The group size box needs group support plus both the group and primary-only boxes checked.
      // With groups supported and grouping on, it stays disabled until primaryOnlyBox is checked.
      groupSizeBox.setEnabled(groups && groupOn && primaryOnlyBox.isSelected());
      // Unlike the group size box, the ratio box ignores group support and checks only the group
      // box and the barcode's ratio support.
      ratioBox.setEnabled(groupOn && barcode.supportsRatio());
      boolean shrinkOn = shrinkBox.isSelected();
      // The minimum font size can be set only while shrinking is on.
      minFontSizeControl.setEnabled(shrinkOn);
      minFontSizeLabel.setEnabled(shrinkOn);

      // The scale controls are refreshed only when the settings hold key 206. The combo model is
      // then rebuilt for the current barcode on every call.
      if (settings.contains(206)) {
         boolean scale = barcode.supportsScale();
         scaleLabel.setEnabled(scale);
         scaleBox.setEnabled(scale);
         float defaultScale = barcode.getDefaultScale();
         // The renderer is built with the barcode's default scale.
         scaleBox.setRenderer(new FloatRenderer(defaultScale));
         float[] scales;
         Float[] scaleItems = new Float[(scales = barcode.getScaleValues()).length];

         // Boxes the scale values into Floats at the same indexes, so the list keeps the barcode's
         // order even though the loop runs backwards.
         for (int i = scales.length - 1; i >= 0; i--) {
            scaleItems[i] = Float.valueOf(scales[i]);
         }

         scaleBox.setModel(new DefaultComboBoxModel<>(scaleItems));
         float storedScale = ((Float) settings.get(206)).floatValue();
         // A stored scale of 0 means none was chosen, so the default is selected instead. A stored
         // 0.0 with a default of 2.0 selects 2.0, while a stored 1.5 selects 1.5.
         scaleBox.setSelectedItem(Float.valueOf(storedScale != 0.0f ? storedScale : defaultScale));
      }

      boolean hasRatio = barcode.supportsRatioCheck();
      ratioCheckBox.setEnabled(hasRatio);
      // The ratio field is editable only when the barcode supports the check and its checkbox is
      // ticked.
      ratioField.setEnabled(hasRatio && ratioCheckBox.isSelected());
      int typeIndex;
      // Types 4 and 5 switch the secondary list. Types 0 and 4 show the DataMatrix controls, 1 and
      // 5 the QR-Code version and correction, 2 the PDF417 columns and rows, and 3 the Aztec layers.
      boolean gs1 = (typeIndex = typeBox.getSelectedIndex()) == 4 || typeIndex == 5;
      // showDataMatrix and showQr each cover a plain type and its GS1 counterpart, which is why
      // the same controls appear for types 0 and 4 or for 1 and 5.
      boolean showDataMatrix = typeIndex == 0 || typeIndex == 4;
      boolean showQr = typeIndex == 1 || typeIndex == 5;
      variantLabel.setVisible(showDataMatrix);
      variantBox.setVisible(showDataMatrix);
      versionLabel.setVisible(showQr);
      versionBox.setVisible(showQr);
      qrCorrectionLabel.setVisible(showQr);
      qrCorrectionBox.setVisible(showQr);
      columnsLabel.setVisible(typeIndex == 2);
      columnsBox.setVisible(typeIndex == 2);
      rowsLabel.setVisible(typeIndex == 2);
      rowsBox.setVisible(typeIndex == 2);
      layersLabel.setVisible(typeIndex == 3);
      layersBox.setVisible(typeIndex == 3);
      // The charset controls are hidden whenever the QR-Code controls are shown.
      charsetLabel.setVisible(!showQr);
      // The Aztec correction label and control, the PDF417 correction box and the quiet zone box
      // follow the same type tests as the layers, the columns and rows, and the DataMatrix
      // controls.
      aztecCorrectionLabel.setVisible(typeIndex == 3);
      charsetNoteLabel.setVisible(!showQr);
      charsetBox.setVisible(!showQr);
      quietZoneBox.setVisible(showDataMatrix);
      pdf417CorrectionBox.setVisible(typeIndex == 2);
      aztecCorrectionControl.setVisible(typeIndex == 3);
      // Cleared before refilling, as with the primary list. Only the first FNC name needs
      // removing, because it is the only FNC name this list is given.
      secondaryList.removeOptions(Constants.controlCharNames);
      secondaryList.removeOptions(Constants.fncNames[0]);

      // For types 4 and 5 the secondary list offers only the first FNC name. Otherwise it
      // offers all control character names with 4 as the first argument.
      if (gs1) {
         secondaryModel.setItems(1, new String[]{Constants.fncNames[0]});
         secondaryList.setOptions(highlightColor, Constants.fncNames[0]);
      } else {
         secondaryModel.setItems(4, Constants.controlCharNames);
         secondaryList.setOptions(highlightColor, Constants.controlCharNames);
      }

      // The description area is handed to textAreaModel only for type 0; every other type passes
      // null.
      textAreaModel.setTextArea(typeIndex == 0 ? descriptionArea : null);
      // The first version entry is the only one that enables the correction controls.
      boolean autoVersion = versionBox.getSelectedIndex() == 0;
      // The correction is enabled only while the first version entry is selected. It is visible
      // only for types 1 and 5.
      qrCorrectionLabel.setEnabled(autoVersion);
      qrCorrectionBox.setEnabled(autoVersion);
      boolean roundCornersOn = roundCornersBox.isSelected();
      // The corner radius can be set only while round corners are checked.
      cornerRadiusControl.setEnabled(roundCornersOn);
      cornerRadiusLabel.setEnabled(roundCornersOn);
      // Builds an HTML hint in parentheses: the localized text with the type name in bold, with
      // its "GS1 " part removed, followed by the recommended minimum for the type index in bold.
      // An item named "GS1 X" appears as X.
      String selectedType = typeBox.getSelectedItem().toString();
      hintLabel.setText("<html>(" + Messages.message(5425, "Für %s empfohlenes Minimum:", "<b>" + selectedType.replace("GS1 ", "") + "</b>") + " <b>" + ShapeData.recommendedMinimum(typeIndex) + "</b>)");
      // The minimum controls and the hint are enabled only while minimumBox is checked, but the
      // hint text is updated either way.
      boolean minimumOn = minimumBox.isSelected();
      minimumControl.setEnabled(minimumOn);
      minimumLabel.setEnabled(minimumOn);
      hintLabel.setEnabled(minimumOn);
   }
}
