package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/**
 * История изменений документа (undo/redo): snapshots written with Page.write
 */
public final class DocumentStyle
{
  /** Снимки состояний */
  private final ArrayList<byte[]> states = new ArrayList<byte[]>();
  /** Индекс текущего состояния */
  private int current;

  /**
   * Создание истории с начальным состоянием
   */
  public DocumentStyle(DocumentModel model)
  {
    states.add(snapshot(model));
  }

  /**
   * Запись состояния после изменения; redo states after the current one are dropped
   */
  public final void push(DocumentModel model)
  {
    states.subList(current + 1, states.size()).clear();
    states.add(snapshot(model));
    current++;
  }

  public final boolean canUndo()
  {
    return current > 0;
  }

  public final boolean canRedo()
  {
    return current < states.size() - 1;
  }

  public final void undo(DocumentModel model)
  {
    if(canUndo())
      restore(model, states.get(--current));
  }

  public final void redo(DocumentModel model)
  {
    if(canRedo())
      restore(model, states.get(++current));
  }

  private static byte[] snapshot(Page page)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try
    {
      page.write(new DataWriter(bytes));
    }
    catch(IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  private static void restore(DocumentModel model, byte[] state)
  {
    try
    {
      model.read(new DataReader(new ByteArrayInputStream(state)));
    }
    catch(IOException e)
    {
      throw new UncheckedIOException(e);
    }
    // The restored elements are new objects, so the old selection no longer points into the page.
    model.selection.clear();
  }
}
