/*
 * Validates numeric data, optionally appends a modulo-10 check digit, and encodes the digits in
 * pairs. In each pair, the first digit sets the bar widths and the second sets the interleaved
 * space widths. setData keeps the total digit count even, which encode relies on when it reads
 * digits in pairs. getWidth mirrors the encode layout in narrow units.
 */
package unnamed;

public final class Interleaved2Of5 extends CheckableBarcode
{
  private static final int[] PATTERNS = {
    0x06, 0x11, 0x09, 0x18, 0x05, 0x14, 0x0C, 0x03, 0x12, 0x0A
  };

  private boolean hasChecksum;
  private int checksum;

  private boolean showChecksum;

  private Interleaved2Of5(String data)
  {
    setData(data, true, false);
  }

  public Interleaved2Of5()
  {
    this("1234567890");
  }

  @Override
  public final boolean isCheckable()
  {
    return true;
  }

  @Override
  public final void setShowChecksum(boolean showChecksum)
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
    
    int length = data.length();
    
    String[] bars = new String[]
    { 
      repeat('1', Dimensions.NARROW), repeat('1', Dimensions.WIDE) 
    };
    String[] spaces = new String[] 
    {
      repeat('0', Dimensions.NARROW), repeat('0', Dimensions.WIDE) 
    };
    
    int digitWidth = 3 * Dimensions.NARROW + 2 * Dimensions.WIDE;
    int leftQZ = getLeftQuietZone() * Dimensions.NARROW;
    int rightQZ = getRightQuietZone() * Dimensions.NARROW;
    
    StringBuilder encoded = new StringBuilder((6 * Dimensions.NARROW) + (digitWidth * length) + Dimensions.WIDE + leftQZ + rightQZ);

    // Left quiet zone
    encoded.append(repeat('0', leftQZ));

    // Start/stop character
    encoded.append(bars[0]).append(spaces[0]).append(bars[0]).append(spaces[0]);
    
    for(int i = 0; i < length; i += 2)
    { 
      // data.charAt(i + 1) exists because setData makes the digit count, check digit included,
      // even.
      int barPat = PATTERNS[data.charAt(i) - '0'];
      int spacePat = PATTERNS[data.charAt(i + 1) - '0'];
      
      // Five bits per digit, high bit first; a set bit picks the wide bar or wide space.
      for(int pos = 4; pos >= 0; pos--)
      {
        encoded.append(bars[(barPat >> pos) & 0x01]);
        encoded.append(spaces[(spacePat >> pos) & 0x01]);
      }
    }
    
    // Start/stop character
    encoded.append(bars[1]).append(spaces[0]).append(bars[0]);
    
    // Right quiet zone
    encoded.append(repeat('0', rightQZ));
    
    return encoded.toString();
  }

  @Override
  protected final double getWidth()
  {
    int length = data.length();
    if(hasChecksum)
      length++;

    double ratio = 1.0d * Dimensions.WIDE / Dimensions.NARROW;
    
    // Each digit has three narrow and two wide elements. The start adds four narrow elements, and
    // the stop adds two narrow and one wide, giving ratio + 6.
    return ((length * (ratio * 2 + 3)) + ratio + 6) + getLeftQuietZone() + getRightQuietZone();
  }

  @Override
  public final void setData(String data, boolean fixMissingLeadingZero, boolean hasChecksum)
  {
    checkNotEmpty(data);
    checkNumeric(data);
    
    // An odd data length XOR a checksum being present means the final count would be odd. So "123"
    // without a checksum becomes "0123", or throws if fixing is off.
    if((data.length() % 2 != 0) ^ hasChecksum)
    {
      if(fixMissingLeadingZero)
        data = '0' + data;
      else
        throwInvalidLength(data.length());
    }
    
    this.hasChecksum = hasChecksum;
    this.data = data;
    
    if(this.hasChecksum)
    {
      this.checksum = 0;
      
      int multiplier = 3;
      for(int i = data.length() - 1; i >= 0; i--)
      {
        checksum += multiplier * Integer.parseInt(data.substring(i, i + 1));
        // Weights 3 and 1 alternate, starting from the rightmost digit. "123" gives 3*3 + 2*1 +
        // 1*3 = 14, and 10 - 4 = 6.
        multiplier = multiplier == 3 ? 1 : 3;
      }
      
      checksum = 10 - (checksum % 10);
      // A remainder of 0 gives 10, which is mapped back to 0 so the check stays a single digit.
      if(checksum == 10)
        checksum = 0;
    }
    
    updateDisplayText();
    encodedCache = null;
  }
  
  private void updateDisplayText()
  {
    this.displayText = data;
    if(hasChecksum && showChecksum)
      this.displayText += checksum;
  }
}
