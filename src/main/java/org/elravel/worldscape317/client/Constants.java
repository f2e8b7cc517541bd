/*
 * Holds a shared empty int array and the names of two tabs.
 */
package org.elravel.worldscape317.client;

public class Constants {
  
  public static final int[] EMPTY_INTS = new int[0];
  public static final String[] TAB_NAMES = new String[] { "Game", "DialogueHotkeys" };

}
