/*
 * Starts the client through DetailSelect.main with forced high detail against the local update
 * server and checks the launcher's static fields, then reads the world list through
 * ServerListLoader.
 */
package org.elravel.worldscape317.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.elravel.util.Config;
import org.elravel.rs2blitz.io.FileUtil;
import org.elravel.worldscape317.client.jagex.Model;
import org.elravel.worldscape317.client.jagex.client;
import org.junit.BeforeClass;
import org.junit.Test;

import updateserver.LocalUpdates;

public class DetailSelectTest {

  private static File cache;

  @BeforeClass
  public static void startServer() throws Exception {
    cache = new File(LocalUpdates.start(), "rs/resources/317withextras/cache");
  }

  @Test
  public void forcedDetailStartsTheGameWithTheArgumentsGiven() throws Exception {
    // Copies the served config to alt.agf with defaultWorld changed from 1 to 3, so the test can
    // tell that -config chose this file.
    String config = new String(FileUtil.readFile(new File(cache, "nconfig.agf"))).replace("defaultWorld\n1", "defaultWorld\n3");
    FileUtil.writeFile(new File(cache, "alt.agf"), config.getBytes());

    // Passes forced high detail, a server, a port, the alternate config and -free; the game then
    // loads in the background.
    DetailSelect.main(new String[] {"-forcedetail", "high", "-server", "play.local", "-port", "5555", "-config", "alt.agf", "-free"});
    // Waits up to about a minute until at least two models are loaded, which the test takes as the
    // game having started.
    for (int i = 0; i < 600 && Model.modelData.size() < 2; i++)
      Thread.sleep(100);

    assertTrue(GameLauncher.ready);
    // High detail is expected to leave lowMem false, and -free to leave members false.
    assertFalse(client.lowMem);
    assertFalse(client.members);
    assertEquals("alt.agf", GameLauncher.configFileName);
    assertEquals("play.local", GameLauncher.serverHost);
    assertEquals("5555", GameLauncher.serverPort);
    assertEquals("3", GameLauncher.defaultWorld);
    // The expected login song depends on whether the client name ends in Harbor.
    assertEquals(GameLauncher.clientName.endsWith("Harbor") ? 1024 : 1025, GameLauncher.loginSong);
    assertTrue(new File(GameLauncher.cacheDir + "backgrounds/night/info.agf").isFile());
  }

  @Test
  public void worldListIsReadFromTheServer() throws Exception {
    Config[] worlds = new ServerListLoader("http://updates.example/rs/resources/worlds.agf").fetch();
    assertEquals(2, worlds.length);
    assertEquals("World 2", worlds[1].get("name"));

    ServerListLoader missing = new ServerListLoader("http://updates.example/rs/resources/none.agf");
    // A missing list still finishes, leaving an empty server array rather than failing.
    missing.run();
    assertTrue(missing.isDone());
    assertEquals(0, missing.getServers().length);
  }
}
