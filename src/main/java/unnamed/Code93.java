package unnamed;

public class Code93 extends Barcode
{
  private static final int[] PATTERNS = new int[] {};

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
    int weight = 0;
    for(int i = data.length() - 1; i >= 0; i--)
    {
      weight++;
      sum += weight * "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(data.charAt(i));
      if(weight == 20)
        weight = 0;
    }
    char c = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(sum % 47);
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
      sb.append(Integer.toBinaryString(PATTERNS["0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(str.charAt(i))]));
    }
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
    String actualChars = dataChars.substring(0, dataChars.length() - 5);
    for(int i = data.length() - 1; i >= 0; i--)
      if(actualChars.indexOf(data.charAt(i)) < 0)
        throwInvalidData(data);
      
    this.data = data;
    encodedCache = null;
  }
}
