/*
 * Checks how CacheFiles names and picks a cache directory, and that the file and stream helpers in
 * CacheFiles, LineBuffer and FileUtil keep bytes unchanged.
 */
package org.elravel.rs2blitz.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.elravel.rs2blitz.io.FileUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheFilesTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void cachePathsAreVersionedUnderEachRoot() throws Exception {
    String root = folder.getRoot().getPath() + File.separator;
    // Each root ends in a !!!CACHE!!! folder name, which buildCachePaths is expected to replace
    // with agf, the version and the suffix, as in agf317withextrascache.
    CacheFiles.cacheRoots = new String[] {root + "a" + File.separator + "!!!CACHE!!!" + File.separator, root + "b" + File.separator + "!!!CACHE!!!" + File.separator};
    String[] paths = CacheFiles.buildCachePaths(317, "withextras");
    assertEquals(root + "b" + File.separator + "agf317withextrascache" + File.separator, paths[1]);

    // an existing directory wins over one that could be created
    new File(paths[1]).mkdirs();
    // Once the second path exists, it is returned even though the first could still be created.
    assertEquals(paths[1], CacheFiles.findOrCreateCacheDir(paths));

    // the first that can be created is made; one below a file can't be
    File blocked = folder.newFile("blocked");
    // The first option lies below a regular file, so no directory can be made there; the second is
    // created and returned.
    String[] options = {blocked.getPath() + File.separator + "x" + File.separator, root + "c" + File.separator};
    assertEquals(options[1], CacheFiles.findOrCreateCacheDir(options));
    assertTrue(new File(options[1]).isDirectory());
    // With only the blocked option left, null is returned.
    assertNull(CacheFiles.findOrCreateCacheDir(new String[] {options[0]}));
  }

  @Test
  public void filesAndStreamsKeepTheirBytes() throws Exception {
    File file = new File(folder.getRoot(), "main.agf");
    // readLine returns a line without its newline, and a new LineBuffer on the same file starts
    // again at the first line.
    CacheFiles.writeFile(file.getPath(), "http://updates.example/cache/\nsecond\n".getBytes());
    assertEquals("http://updates.example/cache/", LineBuffer.fromFile(file.getPath()).readLine());
    LineBuffer lines = LineBuffer.fromFile(file.getPath());
    lines.readLine();
    assertEquals("second", lines.readLine());
    // A last line with no trailing newline is still returned.
    CacheFiles.writeFile(file.getPath(), "last line".getBytes());
    assertEquals("last line", LineBuffer.fromFile(file.getPath()).readLine());
    // A missing file gives null rather than an exception.
    assertNull(LineBuffer.fromFile(new File(folder.getRoot(), "missing").getPath()));

    byte[] data = new byte[3000];
    // 3000 bytes cycling through every byte value, so a dropped, reordered or sign-mangled byte
    // would show in the comparisons.
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
    FileUtil.writeFile(file, data);
    assertArrayEquals(data, FileUtil.readFile(file));
    assertArrayEquals(data, CacheFiles.readFile(file));
    assertArrayEquals(data, FileUtil.readStream(new ByteArrayInputStream(data)));
    ByteArrayOutputStream copy = new ByteArrayOutputStream();
    CacheFiles.copyStream(new ByteArrayInputStream(data), copy);
    assertArrayEquals(data, copy.toByteArray());
  }
}
