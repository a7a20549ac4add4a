/*
 * Validates Code 39 data, optionally adds one modulo-43 check character, and renders it between
 * '*' start and stop characters. Each character becomes nine elements, bars as '1' and spaces as
 * '0', with a narrow space between characters. getWidth derives the same width arithmetically in
 * narrow units. setData assigns data and hasChecksum before calling computeChecksum and
 * updateDisplayText, which both read those fields.
 */
package unnamed;

public class Code39 extends CheckableBarcode
{
  private static final int[] PATTERNS = {
    0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
    0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
    0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
    0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x0A8,
    0x0A2, 0x08A, 0x02A, 0x094
  };

  protected boolean hasChecksum;
  protected char checksum;

  protected boolean showChecksum;

  public Code39(String data, boolean checkValidChars)
  {
    setData(data, checkValidChars, false);
  }

  public Code39()
  {
    this("CODE 39", true);
  }

  @Override
  public boolean isCheckable()
  {
    return true;
  }

  @Override
  public void setShowChecksum(boolean showChecksum)
  {
    this.showChecksum = showChecksum;
    updateDisplayText();
  }

  @Override
  protected final String encode()
  {
    String data = this.data;
    if(hasChecksum)
      data += checksum;
    data = "*" + data + "*";
    
    // Index 0 is a bar module and index 1 a space module. bars holds the narrow widths and spaces
    // holds the wide ones.
    String[] bars = new String[] { repeat('1', Dimensions.NARROW), repeat('0', Dimensions.NARROW) };
    String[] spaces = new String[] { repeat('1', Dimensions.WIDE), repeat('0', Dimensions.WIDE) };

    int leftQZ = getLeftQuietZone() * Dimensions.NARROW;
    int rightQZ = getRightQuietZone() * Dimensions.NARROW;
    
    StringBuilder encoded = new StringBuilder((7 * Dimensions.NARROW + 3 * Dimensions.WIDE) * data.length() + leftQZ + rightQZ);
    
    encoded.append(repeat('0', leftQZ));

    for(int i = 0, lastIndex = data.length() - 1; i <= lastIndex; i++)
    {
      // '*' is last in the set and setData rejects it in the data, so it appears only as the added
      // start and stop.
      int bin = PATTERNS["0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*".indexOf(data.charAt(i))];
      
      for(int j = 0; j < 9; j++)
      {
        // Reads bits 8 down to 0. Even j draws a bar, odd j draws a space, and a set bit makes
        // that element wide.
        encoded.append((bin & (1 << (8 - j))) == 0 ? bars[j % 2] : spaces[j % 2]);
      }
      if(i < lastIndex)
        encoded.append(bars[1]);
    }
    
    encoded.append(repeat('0', rightQZ));
    
    return encoded.toString();
  }

  @Override
  protected final double getWidth()
  {
    // Counts the two '*' characters, plus the check character when present.
    int n = data.length() + (hasChecksum ? 3 : 2);
    
    // Each character has six narrow elements, three wide ones and one narrow gap, except the last
    // character, which has no gap; hence n * 7 - 1 narrow units.
    return n * 7                             + (3 * n * 1.0d * Dimensions.WIDE / Dimensions.NARROW)
    -1
      +getLeftQuietZone()+getRightQuietZone();
  }

  @Override
  public void setData(String data, boolean checkValidChars, boolean hasChecksum)
  {
    checkNotEmpty(data);

    // Uppercasing happens only when checkValidChars is true; otherwise lowercase letters fail the
    // check below.
    if(checkValidChars)
      data = data.toUpperCase();
    
    String dataChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
    
    char c;
    for(int i = data.length() - 1; i >= 0; i--)
      if((c = data.charAt(i)) == '*' || dataChars.indexOf(c) < 0)
        throwInvalidData(data);
    
    this.hasChecksum = hasChecksum;
    this.data = data;
    
    if(this.hasChecksum)
    {
      // Must come after the data assignment, because computeChecksum reads this.data.
      computeChecksum();
    }
    
    updateDisplayText();
    encodedCache = null;
  }

  protected final void computeChecksum()
  {
    int sum = 0;
    for(int i = data.length() - 1; i >= 0; i--)
    {
      sum += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*".indexOf(data.charAt(i));
    }
    // Sums the character positions modulo 43; "AB" gives 10 + 11 = 21, which is the character 'L'.
    checksum = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*".charAt(sum % 43);
  }

  protected void updateDisplayText()
  {
    this.displayText = data;
    if(hasChecksum && showChecksum)
      this.displayText += checksum;
  }
}
