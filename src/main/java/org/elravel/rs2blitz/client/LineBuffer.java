/*
 * Holds a byte array and reads newline-terminated lines from it in order, starting at position.
 * fromFile loads a whole file and appends one newline so that its last line can be read too. It
 * returns null if reading fails.
 */
package org.elravel.rs2blitz.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LineBuffer {

  public static LineBuffer fromFile(String fileName) {

    FileInputStream fileInputStream = null;
    int data;
    int x = 0;
    // One byte more than the file, for the newline that ends its last line.
    LineBuffer lineBuffer = new LineBuffer(new byte[(int) new File(fileName).length() + 1]);
    try {
      fileInputStream = new FileInputStream(fileName);
      while ((data = fileInputStream.read()) != (-1)) {
        lineBuffer.data[x] = (byte) data;
        x++;
      }
      lineBuffer.data[x] = '\n';
    } catch (Exception e) {
      e.printStackTrace();
      return (null);
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException ignore) {
          ignore.printStackTrace();
        }
      }
    }
    return (lineBuffer);
  }

  public byte[] data = null;
  public int position = 0;
  public int mark = 0;
  public int limit = 0;
  public int count = 0;
  public int size = 0;

  public LineBuffer(byte[] data) {
    this.data = data;
    position = 0;
  }

  private int lastIndex = -1;
  private int[] indexes = new int[10];

  public String readLine() {
    int start = position;
    // Scans past the next '\n'. The returned string leaves out the '\n' but keeps a '\r' before
    // it, and is decoded with the platform default charset.
    while (data[position++] != '\n') {
    }
    return (new String(data, start, position - start - 1));
  }
}
