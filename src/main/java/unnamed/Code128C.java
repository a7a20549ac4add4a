/*
 * A Code128 that passes 99 and "1234567890" to its constructor.
 */
package unnamed;

public final class Code128C extends Code128
{
  public Code128C()
  {
    super(99, "1234567890");
  }
}
