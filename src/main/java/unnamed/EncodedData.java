/*
 * Parses GS1 element strings, given bracketed or raw, into the form a barcode carries and a
 * bracketed text for display. The constructor reads one AI at a time. find picks the first AIS
 * entry whose characters match at the current position. The value ends at the next '(', after a
 * fixed length, or at the next FNC1, and is checked against the entry's length limits, its pattern
 * and, for some AIs, a check digit. AIS is filled by the list first and then by the static block,
 * and find depends on that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * GS1 element strings, given as "(01)12345678901231(10)AB" or raw as "0112345678901231" with FNC1
 * (the fnc1 character or the token Constants.fncNames[0]) after values of variable length.
 */
final class EncodedData
{
  /**
   * Digits only; each entry's own limits bound the length.
   */
  private static final String N = "_d+";
  /** One character of the GS1 set 82; '_' written as _x5f since '_' stands for a backslash */
  private static final String C82 = "[!\"%-?A-Z_x5fa-z]";
  /**
   * One or more characters of set 82, used for alphanumeric values.
   */
  private static final String AN = C82 + "+";

  /** Application identifiers: AI, minimum and maximum value length, value pattern; 'n' in an AI is any digit */
  private static final List<ReplacementPattern> AIS = new ArrayList<>(List.of(
    new ReplacementPattern("00", 18, 18, N), new ReplacementPattern("01", 14, 14, N),
    new ReplacementPattern("02", 14, 14, N), new ReplacementPattern("10", 20, AN),
    new ReplacementPattern("11", 6, 6, N), new ReplacementPattern("12", 6, 6, N),
    new ReplacementPattern("13", 6, 6, N), new ReplacementPattern("15", 6, 6, N),
    new ReplacementPattern("16", 6, 6, N), new ReplacementPattern("17", 6, 6, N),
    new ReplacementPattern("20", 2, 2, N), new ReplacementPattern("21", 20, AN),
    new ReplacementPattern("22", 20, AN), new ReplacementPattern("235", 28, AN),
    new ReplacementPattern("240", 30, AN), new ReplacementPattern("241", 30, AN),
    new ReplacementPattern("242", 6, N), new ReplacementPattern("243", 20, AN),
    new ReplacementPattern("250", 30, AN), new ReplacementPattern("251", 30, AN),
    new ReplacementPattern("253", 13, 30, "_d{13}" + C82 + "*"), new ReplacementPattern("254", 20, AN),
    new ReplacementPattern("255", 13, 25, N), new ReplacementPattern("30", 8, N),
    new ReplacementPattern("37", 8, N), new ReplacementPattern("390n", 15, N),
    new ReplacementPattern("391n", 4, 18, N), new ReplacementPattern("392n", 15, N),
    new ReplacementPattern("393n", 4, 18, N), new ReplacementPattern("394n", 4, 4, N),
    new ReplacementPattern("395n", 6, 6, N), new ReplacementPattern("400", 30, AN),
    new ReplacementPattern("401", 30, AN), new ReplacementPattern("402", 17, 17, N),
    new ReplacementPattern("403", 30, AN), new ReplacementPattern("420", 20, AN),
    new ReplacementPattern("421", 4, 12, "_d{3}" + AN), new ReplacementPattern("422", 3, 3, N),
    new ReplacementPattern("423", 3, 15, N), new ReplacementPattern("424", 3, 3, N),
    new ReplacementPattern("425", 3, 15, N), new ReplacementPattern("426", 3, 3, N),
    new ReplacementPattern("427", 3, AN), new ReplacementPattern("7001", 13, 13, N),
    new ReplacementPattern("7002", 30, AN), new ReplacementPattern("7003", 10, 10, N),
    new ReplacementPattern("7004", 4, N), new ReplacementPattern("7005", 12, AN),
    new ReplacementPattern("7006", 6, 6, N), new ReplacementPattern("7007", 6, 12, N),
    new ReplacementPattern("7008", 3, AN), new ReplacementPattern("7009", 10, AN),
    new ReplacementPattern("7010", 2, AN), new ReplacementPattern("8001", 14, 14, N),
    new ReplacementPattern("8002", 20, AN), new ReplacementPattern("8003", 14, 30, "_d{14}" + C82 + "*"),
    new ReplacementPattern("8004", 30, AN), new ReplacementPattern("8005", 6, 6, N),
    new ReplacementPattern("8006", 18, 18, N), new ReplacementPattern("8007", 34, AN),
    new ReplacementPattern("8008", 8, 12, N), new ReplacementPattern("8010", 30, AN),
    new ReplacementPattern("8011", 12, N), new ReplacementPattern("8012", 20, AN),
    new ReplacementPattern("8013", 25, AN), new ReplacementPattern("8017", 18, 18, N),
    new ReplacementPattern("8018", 18, 18, N), new ReplacementPattern("8019", 10, N),
    new ReplacementPattern("8020", 25, AN), new ReplacementPattern("8200", 70, AN),
    new ReplacementPattern("90", 30, AN)));

