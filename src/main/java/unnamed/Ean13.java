/*
 * A Code128 whose setData ignores both flags and takes the data and display text from an
 * EncodedData built from the input.
 */
package unnamed;

public class Ean13 extends Code128
{
  public Ean13(String data)
  {
    super(0, data);
  }

  public Ean13()
  {
    super(0, "");
  }

  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    EncodedData ed = new EncodedData(data, '\ufff1');

    this.data = ed.data;
    this.displayText = ed.displayText;

    encodedCache = null;
  }
}
