/*
 * Validates Codabar data and renders it as a string of '1' bar modules and '0' space modules.
 * setData normalises the start and stop characters, checks the body, stores the data and clears
 * encodedCache. encode walks each character's seven-element pattern. getWidth counts the narrow
 * and wide elements to give the width in narrow units.
 */
package unnamed;

public final class Codabar extends CheckableBarcode
{
  private static final int[] PATTERNS = {
    0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
    0x00C, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
  };
  
  private Codabar(String data)
  {
    setData(data, true, false);
  }

  public Codabar()
  {
    this("1234567890");
  }

  @Override
  protected final String encode()
  {
    String[] bars = new String[] 
    { 
      repeat('1',Dimensions.NARROW), repeat('1',Dimensions.WIDE) 
    };
    String[] spaces = new String[] 
    { 
      repeat('0',Dimensions.NARROW), repeat('0',Dimensions.WIDE) 
    };
    
    int leftQZ = getLeftQuietZone() * Dimensions.NARROW;
    int rightQZ = getRightQuietZone() * Dimensions.NARROW;
    int length = data.length();
    
    StringBuilder encoded = new StringBuilder(length * (3 * Dimensions.WIDE + 5 * Dimensions.NARROW) + leftQZ + rightQZ);
    
    // Left quiet zone
    encoded.append(repeat('0', leftQZ));

    for(int i = 0; i < length; i++)
    {
      // The character's position in the 20-character set picks its pattern; an unknown character
      // gives index -1 and the array read throws.
      int pattern = PATTERNS["0123456789-$:/.+ABCD".indexOf(data.charAt(i))];
      
      // pos steps 6,5 then 4,3 then 2,1, giving three bar-space pairs from bits 6 down to 1. Bit 0
      // gives the fourth bar below, and a set bit picks the wide element.
      for(int pos = 6; pos > 0;)
      {
        encoded.append(bars[(pattern >> pos--) & 0x01]);
        encoded.append(spaces[(pattern >> pos--) & 0x01]);
      }

      encoded.append(bars[pattern & 0x01]);
      // A narrow space separates characters, but none follows the last one.
      if(i < length - 1)
        encoded.append(spaces[0]);
    }

    // Right quiet zone
    encoded.append(repeat('0', rightQZ));
    
    return encoded.toString();
  }

  @Override
  protected final double getWidth()
  {
    String data = this.data;
    
    // Starts at length - 1 to count the narrow gaps between characters, then adds every pattern
    // bit; four characters give 3 gaps plus 28 elements.
    int numNarrow = data.length() - 1;
    int numWide = 0;
    for(int i = numNarrow; i >= 0; i--)
    {
      int pattern = PATTERNS["0123456789-$:/.+ABCD".indexOf(data.charAt(i))];
      for(int pos = 6; pos >= 0; pos--)
      {
        if(((pattern >> pos) & 0x01) == 0)
          numNarrow++;
        else
          numWide++;
      }
    }
    
    // Wide elements are scaled by WIDE/NARROW so that the result is in narrow-module units, like
    // the quiet zones.
    return numNarrow + (numWide * 1.0 * Dimensions.WIDE / Dimensions.NARROW) + getLeftQuietZone() + getRightQuietZone();
  }

  @Override
  public final void setData(String data, boolean surroundWithValidChars, boolean unused)
  {
    checkNotEmpty(data);
    
    // A start character in A to D is uppercased and kept. Otherwise, when surroundWithValidChars
    // is false, throwInvalidData runs.
    char startStopChar = Character.toUpperCase(data.charAt(0));
    if(isStartStopChar(startStopChar))
      data = startStopChar + data.substring(1);
    else if(surroundWithValidChars)
      data = "" + data;
    else
      throwInvalidData(data);
    
    startStopChar = Character.toUpperCase(data.charAt(data.length() - 1));
    if(isStartStopChar(startStopChar))
      data = data.substring(0, data.length() - 1) + startStopChar;
    else if(surroundWithValidChars)
      data = data + "";
    else
      throwInvalidData(data);
    
    String dataChars = "0123456789-$:/.+ABCD";
    String actualChars = dataChars.substring(0, dataChars.length() - 4);
    
    // Checks only the characters between the first and the last, against the 16 characters that
    // come before A to D.
    for(int i = data.length() - 2; i > 0; i--)
      if(actualChars.indexOf(data.charAt(i)) < 0)
        throwInvalidData(data);
    
    this.data = data;
    encodedCache = null;
  }

  private static boolean isStartStopChar(char c)
  {
    return c == 'A' || c == 'B' || c == 'C' || c == 'D';
  }
}
