/*
 * Fades the raster toward a flat colour by depth: pixels at or past the end depth are replaced,
 * those between start and end are mixed in proportion, and nearer ones are left alone; setAlpha
 * shifts both thresholds.
 */
package org.lannonia.blend;

import org.elravel.worldscape317.client.jagex.Raster;
import org.elravel.worldscape317.client.jagex.Rasterizer;

public class PixelBlender {

    private float alpha;

    public void drawBlended(boolean dark, int start, int end, int steps) {
        int blendColour = lightGrey;

        if (dark) {
            blendColour = 0;
        }

        int offset = Rasterizer.lineOffsets[0];
        // Alpha is added before truncating, so it moves both depth thresholds.
        int startPos = (int) (start + alpha);
        int endPos = (int) (end + alpha);

        for (int y = 0; y < Raster.height; y++) {
            for (int x = 0; x < Raster.width; x++) {

                if (Raster.depthBuffer[offset] >= endPos) {
                    Raster.pixels[offset] = blendColour;
                } else if (Raster.depthBuffer[offset] >= startPos) {
                    // Mix the blend colour over the existing pixel, weighted by depth
                    int uB = (int) (Raster.depthBuffer[offset] - startPos) / steps;
                    // Red and blue are scaled together under 0xff00ff, and green alone; e.g. uB 64
                    // gives a quarter of the blend colour, and bufB 192 keeps three quarters of
                    // the pixel.
                    int blended = ((blendColour & 0xff00ff) * uB >> 8 & 0xff00ff) + ((blendColour & 0xff00) * uB >> 8 & 0xff00);
                    int bufB = 256 - uB;
                    int pixel = Raster.pixels[offset];
                    Raster.pixels[offset] = blended + (((pixel & 0xff00ff) * bufB >> 8 & 0xff00ff) + ((pixel & 0xff00) * bufB >> 8 & 0xff00));
                }

                offset++;
            }

            // Skips any row padding beyond the visible width.
            offset += Raster.rowStride - Raster.width;
        }
    }

    public static int lightGrey = 13882323;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

}
