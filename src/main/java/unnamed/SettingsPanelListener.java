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

/**
 * Listens to the element settings dialog. OK and cancel close it, and the choosers, clear and
 * preview boxes have their own handling. Every other source refreshes dependent controls through
 * updateControls.
 */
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
   private JCheckBox enableSymbolBox;
   private JLabel symbolLabel;
   private Control symbolControl;
   private ToggleControl heightControl;
   private JCheckBox heightCheckBox;
   private JCheckBox textCheckBox;
   private JCheckBox autoSizeBox;
   private JLabel sizeLabel;
   private Control sizeControl;
   private Control checkDigitControl;
   private JCheckBox checkDigitBox;
   private JCheckBox extendedBox;
   private ToggleControl extendedControl;
   private Control extendedFieldControl;
   private JLabel extendedLabel;
   private SectionControl extendedPanel;
   private JComboBox symbologyBox;
   private OptionList primaryList;
   private ItemList primaryModel;
   private Color highlightColor;
   private JCheckBox readableTextBox;
   private JCheckBox primaryOnlyBox;
   private JCheckBox groupBox;
   private JCheckBox groupSizeBox;
   private JCheckBox ratioBox;
   private JCheckBox wrapBox;
   private Control wrapControl;
   private JLabel wrapLabel;
   private ElementProperties settings;
   private JLabel scaleLabel;
   private JComboBox scaleBox;
   private JCheckBox ratioCheckBox;
   private JTextField ratioField;
   private JComboBox typeBox;
   private JLabel variantLabel;
   private JComboBox variantBox;
   private JLabel countLabel;
   private JComboBox countBox;
   private JLabel lengthLabel;
   private JComboBox lengthBox;
   private JLabel prefixLabel;
   private JComboBox prefixBox;
   private JLabel suffixLabel;
   private JComboBox suffixBox;
   private JLabel checkLabel;
   private JComboBox checkModeBox;
   private JLabel labelA;
   private JLabel labelB;
   private JLabel labelC;
   private JComboBox comboA;
   private JComboBox comboB;
   private JComboBox comboC;
   private Control infoControl;
   private OptionList secondaryList;
   private ItemList secondaryModel;
   private ItemList textAreaModel;
   private JTextArea descriptionArea;
   private JCheckBox ssccBox;
   private Control ssccControl;
   private JLabel ssccLabel;
   private JLabel hintLabel;
   private JCheckBox minimumBox;
   private Control minimumControl;
   private JLabel minimumLabel;

   SettingsPanelListener(JButton okButton, JButton cancelButton, Callback callback, DialogWindow dialog, JButton chooseImageButton, JButton choosePathButton, JTextField pathField, ImageLoader imageLoader, JButton clearImageButton, JCheckBox showGridBox, JCheckBox showPreviewBox, PreviewPanel previewPanel, JCheckBox enableSymbolBox, JLabel symbolLabel, Control symbolControl, ToggleControl heightControl, JCheckBox heightCheckBox, JCheckBox textCheckBox, JCheckBox autoSizeBox, JLabel sizeLabel, Control sizeControl, Control checkDigitControl, JCheckBox checkDigitBox, JCheckBox extendedBox, ToggleControl extendedControl, Control extendedFieldControl, JLabel extendedLabel, SectionControl extendedPanel, JComboBox symbologyBox, OptionList primaryList, ItemList primaryModel, Color highlightColor, JCheckBox readableTextBox, JCheckBox primaryOnlyBox, JCheckBox groupBox, JCheckBox groupSizeBox, JCheckBox ratioBox, JCheckBox wrapBox, Control wrapControl, JLabel wrapLabel, ElementProperties settings, JLabel scaleLabel, JComboBox scaleBox, JCheckBox ratioCheckBox, JTextField ratioField, JComboBox typeBox, JLabel variantLabel, JComboBox variantBox, JLabel countLabel, JComboBox countBox, JLabel lengthLabel, JComboBox lengthBox, JLabel prefixLabel, JComboBox prefixBox, JLabel suffixLabel, JComboBox suffixBox, JLabel checkLabel, JComboBox checkModeBox, JLabel labelA, JLabel labelB, JLabel labelC, JComboBox comboA, JComboBox comboB, JComboBox comboC, Control infoControl, OptionList secondaryList, ItemList secondaryModel, ItemList textAreaModel, JTextArea descriptionArea, JCheckBox ssccBox, Control ssccControl, JLabel ssccLabel, JLabel hintLabel, JCheckBox minimumBox, Control minimumControl, JLabel minimumLabel) {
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
      this.enableSymbolBox = enableSymbolBox;
      this.symbolLabel = symbolLabel;
      this.symbolControl = symbolControl;
      this.heightControl = heightControl;
      this.heightCheckBox = heightCheckBox;
      this.textCheckBox = textCheckBox;
      this.autoSizeBox = autoSizeBox;
      this.sizeLabel = sizeLabel;
      this.sizeControl = sizeControl;
      this.checkDigitControl = checkDigitControl;
      this.checkDigitBox = checkDigitBox;
      this.extendedBox = extendedBox;
      this.extendedControl = extendedControl;
      this.extendedFieldControl = extendedFieldControl;
      this.extendedLabel = extendedLabel;
      this.extendedPanel = extendedPanel;
      this.symbologyBox = symbologyBox;
      this.primaryList = primaryList;
      this.primaryModel = primaryModel;
      this.highlightColor = highlightColor;
      this.readableTextBox = readableTextBox;
      this.primaryOnlyBox = primaryOnlyBox;
      this.groupBox = groupBox;
      this.groupSizeBox = groupSizeBox;
      this.ratioBox = ratioBox;
      this.wrapBox = wrapBox;
      this.wrapControl = wrapControl;
      this.wrapLabel = wrapLabel;
      this.settings = settings;
      this.scaleLabel = scaleLabel;
      this.scaleBox = scaleBox;
      this.ratioCheckBox = ratioCheckBox;
      this.ratioField = ratioField;
      this.typeBox = typeBox;
      this.variantLabel = variantLabel;
      this.variantBox = variantBox;
      this.countLabel = countLabel;
      this.countBox = countBox;
      this.lengthLabel = lengthLabel;
      this.lengthBox = lengthBox;
      this.prefixLabel = prefixLabel;
      this.prefixBox = prefixBox;
      this.suffixLabel = suffixLabel;
      this.suffixBox = suffixBox;
      this.checkLabel = checkLabel;
      this.checkModeBox = checkModeBox;
      this.labelA = labelA;
      this.labelB = labelB;
      this.labelC = labelC;
      this.comboA = comboA;
      this.comboB = comboB;
      this.comboC = comboC;
      this.infoControl = infoControl;
      this.secondaryList = secondaryList;
      this.secondaryModel = secondaryModel;
      this.textAreaModel = textAreaModel;
      this.descriptionArea = descriptionArea;
      this.ssccBox = ssccBox;
      this.ssccControl = ssccControl;
      this.ssccLabel = ssccLabel;
      this.hintLabel = hintLabel;
      this.minimumBox = minimumBox;
      this.minimumControl = minimumControl;
      this.minimumLabel = minimumLabel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Object source;

      if ((source = event.getSource()) == okButton || source == cancelButton) {
         // OK reports 1 and cancel reports 0. Both close the dialog.
         callback.onResult(source == okButton ? 1 : 0);
         dialog.dispose();
         return;
      }

      // Both buttons share one chooser that starts in the directory stored under key 108. The
      // first filter covers every listed image type at once.
      if (source == chooseImageButton || source == choosePathButton) {
         FileChooser chooser;
         (chooser = new FileChooser(DialogHost.preferences.get(108)))
            .addFilter("*.jpg *.jpeg *.png *.tif *.tiff *.bmp *.gif", "jpg", "jpeg", "png", "tif", "tiff", "bmp", "gif");
         chooser.addFilter("*.jpg *.jpeg", "jpg", "jpeg");
         chooser.addFilter("*.png", "png");
         chooser.addFilter("*.tif *.tiff", "tif", "tiff");
         chooser.addFilter("*.bmp", "bmp");
         chooser.addFilter("*.gif", "gif");

         if (!chooser.showOpenDialog(dialog)) {
            return;
         }

         File selectedFile = chooser.getSelectedFile();
         // The directory is remembered even if the image later fails to load.
         DialogHost.preferences.put(108, selectedFile.getParent());

         // The path button only fills the text field. Only the image button loads the file into
         // the loader.
         if (source == choosePathButton) {
            pathField.setText(selectedFile.getPath());
            return;
         } else if (!imageLoader.loadFile(selectedFile)) {
            DialogHost.reportImageError(dialog);
         }

         return;
      } else if (source == clearImageButton) {
         // The cast picks the byte[] overload for the null argument.
         imageLoader.setImageData((byte[]) null);
         return;
      } else if (source == showGridBox || source == showPreviewBox) {
         // These boxes only affect drawing, so no control state is recomputed.
         previewPanel.repaint();
         return;
      }

      updateControls();
   }

   /**
    * Reads only the current selections, so it gives the same result however often it runs. It
    * recomputes which dependent controls are enabled or visible.
    */
   final void updateControls() {
      boolean symbolOn = enableSymbolBox.isSelected();
      symbolLabel.setEnabled(symbolOn);
      symbolControl.setEnabled(symbolOn);
      heightControl.setEnabled(heightCheckBox.isSelected());
      boolean textOn = textCheckBox.isSelected();
      choosePathButton.setEnabled(textOn);
      pathField.setEnabled(textOn);
      boolean manualSize = !autoSizeBox.isSelected();
      sizeLabel.setEnabled(manualSize);
      sizeControl.setEnabled(manualSize);
      checkDigitControl.setEnabled(checkDigitBox.isSelected());
      boolean extendedOn = extendedBox.isSelected();
      extendedControl.setEnabled(extendedOn);
      extendedFieldControl.setEnabled(extendedOn);
      extendedLabel.setEnabled(extendedOn);
      extendedPanel.setEnabled(extendedOn);
      // The list index is mapped to a barcode id. The barcode created from that id supplies the
      // capability flags used below.
      int barcodeId = BarcodeFactory.getId(symbologyBox.getSelectedIndex());
      Barcode barcode = BarcodeFactory.create(barcodeId);
      primaryList.setOptions(Constants.fncNames);
      primaryList.setOptions(Constants.controlCharNames);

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

      readableTextBox.setEnabled(barcode.supportsReadableText());
      boolean groups = barcode.supportsGroups();
      primaryOnlyBox.setEnabled(groups);
      boolean groupOn = groupBox.isSelected();
      // The group size box needs group support, the group box and the primary-only box all at
      // once.
      groupSizeBox.setEnabled(groups && groupOn && primaryOnlyBox.isSelected());
      // This depends on the group box itself, not on whether the barcode supports groups.
      ratioBox.setEnabled(groupOn && barcode.supportsRatio());
      boolean wrapOn = wrapBox.isSelected();
      wrapControl.setEnabled(wrapOn);
      wrapLabel.setEnabled(wrapOn);

      // Scale controls are only touched when key 206 is present. Its value is cast to Float below,
      // so it must hold one.
      if (settings.contains(206)) {
         boolean scale = barcode.supportsScale();
         scaleLabel.setEnabled(scale);
         scaleBox.setEnabled(scale);
         float defaultScale = barcode.getDefaultScale();
         scaleBox.setRenderer(new FloatRenderer(defaultScale));
         float[] scales;
         // The primitive values are boxed because the combo model needs objects.
         Float[] scaleItems = new Float[(scales = barcode.getScaleValues()).length];

         for (int i = scales.length - 1; i >= 0; i--) {
            scaleItems[i] = Float.valueOf(scales[i]);
         }

         scaleBox.setModel(new DefaultComboBoxModel<>(scaleItems));
         float storedScale = ((Float) settings.get(206)).floatValue();
         // A stored 0.0 means no scale was chosen, so the default is selected; for example, stored
         // 0.0 with default 2.5 selects 2.5. JComboBox ignores a value not in its list unless it
         // is editable.
         scaleBox.setSelectedItem(Float.valueOf(storedScale != 0.0f ? storedScale : defaultScale));
      }

      boolean hasRatio = barcode.supportsRatioCheck();
      ratioCheckBox.setEnabled(hasRatio);
      // The ratio field needs both barcode support and the ticked box.
      ratioField.setEnabled(hasRatio && ratioCheckBox.isSelected());
      int typeIndex;
      // Types 4 and 5 switch the secondary list. Types 0 and 4 show the variant controls, 1 and 5
      // the count and length, 2 the prefix and suffix, and 3 the check mode.
      boolean gs1 = (typeIndex = typeBox.getSelectedIndex()) == 4 || typeIndex == 5;
      boolean showA = typeIndex == 0 || typeIndex == 4;
      boolean showB = typeIndex == 1 || typeIndex == 5;
      variantLabel.setVisible(showA);
      variantBox.setVisible(showA);
      countLabel.setVisible(showB);
      countBox.setVisible(showB);
      lengthLabel.setVisible(showB);
      lengthBox.setVisible(showB);
      prefixLabel.setVisible(typeIndex == 2);
      prefixBox.setVisible(typeIndex == 2);
      suffixLabel.setVisible(typeIndex == 2);
      suffixBox.setVisible(typeIndex == 2);
      checkLabel.setVisible(typeIndex == 3);
      checkModeBox.setVisible(typeIndex == 3);
      // Label A, label C and combo A are hidden whenever the count and length controls are shown.
      labelA.setVisible(!showB);
      labelB.setVisible(typeIndex == 3);
      labelC.setVisible(!showB);
      comboA.setVisible(!showB);
      comboB.setVisible(showA);
      comboC.setVisible(typeIndex == 2);
      infoControl.setVisible(typeIndex == 3);
      secondaryList.setOptions(Constants.controlCharNames);
      secondaryList.setOptions(Constants.fncNames[0]);

      // For types 4 and 5 the secondary list offers only the first FNC name. Otherwise it
      // offers all control character names with 4 as the first argument.
      if (gs1) {
         secondaryModel.setItems(1, new String[]{Constants.fncNames[0]});
         secondaryList.setOptions(highlightColor, Constants.fncNames[0]);
      } else {
         secondaryModel.setItems(4, Constants.controlCharNames);
         secondaryList.setOptions(highlightColor, Constants.controlCharNames);
      }

      // The description area is attached only for type 0. Null detaches it for every other type.
      textAreaModel.setTextArea(typeIndex == 0 ? descriptionArea : null);
      boolean countIsZero = countBox.getSelectedIndex() == 0;
      // Length is enabled only while the first count entry is selected. It is visible only for
      // types 1 and 5.
      lengthLabel.setEnabled(countIsZero);
      lengthBox.setEnabled(countIsZero);
      boolean ssccOn = ssccBox.isSelected();
      ssccControl.setEnabled(ssccOn);
      ssccLabel.setEnabled(ssccOn);
      String selectedType = typeBox.getSelectedItem().toString();
      // The hint is HTML and shows the type name in bold. Every "GS1 " is removed from the name,
      // so "GS1 X" appears as "X".
      hintLabel.setText("<html>(" + Messages.message(5425, "Für %s empfohlenes Minimum:", "<b>" + selectedType.replace("GS1 ", "") + "</b>") + " <b>" + ShapeData.recommendedMinimum(typeIndex) + "</b>)");
      boolean minimumOn = minimumBox.isSelected();
      minimumControl.setEnabled(minimumOn);
      minimumLabel.setEnabled(minimumOn);
      // The hint text is refreshed every time, but it is greyed out unless the minimum box is
      // ticked.
      hintLabel.setEnabled(minimumOn);
   }
}
