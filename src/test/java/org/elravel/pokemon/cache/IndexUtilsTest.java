/*
 * Checks IndexUtils.readIndex on an index written record by record with DataOutputStream, and
 * computeMd5 on a three-byte file.
 */
package org.elravel.pokemon.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the bytes to a new file in the rule's temporary folder and returns that file.
     */
    private File write(String name, byte[] data) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void indexRecordsAreReadInOrder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The second path holds non-ASCII letters, so the path must be read as UTF-8 with its
        // length counted in bytes, not characters.
        String[] paths = {"/nconfig.agf", "/backgrounds/d\u00e9j\u00e0/info.agf"};
        for (int i = 0; i < paths.length; i++) {
            byte[] path = paths[i].getBytes("UTF-8");
            out.writeInt(i);
            out.writeInt(path.length);
            out.write(path);
            out.writeInt(3);
            // The last data byte is the record number, so record 1 is told apart by {1, 2, 1}.
            out.write(new byte[] {1, 2, (byte) i});
        }
        List<IndexEntry> entries = IndexUtils.readIndex(write("mainindex.agf", bytes.toByteArray()).getPath());
        assertEquals(2, entries.size());
        assertEquals(1, entries.get(1).index);
        assertEquals(paths[1], entries.get(1).path);
        assertEquals("info.agf", entries.get(1).getFileName());
        assertArrayEquals(new byte[] {1, 2, 1}, entries.get(1).data);
    }

    @Test
    public void md5IsLowercaseHexText() throws Exception {
        File file = write("abc", "abc".getBytes("UTF-8"));
        // computeMd5 is expected to return the digest as lowercase hex text, 32 characters for the
        // 16-byte digest, and not the raw digest bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(IndexUtils.computeMd5(file.getPath())));
    }
}
