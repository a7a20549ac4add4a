package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A linear symbology: the data, its module string and the drawing of bars and text.
 */
public abstract class Barcode
{
  /** Element widths in drawing units of the module string, for symbologies with two widths. */
  protected static final class Dimensions
  {
    /** Wide element */
    static final int WIDE = 5;
    /** Narrow element */
    static final int NARROW = 2;
  }

  private static final float[] SCALE_VALUES = { 0.19f, 0.25f, 0.33f, 0.38f, 0.5f, 0.66f, 0.75f, 1.0f };

  protected String data;
  protected String displayText;
  /** encode() of the current data, null until it is needed */
  protected String encodedCache;

  /** Draws the light modules dark */
  public boolean invert;

  private String humanText;
  private double magnification;
  private boolean drawBars = true;
  private boolean reverse;
  private float scale;
  private boolean antialias = true;

  // Placement of the symbol while draw runs, used to map module positions to x
  private double left, unit, pixel, offset;
  private int length;

  /**
   * @return the module string: '1' dark, '0' light, quiet zones included
   */
  protected abstract String encode();

  public abstract void setData(String data, boolean autoComplete, boolean hasChecksum);

  protected static String repeat(char c, int count)
  {
    return String.valueOf(c).repeat(count);
  }

  protected static void throwInvalidData(String data)
  {
    throw new IllegalArgumentException("Invalid data: " + data);
  }

  protected static void throwInvalidLength(int length)
  {
    throw new IllegalArgumentException("Invalid length: " + length);
  }

  protected static void checkNotEmpty(String data)
  {
    if(data == null || data.isEmpty())
      throwInvalidData(data);
  }

  protected static void checkNumeric(String data)
  {
    for(int i = data.length() - 1; i >= 0; i--)
      if(data.charAt(i) < '0' || data.charAt(i) > '9')
        throwInvalidData(data);
  }

  protected static void checkLength(String data, int length)
  {
    if(data.length() != length)
      throwInvalidLength(data.length());
  }

  /**
   * @return the GS1 mod-10 check digit of the digits: weights 3 and 1 from the right
   */
  protected static char computeCheckDigit(String digits)
  {
    int sum = 0;
    for(int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight)
      sum += weight * (digits.charAt(i) - '0');
    return (char) ('0' + (10 - sum % 10) % 10);
  }

  /** Refuses digits whose last one is not the check digit of the others */
  protected static void validateCheckDigit(String digits)
  {
    int last = digits.length() - 1;
    if(last < 1 || computeCheckDigit(digits.substring(0, last)) != digits.charAt(last))
      throwInvalidData(digits);
  }

  /** In modules */
  protected int getLeftQuietZone()
  {
    return 10;
  }

  /** In modules */
  protected int getRightQuietZone()
  {
    return 10;
  }

  protected final String getEncoded()
  {
    if(encodedCache == null)
      encodedCache = encode();
    return encodedCache;
  }

  /**
   * @return the width in modules (narrow elements), quiet zones included
   */
  protected double getWidth()
  {
    return getEncoded().length();
  }

  /**
   * Bar lengths by module, counted from the end of the left quiet zone: '1' reaches into the text
   * line, '3' is a half bar (lower half), anything else a normal bar; null for all normal.
   */
  protected String getGuardPattern()
  {
    return null;
  }

  public boolean hasPrefix()
  {
    return false;
  }

  public void setHumanText(String humanText)
  {
    this.humanText = humanText;
  }

  public void setMagnification(double magnification)
  {
    this.magnification = magnification;
  }

  public void setDrawBars(boolean drawBars)
  {
    this.drawBars = drawBars;
  }

  public void setReverse(boolean reverse)
  {
    this.reverse = reverse;
  }

  /** Module width in mm, 0 fits the symbol to its box */
  public void setScale(float scale)
  {
    this.scale = scale;
  }

  public void setAntialias(boolean antialias)
  {
    this.antialias = antialias;
  }

  /** Has a text line */
  public boolean supportsReadableText()
  {
    return true;
  }

  /** Has an optional check character */
  public boolean supportsGroups()
  {
    return false;
  }

  /** Has two element widths */
  public boolean supportsRatio()
  {
    return getWidth() != getEncoded().length();
  }

