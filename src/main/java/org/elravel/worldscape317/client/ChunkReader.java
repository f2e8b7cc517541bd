package org.elravel.worldscape317.client;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkReader {
	
  private final String path;
  private InputStream stream;
  
  public ChunkReader(String path) {
    this.path = path;
  }

  public void open() throws FileNotFoundException {
    stream = new FileInputStream(path);
  }

  /**
   * Each chunk is a 4-byte big-endian length followed by that many bytes. For example, 00 00 01 00
   * gives 256. Returns null at end of stream; a chunk cut short throws EOFException.
   */
  public byte[] readChunk() throws IOException {
    byte[] bytes = new byte[4];
    if (stream.read(bytes) == -1)
      return null;
    int length = ((bytes[0] & 0xFF) << 24)
               + ((bytes[1] & 0xFF) << 16)
               + ((bytes[2] & 0xFF) << 8)
               + (bytes[3] & 0xFF);
    bytes = new byte[length];
    new DataInputStream(stream).readFully(bytes);
    return bytes;
  }

  public void close() throws IOException {
    stream.close();
  }

}
