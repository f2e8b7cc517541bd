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
    public final String name;

    /**
     * The data for this file. It is the MD5 checksum.
     */
    public final byte[] data;

    /**
     *
     * @param index The index for this file.
     * @param name Usually the file name.
     * @param data The data for this file. This is usually the MD5 sum for the file.
     */
    public IndexEntry(int index, String name, byte[] data) {
        this.index = index;
        this.name = name;
        this.data = data;
    }

    /**
     * Returns a string that represents this index object.
     * @return The string representation.
     */
    @Override
    public String toString() {
        return "Index " + index + " " + name;
    }

    /**
     * Returns the part after the last slash, or the whole name when there is no slash or it ends
     * the name; "a/b" gives "b".
     */
    public String getFileName() {
        int i = name.lastIndexOf('/');
        if (i < 0 || i >= (name.length() - 1)) {
            return name;
        }
        return name.substring(i + 1);
    }

}
