package unnamed;

/**
 * ISMN as EAN-13: "M-2306-7118-7" or "979-0-2306-7118-7" (hyphens and spaces are dropped).
 */
public final class Ismn extends UpcA
{
  public Ismn()
  {
    super("979023067118", true);
  }

  @Override
  public void setData(String data, boolean calculateCheckDigit, boolean unused)
  {
    data = data.replace("-", "").replace(" ", "");
    checkNotEmpty(data);
    // M stands for the EAN prefix 979-0
    if(Character.toUpperCase(data.charAt(0)) == 'M')
      data = "9790" + data.substring(1);
    if(!data.startsWith("9790"))
      throwInvalidData(data);
    super.setData(data, calculateCheckDigit, unused);
  }
}
