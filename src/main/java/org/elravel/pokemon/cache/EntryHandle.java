package org.elravel.pokemon.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.elravel.util.Condition;

/**
 * Represents a handle on an entry. The entry need not be downloaded to be
 * usable by this handle class.
 */
public class EntryHandle implements Condition {

    /**
     * The fetcher who this entry is owned by.
     */
    private final Fetcher owner;

    /**
     * The entry owned by this handle.
     */
    public final IndexEntry entry;

    /**
     * The path to the downloaded file, also set when the download failed and
     * left no file there. If this value is null, then the entry has not been
     * downloaded with this handle, and must be queued for download.
     */
    private String localPath;

    /**
     * Whether this entry is queued for download.
     */
    private boolean queued;

    /**
     * Instantiates a new media entry that tracks the specified index entry.
     *
     * @param owner The owner of this entry who will take care of downloading
     * the entry.
     * @param entry The index entry the owner holds.
     */
    protected EntryHandle(Fetcher owner, IndexEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public IndexEntry getEntry() {
        return entry;
    }

    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    /**
     * True once the download has ended: the file is on disk, or none when it failed, and reading
     * then throws FileNotFoundException. LoadNode and getEntry poll this.
     */
    public boolean test() {
        return (localPath != null);
    }

    public InputStream openStream() throws IOException {
        if (!test()) {
            throw new FileNotFoundException();
        }
        // Entry files are stored compressed, so they are always opened with decompression.
        return owner.openFile(entry.index + ".agf", true);
    }

    /**
     * Reads all the data within this entry, and returns the data.
     * @return The data within the entry.
     * @throws IOException Occurs when the file does not exist yet
     * or when an IO exception occurs.
     */
    public byte[] readBytes() throws IOException {
        if (!test()) {
            throw new FileNotFoundException();
        }
        // Throws FileNotFoundException until the handle has a local path.
        return owner.readFile(entry.index + ".agf", true);
    }

    /**
     * Sets the local path of this handle once the entry's download has ended.
     * This method should only be called by the owner of this entry handle or
     * to reconstruct/obtain handles.
     * @param path The local path of the downloaded entry.
     */
    protected void setLocalPath(String path) {
        this.localPath = path;
    }

    public String getFileName() {
        return entry.getFileName();
    }

}
