/*
 * Validates Code 11 data, optionally derives two check characters, and renders bars as '1' and
 * spaces as '0'. setData stores the data and the checksum, and both encode and getWidth append
 * that checksum after the data. updateDisplayText builds the shown text from data, hasChecksum and
 * showChecksum, so calling setShowChecksum after setData changes only the display text.
 */
package unnamed;

public final class Code11 extends CheckableBarcode
{
  private static final int[] PATTERNS = {
    0x01, 0x11, 0x09, 0x18, 0x05, 0x14, 0x0C, 0x03, 0x12, 0x10, 0x04
  };

  /**
   * True when setData computed a checksum; encode and getWidth then append it after the data.
   */
  private boolean hasChecksum;
  /**
   * Two characters from the 11-character set, assigned only when hasChecksum is true.
   */
  private String checksum;

  private boolean showChecksum;

  private Code11(String data)
  {
    setData(data, false, true);
  }

  public Code11()
  {
    this("12345678");
  }

  @Override
  public final boolean usesSingleChecksum()
  {
    // Returns false because setData appends two check characters rather than one.
    return false;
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

    final int length = data.length();
    
    final String[] bars = new String[] { repeat('1', Dimensions.NARROW), repeat('1', Dimensions.WIDE) };
    final String[] spaces = new String[] { repeat('0', Dimensions.NARROW), repeat('0', Dimensions.WIDE) };
    
    // Narrow bar, narrow space, wide bar, wide space, narrow bar; the same pattern serves as both
    // start and stop.
    final String guardPat = bars[0] + spaces[0] + bars[1] + spaces[1] + bars[0];
    
    final int leftQZ = getLeftQuietZone() * Dimensions.NARROW;
    final int rightQZ = getRightQuietZone() * Dimensions.NARROW;
    
    StringBuilder encoded = new StringBuilder(((Dimensions.NARROW * 6) + (length * ((2 * Dimensions.WIDE) + (4 * Dimensions.NARROW))) + (4 * Dimensions.WIDE) + Dimensions.NARROW + leftQZ + rightQZ));

    // Left quiet zone
    encoded.append(repeat('0', leftQZ));
    
    // Start character
    encoded.append(guardPat);
    // A narrow space follows the start guard, and each character adds its own trailing narrow
    // space, so the stop guard also sits after one.
    encoded.append(spaces[0]);
    
    for(int i = 0; i < length; i++)
    { 
      int pattern = PATTERNS["0123456789-".indexOf(data.charAt(i))];

      // Bits 4 to 0 alternate bar, space, bar, space, bar, and a set bit picks the wide element.
      encoded.append(bars[(pattern >> 4) & 0x01]);
      encoded.append(spaces[(pattern >> 3) & 0x01]);
      encoded.append(bars[(pattern >> 2) & 0x01]);
      encoded.append(spaces[(pattern >> 1) & 0x01]);
      encoded.append(bars[pattern & 0x01]);
      encoded.append(spaces[0]);
    }

    // Stop character
    encoded.append(guardPat);
    
    // Right quiet zone
    encoded.append(repeat('0', rightQZ));
    
    return encoded.toString();
  }

  @Override
  protected final double getWidth()
  {
    String data = this.data;
    if(hasChecksum)
      data += checksum;

    // Each guard has three narrow elements, and length + 1 narrow spaces follow the start and each
    // character. The two guards add the four wide elements.
    int numNarrow = 3 + (data.length() + 1) + 3;
    int numWide = 4;
    
    for(int bit, i = data.length() - 1; i >= 0; i--)
      for(int pos = 4, pattern = PATTERNS["0123456789-".indexOf(data.charAt(i))]; pos >= 0; pos--)
      {
        bit = (pattern >> pos) & 0x01;
        if(bit == 0)
          numNarrow++;
        else
          numWide++;
      }
    
    return numNarrow + (numWide * 1.0d * Dimensions.WIDE / Dimensions.NARROW) + getLeftQuietZone() + getRightQuietZone();
  }

  @Override
  public final void setData(String data, boolean fixInvalidData, boolean hasChecksum)
  {
    checkNotEmpty(data);
    
    String chars = "0123456789-";
    
    for(int i = data.length() - 1; i >= 0; i--)
      if(chars.indexOf(data.charAt(i)) < 0)
        throwInvalidData(data);
    
    this.hasChecksum = hasChecksum;
    this.data = data;
    
    if(this.hasChecksum)
    {
      int sum = 0;
      
      int weight = 0;
      for(int i = this.data.length() - 1; i >= 0; i--)
      {
        weight++;
        // First check character, using weights 1 to 10 from the rightmost data character,
        // repeating. For "123": 3*1 + 2*2 + 1*3 = 10, which is the character at index 10, '-'.
        sum += weight * chars.indexOf(this.data.charAt(i));
        
        if(weight == 10)
          weight = 0;
      }
      char check = chars.charAt(sum % 11);
      checksum = Character.toString(check);
      // The second check starts its sum from the first check's value, then weights the data from
      // the right with 2 to 9, and after that with 1 to 9 repeating. For "123": 10 + 3*2 + 2*3 +
      // 1*4 = 26, and 26 % 11 = 4, so the checksum is "-4".
      sum = chars.indexOf(check);
      
      weight = 1;
      for(int i = this.data.length() - 1; i >= 0; i--)
      {
        weight++;
        sum += weight * chars.indexOf(this.data.charAt(i));
        
        if(weight == 9)
          weight = 0;
      }
      
      checksum += chars.charAt(sum % 11);
    }
    
    updateDisplayText();
    encodedCache = null;
  }
  
  private void updateDisplayText()
  {
    // The shown text includes the check characters only when they exist and showChecksum is set.
    this.displayText = data;
    if(hasChecksum && showChecksum)
      this.displayText += checksum;
  }
}
