/*
 * A task whose result is whatever the listener's session returns from parsing the given text.
 */
package unnamed;

import java.io.Serializable;

final class ParseTask extends Task {
   private String text;
   private ImportButtonListener listener;

   ParseTask(ImportButtonListener listener, DialogWindow dialog, String text) {
      super(dialog);
      this.listener = listener;
      this.text = text;
   }

   @Override
   public final Serializable compute() {
      return listener.session.parse(text);
   }
}