  /** Bar width correction applies */
  public boolean supportsRatioCheck()
  {
    return true;
  }

  public boolean supportsScale()
  {
    return true;
  }

  public float getDefaultScale()
  {
    return 0.33f;
  }

  /** Module widths in mm */
  public float[] getScaleValues()
  {
    return SCALE_VALUES;
  }

  /**
   * Draws the symbol into the box x, y, w, h in the colour and font of g.
   *
   * @param pixel
   *          device pixel size in the bar direction; when > 0 module edges fall on whole pixels
   * @param angle
   *          rotation in degrees about the centre of the box
   * @param offset
   *          device origin in the bar direction
   */
  public void draw(Graphics2D g, double x, double y, double w, double h, double pixel, double angle, double offset)
  {
    String encoded = getEncoded();
    AffineTransform transform = g.getTransform();
    Object hint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

    if(angle != 0)
    {
      double radians = Math.toRadians(angle);
      g.rotate(radians, x + w / 2, y + h / 2);
      // Nearer to a quarter turn than to upright, the symbol takes the box with its sides swapped
      if(Math.abs(Math.sin(radians)) > Math.abs(Math.cos(radians)))
      {
        x += (w - h) / 2;
        y += (h - w) / 2;
        double swap = w;
        w = h;
        h = swap;
      }
    }

    double modules = getWidth();
    double module = scale > 0 ? scale : w / modules;
    if(pixel > 0)
      module = Math.max(1, scale > 0 ? Math.round(module / pixel) : Math.floor(module / pixel)) * pixel;
    length = encoded.length();
    unit = module * modules / length;
    left = x + (w - module * modules) / 2;
    this.pixel = pixel;
    this.offset = offset;

    String text = !supportsReadableText() ? "" : humanText != null ? humanText : displayText != null ? displayText : data;
    double textHeight = 0, descent = 0;
    if(!text.isEmpty())
    {
      LineMetrics metrics = g.getFont().getLineMetrics(text, g.getFontRenderContext());
      descent = metrics.getDescent();
      textHeight = metrics.getAscent() + descent;
    }
    double bottom = y + h - textHeight;

    if(drawBars)
    {
      String guards = getGuardPattern();
      char dark = invert ? '0' : '1';
      // Half the widening of a run, in units of the module string
      double widen = magnification * length / modules / 2;
      for(int i = 0, j; i < length; i = j)
      {
        for(j = i + 1; j < length && encoded.charAt(j) == encoded.charAt(i); j++);
        if(encoded.charAt(i) != dark)
          continue;
        int k = i - getLeftQuietZone();
        char guard = guards != null && k >= 0 && k < guards.length() ? guards.charAt(k) : '0';
        double a = xOf(i - widen), b = xOf(j + widen);
        double top = guard == '3' ? (y + bottom) / 2 : y;
        double end = guard == '1' ? bottom + textHeight / 2 : bottom;
        g.fill(new Rectangle2D.Double(Math.min(a, b), top, Math.abs(b - a), end - top));
      }
    }

    if(!text.isEmpty())
    {
      double baseline = y + h - descent;
      if(humanText != null)
        drawCentred(g, text, baseline);
      else
        drawText(g, text, baseline);
    }

    g.setTransform(transform);
    if(hint != null)
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
  }

  /** Draws the display text on the baseline; by default centred under the bars. */
  protected void drawText(Graphics2D g, String text, double baseline)
  {
    drawCentred(g, text, baseline);
  }

  private void drawCentred(Graphics2D g, String text, double baseline)
  {
    double perModule = length / getWidth();
    drawCentred(g, text, (getLeftQuietZone() * perModule + length - getRightQuietZone() * perModule) / 2, baseline);
  }

  /** Draws text centred at position u of the module string */
  protected final void drawCentred(Graphics2D g, String text, double u, double baseline)
  {
    double width = g.getFont().getStringBounds(text, g.getFontRenderContext()).getWidth();
    g.drawString(text, (float) (xOf(u) - width / 2), (float) baseline);
  }

  /** x of position u of the module string, mirrored when reversed, on a pixel edge when pixel > 0 */
  private double xOf(double u)
  {
    double position = left + (reverse ? length - u : u) * unit;
    return pixel > 0 ? offset + Math.round((position - offset) / pixel) * pixel : position;
  }
}
