/*
 * Renders barcode elements into an 80 x 30 mm image at PPM pixels per mm and checks the drawing by
 * reading pixel rows: it counts dark/light transitions, counts pixels in a grey-level range, and
 * decodes the image with ZXing one-dimensional readers. element builds and prepares a
 * BarcodeElement, render paints it into a white image with the graphics scaled to millimetres, and
 * row, transitions, count and decode measure the result. Other tests call BarcodeFactory and
 * EncodedData directly to check check digits, data rules, start patterns and the conversion
 * between bracketed and raw GS1 text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.CodaBarReader;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.oned.Code93Reader;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.EAN8Reader;
import com.google.zxing.oned.ITFReader;

class BarcodeTest
{
  /** Pixels per mm; the element box is 2, 2, 76 x 26 mm in an 80 x 30 mm image */
  private static final int PPM = 10;
  /**
   * Pixel rows: row 50 is 5 mm down, inside the box (2 to 28 mm), where the bars are. Rows 260 to
   * 269 lie just above the box's bottom edge, where the tests expect the readable text.
   */
  private static final int BAR_ROW = 50, TEXT_TOP = 260, TEXT_BOTTOM = 270;

  /** Valid data for each id 0 to 21 */
  private static final String[] SAMPLES =
  {
    "590123412345", "9638507", "1234", "1234567890", "CODE 39", "Code 128", "A1234B", "Code 128 B",
    "1234567890", "CODE 93", "Code 93", "123-45", "Code 39", "12345", "1234567", "12AB",
    "(01)12345678901231(10)AB", "1234567890123", "1234567890123", "CODE 128 A", "M-2306-7118-7",
    "1234567890123"
  };

  /**
   * Properties come as key, value pairs; an odd count makes properties[i + 1] run past the end.
   * prepare is called only after every property is set.
   */
  private static BarcodeElement element(int id, String data, Object... properties)
  {
    BarcodeElement e = new BarcodeElement();
    e.setBounds(2, 2, 76, 26);
    e.setProperty(200, id);
    e.setProperty(201, data);
    for(int i = 0; i < properties.length; i += 2)
      e.setProperty((Integer) properties[i], properties[i + 1]);
    e.prepare();
    return e;
  }

  /** Drawn as the canvas draws it: the graphics scaled to pixels per mm */
  private static BufferedImage render(BarcodeElement e, Resolution r)
  {
    // 800 x 300 pixels, filled white first, so anything the element leaves unpainted reads as 255.
    BufferedImage image = new BufferedImage(80 * PPM, 30 * PPM, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.scale(PPM, PPM);
    e.paint(g, r);
    g.dispose();
    return image;
  }

  private static BufferedImage render(int id, String data, Object... properties)
  {
    // Uses a default Resolution; elementSettingsReachTheDrawing compares it with a pixel
    // Resolution.
    return render(element(id, data, properties), new Resolution());
  }

  private static int[] row(BufferedImage image, int y)
  {
    // Keeps only the low byte of each pixel. For black, white and grey drawing this is the grey
    // level, from 0 dark to 255 white.
    int[] row = image.getRGB(0, y, image.getWidth(), 1, null, 0, image.getWidth());
    for(int i = 0; i < row.length; i++)
      row[i] &= 0xFF;
    return row;
  }

  /**
   * Counts the changes between dark (below 128) and light from index from to to - 1. For 255, 255,
   * 0, 0, 255 the result is 2.
   */
  private static int transitions(int[] line, int from, int to)
  {
    int n = 0;
    for(int i = from + 1; i < to; i++)
      if((line[i] < 128) != (line[i - 1] < 128))
        n++;
    return n;
  }

  /**
   * Counts the pixels with a level from minLevel to maxLevel in rows y0 to y1 - 1. With 127, 0 it
   * counts dark pixels; with 254, 1 it counts grey pixels that are neither pure black nor pure
   * white.
   */
  private static int count(BufferedImage image, int y0, int y1, int maxLevel, int minLevel)
  {
    int n = 0;
    for(int y = y0; y < y1; y++)
      for(int v : row(image, y))
        if(v <= maxLevel && v >= minLevel)
          n++;
    return n;
  }

  /**
   * The reader throws when it finds no symbol, so a failed decode fails the test instead of
   * returning a wrong text.
   */
  private static String decode(BufferedImage image, Reader reader, Map<DecodeHintType, ?> hints) throws Exception
  {
    int w = image.getWidth(), h = image.getHeight();
    RGBLuminanceSource source = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
  }

  @Test
  void everyIdDrawsBarsAndTextAndBadDataTheLabelBox()
  {
    // At least 10 transitions on the bar row means several bars were drawn. Text is checked only
    // for symbologies whose BarcodeFactory instance supports readable text.
    for(int id = 0; id < 22; id++)
    {
      BufferedImage image = render(id, SAMPLES[id]);
      assertTrue(transitions(row(image, BAR_ROW), 0, 800) >= 10, "bars of " + id);
      if(BarcodeFactory.create(id).supportsReadableText())
        assertTrue(count(image, TEXT_TOP, TEXT_BOTTOM, 127, 0) > 20, "text of " + id);
      // Left edge of the box: the label box outline, else quiet zone
      assertEquals(255, row(image, 150)[20], "no label box for " + id);
    }
    // Pairs of id and data that the factory must reject. Rendered with property 202 set to false,
    // each must show a dark pixel at 2 mm, 15 mm, the left edge of the box.
    String[][] bad = { { "0", "59012341234A" }, { "0", "5901234123458" }, { "18", "12345678901230" },
      { "16", "(23)1" }, { "16", "(01)12345678901230" }, { "3", "123" } };
    for(String[] b : bad)
    {
      int id = Integer.parseInt(b[0]);
      assertThrows(IllegalArgumentException.class, () -> BarcodeFactory.create(b[1], id, false, false), b[1]);
      assertTrue(row(render(id, b[1], 202, false), 150)[20] < 128, "label box for " + b[1]);
    }
  }

  @Test
  void readersDecodeTheStandardSymbols() throws Exception
  {
    Map<DecodeHintType, ?> gs1 = Map.of(DecodeHintType.ASSUME_GS1, Boolean.TRUE);
    // Each case holds an id, the data, a reader, its hints and the text it must return. The
    // expected text differs from the input where the symbol adds or drops something: the EAN-13
    // check digit 7, the tab for [*HT*], the "]C1" prefix and GS separator that ZXing reports
    // under ASSUME_GS1, and CodaBar without its start and stop letters A and B.
    Object[][] cases =
    {
      { 0, "590123412345", new EAN13Reader(), null, "5901234123457" },
      { 20, "M-2306-7118-7", new EAN13Reader(), null, "9790230671187" },
      { 1, "9638507", new EAN8Reader(), null, "96385074" },
      { 5, "Code 128[*HT*]x", new Code128Reader(), null, "Code 128\tx" },
      { 19, "CODE 128 A", new Code128Reader(), null, "CODE 128 A" },
      { 7, "Code 128 b", new Code128Reader(), null, "Code 128 b" },
      { 8, "1234567890", new Code128Reader(), null, "1234567890" },
      { 16, "(01)12345678901231(21)X1(10)AB", new Code128Reader(), gs1, "]C1011234567890123121X1\u001d10AB" },
      { 17, "1234567890123", new Code128Reader(), gs1, "]C10112345678901231" },
      { 3, "1234567890", new ITFReader(), null, "1234567890" },
      { 18, "1234567890123", new ITFReader(), null, "12345678901231" },
      { 4, "CODE 39", new Code39Reader(), null, "CODE 39" },
      { 12, "Code 39+a", new Code39Reader(false, true), null, "Code 39+a" },
      { 9, "CODE 93", new Code93Reader(), null, "CODE 93" },
      { 10, "Code 93!", new Code93Reader(), null, "Code 93!" },
      { 6, "A1234B", new CodaBarReader(), null, "1234" }
    };
    for(Object[] c : cases)
    {
      @SuppressWarnings("unchecked")
      Map<DecodeHintType, ?> hints = (Map<DecodeHintType, ?>) c[3];
      // The data serves as the failure message, so a failing case names itself.
      assertEquals(c[4], decode(render((Integer) c[0], (String) c[1]), (Reader) c[2], hints), (String) c[1]);
    }
    // Code 39 with its check character (204), which the reader verifies
    assertEquals("CODE 39", decode(render(4, "CODE 39", 204, true), new Code39Reader(true), null));
  }

  @Test
  void checkDigitsAndDataRules()
  {
    // id 13 appends the check digit 5 to "12345". With the third argument true, id 3 pads the
    // odd-length "123" to "0123".
    assertEquals("123455", BarcodeFactory.create("12345", 13, false, false).data);
    assertEquals("0123", BarcodeFactory.create("123", 3, true, false).data);

    // With the third argument true, every one of these id and data pairs must be rejected.
    for(Object[] b : new Object[][] { { 2, "2" }, { 2, "131071" }, { 13, "1234" }, { 8, "123" },
      { 19, "abc" }, { 15, "12G" }, { 20, "9781234567897" }, { 12, "\u00e4" } })
      assertThrows(IllegalArgumentException.class, () -> BarcodeFactory.create((String) b[1], (Integer) b[0], true, false));

    // Code set forced: start A, B, C patterns after the quiet zone
    String[] starts = { "11010000100", "11010010000", "11010011100" };
    // Forced code sets A, B and C in that order. The encoding is a string of modules, and
    // characters 10 to 20 are the 11-module start pattern after a 10-module quiet zone.
    int[] ids = { 19, 7, 8 };
    for(int i = 0; i < 3; i++)
      assertEquals(starts[i], BarcodeFactory.create("12", ids[i], false, false).encode().substring(10, 21));

    Barcode code128 = BarcodeFactory.create("[*FNC1*]12[*CR*]", 5, false, false);
    assertEquals("\ufff112\r", code128.data);
    assertEquals("12", code128.displayText);

    // Raw data without brackets gains the application identifiers in brackets for display, with
    // the separator character ending the variable-length field 10. In the other direction, the
    // bracketed input gets a separator after 422276 but none after 3103001234 and none after the
    // final field.
    EncodedData raw = new EncodedData("10AB[*FNC1*]0112345678901231", '\ufff1');
    assertEquals("10AB\ufff10112345678901231", raw.data);
    assertEquals("(10)AB(01)12345678901231", raw.displayText);
    EncodedData measures = new EncodedData("(3103)001234(422)276(10)X_", '\ufff1');
    assertEquals("3103001234422276\ufff110X_", measures.data);
    assertEquals("", new EncodedData("", '\ufff1').displayText);
  }

  @Test
  void elementSettingsReachTheDrawing()
  {
    String ean = "590123412345";
    Resolution pixels = new Resolution(254, 254);
    // Scale: module width 0.4 mm, 95 modules between the quiet zones, less the default -0.1 correction
    int[] plain = row(render(element(0, ean, 206, 0.4f, 403, false), pixels), BAR_ROW);
    int first = 0, last = 799;
    while(plain[first] > 127)
      first++;
    while(plain[last] > 127)
      last--;
    // 95 modules × 0.4 mm × 10 px/mm = 380 px from the first dark pixel to the last, within 1
    // pixel.
    assertEquals(380, last + 1 - first, 1);

    // Magnification widens each of the 30 bars by that fraction of a module; invert darkens the light modules
    int none = count(render(0, ean, 206, 0.4f, 213, 0.0), BAR_ROW, BAR_ROW + 1, 127, 0);
    int wide = count(render(0, ean, 206, 0.4f, 213, 0.5), BAR_ROW, BAR_ROW + 1, 127, 0);
    int inverted = count(render(0, ean, 206, 0.4f, 213, 0.0, 214, true), BAR_ROW, BAR_ROW + 1, 127, 0);
    // EAN-13 has 30 bars; widening each by 0.5 × 0.4 mm = 2 px adds 60 dark pixels. A normal and
    // an inverted row together darken all 113 modules of 4 px each, 452 px.
    assertEquals(30 * 2, wide - none, 3);
    assertEquals(113 * 4, none + inverted, 2);

    // Reverse mirrors the symbol about the box centre
    int[] mirrored = row(render(element(0, ean, 206, 0.4f, 403, false, 205, true), pixels), BAR_ROW);
    // Mirrored column i must equal plain column 799 - i.
    for(int i = 0; i < 800; i++)
      assertEquals(plain[799 - i], mirrored[i], "column " + i);

    // A pixel size puts module edges on whole pixels: no grey in the bars even when antialiased
    assertEquals(0, count(render(element(0, ean), pixels), BAR_ROW, BAR_ROW + 1, 254, 1));
    assertTrue(count(render(0, ean), BAR_ROW, BAR_ROW + 1, 254, 1) > 0);

    // Without bars the text stays; an own empty text leaves nothing
    BufferedImage noBars = render(0, ean, 203, false);
    // No transitions on the bar row, yet more than 20 dark text pixels remain.
    assertEquals(0, transitions(row(noBars, BAR_ROW), 0, 800));
    assertTrue(count(noBars, TEXT_TOP, TEXT_BOTTOM, 127, 0) > 20);
    assertEquals(0, count(render(0, ean, 203, false, 210, true, 211, ""), 0, 300, 254, 0));

    // Rotated by 90 degrees the bars run across the box
    BufferedImage rotated = render(5, "Code 128", 207, true, 208, 90.0);
    // Samples the column at x = 400, the middle of the image, across all 300 rows. Bars running
    // across the box give at least 20 transitions there, while the horizontal bar row shows at
    // most 2.
    int[] column = new int[300];
    for(int y = 0; y < 300; y++)
      column[y] = rotated.getRGB(400, y) & 0xFF;
    assertTrue(transitions(column, 0, 300) >= 20);
    assertTrue(transitions(row(rotated, BAR_ROW), 100, 780) <= 2);
  }
}
