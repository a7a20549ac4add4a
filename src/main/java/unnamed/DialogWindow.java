package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A modal dialog of the program.
 */
final class DialogWindow extends JDialog {
   DialogWindow(Window owner, String title) {
      super(owner, title, ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }
}
