/*
 * Integer point of up to four components with box tests. computeBounds orders two corners into a
 * min and max corner. isWithinRange checks a position against that box on x, y and z, and on w
 * only when either range corner has a nonzero w. equals compares all four components, and hashCode
 * hashes the four-component toString, so equal vectors hash alike.
 */
package net.elravel.util;

public class Vector4 {
    private final boolean extended;
    /**
     * Components not set by a shorter constructor stay 0.
     */
    private int x = 0;
    private int y = 0;
    private int z = 0;
    private int w = 0;

    public Vector4() {
        this.extended = false;
    }

    public Vector4(int x, int y) {
        this.x = x;
        this.y = y;
        this.extended = false;
    }

    public Vector4(int x, int y, int z) {
        this(x, y);
        this.z = z;
    }

    public Vector4(int x, int y, int z, int w) {
        this(x, y, z);
        this.w = w;
    }

    public String toString() {
        return format(true);
    }

    /**
     * When forData is false, w is left out: (1,2,3,4) gives '1,2,3' instead of '1,2,3,4'.
     */
    public String format(boolean forData) {
        String returnVal = x + "," + y + "," + z;

        if (forData) {
            returnVal += "," + w;
        }
        return returnVal;
    }

    /**
     * Each axis is ordered separately, giving the box spanned by both corners. For example,
     * (5,1,0,0) and (2,7,0,0) give min (2,1,0,0) and max (5,7,0,0).
     */
    public static Vector4[] computeBounds(Vector4 corner1, Vector4 corner2) {
        int minX;
        int maxX;
        if (corner1.x > corner2.x) {
            maxX = corner1.x;
            minX = corner2.x;
        } else {
            maxX = corner2.x;
            minX = corner1.x;
        }

        int minY;
        int maxY;
        if (corner1.y > corner2.y) {
            maxY = corner1.y;
            minY = corner2.y;
        } else {
            maxY = corner2.y;
            minY = corner1.y;
        }

        int minZ;
        int maxZ;
        if (corner1.z > corner2.z) {
            minZ = corner2.z;
            maxZ = corner1.z;
        } else {
            minZ = corner1.z;
            maxZ = corner2.z;
        }

        int maxW;
        int minW;
        if (corner1.w > corner2.w) {
            minW = corner2.w;
            maxW = corner1.w;
        } else {
            minW = corner1.w;
            maxW = corner2.w;
        }

        Vector4[] bounds = new Vector4[2];
        bounds[0] = new Vector4(minX, minY, minZ, minW);
        bounds[1] = new Vector4(maxX, maxY, maxZ, maxW);
        return bounds;
    }

    public boolean isWithin(Vector4[] bounds) {
        return isWithinArray(this, bounds);
    }

    public static boolean isWithinArray(Vector4 position, Vector4[] bounds) {
        // bounds needs at least two elements, and only the first two are used. They need not be
        // ordered, since isWithinRange orders them again.
        return isWithinRange(position, bounds[0], bounds[1]);
    }

    public static boolean isWithinRange(Vector4 position, Vector4 range1, Vector4 range2) {
        Vector4[] resolvedRange = computeBounds(range1, range2);
        Vector4 min = resolvedRange[0];
        Vector4 max = resolvedRange[1];

        boolean checkW = true;
        // When both corners have w 0, w is ignored, so a position with w 9 still matches a
        // three-axis box.
        if (range1.w == 0 && range2.w == 0) {
            checkW = false;
        }

        // Bounds are inclusive on every axis, so a position on the edge counts as within.
        if (position.x <= max.x && position.x >= min.x) {
            if (position.y <= max.y && position.y >= min.y) {
                if (position.z <= max.z && position.z >= min.z) {
                    if ((position.w <= max.w && position.w >= min.w) || !checkW) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int hashCode() {
        // Consistent with equals because toString includes all four components.
        return toString().hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain Vector4.
        if (getClass() != other.getClass()) {
            return false;
        }

        Vector4 vector = (Vector4) other;
        return (x == vector.x) && (y == vector.y) && (z == vector.z) && (w == vector.w);
    }
}
