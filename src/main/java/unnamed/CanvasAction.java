package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Класс, задающий действие для холста
 */
final class CanvasAction extends AbstractAction
{
  private DesignCanvas canvas;

  /**
   * Конструктор нового действия
   * 
   * @param theCanvas
   *          холст, на котором происходит событие
   */
  CanvasAction(DesignCanvas theCanvas)
  {
    canvas = theCanvas;
  }

  /**
   * Обработка события
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Passes itself so the canvas can tell which action fired.
    canvas.handleAction(this);
  }
}
