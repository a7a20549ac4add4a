/*
 * Handles the buttons of a text import dialog. The import button parses the trimmed text with a
 * ParseTask run on the calling thread and loads the result into the owner's table, treating the
 * first parsed row as the header. It then closes the dialog and stores the text under preference
 * key 407. Any other source reports 2 for the cancel button, or 3 otherwise, to the callback and
 * closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTextArea;

final class ImportButtonListener implements ActionListener {
   private DialogHost owner;
   private JButton importButton;
   private JTextArea textArea;
   private Callback callback;
   private JButton cancelButton;
   private DialogWindow dialog;
   /**
    * Visible within the package so that ParseTask can reach the session that parses the text.
    */
   final DataSource session;

   ImportButtonListener(DialogHost owner, JButton importButton, JTextArea textArea, Callback callback,
         JButton cancelButton, DialogWindow dialog, DataSource session) {
      this.owner = owner;
      this.importButton = importButton;
      this.textArea = textArea;
      this.callback = callback;
      this.cancelButton = cancelButton;
      this.dialog = dialog;
      this.session = session;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (event.getSource() == importButton) {
         String input = textArea.getText().trim();

         if (!session.isValid()) {
            DialogHost.showError(dialog, session.getErrorMessage());
            return;
         }

         Task task;
         (task = new ParseTask(this, dialog, input)).run();

         // run() is called directly, so the result can be read as soon as it returns. A null
         // result means parsing failed.
         @SuppressWarnings("unchecked") ArrayList<String[]> parsedRows = (ArrayList<String[]>) task.result;
         session.reset();

         if (parsedRows == null) {
            DialogHost.showError(dialog, session.getErrorMessage());
            return;
         }

         // The first parsed row holds the column headers
         String[] header = parsedRows.get(0);
         int size = parsedRows.size();
         // The data rows are the parsed rows after the header, so a result with only a header
         // gives an empty table body.
         ArrayList<DataRow> rows = new ArrayList<>(size - 1);

         for (int i = 1; i != size; i++) {
            rows.add(new DataRow(parsedRows.get(i), true));
         }

         owner.table.setData(header, rows, false);
         dialog.dispose();
         DialogHost.preferences.put(407, input);
         return;
      }

      callback.onResult(event.getSource() == cancelButton ? 2 : 3);
      dialog.dispose();
   }
}
