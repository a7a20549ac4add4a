package unnamed;

/**
 * A symbology that may carry a check character.
 */
public abstract class CheckableBarcode extends Barcode
{
  public boolean isCheckable()
  {
    return false;
  }

  public void setShowChecksum(boolean showChecksum)
  {
  }

  public boolean usesSingleChecksum()
  {
    return true;
  }

  @Override
  public boolean supportsGroups()
  {
    return isCheckable();
  }
}
