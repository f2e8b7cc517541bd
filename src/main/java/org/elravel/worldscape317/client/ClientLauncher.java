/*
 * Turns the command-line arguments into the argument list client.main expects and starts the game
 * once. Server host and port come from the parsed "server" and "port" options. They are handed to
 * GameLauncher as overrides before the client starts.
 */
package org.elravel.worldscape317.client;

import javax.swing.JFrame;

import net.elravel.util.ArgParser;
import net.elravel.util.Config;
import org.elravel.worldscape317.client.jagex.client;

public class ClientLauncher {
  
  private final String[] args;
  /**
   * Set on the first launch, so later calls return without effect.
   */
  private boolean launched = false;
  private String serverHost = null;
  private String serverPort = null;

  public ClientLauncher(String[] args) {
    this.args = args;
    Config config = ArgParser.parse(args);
    serverHost = config.get("server");
    serverPort = config.get("port");
  }

  public void launch(final JFrame frame, final boolean highDetail, final boolean members) {
    launchWithServer(frame, highDetail, members, serverHost, serverPort);
  }
  
  public void launchWithServer(final JFrame frame, final boolean highDetail, final boolean members, final String host, final String port) {
    if (launched)
      return;
    launched = true;
    // A passed selection window is hidden and disposed before the client starts.
    if (frame != null) {
      frame.setVisible(false);
      frame.dispose();
    }

    // Seven fixed slots (detail in slot 2, membership in 3, config name in 6), then every original
    // argument copied unchanged from index 7.
    String[] gameArgs = new String[7+args.length];
    gameArgs[0] = "10";
    gameArgs[1] = "0";
    gameArgs[2] = "lowmem";
    if (highDetail)
      gameArgs[2] = "highmem";
    if (members)
      gameArgs[3] = "members";
    else
      gameArgs[3] = "free";
    gameArgs[4] = "0";
    gameArgs[5] = "";
    gameArgs[6] = "nconfig.agf";
    if (args.length > 0) {
      for (int i=0; i<args.length; i++) {
        String arg = args[i];
        // The argument after "-config" replaces the config name; the last occurrence wins, and one
        // with nothing after it is ignored. "-free" overrides members.
        if (arg.equalsIgnoreCase("-config") && i + 1 < args.length)
          gameArgs[6] = args[i+1];
        if (arg.equalsIgnoreCase("-free"))
          gameArgs[3] = "free";
      }
    }
    System.arraycopy(args,0, gameArgs, 7, args.length);
    
    // A null host or port leaves that override unset, so the config file's default is used.
    if (host != null)
      GameLauncher.setServerOverride(host);
    if (port != null)
      GameLauncher.setPortOverride(port);

		client.main(gameArgs);
  }

}
