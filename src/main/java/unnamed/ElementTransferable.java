package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Класс Transferable для перемещения и копирования элементов холста
 */
class ElementTransferable implements Transferable
{
  private AbstractShape[] elements;

  /**
   * Создание нового объекта ElementTransferable
   * 
   * @param newElements
   *          перемещаемые или копируемые элементы
   */
  ElementTransferable(AbstractShape[] newElements)
  {
    // The array is kept as given, so later changes by the caller show in the transfer.
    elements = newElements;
  }

  /**
   * Получение поддерживаемых форматов информации
   * @return множество форматов
   */
  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // The only supported flavor, matched by isDataFlavorSupported.
    return new DataFlavor[] { DesignCanvas.elementFlavor };
  }

  /**
   * Проверка, поддерживается ли формат информации
   * @param flavor
   *          проверяемый формат
   * @return true, если формат поддерживается
   */
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return DesignCanvas.elementFlavor.equals(flavor);
  }

  /**
   * Возвращение сохранённых элементов
   * @param flavor
   *          запрашиваемый формат данных
   * @return массив элементов
   */
  @Override
  public Object getTransferData(DataFlavor flavor)
  {
    // Returns the same array whatever flavor is asked for, and never throws
    // UnsupportedFlavorException.
    return elements;
  }
}
