package unnamed;

/**
 * Pharmacode (one track): 3 to 131070 as narrow and wide bars, no text.
 */
public final class Pharmacode extends Barcode
{
  public Pharmacode()
  {
    setData("1234", false, false);
  }

  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    checkNotEmpty(data);
    checkNumeric(data);
    if(data.length() > 6 || Integer.parseInt(data) < 3 || Integer.parseInt(data) > 131070)
      throwInvalidData(data);
    this.data = data;
    encodedCache = null;
  }

  @Override
  protected String encode()
  {
    // Bar i from the right counts 2^i narrow, 2^(i+1) wide; spaces are two narrow elements
    StringBuilder bars = new StringBuilder();
    for(int n = Integer.parseInt(data); n > 0;)
    {
      boolean wide = n % 2 == 0;
      bars.insert(0, repeat('1', wide ? Dimensions.WIDE : Dimensions.NARROW) + repeat('0', 2 * Dimensions.NARROW));
      n = (n - (wide ? 2 : 1)) / 2;
    }
    bars.setLength(bars.length() - 2 * Dimensions.NARROW);
    return repeat('0', getLeftQuietZone() * Dimensions.NARROW) + bars + repeat('0', getRightQuietZone() * Dimensions.NARROW);
  }

  @Override
  protected double getWidth()
  {
    return getEncoded().length() / (double) Dimensions.NARROW;
  }

  @Override
  public boolean supportsReadableText()
  {
    return false;
  }
}
