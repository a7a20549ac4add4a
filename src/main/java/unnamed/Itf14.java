package unnamed;

/**
 * ITF-14: a GTIN-14 with its GS1 check digit as Interleaved 2 of 5.
 */
public final class Itf14 extends Barcode
{
  private final Interleaved2Of5 symbol = new Interleaved2Of5();

  public Itf14()
  {
    setData("1234567890123", true, false);
  }

  @Override
  public void setData(String data, boolean calculateCheckDigit, boolean unused)
  {
    checkNotEmpty(data);
    checkNumeric(data);

    if(calculateCheckDigit && data.length() == 13)
      data += computeCheckDigit(data);
    else
    {
      checkLength(data, 14);
      validateCheckDigit(data);
    }

    symbol.setData(data, false, false);
    this.data = data;
    displayText = data;
    encodedCache = null;
  }

  @Override
  protected String encode()
  {
    return symbol.encode();
  }

  @Override
  protected double getWidth()
  {
    return symbol.getWidth();
  }
}
