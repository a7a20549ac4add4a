package unnamed;

import java.util.ArrayList;

/**
 * Страница, открытая в редакторе: с выделением и историей изменений
 */
public final class DocumentModel extends Page
{
  /** Выделенные элементы */
  public ArrayList selection;
  /** История изменений */
  public DocumentStyle history;
}
