package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Поток чтения документа, обратный DataWriter
 */
public final class DataReader extends DataInputStream
{
  public DataReader(InputStream in)
  {
    super(in);
  }

  /**
   * Чтение целого со знаком (zig-zag)
   */
  public final int readInteger() throws IOException
  {
    int value = readVarInt();
    return (value >>> 1) ^ -(value & 1);
  }

  /**
   * Чтение целого без знака
   */
  public final int readVarInt() throws IOException
  {
    int value = 0;
    for(int shift = 0;; shift += 7)
    {
      int b = readUnsignedByte();
      value |= (b & 0x7F) << shift;
      if((b & 0x80) == 0)
        return value;
    }
  }

  /**
   * Чтение строки в UTF-8
   */
  public final String readString() throws IOException
  {
    return new String(readBytes(), StandardCharsets.UTF_8);
  }

  /**
   * Чтение массива; length 0 gives an empty array
   */
  public final byte[] readBytes() throws IOException
  {
    byte[] value = new byte[readVarInt()];
    readFully(value);
    return value;
  }
}
