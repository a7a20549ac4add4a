/*
 * Turns a mouse release that completes exactly a double click into a programmatic click of the
 * given button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class DoubleClickListener extends MouseAdapter {
   private JButton button;

   DoubleClickListener(JButton button) {
      this.button = button;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (event.getClickCount() == 2) {
         button.doClick();
      }
   }
}
