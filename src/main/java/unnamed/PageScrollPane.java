package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

/**
 * Панель, в которой расположены рабочий холст и линейки
 */
public final class PageScrollPane extends JScrollPane implements Refreshable
{
  /** Нулевой курсор (вне шкалы) */
  static final Point NO_POINT = new Point(-1, -1);
  /** Чёрный цвет */
  static final Color BLACK_COLOR = Color.BLACK;
  /** Белый цвет */
  static final Color WHITE_COLOR = Color.WHITE;
  /** Красный цвет */
  static final Color RED_COLOR = Color.RED;
  /** Полупрозрачный чёрный цвет */
  static final Color SHADOW_COLOR = new Color(0, 0, 0, 30);
  /** Шрифт по умолчанию */
  static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);
  /** Холст */
  DesignCanvas canvas;
  /** Панель, содержащая холст */
  private CanvasPanel canvasHolder;
  /** Горизонтальная шкала */
  private RulerHorizontal columnHeader;
  /** Вертикальная шкала */
  private RulerVertical rowHeader;
  /** Кешированное изображение (сбрасывается в refresh()) */
  BufferedImage cachedImage;
  /** Кешированный снимок (сбрасывается в refresh()) */
  BufferedImage cachedSnapshot;
  /**
   * Starts false, so with newShowRulers false the constructor's block is skipped, no headers are
   * set and refresh() is not called.
   */
  private boolean showRulers;
  /** Координаты курсора */
  Point cursorPoint = NO_POINT;

  /**
   * Конструктор панели для прокрутки листа
   * 
   * @param newCanvas
   *          холст с листом
   * @param newShowRulers
   *          флаг отображения линеек
   */
  public PageScrollPane(DesignCanvas newCanvas, boolean newShowRulers)
  {
    super();
    canvas = newCanvas;
    // Lets the canvas call back into this pane.
    canvas.viewCallbacks = this;
    columnHeader = new RulerHorizontal(this);
    rowHeader = new RulerVertical(this);
    columnHeader.setPreferredSize(new Dimension(0, 35));
    rowHeader.setPreferredSize(new Dimension(35, 0));
    CornerPanel corner = new CornerPanel();
    canvasHolder = new CanvasPanel(this);
    // The canvas sits 12 pixels inside its holder.
    canvas.setLocation(12, 12);
    canvasHolder.add(canvas);
    setViewportView(canvasHolder);
    setCorner(UPPER_LEFT_CORNER, corner);
    horizontalScrollBar.setUnitIncrement(15);
    verticalScrollBar.setUnitIncrement(15);
    // Показать или скрыть линейки
    if(showRulers != newShowRulers)
    {
      showRulers = newShowRulers;
      if(showRulers)
      {
        setColumnHeaderView(columnHeader);
        setRowHeaderView(rowHeader);
      }
      else
      {
        setColumnHeaderView(null);
        setRowHeaderView(null);
      }
      // Сброс кэша и пересоздание изображения холста
      refresh();
    }
  }

  /**
   * Задание координат курсора и перерисовка линеек
   * 
   * @param newCursorPoint
   *          новое местоположение курсора мыши
   */
  final void setCursorPoint(Point newCursorPoint)
  {
    // NO_POINT means the cursor is outside. Both rulers repaint to move their markers.
    cursorPoint = newCursorPoint;
    columnHeader.repaint();
    rowHeader.repaint();
  }

  /**
   * Сброс кэша и пересоздание изображения холста
   */
  public final void refresh()
  {
    // Caches are dropped so the next paint rebuilds them at the new size.
    cachedImage = null;
    cachedSnapshot = null;
    Dimension p = canvas.getPreferredSize();
    canvas.setSize(p);
    // Отступы вокруг холста
    canvasHolder.setPreferredSize(new Dimension(16 + p.width + 8, 16 +
      p.height + 8));
    canvasHolder.revalidate();
    repaint();
  }

  /**
   * Вычислить размер под холст
   * 
   * @return размер в пикселях
   */
  final Dimension getAvailableSize()
  {
    Dimension size = viewport.getSize();
    // Adds visible scrollbars back so the result does not depend on whether they are shown.
    if(verticalScrollBar.isVisible())
    {
      size.width += verticalScrollBar.getWidth();
    }
    if(horizontalScrollBar.isVisible())
    {
      size.height += horizontalScrollBar.getHeight();
    }
    // Отступы вокруг холста
    size.width -= 16 + 8;
    size.height -= 16 + 8;
    return size;
  }
}
