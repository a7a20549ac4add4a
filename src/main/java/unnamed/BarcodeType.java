/*
 * Holds a display name and numeric id; toString returns the name.
 */
package unnamed;

final class BarcodeType
{
  String name;
  int id;

  BarcodeType(String name, int id)
  {
    this.name = name;
    this.id = id;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
