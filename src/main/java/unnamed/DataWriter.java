package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Поток записи документа: числа переменной длины, строки и массивы байт
 */
public final class DataWriter extends DataOutputStream
{
  public DataWriter(OutputStream out)
  {
    super(out);
  }

  /**
   * Запись целого со знаком (zig-zag), e.g. 0, -1, 1, -2 are written as 0, 1, 2, 3
   */
  public final void writeInteger(int value) throws IOException
  {
    writeVarInt((value << 1) ^ (value >> 31));
  }

  /**
   * Запись целого без знака: 7 bits per byte, the high bit set on every byte but the last
   */
  public final void writeVarInt(int value) throws IOException
  {
    while((value & ~0x7F) != 0)
    {
      write((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    write(value);
  }

  /**
   * Запись строки в UTF-8 с длиной впереди
   */
  public final void writeString(String value) throws IOException
  {
    writeBytes(value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Запись массива с длиной впереди; null is written as length 0
   */
  public final void writeBytes(byte[] value) throws IOException
  {
    if(value == null)
    {
      writeVarInt(0);
      return;
    }
    writeVarInt(value.length);
    write(value);
  }
}
