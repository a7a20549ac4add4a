package unnamed;

/**
 * MSI (Modified Plessey): each digit as four bits, with an optional mod-10 check digit.
 */
public final class Msi extends CheckableBarcode
{
  private boolean hasChecksum;
  private int checksum;

  public Msi()
  {
    setData("1234567", false, true);
  }

  @Override
  public final boolean isCheckable()
  {
    return true;
  }

  @Override
  protected final String encode()
  {
    String data = this.data;
    if(hasChecksum)
      data += checksum;

    // Bit 0 is a narrow bar and a wide space, bit 1 a wide bar and a narrow space
    String[] bits = new String[]
    {
      repeat('1', Dimensions.NARROW) + repeat('0', Dimensions.WIDE), repeat('1', Dimensions.WIDE) + repeat('0', Dimensions.NARROW)
    };

    StringBuilder encoded = new StringBuilder(repeat('0', getLeftQuietZone() * Dimensions.NARROW));
    // Start character
    encoded.append(bits[1]);
    for(int i = 0; i < data.length(); i++)
      for(int pos = 3; pos >= 0; pos--)
        encoded.append(bits[((data.charAt(i) - '0') >> pos) & 0x01]);
    // Stop character
    encoded.append(bits[0]).append(repeat('1', Dimensions.NARROW));
    encoded.append(repeat('0', getRightQuietZone() * Dimensions.NARROW));

    return encoded.toString();
  }

  @Override
  protected final double getWidth()
  {
    return getEncoded().length() / (double) Dimensions.NARROW;
  }

  @Override
  public final void setData(String data, boolean unused, boolean hasChecksum)
  {
    checkNotEmpty(data);
    checkNumeric(data);

    this.hasChecksum = hasChecksum;
    this.data = data;

    // Mod 10 (Luhn): digits from the right alternately doubled, digit sums added
    int sum = 0;
    for(int i = data.length() - 1, weight = 2; i >= 0; i--, weight = 3 - weight)
    {
      int product = weight * (data.charAt(i) - '0');
      sum += product / 10 + product % 10;
    }
    checksum = (10 - sum % 10) % 10;

    displayText = data;
    encodedCache = null;
  }
}
