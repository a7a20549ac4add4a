package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupTriggerListener extends MouseAdapter {
   private DialogHost owner;
   private JPopupMenu menu;

   PopupTriggerListener(DialogHost owner, JPopupMenu menu) {
      this.owner = owner;
      this.menu = menu;
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // Some platforms signal the popup trigger on press, others on release.
      mouseReleased(event);
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      // Only the press or release that is the platform's popup trigger counts. Ctrl held
      // suppresses the menu.
      if (event.isPopupTrigger()) {
         if (!event.isControlDown()) {
            // The menu opens only when the pointer lies inside the canvas clip shape.
            if (owner.canvas.getClipShape().contains(event.getX(), event.getY())) {
               menu.show(owner.canvas, event.getX(), event.getY());
            }
         }
      }
   }
}
