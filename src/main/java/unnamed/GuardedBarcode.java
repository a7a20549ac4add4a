package unnamed;

import java.awt.Graphics2D;

/**
 * EAN family: guard bars around two halves of digits, the text in groups under the halves.
 */
public abstract class GuardedBarcode extends Barcode
{
  /** Code A (odd parity) of each digit */
  private static final String[] CODES =
  {
    "0001101", "0011001", "0010011", "0111101", "0100011",
    "0110001", "0101111", "0111011", "0110111", "0001011"
  };

  protected String firstDigit;
  protected String leftHalf;
  protected String rightHalf;

  @Override
  protected abstract String getGuardPattern();

  protected abstract void encodeLeftHalf(StringBuilder encoded);

  protected abstract void encodeRightHalf(StringBuilder encoded);

  /** Called with firstDigit (if any), leftHalf and rightHalf set from the data */
  protected void splitData()
  {
    displayText = (firstDigit == null ? "" : firstDigit) + leftHalf + rightHalf;
  }

  protected static String getPatternA(int digit)
  {
    return CODES[digit];
  }

  /** Code B (even parity): code C reversed */
  protected static String getPatternB(int digit)
  {
    return new StringBuilder(getPatternC(digit)).reverse().toString();
  }

  /** Code C (right half): code A inverted */
  protected static String getPatternC(int digit)
  {
    char[] modules = CODES[digit].toCharArray();
    for(int i = modules.length - 1; i >= 0; i--)
      modules[i] = modules[i] == '0' ? '1' : '0';
    return new String(modules);
  }

  @Override
  protected final String encode()
  {
    splitData();
    StringBuilder encoded = new StringBuilder(repeat('0', getLeftQuietZone())).append("101");
    encodeLeftHalf(encoded);
    encoded.append("01010");
    encodeRightHalf(encoded);
    return encoded.append("101").append(repeat('0', getRightQuietZone())).toString();
  }

  @Override
  protected void drawText(Graphics2D g, String text, double baseline)
  {
    int start = getLeftQuietZone() + 3;
    int left = 7 * leftHalf.length();
    if(firstDigit != null)
      drawCentred(g, firstDigit, getLeftQuietZone() / 2.0, baseline);
    drawCentred(g, leftHalf, start + left / 2.0, baseline);
    drawCentred(g, rightHalf, start + left + 5 + 7 * rightHalf.length() / 2.0, baseline);
  }
}
