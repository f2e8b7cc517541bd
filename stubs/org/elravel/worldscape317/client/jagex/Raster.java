/*
 * Stand-in for the game engine's frame buffer: the fields that PixelBlender reads and writes.
 */
package org.elravel.worldscape317.client.jagex;

public class Raster {

  public static int width;
  public static int height;
  public static int rowStride;
  public static int[] pixels;
  public static float[] depthBuffer;

}
