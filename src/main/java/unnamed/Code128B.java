/*
 * A Code128 that passes 100 and "Code 128 B" to its constructor.
 */
package unnamed;

public final class Code128B extends Code128
{
  public Code128B()
  {
    super(100, "Code 128 B");
  }
}
