package org.elravel.worldscape317.client;

/**
 * Static only, so the setting is shared by every caller in the process.
 */
public class AudioSettings {

  /**
   * Converts wave sounds to 16-bit PCM before they are played.
   */
  private static boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

}
