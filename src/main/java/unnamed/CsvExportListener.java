/*
 * Exports the rows of the owner's table as delimited text, either to the system clipboard or to a
 * file, using the settings of an export dialog whose controls are all passed in. On OK it reads
 * the destination, row filter, chosen columns, separator, quote character, header flag and
 * encoding, and validates them. It then writes one line per included row through a CsvLineWriter
 * that collects values and is reset after each line. Only a successful export stores the choices
 * in the shared preferences and closes the dialog; a failed check or write leaves the dialog open.
 * Cancel closes the dialog, and the other sources only toggle enabled state, move focus or fill
 * the file path.
 */
package unnamed;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class CsvExportListener implements ActionListener {
   private JButton okButton;
   private JButton cancelButton;
   private DialogWindow dialog;
   private JRadioButton clipboardRadio;
   private JRadioButton fileRadio;
   private JComboBox separatorBox;
   /**
    * Maps separator box indexes to characters. Any box index at or past this array's length
    * selects the custom separator typed into customSeparatorField.
    */
   private char[] separators;
   private JTextField customSeparatorField;
   private JButton browseButton;
   private JTextField fileField;
   private JLabel fileLabel;
   private JComboBox encodingBox;
   private JLabel customSeparatorLabel;
   private JRadioButton allRowsRadio;
   private JRadioButton markedRowsRadio;
   /**
    * Parallel to columnBoxes: the checkbox at index i decides whether column i is exported, so
    * columnBoxes must be at least as long as this array.
    */
   private String[] columnNames;
   private JCheckBox[] columnBoxes;
   private JComboBox quoteBox;
   /**
    * Maps quote box indexes to the quote character handed to the line writer.
    */
   private char[] quoteChars;
   private JCheckBox headerCheckBox;
   private DialogHost owner;

   CsvExportListener(DialogHost owner, JButton okButton, JButton cancelButton, DialogWindow dialog,
         JRadioButton clipboardRadio, JRadioButton fileRadio, JComboBox separatorBox, char[] separators,
         JTextField customSeparatorField, JButton browseButton, JTextField fileField, JLabel fileLabel,
         JComboBox encodingBox, JLabel customSeparatorLabel, JRadioButton allRowsRadio, JRadioButton markedRowsRadio,
         String[] columnNames, JCheckBox[] columnBoxes, JComboBox quoteBox, char[] quoteChars,
         JCheckBox headerCheckBox) {
      this.owner = owner;
      this.okButton = okButton;
      this.cancelButton = cancelButton;
      this.dialog = dialog;
      this.clipboardRadio = clipboardRadio;
      this.fileRadio = fileRadio;
      this.separatorBox = separatorBox;
      this.separators = separators;
      this.customSeparatorField = customSeparatorField;
      this.browseButton = browseButton;
      this.fileField = fileField;
      this.fileLabel = fileLabel;
      this.encodingBox = encodingBox;
      this.customSeparatorLabel = customSeparatorLabel;
      this.allRowsRadio = allRowsRadio;
      this.markedRowsRadio = markedRowsRadio;
      this.columnNames = columnNames;
      this.columnBoxes = columnBoxes;
      this.quoteBox = quoteBox;
      this.quoteChars = quoteChars;
      this.headerCheckBox = headerCheckBox;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      Object source;

      // Nothing is written, stored or closed until all the checks below pass. Each failed check
      // shows a message and returns with the dialog still open.
      if ((source = event.getSource()) == okButton) {
         // 0 = clipboard, 1 = file
         int destination = clipboardRadio.isSelected() ? 0 : 1;
         String filePath = fileField.getText();
         // 0 = all rows, 1 = marked rows, 2 = unmarked rows
         int filter;

         if (allRowsRadio.isSelected()) {
            filter = 0;
         } else if (markedRowsRadio.isSelected()) {
            filter = 1;
         } else {
            filter = 2;
         }

         ArrayList<String> selectedColumnNames = new ArrayList<>();
         // Kept for every column in table order, checked or not, so the whole selection can be
         // saved after a successful export.
         boolean[] selectedFlags = new boolean[columnNames.length];

         for (int i = 0; i < columnNames.length; i++) {
            boolean selected = columnBoxes[i].isSelected();
            selectedFlags[i] = selected;

            if (selected) {
               selectedColumnNames.add(columnNames[i]);
            }
         }

         // Turns each selected name back into its table index in checkbox order, so the row values
         // come out in the same order as the header names.
         ArrayList<Integer> columnOrder = new ArrayList<>();

         for (int i = 0; i < selectedColumnNames.size(); i++) {
            for (int j = columnNames.length - 1; j >= 0; j--) {
               if (columnNames[j].equals(selectedColumnNames.get(i))) {
                  columnOrder.add(j);
               }
            }
         }

         // Starts as the first fixed separator, which is kept when the custom entry is chosen but
         // its field is empty. With three fixed separators, box index 3 and the text "|" give '|',
         // while box index 1 gives separators[1].
         char separator = separators[0];
         String customSeparator = customSeparatorField.getText();
         int separatorIndex;

         if ((separatorIndex = separatorBox.getSelectedIndex()) >= separators.length) {
            if (customSeparator.length() > 0) {
               separator = customSeparator.charAt(0);
            }
         } else {
            separator = separators[separatorIndex];
         }

         int quoteIndex = quoteBox.getSelectedIndex();
         char quoteChar = quoteChars[quoteIndex];
         boolean includeHeader = headerCheckBox.isSelected();
         int encodingIndex = encodingBox.getSelectedIndex();
         // The charset name is used only by the file writer, because the clipboard text stays a
         // Java string.
         String encoding = Constants.charsetNames[encodingIndex];

         // A custom separator must be exactly one character, so "" and "ab" are both rejected here
         // and focus moves to the field.
         if (separatorBox.getSelectedIndex() == separators.length) {
            if (customSeparatorField.getText().length() != 1) {
               DialogHost.showError(dialog,
                     Messages.message(3360, "Bitte wählen Sie ein gültiges Trennzeichen!"));
               customSeparatorField.requestFocusInWindow();
               return;
            }
         }

         // At least one column must be checked before anything is written.
         if (selectedColumnNames.isEmpty()) {
            DialogHost.showError(dialog,
                  Messages.message(3790,
                        "Bitte wählen Sie mindestens ein Datenfeld zum exportieren aus!"));
            return;
         }

         boolean success = false;
         // Built with the chosen separator and quote character. The values added since the last
         // reset form one line, which toString returns.
         CsvLineWriter writer = new CsvLineWriter(separator, quoteChar);
         List<DataRow> rows = owner.table.getRows();
         int rowCount = rows.size();
         int columnCount = columnOrder.size();
         int exportedCount = 0;

         // The clipboard and file branches run the same filter and line building; only the place
         // the lines go differs.
         if (destination == 0) {
            // Lines end with the platform line separator, the same ending that
            // BufferedWriter.newLine uses for the file.
            StringBuilder builder = new StringBuilder(666);
            String newLine = System.getProperty("line.separator");

            if (includeHeader) {
               for (String columnName : selectedColumnNames) {
                  writer.addValue(columnName);
               }

               builder.append(writer.toString());
               builder.append(newLine);
            }

            // Clears the header values so the first data line starts empty. This does no harm when
            // no header was added.
            writer.reset();

            for (int i = 0; i < rowCount; i++) {
               DataRow row = rows.get(i);
               boolean include = false;

               // Filter 0 keeps every row, 1 only rows whose marked flag is set, and 2 only rows
               // whose flag is clear.
               if (filter == 0) {
                  include = true;
               } else if (filter == 1 && row.marked) {
                  include = true;
               } else if (filter == 2 && !row.marked) {
                  include = true;
               }

               if (include) {
                  for (int j = 0; j < columnCount; j++) {
                     writer.addValue(row.getValue(columnOrder.get(j)));
                  }

                  builder.append(writer.toString());
                  builder.append(newLine);
                  writer.reset();
                  exportedCount++;
               }
            }

            StringSelection selection = new StringSelection(builder.toString());
            // No clipboard owner is passed, so nothing is notified when other content later
            // replaces the export.
            DialogHost.toolkit.getSystemClipboard().setContents(selection, null);
            success = true;
         } else {
            // The path is checked only for the file destination, so a blank path does not block a
            // clipboard export.
            if (filePath.isBlank()) {
               DialogHost.showError(dialog,
                     Messages.message(3795, "Bitte geben Sie einen Dateinamen ein!"));
               fileField.requestFocusInWindow();
               return;
            }

            // Asks before replacing an existing regular file, because FileOutputStream truncates
            // it. Declining returns without writing.
            if (new File(filePath).isFile() && !DialogHost.confirmOverwrite(dialog)) {
               return;
            }

            // Try-with-resources closes both streams, also on failure. The text is encoded with
            // the charset chosen in encodingBox.
            try (OutputStream output = new FileOutputStream(filePath);
                  BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(output, encoding))) {
               if (includeHeader) {
                  for (String columnName : selectedColumnNames) {
                     writer.addValue(columnName);
                  }

                  bufferedWriter.write(writer.toString());
                  bufferedWriter.newLine();
               }

               writer.reset();

               for (int i = 0; i < rowCount; i++) {
                  DataRow row = rows.get(i);
                  boolean include = false;

                  if (filter == 0) {
                     include = true;
                  } else if (filter == 1 && row.marked) {
                     include = true;
                  } else if (filter == 2 && !row.marked) {
                     include = true;
                  }

                  if (include) {
                     for (int j = 0; j < columnCount; j++) {
                        writer.addValue(row.getValue(columnOrder.get(j)));
                     }

                     bufferedWriter.write(writer.toString());
                     bufferedWriter.newLine();
                     writer.reset();
                     exportedCount++;
                  }
               }

               bufferedWriter.flush();
               // success is set only after every line has been written and flushed.
               success = true;
            } catch (Exception exception) {
               // Any failure, including an unknown charset name or a path that cannot be opened,
               // shows a write error. success stays false, so no preferences are saved and the
               // dialog stays open.
               DialogHost.reportWriteError(dialog);
            }
         }

         if (success) {
            // Keys 500 to 508 hold the dialog's last settings. The separator and quote are saved
            // as box indexes rather than characters, and the custom separator text is saved as
            // typed.
            DialogHost.preferences.put(500, destination);
            DialogHost.preferences.put(501, filePath);
            DialogHost.preferences.put(502, filter);
            DialogHost.preferences.put(505, separatorIndex);
            DialogHost.preferences.put(506, customSeparator);
            DialogHost.preferences.put(507, quoteIndex);
            DialogHost.preferences.put(504, includeHeader);
            DialogHost.preferences.put(508, encodingIndex);
            // Saves the column selection as one line of name and flag pairs, with a fixed ';' and
            // '"' that do not depend on the separator chosen for the export. With columns A and B
            // and only A checked, the values are A, true, B, false.
            CsvLineWriter fieldWriter = new CsvLineWriter(';', '"');

            for (int i = 0; i < columnNames.length; i++) {
               fieldWriter.addValue(columnNames[i]);
               fieldWriter.addValue(Boolean.toString(selectedFlags[i]));
            }

            DialogHost.preferences.put(503, fieldWriter.toString());
            // The count covers data lines only and leaves out the header line.
            JOptionPane.showMessageDialog(dialog, Messages.message(3800,
                  "%s Datensätze exportiert.", exportedCount), null, JOptionPane.INFORMATION_MESSAGE);
            dialog.dispose();
         }

         return;
      }

      if (source == cancelButton) {
         dialog.dispose();
         return;
      }

      if (source == clipboardRadio) {
         updateEnabledState();
         return;
      }

      if (source == fileRadio) {
         // Switching to a file enables the file controls and then puts the cursor in the path
         // field.
         updateEnabledState();
         focusFileField();
         return;
      }

      if (source == separatorBox) {
         updateEnabledState();

         // Choosing an entry past the fixed separators moves focus to the custom separator field,
         // which updateEnabledState has just enabled.
         if (separatorBox.getSelectedIndex() >= separators.length) {
            customSeparatorField.requestFocusInWindow();
         }
      } else if (source == browseButton) {
         // The chooser opens in the folder of the current path, with that path's file name as the
         // default. On approval the field receives the absolute path of the chosen file.
         File currentFile = new File(fileField.getText());
         FileChooser chooser;
         (chooser = new FileChooser(currentFile.getParent())).setDefaultFileName(currentFile.getName());
         chooser.addFilter("*.csv", "csv");

         if (chooser.showOpenDialog(dialog)) {
            fileField.setText(chooser.getSelectedFile(true, "csv").getAbsolutePath());
         }
      }
   }

   /**
    * Enables the path field, browse button, label and encoding box only in file mode. It enables
    * the custom separator field and label only while an entry at or past the fixed separators is
    * selected.
    */
   final void updateEnabledState() {
      boolean fileMode = fileRadio.isSelected();
      fileField.setEnabled(fileMode);
      browseButton.setEnabled(fileMode);
      fileLabel.setEnabled(fileMode);
      encodingBox.setEnabled(fileMode);
      boolean customSeparator = separatorBox.getSelectedIndex() >= separators.length;
      customSeparatorLabel.setEnabled(customSeparator);
      customSeparatorField.setEnabled(customSeparator);
   }

   final void focusFileField() {
      // Focus moves to the path field only in file mode, where the field is enabled.
      if (fileRadio.isSelected()) {
         fileField.requestFocusInWindow();
      }
   }
}
