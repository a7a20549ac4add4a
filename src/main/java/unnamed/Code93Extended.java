package unnamed;

/**
 * Code 93 full ASCII: characters outside the Code 93 set are written as pairs with the shift
 * characters ($), (%), (/) and (+).
 */
public final class Code93Extended extends Code93
{
  public Code93Extended()
  {
    super("Code 93", false);
  }

  @Override
  public void setData(String data, boolean unused1, boolean unused2)
  {
    checkNotEmpty(data);
    this.data = Code39Extended.extend(data, "abcd", " -.$/+%");
    displayText = data;
    encodedCache = null;
  }
}
