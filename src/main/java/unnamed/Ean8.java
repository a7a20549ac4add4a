/*
 * Validates eight-digit EAN-8 data and computes the check digit from seven digits when asked. It
 * supplies the halves, digit patterns and quiet zones that GuardedBarcode uses to draw the
 * barcode. splitData fills leftHalf and rightHalf before running the superclass step.
 */
package unnamed;

public final class Ean8 extends GuardedBarcode
{
  private static final String GUARD_PATTERN = 
    repeat('1', 3) + repeat('0', 28) + repeat('1', 5) + 
    repeat('0', 28) + repeat('1', 3) + repeat('2', 54);

  private Ean8(String initialValue)
  {
    setData(initialValue, true, false);
  }

  public Ean8()
  {
    this("0000000");
  }

  @Override
  protected final String getGuardPattern()
  {
    return GUARD_PATTERN;
  }

  @Override
  protected final int getLeftQuietZone()
  {
    return 7;
  }

  @Override
  protected final int getRightQuietZone()
  {
    return 7;
  }

  @Override
  public final void setData(String data, boolean calculateCheckDigit, boolean unused)
  {
    checkNotEmpty(data);
    checkNumeric(data);

    // Seven digits with calculateCheckDigit set get a computed eighth digit. Any other input,
    // including eight digits with the flag set, must be eight digits with a valid check digit.
    if(calculateCheckDigit && data.length() == 7)
      data += computeCheckDigit(data);
    else
    {
      checkLength(data, 8);
      validateCheckDigit(data);
    }

    this.data = data;
    encodedCache = null;
  }

  @Override
  protected final void encodeLeftHalf(StringBuilder pattern)
  {
    // Digits 0 to 3 use pattern A, and digits 4 to 7 use pattern C.
    for(int i = 0; i < 4; i++)
      pattern.append(getPatternA(Integer.parseInt(data.substring(i, i + 1))));
  }

  @Override
  protected final void encodeRightHalf(StringBuilder pattern)
  {
    for(int i = 4; i < 8; i++)
      pattern.append(getPatternC(Integer.parseInt(data.substring(i, i + 1))));
  }

  @Override
  protected final void splitData()
  {
    leftHalf = data.substring(0, 4);
    rightHalf = data.substring(4, 8);
    super.splitData();
  }
}
