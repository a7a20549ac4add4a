package unnamed;

/**
 * Экранное разрешение устройства вывода
 */
public final class Resolution implements Cloneable
{
  /** Размер пикселя по X (в мм) */
  double mmPerX;
  /** Размер пикселя по Y (в мм) */
  double mmPerY;
  /** Смещение начала координат по X (в мм) */
  double xOffset;
  /** Смещение начала координат по Y (в мм) */
  double yOffset;
  /** Флаг отражения */
  boolean flipped;
  /** Размер точки для отдельно заданного разрешения (в мм) */
  double dpiScale;

  /**
   * Создание набора параметров разрешения
   * 
   * @param dpiX
   *          количество точек на дюйм по X
   * @param dpiY
   *          количество точек на дюйм по Y
   * @param xOffset
   *          смещение точки (0; 0) на листе относительно точки (0; 0) устройства
   * @param yOffset
   *          смещение точки (0; 0) на листе относительно точки (0; 0) устройства
   */
  public Resolution(int dpiX, int dpiY, double xOffset, double yOffset)
  {
    // 25.4 mm per inch, e.g. 300 dpi gives about 0.0847 mm per pixel. dpi of 0 or less gives 0
    // instead of dividing.
    mmPerX = dpiX > 0 ? 25.4 / dpiX : 0;
    mmPerY = dpiY > 0 ? 25.4 / dpiY : 0;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
  }

  /**
   * Создание набора параметров разрешения с нулевым смещением
   * 
   * @param dpiX
   *          количество точек на дюйм по X
   * @param dpiY
   *          количество точек на дюйм по Y
   */
  public Resolution(int dpiX, int dpiY)
  {
    this(dpiX, dpiY, 0, 0);
  }

  /**
   * Создание набора по-умолчанию
   */
  public Resolution()
  {}

  /**
   * Создание нового объекта, являющегося копией существующего
   */
  @Override
  public final Object clone()
  {
    try
    {
      // All fields are primitives, so the shallow copy is independent of this object.
      return super.clone();
    }
    catch(Exception ex)
    {
      // ошибка при вызове метода super.clone()
      return null;
    }
  }

  /**
   * Перестановка осей
   * 
   * @return новый объект, оси с перемещёнными местами
   */
  public final Resolution swapAxes()
  {
    // Returns a copy and leaves this unchanged. flipped and dpiScale carry over.
    final Resolution swapedResolution = (Resolution) clone();
    swapedResolution.mmPerX = mmPerY;
    swapedResolution.mmPerY = mmPerX;
    swapedResolution.xOffset = yOffset;
    swapedResolution.yOffset = xOffset;
    return swapedResolution;
  }

  static boolean isHorizontal(int theOrientation)
  {
    // Orientations 1 and 3 use the X values, all others use Y.
    return (theOrientation == 1) || (theOrientation == 3);
  }

  /**
   * Получение размера пикселя для заданного угла поворота
   * 
   * @param orientation
   *          текущий угол поворота вывода
   * @return размер пикселя в мм
   */
  public final double getScale(int orientation)
  {
    return isHorizontal(orientation) ? mmPerX : mmPerY;
  }

  /**
   * Получение смещения начала координат для заданного угла поворота
   * 
   * @param orientation
   *          текущий угол поворота вывода
   * @return смещение начала координат в мм
   */
  public final double getOffset(int orientation)
  {
    return isHorizontal(orientation) ? xOffset : yOffset;
  }

  /**
   * Получение копии с установленным флагом отражения
   */
  public final Resolution flip()
  {
    // Copy, so the receiver stays unflipped.
    Resolution flippedResolution = (Resolution) clone();
    flippedResolution.flipped = true;
    return flippedResolution;
  }

  /**
   * Получение копии с отдельно заданным разрешением
   * 
   * @param dpi
   *          количество точек на дюйм
   */
  public final Resolution withDpi(int dpi)
  {
    final Resolution resolutionWithValue = (Resolution) clone();
    // Same conversion as the constructor. dpi of 0 or less gives 0.
    resolutionWithValue.dpiScale = dpi > 0 ? 25.4 / dpi : 0;
    return resolutionWithValue;
  }
}
