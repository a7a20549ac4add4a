package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Класс, описывающий рамку, окружающую блок AbstractShape
 */
public final class Border
{
  /** Видимость рамки */
  boolean visible;
  /** Толщина рамки (в мм) */
  double width;
  /** Цвет рамки */
  Color color;
  /** Тип окончаний рамки */
  private int capStyle;
  /** Скругление углов рамки */
  private boolean roundJoin;
  /** Отступ слева */
  double leftInset;
  /** Отступ справа */
  double rightInset;
  /** Отступ сверху */
  double topInset;
  /** Отступ снизу */
  double bottomInset;

  /**
   * Конструктор, задающий параметры рамки
   * 
   * @param newVisible
   *          значение видимости
   * @param newWidth
   *          значение толщины
   * @param newColor
   *          цвет рамки
   * @param newCapStyle
   *          тип окончаний рамки
   * @param newRoundJoin
   *          тип соединения линий
   * @param newLeftInset
   *          отступ слева
   * @param newRightInset
   *          отступ справа
   * @param newTopInset
   *          отступ сверху
   * @param newBottomInset
   *          отступ снизу
   */
  public Border(boolean newVisible, double newWidth, Color newColor,
    int newCapStyle, boolean newRoundJoin, double newLeftInset,
    double newRightInset, double newTopInset, double newBottomInset)
  {
    visible = newVisible;
    width = newWidth;
    color = newColor;
    capStyle = newCapStyle;
    roundJoin = newRoundJoin;
    leftInset = newLeftInset;
    rightInset = newRightInset;
    topInset = newTopInset;
    bottomInset = newBottomInset;
  }

  /**
   * Конструктор по умолчанию
   */
  public Border()
  {
    this(false, 0.1, Color.BLACK, 0, false, 0, 0, 0, 0);
  }

  /**
   * Отрисовка рамки
   * 
   * @param g
   *          графический контекст
   * @param area
   *         область; после вызова уменьшена на отступы
   */
  public final void paint(Graphics2D g, Rectangle2D.Double area)
  {
    // Nothing is drawn when hidden or of zero width, but the insets below still apply.
    if(visible && (width != 0))
    {
      g.setStroke(AbstractShape.createStroke(width, capStyle, roundJoin));
      g.setColor(color);
      // The stroke is centred on the path, so insetting by half its width keeps the line inside
      // area. For example, width 1 on a 0..10 area draws at 0.5..9.5 and covers 0..10.
      double halfWidth = width / 2;
      g.draw(new Rectangle2D.Double(area.x + halfWidth, area.y + halfWidth,
        area.width - width, area.height - width));
    }
    // Установка отступов
    area.x += leftInset;
    area.y += topInset;
    // Width or height can go negative when the insets exceed the area.
    area.width -= (leftInset + rightInset);
    area.height -= (topInset + bottomInset);
  }

  // Get-ы

  /**
   * Вернуть true если рамка нарисована
   */
  public final boolean isVisible()
  {
    return visible;
  }

  /**
   * Вернуть ширину линии рамки
   * 
   * @return ширина линии в мм
   */
  public final double getWidth()
  {
    return width;
  }

  /**
   * Вернуть цвет рамки
   */
  public final Color getColor()
  {
    return color;
  }

  /**
   * Вернуть окончание рамки
   */
  public final int getCapStyle()
  {
    return capStyle;
  }

  /**
   * Вернуть true если скруглены углы рамки
   */
  public final boolean isRoundJoin()
  {
    return roundJoin;
  }

  /**
   * Вернуть отступ слева в мм
   */
  public final double getLeftInset()
  {
    return leftInset;
  }

  /**
   * Вернуть отступ справа в мм
   */
  public final double getRightInset()
  {
    return rightInset;
  }

  /**
   * Вернуть отступ сверху в мм
   */
  public final double getTopInset()
  {
    return topInset;
  }

  /**
   * Вернуть отступ снизу в мм
   */
  public final double getBottomInset()
  {
    return bottomInset;
  }

  /**
   * Переопределённый метод сравнения
   */
  @Override
  public final boolean equals(Object obj)
  {
    if(obj instanceof Border)
    {
      Border border = (Border) obj;
      // Sizes are compared exactly with ==. A null color in the argument throws.
      if((border.visible == visible) && (border.width == width) &&
        border.color.equals(color) && (border.capStyle == capStyle) &&
        (border.roundJoin == roundJoin) && (border.leftInset == leftInset) &&
        (border.rightInset == rightInset) && (border.topInset == topInset) &&
        (border.bottomInset == bottomInset))
        return true;
    }
    return false;
  }

  /**
   * Сохранение в поток
   */
  public final void write(DataWriter out) throws IOException
  {
    // Write order is the stream format and must mirror read. capStyle uses writeInteger, matched
    // by readInteger.
    out.writeBoolean(visible);
    out.writeDouble(width);
    out.writeInt(color.getRGB());
    out.writeInteger(capStyle);
    out.writeBoolean(roundJoin);
    out.writeDouble(leftInset);
    out.writeDouble(rightInset);
    out.writeDouble(topInset);
    out.writeDouble(bottomInset);
  }

  /**
   * Загрузка из потока
   */
  public final void read(DataReader in, float version) throws IOException
  {
    visible = in.readBoolean();
    width = in.readDouble();
    color = new Color(in.readInt(), true);
    // Cap style and join exist only from format 5.1. Older data gets the defaults.
    capStyle = version >= 5.1F ? in.readInteger() : 0;
    roundJoin = version >= 5.1F ? in.readBoolean() : false;
    leftInset = in.readDouble();
    rightInset = in.readDouble();
    topInset = in.readDouble();
    bottomInset = in.readDouble();
  }
}
