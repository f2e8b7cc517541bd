/*
 * Stand-in for the game client, which is not rebuilt: the settings GameLauncher copies into it
 * and a main that starts the launcher.
 */
package org.elravel.worldscape317.client.jagex;

import org.elravel.worldscape317.client.PreferencesStore;

public class client {

  public static int chatTransparency;
  public static int smallTabs;
  public static boolean roofsOff;
  public static boolean rememberMe;
  public static boolean hideUsername;
  public static client instance;

  private PreferencesStore preferences;

  public void load(PreferencesStore preferences) {
    this.preferences = preferences;
  }

  public static void main(String[] args) {
    instance = new client();
  }

}
