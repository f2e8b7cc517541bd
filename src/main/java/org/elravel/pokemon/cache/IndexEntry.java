package org.elravel.pokemon.cache;

/**
 * One record of the cache index: a numeric slot, a cache path and a checksum.
 */
public class IndexEntry {

    /**
     * The index for this file.
     */
    public final int index;

    /**
     * The path of the file.
     */
    public final String path;

    /**
     * The data for this file. It is the MD5 checksum.
     */
    public final byte[] data;

    /**
     *
     * @param index The index for this file.
     * @param path The path of the file.
     * @param data The data for this file. This is usually the MD5 sum for the file.
     */
    public IndexEntry(int index, String path, byte[] data) {
        this.index = index;
        this.path = path;
        this.data = data;
    }

    /**
     * Returns a string that represents this index object.
     * @return The string representation.
     */
    @Override
    public String toString() {
        return "Index " + index + " " + path;
    }

    /**
     * Returns the part after the last slash, or the whole path when there is no slash or it ends
     * the path; "a/b" gives "b".
     */
    public String getFileName() {
        int i = path.lastIndexOf('/');
        if (i < 0 || i >= (path.length() - 1)) {
            return path;
        }
        return path.substring(i + 1);
    }

}
