package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Класс страницы документа
 */
public class Page implements Cloneable
{
  /** Ширина страницы */
  public double width;
  /** Высота страницы */
  public double height;
  /** Поле страницы */
  public double margin;
  /** Включена ли заливка страницы цветом */
  public boolean filled;
  /** Цвет заливки */
  public Color fillColor = Color.WHITE;
  /** Включена ли рамка по краю */
  public boolean bordered;
  /** Толщина рамки */
  public double borderWidth = 0.1;
  /** Отступ рамки от края страницы */
  public double borderInset;
  /** Цвет рамки */
  public Color borderColor = Color.BLACK;
  /** Скруглены ли углы */
  public boolean roundedCorners;
  /** Радиус скругления углов */
  public double cornerRadius;
  /** Элементы страницы */
  public ArrayList elements = new ArrayList();
  /** Кешированные элементы (сбрасываются при копировании) */
  public ArrayList cachedItems;
  /** Объект стилей документа */
  public DocumentStyle owner;

  /**
   * Создание страницы размером 210 x 297
   */
  private Page(byte z)
  {
    width = 210.0;
    height = 297.0;
  }

  /**
   * Конструктор по умолчанию
   */
  public Page()
  {
    this((byte) 0);
  }

  /**
   * Отрисовка страницы на холсте
   * 
   * @param g
   *          графический контекст
   * @param rs
   *          разрешение устройства
   */
  public final void paint(Graphics2D g, Resolution rs)
  {
    // Реальные толщина и отступ рамки (с учетом её отсутствия и нулевой
    // толщины)
    final double realBorderWidth = borderWidth == 0 ? 0 : borderWidth;
    // A zero width counts as no border even when bordered is set.
    final boolean realBordered = realBorderWidth == 0 ? false : bordered;
    // Контуры страницы и рамки
    RectangularShape paperOutline, paperBorder = null;
    // Большой контур листа бумаги
    paperOutline = new Rectangle2D.Double(0, 0, width, height);
    if(realBordered)
    {
      // The stroke is centred on the path: offset by half the width plus the inset, size reduced
      // by the full width plus two insets. For example, 210 wide with width 1 and inset 5 gives x
      // 5.5 and width 199.
      final double paperInset = realBorderWidth / 2 + borderInset;
      final double realBorderInset = realBorderWidth + borderInset * 2;
      if(roundedCorners)
      {
        // RoundRectangle2D takes the arc diameter, so the radius is doubled.
        final double arcScale = cornerRadius * 2;
        paperBorder = new RoundRectangle2D.Double(paperInset, paperInset,
          width - realBorderInset, height - realBorderInset,
          arcScale, arcScale);
      }
      else
      {
        paperBorder = new Rectangle2D.Double(paperInset, paperInset,
          width - realBorderInset, height - realBorderInset);
      }
    }
    if(filled)
    {
      g.setColor(fillColor);
      // With a border only the area inside it is filled.
      g.fill(realBordered ? paperBorder : paperOutline);
    }
    // Рисуем рамку
    if(realBordered)
    {
      g.setStroke(new BasicStroke((float) realBorderWidth));
      g.setColor(borderColor);
      // Контур листа с рамкой
      g.draw(paperBorder);
    }
    // Рисуем содержимое страницы
    for(Iterator it = elements.iterator(); it.hasNext();)
    {
      ((AbstractShape) it.next()).paint(g, rs);
    }
  }

  /**
   * Добавить элемент в конец списка элементов страницы
   * 
   * @param item
   *          новый элемент страницы
   */
  public final void addElement(AbstractShape item)
  {
    // Elements paint in list order, so a new element is drawn over earlier ones.
    elements.add(item);
  }

  /**
   * Удаление элемента страницы
   * 
   * @param item
   *         удаляемый элемент
   */
  public final void removeElement(AbstractShape item)
  {
    // ArrayList.remove(Object) removes the first element equal to item by equals().
    elements.remove(item);
  }

  /**
   * Возвращение элемента страницы
   * 
   * @param index
   *         индекс элемента в списке элементов страницы
   * @return объект, расположенный по заданному индексу
   */
  public final AbstractShape getElement(int index)
  {
    return (AbstractShape) elements.get(index);
  }

  /**
   * Возвращение индекса элемента по object reference
   * 
   * @param item
   *         искомый элемент
   * @return индекс элемента в списке (-1, если не найден)
   */
  public final int indexOf(AbstractShape item)
  {
    // Compares references, not equals(), scanning from the end, so the last occurrence is found.
    int index = elements.size() - 1;
    while(index >= 0)
    {
      if(item == (elements.get(index)))
        return index;
      index--;
    }
    return -1;
  }

  // Переопределяемые функции

