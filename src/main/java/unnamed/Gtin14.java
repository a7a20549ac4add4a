/*
 * Adds "01" before 14-digit data and passes the result to Ean13.setData, computing the 14th digit
 * from 13 digits when asked. hasPrefix returns true.
 */
package unnamed;

public final class Gtin14 extends Ean13
{
  public Gtin14()
  {
    super("12345678901231");
  }

  @Override
  public final boolean hasPrefix()
  {
    return true;
  }

  @Override
  public final void setData(String data, boolean calculateCheckDigit, boolean unused)
  {
    if(calculateCheckDigit && data.length() == 13)
    {
      checkNumeric(data);
      data += computeCheckDigit(data);
    }
    super.setData("01" + data, false, false);
  }
}
