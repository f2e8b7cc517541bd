/*
 * Runs GameLauncher against the local update server and checks the effect on its static fields and
 * on the cache directory. Launcher state is static, so start resets ready and serverHost before
 * each run, and a value left by an earlier run can't pass a check. The tests cover a second start
 * that only re-extracts what changed, updates that can't complete, and the music list download.
 */
package org.elravel.worldscape317.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.elravel.rs2blitz.client.DownloadQueue;
import org.elravel.rs2blitz.client.DownloaderScreen;
import org.elravel.rs2blitz.io.FileUtil;
import org.elravel.worldscape317.client.jagex.client;
import org.junit.BeforeClass;
import org.junit.Test;

import updateserver.LocalUpdates;

public class GameLauncherTest {

  private static File root;

  @BeforeClass
  public static void startServer() throws Exception {
    root = LocalUpdates.start();
    // The client's static instance is filled once for all tests before any launcher runs.
    client.instance = new client();
  }

  private static void start() {
    GameLauncher.ready = false;
    GameLauncher.serverHost = "";
    // run is called directly, so the launcher works on the test thread and is finished when it
    // returns.
    new GameLauncher(false, null, "Test").run();
    assertTrue(GameLauncher.ready);
  }

  @Test
  public void secondStartExtractsOnlyWhatChangedOnTheServer() throws Exception {
    start();
    assertEquals("localhost", GameLauncher.serverHost);
    assertEquals("43594", GameLauncher.serverPort);
    File unchanged = new File(GameLauncher.cacheDir + "agf.agf");
    assertTrue(GameLauncher.agfPresent);
    // Gives an unchanged file a known modification time, so a second extraction of it would show.
    assertTrue(unchanged.setLastModified(1000000000000L));

    File config = new File(root, "rs/resources/317withextras/cache/nconfig.agf");
    // Changing only the served config must make the second start extract only that file: agf.agf
    // keeps its time while nconfig.agf matches the new server copy.
    FileUtil.writeFile(config, new String(FileUtil.readFile(config)).replace("localhost", "changed.local").getBytes());
    start();
    assertEquals(1000000000000L, unchanged.lastModified());
    assertEquals("changed.local", GameLauncher.serverHost);
    assertArrayEquals(FileUtil.readFile(config), FileUtil.readFile(new File(GameLauncher.cacheDir + "nconfig.agf")));
  }

  @Test
  public void updateThatCannotCompleteStartsNoGameAndClosesItsWindow() throws Exception {
    start();
    // the cache's index is gone and the server has none
    File manifest = new File(root, "rs/resources/317withextras/main.agf");
    byte[] served = FileUtil.readFile(manifest);
    try {
      // The manifest now points at a location with no files, so the update can't rebuild the
      // deleted index and ready stays false.
      FileUtil.writeFile(manifest, "http://updates.example/rs/resources/none/\n".getBytes());
      assertTrue(new File(GameLauncher.cacheDir + ".agf/mainindex.agf").delete());
      GameLauncher.ready = false;
      new GameLauncher(false, null, "Test").run();
      assertFalse(GameLauncher.ready);

      // no manifest, neither on the server nor from an earlier update
      assertTrue(manifest.delete());
      // With the served manifest and the cached copy both deleted, the launcher has no manifest to
      // read.
      assertTrue(new File(GameLauncher.cacheDir + "main.agf").delete());
      new GameLauncher(false, null, "Test").run();
      // An empty task run on the event thread and waited for, so window changes the launcher
      // queued have taken effect before the visibility check.
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      for (Window window : Window.getWindows())
        assertFalse(window.isVisible());
    } finally {
      // The served manifest is restored even when an assertion fails, so the other tests see the
      // server as it was.
      FileUtil.writeFile(manifest, served);
    }
  }

  @Test
  public void musicListFetchesOnlyMissingSongsInsideAgfmusic() throws Exception {
    // A fresh cache directory keeps this test apart from files left by the other tests.
    GameLauncher.cacheDir = Files.createTempDirectory("cache").toString() + File.separator;
    String songs = "http://updates.example/rs/resources/music/compressedcache/music/";
    // musiclist.agf holds pairs of lines, a URL and then a file name; harbor.mid is listed,
    // night.mp3 is missing locally, and ../escape.mid points outside agfmusic.
    FileUtil.writeFile(new File(GameLauncher.cacheDir + "musiclist.agf"), (songs + "harbor.mid\nharbor.mid\n"
        + songs + "harbor.mid\n../escape.mid\n" + songs + "night.mp3\nnight.mp3\n").getBytes());
    File music = new File(root, "rs/resources/music/compressedcache/music");
    File existing = new File(GameLauncher.cacheDir + "agfmusic/harbor.mid");
    existing.getParentFile().mkdirs();
    // A local harbor.mid of zeros with the server file's size; the test expects it left untouched,
    // so a file of the same size counts as already present.
    byte[] sameSize = new byte[(int) new File(music, "harbor.mid").length()];
    FileUtil.writeFile(existing, sameSize);

    GameLauncher.downloadScreen = new DownloaderScreen(false);
    // The queue runs on its own thread and reports to the download screen; the launcher run with
    // true is expected to hand its downloads to it.
    GameLauncher.downloadQueue = new DownloadQueue();
    GameLauncher.downloadQueue.setListener(GameLauncher.downloadScreen);
    new Thread(GameLauncher.downloadQueue).start();
    new GameLauncher(true, null, null).run();

    File fetched = new File(GameLauncher.cacheDir + "agfmusic/night.mp3");
    byte[] expected = FileUtil.readFile(new File(music, "night.mp3"));
    // Polls up to about 30 seconds until night.mp3 reaches the server file's length, then waits a
    // little longer before comparing bytes.
    for (int i = 0; i < 300 && fetched.length() < expected.length; i++)
      Thread.sleep(100);
    Thread.sleep(300);
    assertArrayEquals(expected, FileUtil.readFile(fetched));
    assertArrayEquals(sameSize, FileUtil.readFile(existing));
    // escape.mid must not appear in the cache directory above agfmusic.
    assertFalse(new File(GameLauncher.cacheDir + "escape.mid").exists());
  }
}
