package unnamed;

/**
 * Code 39 full ASCII: characters outside the Code 39 set are written as shift pairs.
 */
public final class Code39Extended extends Code39
{
  /** The data as given, shown instead of its shift pairs */
  private String text;

  public Code39Extended()
  {
    super("Code 39", false);
  }

  @Override
  public void setData(String data, boolean unused, boolean hasChecksum)
  {
    checkNotEmpty(data);
    String pairs = extend(data, "$%/+", " -.");
    text = data;
    super.setData(pairs, false, hasChecksum);
  }

  @Override
  protected void updateDisplayText()
  {
    displayText = hasChecksum && showChecksum ? text + checksum : text;
  }

  /**
   * Full ASCII by the standard shift pairs, for Code 39 and Code 93.
   *
   * @param shifts
   *          the four shift characters, in Code 39 '$', '%', '/', '+'
   * @param natives
   *          the characters besides digits and capitals that stand for themselves
   */
  static String extend(String data, String shifts, String natives)
  {
    StringBuilder pairs = new StringBuilder(2 * data.length());
    for(char c : data.toCharArray())
    {
      if(c > 127)
        throwInvalidData(data);
      else if(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || natives.indexOf(c) >= 0)
        pairs.append(c);
      else if(c == 0)
        pairs.append(shifts.charAt(1)).append('U');
      else if(c < 27)
        pairs.append(shifts.charAt(0)).append((char) ('A' + c - 1));
      else if(c < ' ')
        pairs.append(shifts.charAt(1)).append((char) ('A' + c - 27));
      else if(c <= ':')
        pairs.append(shifts.charAt(2)).append((char) ('A' + c - '!'));
      else if(c < '@')
        pairs.append(shifts.charAt(1)).append((char) ('F' + c - ';'));
      else if(c == '@')
        pairs.append(shifts.charAt(1)).append('V');
      else if(c <= '_')
        pairs.append(shifts.charAt(1)).append((char) ('K' + c - '['));
      else if(c == '`')
        pairs.append(shifts.charAt(1)).append('W');
      else if(c <= 'z')
        pairs.append(shifts.charAt(3)).append((char) ('A' + c - 'a'));
      else
        pairs.append(shifts.charAt(1)).append((char) ('P' + c - '{'));
    }
    return pairs.toString();
  }
}
