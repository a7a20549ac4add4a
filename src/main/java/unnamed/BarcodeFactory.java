/*
 * Maps numeric type ids to Barcode instances and keeps a fixed table pairing display names with
 * those ids. A table position and an id are separate numbers: getId turns a position into an id,
 * and indexOfId turns an id back into a position. getName and getNames read names through the
 * table. create(id) builds a barcode that holds its class's own default data, and the
 * four-argument create then replaces that data through setData.
 */
package unnamed;

public final class BarcodeFactory
{
  /**
   * Table order is the order callers see in lists. Each entry's id must have a matching case in
   * create(int), or creating from that entry throws.
   */
  private static final BarcodeType[] BARCODE_TYPES =
  {
    new BarcodeType("2 of 5 Interleaved", 3),
    new BarcodeType("Codabar", 6),
    new BarcodeType("Code 11", 11),
    new BarcodeType("Code 128", 5),
    new BarcodeType("Code 128 A", 19),
    new BarcodeType("Code 128 B", 7),
    new BarcodeType("Code 128 C", 8),
    new BarcodeType("Code 39", 4),
    new BarcodeType("Code 39 Extended", 12),
    new BarcodeType("Code 93", 9),
    new BarcodeType("Code 93 Extended", 10),
    new BarcodeType("", 0),
    new BarcodeType("", 17),
    new BarcodeType("", 1),
    new BarcodeType("", 16),
    new BarcodeType("", 14),
    new BarcodeType("ISMN", 20),
    new BarcodeType("", 13),
    new BarcodeType("", 15),
    new BarcodeType("", 18),
    new BarcodeType("", 2),
    new BarcodeType("", 21)
  };

  public static Barcode create(int id)
  {
    Barcode result;
    // Ids 17 and 21 both yield a Gtin14, and any id outside 0 to 21 throws
    // IllegalArgumentException.
    switch(id)
    {
      case 0:
        result = new UpcA();
        break;
      case 1:
        result = new Ean8();
        break;
      case 2:
        result = new Pharmacode();
        break;
      case 3:
        result = new Interleaved2Of5();
        break;
      case 4:
        result = new Code39();
        break;
      case 5:
        result = new Code128();
        break;
      case 6:
        result = new Codabar();
        break;
      case 7:
        result = new Code128B();
        break;
      case 8:
        result = new Code128C();
        break;
      case 9:
        result = new Code93();
        break;
      case 10:
        result = new Code93Extended();
        break;
      case 11:
        result = new Code11();
        break;
      case 12:
        result = new Code39Extended();
        break;
      case 13:
        result = new Postnet();
        break;
      case 14:
        result = new Msi();
        break;
      case 15:
        result = new Plessey();
        break;
      case 16:
        result = new Ean13();
        break;
      case 17:
        result = new Gtin14();
        break;
      case 18:
        result = new Itf14();
        break;
      case 19:
        result = new Code128A();
        break;
      case 20:
        result = new Ismn();
        break;
      case 21:
        result = new Gtin14();
        break;
      default:
        throw new IllegalArgumentException("Wrong barcode type: " + id);
    }

    return result;
  }

  public static Barcode create(String data, int id, boolean autoComplete, boolean hasChecksum)
  {
    // If setData throws on the given data, the freshly built instance is never returned.
    Barcode b = create(id);
    b.setData(data, autoComplete, hasChecksum);
    return b;
  }

  public static int getId(int i)
  {
    // i is a table position, not an id: getId(0) returns 3. A position outside the table throws
    // ArrayIndexOutOfBoundsException.
    return BARCODE_TYPES[i].id;
  }

  public static int indexOfId(int id)
  {
    // Searches from the end, so if an id appeared twice the later position would win. Returns -1
    // when the id is absent.
    for(int i = BARCODE_TYPES.length - 1; i >= 0; i--)
      if(BARCODE_TYPES[i].id == id)
        return i;
    return -1;
  }

  public static String getName(int id)
  {
    // For an id missing from the table, indexOfId gives -1 and this array read throws.
    String result = BARCODE_TYPES[indexOfId(id)].name;
    int index;
    // The test is > 0, so a '(' at position 0 leaves the name whole. Otherwise the '(', everything
    // after it and the one character before it are cut, so "Abc (x)" becomes "Abc".
    if((index = result.indexOf('(')) > 0)
      result = result.substring(0, index - 1);
    return result;
  }

  // distinct items for the type lists: several names are equal
  static BarcodeType[] getTypes()
  {
    // Cloning an array copies only the array, so the BarcodeType objects stay shared with the
    // table.
    return BARCODE_TYPES.clone();
  }

  public static String[] getNames()
  {
    // Result positions match table positions, so getNames()[i] names the type whose id is
    // getId(i).
    String[] result = new String[BARCODE_TYPES.length];
    for(int i = BARCODE_TYPES.length - 1; i >= 0; i--)
      result[i] = BARCODE_TYPES[i].name;
    return result;
  }
}
