package org.elravel.pokemon.cache;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elravel.blitzio.BlitzReader;
import net.elravel.hashing.HashUtils;

public class IndexUtils {

    /**
     * This reads the whole file into memory, sized by available().
     */
    public static byte[] computeMd5(String filePath) throws IOException {
        FileInputStream fileIn = new FileInputStream(filePath);
        byte[] fileData = new byte[fileIn.available()];
        fileIn.read(fileData);
        fileIn.close();
        // The hash result is converted to bytes and compared as a string against the entry's
        // checksum.
        return HashUtils.hash(fileData, "md5").getBytes();
    }

    /**
     * Builds and returns a path -> index map for the specified list of index
     * entries.
     * @param entries The list of entries to map.
     * @return The path2index map.
     */
    public static Map<String, Integer> buildPathMap(Collection<IndexEntry> entries) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (IndexEntry i : entries) {
            map.put(i.path, i.index);
        }
        return map;
    }

    /**
     * Reads all index entries from the specified index file using BlitzIO.
     * @param indexPath The path to the index file.
     * @return A list of loaded entries.
     * @throws IOException Occurs when the file cannot be opened, or when there
     * is an IO error.
     */
    public static List<IndexEntry> readIndex(String indexPath) throws IOException {

        List<IndexEntry> entries = new ArrayList<IndexEntry>();

        // read index
        FileInputStream indexIn = new FileInputStream(indexPath);
        byte[] indexData = new byte[indexIn.available()];
        indexIn.read(indexData);
        indexIn.close();

        BlitzReader in = new BlitzReader(indexData);
        // Each record is an int index, a string path and a byte block, repeated until the data is
        // exhausted.
        while (in.remaining() > 0) {
            entries.add(new IndexEntry(
                    in.readInt(),
                    in.readString(),
                    in.readBytes()));
        }

        return entries;

    }

}
