package unnamed;

/**
 * An executable command.
 */
abstract class Command {
   public abstract void execute();
}
