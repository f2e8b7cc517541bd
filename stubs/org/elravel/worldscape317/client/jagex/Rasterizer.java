/*
 * Stand-in for the game engine's rasterizer: the row offsets into the frame buffer.
 */
package org.elravel.worldscape317.client.jagex;

public class Rasterizer {

  public static int[] lineOffsets;

}
