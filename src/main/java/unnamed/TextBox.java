/*
 * A text element that lays its string out inside the element box and paints it line by line, with
 * optional wrapping, justification, vertical alignment and font shrinking. prepare() turns the
 * stored properties into a Font and the text actually laid out; the constructor and readFrom call
 * it, and draw relies on both results. draw fills the background, lets the Border paint itself and
 * shrink the box by its insets, then repeats the layout until the text fits or shrinking stops.
 * Properties are reached by numeric ids, and writeTo/readFrom stream them in one fixed order gated
 * by format version.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Элемент "Текст"
 */
public final class TextBox extends AbstractShape
{
  private String text = "Text";
  /**
   * Horizontal alignment as draw uses it: 2 puts each line against the right edge, 3 centres it, 4
   * spreads words over the full width; 1 and any other value start lines at the left edge.
   */
  private int alignment = 1;
  /**
   * Vertical alignment: 2 centres the placed lines in the box, 3 pushes them to the bottom; other
   * values keep them at the top.
   */
  private int verticalAlignment = 1;
  private boolean wrapText = true;
  private boolean skipBlankLines;
  private String fontFamily = "SansSerif";
  /**
   * Bit 1 adds bold weight and bit 2 an oblique posture when prepare() builds the font.
   */
  private int fontStyle;
  /**
   * Starting size passed as TextAttribute.SIZE; draw shrinks a local working size, never this
   * field.
   */
  private float fontSize = 3.5F;
  private boolean shrinkToFit;
  /**
   * Lower bound for shrinkToFit: draw stops shrinking once the working size is no longer above it.
   */
  private float minFontSize = 2.5F;
  private Color textColor = Color.BLACK;
  private boolean fillBackground;
  private Color backgroundColor = Color.WHITE;
  /**
   * Only readFrom reads it here: in formats before 4.5 a value other than 1 rotates the border
   * insets.
   */
  private int orientation = 1;
  private Border border = new Border();
  /** Шрифт для текста */
  private transient Font font;
  /**
   * Text that draw lays out, rebuilt by prepare() from text; it stays stale until prepare() runs
   * again after text or skipBlankLines change.
   */
  private transient String processedText;

  /**
   * Создание нового элемента "Текст"
   */
  public TextBox()
  {
    // Builds font and processedText from the field defaults so draw works on a fresh element.
    prepare();
  }

  /**
   * Создание по свойствам шрифта нового шрифта, из которого будет строиться
   * текст, и подготовка выводимого текста
   */
  @Override
  public final void prepare()
  {
    Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>(4);
    attributes.put(TextAttribute.FAMILY, fontFamily);
    attributes.put(TextAttribute.SIZE, fontSize);
    if((fontStyle & 1) == 1)
      attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    if((fontStyle & 2) == 2)
      attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    font = new Font(attributes);
    // StringTokenizer merges consecutive newlines, so empty lines never appear as tokens, and
    // isBlank() also drops whitespace-only lines. Example: "a\n\n  \nb" becomes "a\nb".
    if(skipBlankLines)
    {
      final StringBuilder newTextBuffer = new StringBuilder(text.length());
      final StringTokenizer tokenizer = new StringTokenizer(text, "\n");
      while(tokenizer.hasMoreTokens())
      {
        String line = tokenizer.nextToken();
        if(!line.isBlank())
        {
          // The separator goes only between kept lines, so the result has no leading or trailing
          // newline.
          if(!newTextBuffer.isEmpty())
            newTextBuffer.append("\n");
          newTextBuffer.append(line);
        }
      }
      processedText = newTextBuffer.toString();
    }
    else
      processedText = text;
  }

