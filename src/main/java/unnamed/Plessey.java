package unnamed;

/**
 * UK Plessey: hexadecimal digits as four bits each, least significant first, followed by eight CRC
 * check bits.
 */
public final class Plessey extends Barcode
{
  private static final String DIGITS = "0123456789ABCDEF";

  /** CRC generator x^8 + x^7 + x^6 + x^5 + x^3 + 1 */
  private static final int POLYNOMIAL = 0x1E9;

  public Plessey()
  {
    setData("1234ABCD", false, false);
  }

  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    checkNotEmpty(data);
    for(int i = data.length() - 1; i >= 0; i--)
      if(DIGITS.indexOf(data.charAt(i)) < 0)
        throwInvalidData(data);
    this.data = data;
    encodedCache = null;
  }

  @Override
  protected String encode()
  {
    int n = 4 * data.length();
    int[] bits = new int[n + 8];
    for(int i = 0; i < n; i++)
      bits[i] = (DIGITS.indexOf(data.charAt(i / 4)) >> (i % 4)) & 0x01;

    // Division by the generator; the remainder is left in the last eight places
    int[] crc = bits.clone();
    for(int i = 0; i < n; i++)
      if(crc[i] == 1)
        for(int j = 0; j < 9; j++)
          crc[i + j] ^= (POLYNOMIAL >> (8 - j)) & 0x01;
    System.arraycopy(crc, n, bits, n, 8);

    String narrowBar = repeat('1', Dimensions.NARROW), wideBar = repeat('1', Dimensions.WIDE);
    String narrowSpace = repeat('0', Dimensions.NARROW), wideSpace = repeat('0', Dimensions.WIDE);
    // Bit 0 is a narrow bar and a wide space, bit 1 a wide bar and a narrow space
    String[] patterns = { narrowBar + wideSpace, wideBar + narrowSpace };

    StringBuilder encoded = new StringBuilder(repeat('0', getLeftQuietZone() * Dimensions.NARROW));
    // Start: 1101
    encoded.append(patterns[1]).append(patterns[1]).append(patterns[0]).append(patterns[1]);
    for(int bit : bits)
      encoded.append(patterns[bit]);
    // Termination bar and stop
    encoded.append(wideBar).append(wideSpace).append(narrowBar).append(wideSpace).append(narrowBar)
      .append(narrowSpace).append(wideBar).append(narrowSpace).append(wideBar);
    encoded.append(repeat('0', getRightQuietZone() * Dimensions.NARROW));

    return encoded.toString();
  }

  @Override
  protected double getWidth()
  {
    return getEncoded().length() / (double) Dimensions.NARROW;
  }
}
