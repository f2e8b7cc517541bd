/*
 * Prepares a test run against a local update server: a temporary folder becomes user.home, the
 * cache root is placed under it, stubs/updates is copied there and served, and Java's HTTP proxy
 * settings point at that server so requests reach it.
 */
package updateserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.elravel.rs2blitz.client.CacheFiles;
import org.elravel.rs2blitz.io.FileUtil;

/**
 * Starts the update-server stand-in on a copy of stubs/updates and points the program at it, with
 * a temporary home and cache folder.
 */
public class LocalUpdates {

  public static File start() throws IOException {
    File home = Files.createTempDirectory("launcher").toFile();
    System.setProperty("user.home", home.getPath());
    CacheFiles.cacheRoots = new String[] {home + File.separator + "acmeplay" + File.separator + "!!!CACHE!!!" + File.separator};
    File root = new File(home, "updates");
    copy(new File("stubs/updates"), root);
    System.setProperty("http.proxyHost", "localhost");
    // With port 0 the server picks a free port, so the actual port is read back from its bound
    // address.
    System.setProperty("http.proxyPort", String.valueOf(UpdateServer.start(root, 0).getAddress().getPort()));
    return root;
  }

  private static void copy(File from, File to) throws IOException {
    if (from.isDirectory()) {
      to.mkdirs();
      for (String name : from.list())
        copy(new File(from, name), new File(to, name));
    } else {
      FileUtil.writeFile(to, FileUtil.readFile(from));
    }
  }
}