  /**
   * Вывод текста в заданной области
   * 
   * @param g
   *          графический контекст
   * @param rs
   *          разрешение устройства, на котором происходит вывод
   * @param box
   *          область элемента в миллиметрах
   */
  @Override
  public final void draw(Graphics2D g, Resolution rs, Rectangle2D.Double box)
  {
    // The fill covers the whole box before border.paint shrinks it by the insets.
    if(fillBackground)
    {
      g.setColor(backgroundColor);
      g.fill(box);
    }
    // Рисование рамки и учёт отступов
    border.paint(g, box);

    // From here box is the inner area, since border.paint has already moved and narrowed it by the
    // four insets.
    int tLength = processedText.length();
    // Строки и их координаты в блоке заданной рамки
    List<String> strList = new ArrayList<String>();
    List<Point2D.Double> strPos = new ArrayList<Point2D.Double>();

    // fnt and fs are the working font and size; each shrinking pass lowers them and redoes the
    // whole layout.
    Font fnt = font;
    float fs = fontSize;
    while(true)
    {
      g.setFont(fnt);
      FontMetrics metrics = g.getFontMetrics();
      // Ascent, descent and height come from a single space, so every line uses the same pitch.
      LineMetrics lm = metrics.getLineMetrics(" ", g);
      strList.clear();
      strPos.clear();
      // Текущая позиция в тексте
      int tIndex = 0;
      // Количество выведенных строк
      int strNumber = 0;
      // Baselines start one ascent below the top and advance by the line height; a line is placed
      // only while its descent stays inside the box and text remains.
      for(double strY = box.y + lm.getAscent();
        (strY <= (box.y + box.height - lm.getDescent())) && (tIndex < tLength);
        strY += lm.getHeight())
      {
        // Текущая строка в тексте
        String oneLine = "";
        // Признак того, что строка закончилась переводом строки или концом текста
        boolean lineEnd = false;
        while(true)
        {
          if(tIndex == tLength)
          {
            lineEnd = true;
            break;
          }
          char nextChar = processedText.charAt(tIndex);
          if(nextChar == '\n')
          {
            lineEnd = true;
            tIndex++;
            break;
          }
          String newLine = oneLine + nextChar;
          // Only a visible character can overflow the width; spaces and control characters are
          // always appended, so trailing spaces may run past the right edge.
          if((nextChar > ' ') &&
            (metrics.getStringBounds(newLine, g).getWidth() > box.width))
            break;
          oneLine = newLine;
          tIndex++;
        }
        if(wrapText)
        {
          // Перенос последнего слова на новую строку
          if(!lineEnd)
          {
            // Backs up so the partial word starts the next line. Example: "hello wor" (length 9,
            // space at 5) moves tIndex back 9-5-1=3 characters and keeps "hello"; the space itself
            // is consumed.
            int lastSpaceIndex = oneLine.lastIndexOf(' ');
            if(lastSpaceIndex >= 0)
            {
              tIndex -= oneLine.length() - lastSpaceIndex - 1;
              oneLine = oneLine.substring(0, lastSpaceIndex);
            }
          }
        }
        else
        {
          // Without wrapping only one line is shown; marking the rest consumed on a line end keeps
          // shrinkToFit from shrinking for hidden lines, while a line cut by width leaves text and
          // lets shrinking continue.
          if(lineEnd)
            tIndex = tLength;
        }
        // Если выравнивание по ширине
        if(alignment == 4)
        {
          final StringTokenizer tokenizer = new StringTokenizer(oneLine, " ");
          final int wordNumber = tokenizer.countTokens();
          if(wordNumber > 0)
          {
            // Массив слов
            final String[] words = new String[wordNumber];
            // Ширины слов
            final double[] wordWidth = new double[wordNumber];
            // Ширина одного пробела между словами
            final double spaceWidth;
            {
              // Общая ширина слов в строке
              double sWidth = 0;
              // Leading spaces are counted and prepended to the first word so indentation survives
              // tokenizing.
              int spaceN = 0;
              for(int i = 0; i < oneLine.length() && (oneLine.charAt(i) == ' '); i++)
                spaceN++;
              for(int i = 0; i < wordNumber; i++)
              {
                String nextToken = tokenizer.nextToken();
                if(i == 0)
                  nextToken = " ".repeat(spaceN) + nextToken;
                words[i] = nextToken;
                wordWidth[i] = metrics.getStringBounds(nextToken, g).getWidth();
                sWidth += wordWidth[i];
              }
              // The last line of a paragraph and one-word lines keep a normal space; other lines
              // share the leftover width. Example: box width 50 and three words of width 10 give
              // gaps of (50-30)/2 = 10.
              spaceWidth = (lineEnd || wordNumber <= 1) ?
                metrics.getStringBounds(" ", g).getWidth() :
                (box.width - sWidth) / (wordNumber - 1);
            }
            double wordX = 0;
            for(int i = 0; i < wordNumber; i++)
            {
              strList.add(words[i]);
              strPos.add(new Point2D.Double(box.x + wordX, strY));
              wordX += wordWidth[i] + spaceWidth;
            }
          }
        }
        else
        {
          double strX = box.x;
          if(alignment == 3)
          {
            // Centred lines are trimmed on both sides so surrounding spaces don't shift them.
            oneLine = oneLine.trim();
            strX += (box.width - metrics.getStringBounds(oneLine, g).getWidth()) / 2;
          }
          else if(alignment == 2)
          {
            // Only wrapped lines lose trailing spaces; a line ended by a newline keeps them, and
            // their width moves it left.
            if(!lineEnd)
              oneLine = oneLine.stripTrailing();
            strX += box.width - metrics.getStringBounds(oneLine, g).getWidth();
          }
          strList.add(oneLine);
          strPos.add(new Point2D.Double(strX, strY));
        }
        strNumber++;
        if(!wrapText)
        {
          break;
        }
      }
      // Если все строки не поместились по высоте рамки
      if(shrinkToFit && (tIndex < tLength) && (fs > minFontSize))
      {
        // Shrinks by 0.1 and repeats the layout; with the defaults 3.5 and 2.5 that is about ten
        // extra passes at most.
        fnt = fnt.deriveFont(fs -= 0.1F);
      }
      else
      {
        // Вертикальное выравнивание
        double verticalJustify = 0;
        // Offsets use the last pass's line height times the number of placed lines.
        if(verticalAlignment == 2)
          verticalJustify = (box.height - (strNumber * lm.getHeight())) / 2;
        else if(verticalAlignment == 3)
          verticalJustify = box.height - (strNumber * lm.getHeight());
        g.setColor(textColor);
        for(int i = strList.size() - 1; i >= 0; i--)
        {
          Point2D.Double pos = strPos.get(i);
          g.drawString(strList.get(i), (float) pos.x,
            (float) (pos.y + verticalJustify));
        }
        break;
      }
    }
  }

