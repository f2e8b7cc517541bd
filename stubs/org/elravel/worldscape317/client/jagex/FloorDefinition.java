/*
 * Stand-in for the game engine's floor definitions: only the fields that GameLauncher sets.
 */
package org.elravel.worldscape317.client.jagex;

public class FloorDefinition {

  public static Integer replacementColor;
  public static Integer replacementTexture;

}
