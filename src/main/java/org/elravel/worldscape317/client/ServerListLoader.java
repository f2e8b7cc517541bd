/*
 * Downloads a server list from a URL, splits it into entries at a fixed separator line and parses
 * each entry as a newline-delimited Config. As a Runnable it works on another thread and publishes
 * through volatile fields. Because servers is set before done, a caller that sees isDone true also
 * sees the list; on any failure the list is empty.
 */
package org.elravel.worldscape317.client;

import java.io.IOException;
import java.net.URL;

import net.elravel.util.Config;
import org.elravel.rs2blitz.io.FileUtil;

public class ServerListLoader implements Runnable {

  private final String url;
  private volatile boolean done;
  private volatile Config[] servers = new Config[0];

  public ServerListLoader(String url) {
    this.url = url;
  }

  public Config[] fetch() throws IOException {
    URL u = new URL(url);
    // The bytes are decoded with the platform's default charset before splitting.
    String[] entries = new String(FileUtil.readStream(u.openStream())).split("-ACMEPLAY-\n");
    Config[] configs = new Config[entries.length];
    for (int i=0; i<entries.length; i++) {
      configs[i] = Config.parseDelimited(entries[i], "\n");
    }
    return configs;
  }

  public boolean isDone() {
    return done;
  }

  public Config[] getServers() {
    return servers;
  }

  public void run() {
    try {
      servers = fetch();
    } catch (Exception e) {
      // Failure still sets done, so callers polling isDone do not wait forever.
      servers = new Config[0];
    }
    done = true;
  }

}