  // Переопределяемые функции AbstractShape

  /**
   * Получение типа элемента
   * 
   * @return тип элемента
   */
  @Override
  public final int getType()
  {
    // Identifies the element in the stream: Page.write writes it before writeTo and Page.read
    // passes it to AbstractShape.createByType.
    return 6;
  }

  /**
   * Установка свойства
   */
  @Override
  public final void setProperty(int id, Object value)
  {
    // Values are cast to the field's boxed type, so another type fails with ClassCastException and
    // null for a primitive field with NullPointerException. Nothing here calls prepare(), so new
    // text, font or skipBlankLines settings reach draw only after prepare() runs.
    switch(id)
    {
    case 100:
      text = (String) value;
      break;
    case 101:
      alignment = (Integer) value;
      break;
    case 102:
      verticalAlignment = (Integer) value;
      break;
    case 103:
      wrapText = (Boolean) value;
      break;
    case 104:
      skipBlankLines = (Boolean) value;
      break;
    case 400:
      fontFamily = (String) value;
      break;
    case 401:
      fontStyle = (Integer) value;
      break;
    case 402:
      fontSize = (Float) value;
      break;
    case 404:
      shrinkToFit = (Boolean) value;
      break;
    case 405:
      minFontSize = (Float) value;
      break;
    case 1:
      textColor = (Color) value;
      break;
    case 2:
      fillBackground = (Boolean) value;
      break;
    case 3:
      backgroundColor = (Color) value;
      break;
    case 5:
      orientation = (Integer) value;
      break;
    case 500:
      border = (Border) value;
    }
  }

