/*
 * Runs a refresh of the given target whenever the command is executed.
 */
package unnamed;

final class DelegatingCommand extends Command {
   private Refreshable target;

   DelegatingCommand(Refreshable target) {
      this.target = target;
   }

   @Override
   public final void execute() {
      target.refresh();
   }
}
