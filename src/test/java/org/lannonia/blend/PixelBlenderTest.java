/*
 * Sets the static frame-buffer fields of Raster and Rasterizer by hand, runs
 * PixelBlender.drawBlended over a 3-by-2 area and checks every pixel against fixed expected
 * values.
 */
package org.lannonia.blend;

import static org.junit.Assert.assertArrayEquals;

import org.elravel.worldscape317.client.jagex.Raster;
import org.elravel.worldscape317.client.jagex.Rasterizer;
import org.junit.Test;

public class PixelBlenderTest {

    @Test
    public void pixelsBlendTowardTheColourByDepthAndRowPaddingIsSkipped() {
        Raster.width = 3;
        Raster.height = 2;
        // A row stride of 4 with a width of 3 leaves indexes 3 and 7 as row padding, so their
        // value 7 must come back unchanged.
        Raster.rowStride = 4;
        Rasterizer.lineOffsets = new int[] {0};
        Raster.pixels = new int[] {0x102030, 0, 0x102030, 7, 0x123456, 0, 0, 7};
        Raster.depthBuffer = new float[] {100, 256, 600, 999, 10, 600, 512, 999};

        new PixelBlender().drawBlended(false, 0, 512, 2);
        assertArrayEquals(new int[] {0x35424f, 0x696969, 0xd3d3d3, 7, 0x153658, 0xd3d3d3, 0xd3d3d3, 7}, Raster.pixels);

        // A second blender, with alpha 256 and a first argument of true, gives different results
        // and leaves the first two pixels as they were.
        PixelBlender dark = new PixelBlender();
        dark.setAlpha(256);
        Raster.pixels = new int[] {0x102030, 0x808080, 0xffffff, 7, 0x123456, 0x123456, 0x123456, 7};
        dark.drawBlended(true, 0, 512, 2);
        assertArrayEquals(new int[] {0x102030, 0x808080, 0x535353, 7, 0x123456, 0x05111c, 0x091a2b, 7}, Raster.pixels);
    }
}
