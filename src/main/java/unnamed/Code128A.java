/*
 * A Code128 that passes 101 and "CODE 128 A" to its constructor.
 */
package unnamed;

public final class Code128A extends Code128
{
  public Code128A()
  {
    super(101, "CODE 128 A");
  }
}
