/*
 * Checks that PreferencesStore saves values and loads them back, that IndexFile reads three-line
 * records, and that ChunkReader reads length-prefixed chunks.
 */
package org.elravel.worldscape317.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.elravel.rs2blitz.io.FileUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientFilesTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void preferencesSaveAndLoadBack() throws Exception {
    PreferencesStore store = new PreferencesStore(folder.getRoot().getPath());
    store.load();
    // A store loaded from an empty folder has no value for the key, so the nullable getter returns
    // null.
    assertNull(store.getPreferences().getBooleanOrNull("roofsOff"));
    store.getPreferences().setBoolean("roofsOff", true);
    store.getPreferences().setInt("chatTransparency", 40);
    store.save();

    // A second store on the same folder must see what the first one saved.
    PreferencesStore loaded = new PreferencesStore(folder.getRoot().getPath());
    loaded.load();
    assertTrue(loaded.getPreferences().getBoolean("roofsOff"));
    assertEquals(40, loaded.getPreferences().getInt("chatTransparency"));
  }

  @Test
  public void indexFileKeepsRecordsUpToTheFirstBadOne() throws Exception {
    File file = folder.newFile("index.txt");
    // Records are an id line, a label and a value; the third record reuses id 1 and replaces the
    // first, and the record with id bad ends reading, so id 9 after it is never loaded.
    FileUtil.writeFile(file, "1\nLogin\nlogin.mid\n7\nTheme\ntheme.mp3\n1\nLogin again\nagain.mid\nbad\nx\ny\n9\nLost\nlost.mid\n".getBytes());
    IndexFile index = new IndexFile(file.getPath());
    index.load();
    assertEquals("theme.mp3", index.getEntry(7).value);
    assertEquals("Login again", index.getEntry(1).label);
    assertNull(index.getEntry(9));
  }

  @Test
  public void chunksAreReadByTheirLength() throws Exception {
    File file = folder.newFile("chunks");
    byte[] big = new byte[256];
    // Two chunks: a 4-byte big-endian length of 3 followed by abc, then a length of 256 (byte 1 at
    // offset 9 gives 0x00000100) followed by 256 zero bytes.
    byte[] data = new byte[4 + 3 + 4 + 256];
    data[3] = 3;
    data[4] = 'a';
    data[5] = 'b';
    data[6] = 'c';
    data[9] = 1;
    FileUtil.writeFile(file, data);
    ChunkReader reader = new ChunkReader(file.getPath());
    reader.open();
    assertArrayEquals("abc".getBytes(), reader.readChunk());
    assertArrayEquals(big, reader.readChunk());
    // At the end of the file, readChunk returns null.
    assertNull(reader.readChunk());
    reader.close();
  }
}
