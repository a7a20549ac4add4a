/*
 * Validates 13-digit data, computing the last digit from 12 digits when asked. It splits the data
 * into a first digit and two six-digit halves for GuardedBarcode. encodeLeftHalf uses the first
 * digit to choose pattern A or B for each left-half digit.
 */
package unnamed;

public class UpcA extends GuardedBarcode
{
  private static final String GUARD_PATTERN = 
    repeat('1', 3) + repeat('0', 42) + repeat('1', 5) + 
    repeat('0', 42) + repeat('1', 3) + repeat('2', 54);

  private static final int[] PATTERNS = {
    0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
  };

  public UpcA(String initialValue, boolean calculateCheckDigit)
  {
    setData(initialValue, calculateCheckDigit, false);
  }

  public UpcA()
  {
    this("000000000000", true);
  }

  @Override
  protected final String getGuardPattern()
  {
    return GUARD_PATTERN;
  }

  @Override
  protected final int getLeftQuietZone()
  {
    return 11;
  }

  @Override
  protected final int getRightQuietZone()
  {
    return 7;
  }

  @Override
  public void setData(String data, boolean calculateCheckDigit, boolean unused)
  {
    checkNotEmpty(data);
    checkNumeric(data);

    // Twelve digits with calculateCheckDigit set get a computed 13th digit. Otherwise the data
    // must be 13 digits with a valid check digit.
    if(calculateCheckDigit && data.length() == 12)
      data += computeCheckDigit(data);
    else
    {
      checkLength(data, 13);
      validateCheckDigit(data);
    }
    this.data = data;
    encodedCache = null;
  }

  @Override
  protected final void encodeLeftHalf(StringBuilder encoded)
  {
    int numSystem = PATTERNS[data.charAt(0) - '0'];

    // Reads bits 5 to 0 of the first digit's table entry, one bit for each of digits 1 to 6. A
    // clear bit selects pattern A and a set bit selects pattern B.
    for(int i = 1; i < 7; i++)
      encoded.append((numSystem & (1 << (6 - i))) == 0 ? 
        getPatternA(data.charAt(i) - '0') : getPatternB(data.charAt(i) - '0'));
  }

  @Override
  protected final void encodeRightHalf(StringBuilder encoded)
  {
    // Digits 7 to 12 always use pattern C.
    for(int i = 7; i < 13; i++)
      encoded.append(getPatternC(data.charAt(i) - '0'));
  }

  @Override
  protected final void splitData()
  {
    firstDigit = data.substring(0, 1);
    leftHalf = data.substring(1, 7);
    rightHalf = data.substring(7, 13);
    super.splitData();
  }
}
