package org.elravel.rs2blitz.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Some low-level utilities to read files into byte arrays and write them back.
 */
public class FileUtil {

  /**
   * Read and return the content of the given file, as a byte array.
   *
   * @param file -
   *            the file to read
   * @return the content of the given file, as a byte array.
   */
  public static byte[] readFile(File file) throws IOException {

    InputStream strm = new FileInputStream(file); // may raise an IOException
    try {
      long size = file.length();

      // file.length() is a long, but an array cannot exceed the int range.
      if (size > Integer.MAX_VALUE)
        throw new IOException("File is too large: " + size + " bytes.");

      byte[] buffer = new byte[(int) size];

      int offset = 0; // nothing read yet
      int bytesRead;

      // read may return fewer bytes than asked, so it loops until the buffer is full or the stream
      // ends.
      while (offset < buffer.length) {
        // Try to read what is left to read.
        bytesRead = strm.read(buffer, offset, buffer.length - offset);

        // A negative count means the end of the stream was reached.
        if (bytesRead < 0) {
          break;
        } else {
          // Increase the number of bytes read so far.
          offset += bytesRead;
        }
      }

      // A file that shrank after length() was taken is reported, not returned with trailing zeros.
      if (offset < buffer.length) { // we haven't been able to read everything
        throw new IOException("Could not completely read file " + file.getName());
      }

      return buffer;
    } finally {
      strm.close();
    }
  }

  /**
   * Save the given array of bytes as a file with name <code>file</code>.
   *
   * @param file
   *            the {@link File} that is saved on the hard disk.
   * @param buffer
   *            the content of <code>file</code>.
   */
  public static void writeFile(File file, byte[] buffer) throws IOException {
    InputStream strm = new ByteArrayInputStream(buffer);
    FileOutputStream fos = new FileOutputStream(file);

    try {
      byte[] buf = new byte[1024];
      int len;
      // An empty buffer writes an empty file.
      while ((len = strm.read(buf)) > 0) {
        fos.write(buf, 0, len);
      }
      fos.flush();
    } finally {
      fos.close();
    }
    strm.close();
  }

  /**
   * Read and return all the bytes from this <code>InputStream</code>.
   *
   * @param in
   *            - the <code>InputStream</code> to read.
   * @return all the bytes from this <code>InputStream</code>.
   */
  public static byte[] readStream(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len;
    // Reads to the end of the stream. The caller keeps ownership of the stream and must close it.
    while ((len = in.read(buf)) >= 0) {
      out.write(buf, 0, len);
    }
    return out.toByteArray();
  }
}