  /**
   * Получение значения свойства
   */
  @Override
  public final Object getProperty(int id)
  {
    // Unknown ids fall through to null; hasProperty accepts exactly the ids handled here.
    switch(id)
    {
    case 100:
      return text;
    case 101:
      return alignment;
    case 102:
      return verticalAlignment;
    case 103:
      return wrapText;
    case 104:
      return skipBlankLines;
    case 400:
      return fontFamily;
    case 401:
      return fontStyle;
    case 402:
      return fontSize;
    case 404:
      return shrinkToFit;
    case 405:
      return minFontSize;
    case 1:
      return textColor;
    case 2:
      return fillBackground;
    case 3:
      return backgroundColor;
    case 5:
      return orientation;
    case 500:
      return border;
    }
    return null;
  }

  /**
   * Проверка, возвращается ли данное свойство getProperty()
   */
  @Override
  public final boolean hasProperty(int id)
  {
    switch(id)
    {
    case 100:
    case 101:
    case 102:
    case 103:
    case 104:
    case 400:
    case 401:
    case 402:
    case 404:
    case 405:
    case 1:
    case 2:
    case 3:
    case 5:
    case 500:
      return true;
    }
    return false;
  }

  /**
   * Сохранение в поток
   */
  @Override
  public final void writeTo(DataWriter out) throws IOException
  {
    // Field order must match readFrom exactly, with the base class data first.
    super.writeTo(out);
    out.writeString(text);
    out.writeInt(alignment);
    out.writeInt(verticalAlignment);
    out.writeBoolean(wrapText);
    out.writeBoolean(skipBlankLines);
    out.writeString(fontFamily);
    out.writeInt(fontStyle);
    out.writeFloat(fontSize);
    out.writeBoolean(shrinkToFit);
    out.writeFloat(minFontSize);
    // Colours are stored as getRGB(), alpha included, and read back with it.
    out.writeInt(textColor.getRGB());
    out.writeBoolean(fillBackground);
    out.writeInt(backgroundColor.getRGB());
    out.writeInt(orientation);
    border.write(out);
  }

  /**
   * Загрузка
   */
  @Override
  public final void readFrom(DataReader in, float version) throws IOException
  {
    super.readFrom(in, version);
    text = in.readString();
    alignment = in.readInt();
    verticalAlignment = in.readInt();
    wrapText = in.readBoolean();
    // Fields added in later formats are read only when present: skipBlankLines from 5.4,
    // shrinkToFit and minFontSize from 6.4.
    skipBlankLines = version >= 5.4F ? in.readBoolean() : false;
    fontFamily = in.readString();
    fontStyle = in.readInt();
    fontSize = in.readFloat();
    shrinkToFit = version >= 6.4F ? in.readBoolean() : false;
    // Older documents get minFontSize equal to fontSize, so draw's condition fs > minFontSize is
    // false from the start.
    minFontSize = version >= 6.4F ? in.readFloat() : fontSize;
    textColor = new Color(in.readInt(), true);
    fillBackground = in.readBoolean();
    backgroundColor = new Color(in.readInt(), true);
    orientation = in.readInt();
    border.read(in, version);
    // Rebuilds font and processedText from the values just read.
    prepare();
    // Для документов версии 4.5+ или без поворота отступы не меняются
    if(version >= 4.5F || orientation == 1)
      return;
    // Поворот отступов для формата <4.5
    double leftInset;
    double rightInset;
    double topInset;
    double bottomInset;
    // Each branch maps stored insets to new sides: orientation 2 takes left from bottom, 3 swaps
    // opposite sides, and any other value takes left from top.
    if(orientation == 2)
    {
      leftInset = border.bottomInset;
      rightInset = border.topInset;
      topInset = border.leftInset;
      bottomInset = border.rightInset;
    }
    else if(orientation == 3)
    {
      leftInset = border.rightInset;
      rightInset = border.leftInset;
      topInset = border.bottomInset;
      bottomInset = border.topInset;
    }
    else
    {
      leftInset = border.topInset;
      rightInset = border.bottomInset;
      topInset = border.rightInset;
      bottomInset = border.leftInset;
    }
    // A new Border replaces the read one, keeping visibility, width and colour; cap style 0 and no
    // round join match what Border.read already sets for formats below 5.1.
    border = new Border(border.visible, border.width, border.color, 0, false,
      leftInset, rightInset, topInset, bottomInset);
  }
}
