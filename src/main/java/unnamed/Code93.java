/*
 * Renders Code 93 data with two check characters between '*' start and stop characters. setData
 * only validates and stores the data. encode computes both checks on every call, looks up one
 * nine-module pattern per character and ends with a single bar. Quiet zones come from
 * getLeftQuietZone and getRightQuietZone without scaling by the narrow width.
 */
package unnamed;

public class Code93 extends Barcode
{
  private static final int[] PATTERNS = new int[] {
    0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150, 0x112, 0x10A,
    0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A, 0x168, 0x164, 0x162, 0x134,
    0x11A, 0x158, 0x14C, 0x146, 0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6,
    0x196, 0x19A, 0x16C, 0x166, 0x136, 0x13A, 0x12E, 0x1D4, 0x1D2, 0x1CA,
    0x16E, 0x176, 0x1AE, 0x126, 0x1DA, 0x1D6, 0x132, 0x15E
  };

  public Code93(String data, boolean checkValidChars)
  {
    setData(data, checkValidChars, false);
  }

  public Code93()
  {
    this("CODE 93", true);
  }

  @Override
  protected final String encode()
  {
    StringBuilder sb = new StringBuilder(data.length() + 1 + 1 + 2);
    sb.append('*').append(data);

    // Compute checksum
    int sum = 0;
    // First check: weights 1 to 20 from the right, repeating, taken modulo 47. For "A" the sum is
    // 10, which is the character 'A'.
    int weight = 0;
    for(int i = data.length() - 1; i >= 0; i--)
    {
      weight++;
      sum += weight * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(data.charAt(i));
      if(weight == 20)
        weight = 0;
    }
    char c = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(sum % 47);
    // The second check starts from the first check's value, with weights 2 to 15 and then 1 to 15,
    // repeating. For "A": 10 + 2*10 = 30 gives 'U', so "AU" is appended.
    sum = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(c);
    weight = 1;
    for(int i = data.length() - 1; i >= 0; i--)
    {
      weight++;
      sum += weight * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(data.charAt(i));
      if(weight == 15)
        weight = 0;
    }
    String check = "" + c + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(sum % 47);
    
    sb.append(check).append('*');
    
    final String str = sb.toString();
    
    final int length = str.length();
    final int leftQZ = getLeftQuietZone();
    final int rightQZ = getRightQuietZone();
    
    sb = new StringBuilder(9 * length + 1 + leftQZ + rightQZ);
    sb.append(repeat('0', leftQZ));

    for(int i = 0; i < length; i++)
    {
      // Every pattern lies between 0x100 and 0x1FF, so toBinaryString yields exactly nine digits
      // and needs no padding.
      sb.append(Integer.toBinaryString(PATTERNS["0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(str.charAt(i))]));
    }
    // Closing bar after the stop character.
    sb.append('1');
    sb.append(repeat('0', rightQZ));

    return sb.toString();
  }

  @Override
  public void setData(String data, boolean checkValidChars, boolean unused)
  {
    checkNotEmpty(data);

    if(checkValidChars)
      data = data.toUpperCase();
    String dataChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";
    // Drops the last five entries, so input may use only the first 43 characters. The remaining
    // ones appear only as check characters or the '*' frame.
    String actualChars = dataChars.substring(0, dataChars.length() - 5);
    for(int i = data.length() - 1; i >= 0; i--)
      if(actualChars.indexOf(data.charAt(i)) < 0)
        throwInvalidData(data);
      
    this.data = data;
    encodedCache = null;
  }
}