  static
  {
    // 410 to 417 locations (GLN), 91 to 99 company internal, 310n to 369n measures with six digits
    for(int i = 410; i <= 417; i++)
      AIS.add(new ReplacementPattern(Integer.toString(i), 13, 13, N));
    for(int i = 91; i <= 99; i++)
      AIS.add(new ReplacementPattern(Integer.toString(i), 90, AN));
    // The last digit allowed depends on the group: 310 to 319 allow up to 6, the 330s and 350s up
    // to 7, the rest up to 9. For example, 317 gives 7 > 6 and is skipped, 337 gives 7 <= 7 and
    // adds "337n", and 348 adds "348n".
    for(int i = 310; i < 370; i++)
      if(i % 10 <= (i < 320 ? 6 : i / 10 == 33 || i / 10 == 35 ? 7 : 9))
        AIS.add(new ReplacementPattern(i + "n", 6, 6, N));
  }

  /** AIs and values, fnc1 after each value that is not of a predefined length and not last */
  String data;
  /** As "(01)12345678901231(10)AB" */
  String displayText;

  EncodedData(String data, char fnc1)
  {
    // The token is replaced first, so both spellings of FNC1 take the same path below.
    String source = data.replace(Constants.fncNames[0], String.valueOf(fnc1));
    StringBuilder encoded = new StringBuilder(source.length());
    StringBuilder text = new StringBuilder(source.length() + 8);
    // True when the previous AI has a variable length, so an FNC1 must be written before the next
    // AI.
    boolean separate = false;
    // A leading FNC1 only marks the data as GS1
    int pos = source.isEmpty() || source.charAt(0) != fnc1 ? 0 : 1;

    while(pos < source.length())
    {
      String ai, value;
      ReplacementPattern p;
      if(source.charAt(pos) == '(')
      {
        int close = source.indexOf(')', pos);
        if(close < 0)
          Barcode.throwInvalidData(data);
        // find matches only a prefix, so the length check below rejects a bracket holding more
        // than an AI; for example, "(011)" finds "01", and 2 != 3.
        ai = source.substring(pos + 1, close);
        p = find(ai, 0, data);
        if(p.text.length() != ai.length())
          Barcode.throwInvalidData(data);
        // The value runs to the next '(' or the end, so a '(' inside a value, although it is in
        // set 82, ends the value there.
        pos = source.indexOf('(', close);
        if(pos < 0)
          pos = source.length();
        value = source.substring(close + 1, pos);
      }
      else
      {
        p = find(source, pos, data);
        ai = source.substring(pos, pos + p.text.length());
        int start = pos + ai.length();
        // A fixed-length AI takes exactly maxLength characters, clamped at the end so that a short
        // value fails the length check. For example, "0112345678901231" finds 01 with 14 to 14, so
        // the next 14 digits form the value. A variable AI runs to the next FNC1 or the end.
        pos = p.minLength == p.maxLength ? Math.min(start + p.maxLength, source.length()) : source.indexOf(fnc1, start);
        if(pos < 0)
          pos = source.length();
        value = source.substring(start, pos);
        // The FNC1 that ends a value is consumed here, including one that follows a fixed-length
        // value.
        if(pos < source.length() && source.charAt(pos) == fnc1)
          pos++;
      }

      if(value.length() < p.minLength || value.length() > p.maxLength || !p.pattern.matcher(value).matches())
        Barcode.throwInvalidData(data);
      // Check digits are verified only for 00, 01, 02 and 410 to 417.
      if(ai.matches("0[0-2]|41[0-7]"))
        Barcode.validateCheckDigit(value);

      // For example, "(10)AB(01)12345678901231" gives "10AB", fnc1, "0112345678901231". In the
      // reverse order no FNC1 is written, since 01 has a predefined length. The separator is
      // written only before a following AI, so none trails the data.
      if(separate)
        encoded.append(fnc1);
      encoded.append(ai).append(value);
      text.append('(').append(ai).append(')').append(value);
      // Only AIs beginning with these pairs have a predefined length and need no FNC1 after them
      separate = !ai.substring(0, 2).matches("0[0-4]|1[1-9]|20|3[1-6]|41");
    }

    this.data = encoded.toString();
    this.displayText = text.toString();
  }

  /** The AI that begins at pos of s */
  private static ReplacementPattern find(String s, int pos, String data)
  {
    search:
    for(ReplacementPattern p : AIS)
    {
      // Entries longer than the rest of s cannot match.
      if(pos + p.text.length() > s.length())
        continue;
      // An 'n' matches any digit. The first matching entry in AIS order wins, so order decides
      // between entries that share a prefix.
      for(int i = p.text.length() - 1; i >= 0; i--)
      {
        char a = p.text.charAt(i), c = s.charAt(pos + i);
        if(a == 'n' ? c < '0' || c > '9' : a != c)
          continue search;
      }
      return p;
    }
    // No entry matches at pos.
    Barcode.throwInvalidData(data);
    return null;
  }
}