  /**
   * Создание нового объекта, являющегося копией страницы
   * 
   * @return страница-клон
   */
  @Override
  public Object clone()
  {
    Page newPage;
    try
    {
      // The shallow copy shares fields. Elements are cloned one by one, and cachedItems and owner
      // are cleared so the copy shares neither. Any failure returns null.
      newPage = (Page) super.clone();
      ArrayList newElements = new ArrayList(elements.size());
      for(Iterator it = elements.iterator(); it.hasNext();)
      {
        newElements.add(((AbstractShape) it.next()).clone());
      }
      newPage.elements = newElements;
      newPage.cachedItems = null;
      newPage.owner = null;
    }
    catch(Exception e)
    {
      return null;
    }
    return newPage;
  }

  /**
   * Запись в поток
   * 
   * @param out
   *          поток (должен быть инициализирован)
   * @throws IOException
   *           при ошибке записи в поток
   */
  public void write(DataWriter out) throws IOException
  {
    // Always writes the newest format. This version must be in the list checked by read.
    out.writeFloat(6.8F);
    out.writeDouble(width);
    out.writeDouble(height);
    out.writeDouble(margin);
    out.writeBoolean(filled);
    out.writeInt(fillColor.getRGB());
    out.writeBoolean(bordered);
    out.writeDouble(borderWidth);
    out.writeDouble(borderInset);
    out.writeInt(borderColor.getRGB());
    out.writeBoolean(roundedCorners);
    out.writeDouble(cornerRadius);
    out.writeInteger(elements.size());
    for(Iterator el_it = elements.iterator(); el_it.hasNext();)
    {
      AbstractShape item = (AbstractShape) el_it.next();
      // The type code precedes each element so read can create the right class.
      out.writeInt(item.getType());
      item.writeTo(out);
    }
  }

  /**
   * Чтение из потока
   * 
   * @param in
   *          поток (должен быть инициализирован)
   * @throws java.io.IOException
   *           при ошибке чтения из потока
   */
  public void read(DataReader in) throws IOException
  {
    float newFmtVersion = in.readFloat();
    // binarySearch needs an ascending array, so a new version must be inserted in order. Only
    // exact float matches pass.
    if(Arrays.binarySearch(new float[] { 1.0F, 1.1F, 1.2F, 3.0F, 4.0F, 4.1F,
      4.2F, 4.5F, 4.6F, 4.8F, 4.9F, 5.1F, 5.4F, 5.8F, 6.4F, 6.8F },
      newFmtVersion) < 0)
      throw new IOException("Wrong document version: " + newFmtVersion);
    double pageWidth = in.readDouble();
    double pageHeight = in.readDouble();
    // Fields missing from older formats get the same defaults as a new page.
    double pageMargin = newFmtVersion >= 4.1F ? in.readDouble() : 0;
    boolean pageFilled = newFmtVersion >= 1.1F ? in.readBoolean() : false;
    Color pageFillColor = newFmtVersion >= 1.1F ? new Color(in.readInt(), true) :
      Color.WHITE;
    boolean pageBordered = false;
    double pageBorderWidth = 0.1;
    double pageBorderInset = 0;
    Color pageBorderColor = Color.BLACK;
    boolean pageRoundedCorners = false;
    double pageCornerRadius = 0;
    if(newFmtVersion >= 1.1F)
    {
      pageBordered = in.readBoolean();
      pageBorderWidth = in.readDouble();
      pageBorderInset = in.readDouble();
      pageBorderColor = new Color(in.readInt(), true);
      pageRoundedCorners = in.readBoolean();
      pageCornerRadius = in.readDouble();
    }
    // Everything is read into locals first. A failing read then throws before the page is changed.
    int size = in.readInteger();
    ArrayList newElements = new ArrayList(size);
    for(int i = 0; i < size; i++)
    {
      final AbstractShape newItem = AbstractShape.createByType(in.readInt());
      newItem.readFrom(in, newFmtVersion);
      newElements.add(newItem);
    }
    // Если загрузка прошла нормально, сохраняем новые параметры страницы
    width = pageWidth;
    height = pageHeight;
    margin = pageMargin;
    filled = pageFilled;
    fillColor = pageFillColor;
    bordered = pageBordered;
    borderWidth = pageBorderWidth;
    borderInset = pageBorderInset;
    borderColor = pageBorderColor;
    roundedCorners = pageRoundedCorners;
    cornerRadius = pageCornerRadius;
    elements = newElements;
  }

  /**
   * Задание размеров пустой страницы
   * 
   * @param pageWidth
   *          ширина страницы
   * @param pageHeight
   *          высота страницы
   */
  public final void setSize(double pageWidth, double pageHeight)
  {
    // Elements are not moved or scaled.
    width = pageWidth;
    height = pageHeight;
  }
}
