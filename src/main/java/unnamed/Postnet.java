package unnamed;

/**
 * POSTNET: 5, 9 or 11 digits and a check digit as tall and half bars between two tall frame bars.
 */
public final class Postnet extends Barcode
{
  /** Bars of each digit, '1' tall */
  private static final String[] PATTERNS =
  {
    "11000", "00011", "00101", "00110", "01001", "01010", "01100", "10001", "10010", "10100"
  };

  /** Guard pattern of the current encoding: '1' tall, '3' half bar */
  private String heights;

  public Postnet()
  {
    setData("12345", false, false);
  }

  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    checkNotEmpty(data);
    checkNumeric(data);
    if(data.length() != 5 && data.length() != 9 && data.length() != 11)
      throwInvalidLength(data.length());

    int sum = 0;
    for(int i = data.length() - 1; i >= 0; i--)
      sum += data.charAt(i) - '0';
    this.data = data + (char) ('0' + (10 - sum % 10) % 10);
    encodedCache = null;
  }

  @Override
  protected String encode()
  {
    StringBuilder bars = new StringBuilder("1");
    for(char c : data.toCharArray())
      bars.append(PATTERNS[c - '0']);
    bars.append('1');

    StringBuilder encoded = new StringBuilder(repeat('0', getLeftQuietZone()));
    StringBuilder guard = new StringBuilder();
    for(int i = 0; i < bars.length(); i++)
    {
      if(i > 0)
      {
        encoded.append('0');
        guard.append('0');
      }
      encoded.append('1');
      guard.append(bars.charAt(i) == '1' ? '1' : '3');
    }
    heights = guard.toString();
    return encoded.append(repeat('0', getRightQuietZone())).toString();
  }

  @Override
  protected String getGuardPattern()
  {
    return heights;
  }

  @Override
  public boolean supportsReadableText()
  {
    return false;
  }
}
