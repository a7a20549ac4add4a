/*
 * Checks a file with the given processor and returns the check's code as the task result. Only a
 * code of 0 installs the file: on the event thread it saves the file's path and parent folder in
 * preferences, hands the file and processor to the owner and ends its loading state.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;
import java.io.Serializable;

final class FileLoadTask extends Task {
   private FileProcessor processor;
   private File file;
   private DialogHost owner;

   FileLoadTask(DialogHost owner, DialogHost dialogHost, FileProcessor processor, File file) {
      super(dialogHost);
      this.owner = owner;
      this.processor = processor;
      this.file = file;
   }

   private Integer process() {
      int errorCode;

      if ((errorCode = processor.check(file)) == 0) {
         try {
            // invokeAndWait returns only after the owner is updated. An exception it throws is
            // dropped, and the check code is still returned.
            EventQueue.invokeAndWait(() -> {
               DialogHost.preferences.put(102, file.getAbsolutePath());
               DialogHost.preferences.put(112, file.getParent());
               owner.loadedFile = file;
               owner.setProcessor(processor);
               owner.setLoading(false);
            });
         } catch (Exception exception) {
            // Failures while updating the UI are ignored.
         }
      }

      return errorCode;
   }

   @Override
   public final Serializable compute() {
      return process();
   }
}
