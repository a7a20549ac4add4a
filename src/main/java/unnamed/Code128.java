package unnamed;

import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;

public class Code128 extends Barcode
{
  /** 0 automatic, 101 A, 100 B, 99 C */
  private final int codeSet;

  public Code128(int codeSet, String data)
  {
    this.codeSet = codeSet;
    setData(data, false, false);
  }

  public Code128()
  {
    this(0, "Code 128");
  }

  /**
   * The tokens Constants.fncNames stand for FNC1 to FNC4 (kept as '\ufff1' to '\ufff4'),
   * Constants.controlCharNames for the control characters; displayText is the data without them.
   */
  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    checkNotEmpty(data);

    StringBuilder chars = new StringBuilder(data.length());
    StringBuilder text = new StringBuilder(data.length());
    next:
    for(int i = 0; i < data.length(); i++)
    {
      // Tokens 0 to 3 are FNC1 to FNC4, 4 to 35 the control characters 0 to 31
      for(int t = 0; t < 36; t++)
      {
        String token = t < 4 ? Constants.fncNames[t] : Constants.controlCharNames[t - 4];
        if(data.startsWith(token, i))
        {
          chars.append(t < 4 ? (char) ('\ufff1' + t) : (char) (t - 4));
          i += token.length() - 1;
          continue next;
        }
      }
      if(data.charAt(i) > 127)
        throwInvalidData(data);
      chars.append(data.charAt(i));
      text.append(data.charAt(i));
    }

    this.data = chars.toString();
    displayText = text.toString();
    // Encoding now refuses what the code set cannot hold
    encodedCache = encode();
  }

  @Override
  protected final String encode()
  {
    // GS1-128 starts with FNC1; ZXing takes '\u00f1' to '\u00f4' for FNC1 to FNC4
    StringBuilder contents = new StringBuilder(this instanceof Ean13 ? "\u00f1" : "");
    for(char c : data.toCharArray())
      contents.append(c >= '\ufff1' && c <= '\ufff4' ? (char) (c - '\ufff1' + '\u00f1') : c);

    boolean[] modules = new Code128Writer().encode(contents.toString(), codeSet == 0 ? null
      : Map.of(EncodeHintType.FORCE_CODE_SET, codeSet == 101 ? "A" : codeSet == 100 ? "B" : "C"));

    StringBuilder encoded = new StringBuilder(modules.length + getLeftQuietZone() + getRightQuietZone());
    encoded.append(repeat('0', getLeftQuietZone()));
    for(boolean dark : modules)
      encoded.append(dark ? '1' : '0');
    return encoded.append(repeat('0', getRightQuietZone())).toString();
  }
}
