/*
 * Stand-in for the game client, which is not rebuilt. It keeps the settings that GameLauncher
 * copies into it, and its main does the client's part with the launcher code: the update in its
 * window, the models, the music list, the world list and the login song. It shows what the
 * launcher set as plain text, where the game would start.
 */
package org.elravel.worldscape317.client.jagex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import net.elravel.util.Config;
import org.elravel.rs2blitz.client.DownloadQueue;
import org.elravel.rs2blitz.client.DownloaderScreen;
import org.elravel.worldscape317.client.GameLauncher;
import org.elravel.worldscape317.client.ModelLoader;
import org.elravel.worldscape317.client.PreferencesStore;
import org.elravel.worldscape317.client.ServerListLoader;

public class client implements Runnable {

  public static int chatTransparency;
  public static int smallTabs;
  public static boolean roofsOff;
  public static boolean rememberMe;
  public static boolean hideUsername;
  public static client instance;
  public static boolean lowMem;
  public static boolean members;

  private PreferencesStore preferences;
  private final JTextArea text = new JTextArea();

  public void load(PreferencesStore preferences) {
    this.preferences = preferences;
  }

  public static void main(String[] args) {
    lowMem = args[2].equals("lowmem");
    members = args[3].equals("members");
    GameLauncher.configFileName = args[6];
    instance = new client();
    new Thread(instance).start();
  }

  public void run() {
    JFrame frame = new JFrame(GameLauncher.clientName);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setPreferredSize(new Dimension(765, 503));
    frame.pack();
    frame.setVisible(true);
    new GameLauncher(false, frame.getContentPane(), GameLauncher.clientName).run();

    text.setEditable(false);
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
    frame.getContentPane().add(text);
    frame.validate();
    if (!GameLauncher.ready) {
      show("The game is not ready: the update did not complete.");
      return;
    }
    frame.setTitle(GameLauncher.clientName);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        preferences.save();
      }
    });
    try {
      show((lowMem ? "Low" : "High") + " detail, " + (members ? "members" : "free") + " world");
      show(GameLauncher.clientName + ": " + GameLauncher.frontText);
      show("Server: " + GameLauncher.serverHost + ":" + GameLauncher.serverPort + ", default world " + GameLauncher.defaultWorld);
      ModelLoader.loadModels();
      show("Models loaded: " + Model.modelData.size());

      GameLauncher.downloadScreen = new DownloaderScreen(false);
      GameLauncher.downloadQueue = new DownloadQueue(GameLauncher.cacheDir);
      GameLauncher.downloadQueue.setListener(GameLauncher.downloadScreen);
      new Thread(GameLauncher.downloadQueue).start();
      new GameLauncher(true, null, null).run();

      if (GameLauncher.enabled) {
        ServerListLoader worlds = new ServerListLoader(GameLauncher.worldList);
        worlds.run();
        String names = "";
        for (Config world : worlds.getServers())
          names += (names.length() == 0 ? "" : ", ") + world.get("name");
        show("Worlds: " + names);
      }

      show("Login song: " + GameLauncher.loginSong);
      if (GameLauncher.loginSong > 1000)
        GameLauncher.loginScreen.playTrack(GameLauncher.loginSong - 1000);
      while (frame.isDisplayable()) {
        GameLauncher.loginScreen.stopPlayer();
        Thread.sleep(50);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void show(String line) {
    System.out.println(line);
    text.append(line + "\n");
  }

}
