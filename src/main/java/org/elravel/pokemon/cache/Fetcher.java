package org.elravel.pokemon.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.GZIPInputStream;

import net.elravel.util.AsyncTask;
import net.elravel.util.ErrorHandler;

/**
 * Fetches cache files from a remote location and stores them locally.
 */
public class Fetcher extends AsyncTask {

    /**
     * The folder to store files in.
     */
    private final File directory;

    /**
     * The *base* location to download the cache from.
     */
    private final String baseUrl;

    /**
     * Maps cache paths to entry indices.
     */
    private Map<String, Integer> pathIndex;

    /**
     * List of all entries.
     */
    private IndexEntry[] entries;

    /**
     * Queue of pending entries to download, in the order they are waiting to
     * be fetched.
     */
    private final ConcurrentLinkedQueue<EntryHandle> pending;

    /**
     * The maximum number of requests to send concurrently.
     */
    private int maxConcurrent = 2;

    /**
     * The number of active threads used to download entries.
     */
    private volatile int activeCount;

    /**
     * The lock for control of the active count.
     */
    private String lock = "lock";

    /**
     * The download progress of the current file, as a percentage.
     */
    private int progress;

    /**
     * The current file downloading.
     */
    private String currentName;

    /**
     * The progress listener for progress information.
     */
    private ProgressListener listener;

    /**
     * The poll interval used while waiting for entries to download.
     */
    private long pollInterval = 1000L;

    /**
     * Creates a new instance of this fetcher object
     * @param dirName The name of the folder to store files in.
     * @param baseUrl The base url to download the files and index from.
     * @param errorHandler The object to handle caught exceptions.
     */
    public Fetcher(String dirName, String baseUrl, ErrorHandler errorHandler) {
        this(dirName, baseUrl, errorHandler, false);
    }

    /**
     * A trailing slash is appended so that file names can be concatenated directly onto the base
     * URL.
     */
    public Fetcher(String dirName, String baseUrl, ErrorHandler errorHandler, boolean isDirAbsolute) {
        super(errorHandler);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        // Relative names are placed under a .sunvale folder in the user's home directory.
        if (!isDirAbsolute) {
            directory = new File(
                System.getProperty("user.home")
                + File.separator
                + ".sunvale"
                + File.separator
                + dirName
            );
        } else {
            directory = new File(dirName);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        this.baseUrl = baseUrl;
        pending = new ConcurrentLinkedQueue<EntryHandle>();
    }

    /**
     * The index is fetched again only when the remote checksum file differs from the previous
     * local copy or the index is absent.
     */
    public void verifyIndex() throws IOException {
        // An empty string stands for no previous checksum, so the comparison below forces the
        // index to download.
        String mainCrc = "";

        try {
            mainCrc = new String(readFile("maincrc.agf", false));
        } catch (FileNotFoundException fex) {
        }

        // This always downloads, overwriting the local checksum file before it is re-read.
        downloadFile("maincrc.agf");
        final String remoteCrc = new String(readFile("maincrc.agf", false));
        File f = new File(directory.getAbsolutePath() + File.separator + "mainindex.agf");
        if (!remoteCrc.equals(mainCrc) || !f.exists()) {
            downloadFile("mainindex.agf");
        }

    }

    public void initialize() throws IOException {
        load(0L);
    }

    public void refresh(boolean verifyIndex) throws IOException {
        loadIndex(0L, verifyIndex);
    }

    /**
     * maxDelay is ignored here; loading always proceeds without a delay.
     */
    public void load(long maxDelay) throws IOException {
        loadIndex(0L, true);
    }

    /**
     * Synchronizes the local cache with remote.
     * @throws IOException
     */
    public void loadIndex(long maxDelay, boolean verifyIndex) throws IOException {
        if (verifyIndex) {
            verifyIndex();
        }

        final String indexName = "mainindex.agf";
        List<IndexEntry> remoteEntries = IndexUtils.readIndex(directory.getAbsolutePath() + File.separator + indexName);

        // build entries array
        entries = new IndexEntry[remoteEntries.size()];
        for (IndexEntry entry : remoteEntries) {
            entries[entry.index] = entry;

            String filePath = getFilePath(entry.index);
            File localFile = new File(filePath);

            // checks if the local cached version is outdated
            if (localFile.exists()) {
                // Local files whose MD5 differs from the index are deleted, so getEntry queues
                // them for download again.
                byte[] computedChecksum = IndexUtils.computeMd5(filePath);
                if (!new String(computedChecksum).equals(new String(entry.data))) {
                    localFile.delete();
                }
            }

        }

        if (maxDelay != 0) {
            try {
                Thread.sleep(maxDelay);
            } catch (Exception ex) {
            }
        }

        // pathIndex is set last; isReady turns true only after every local file has been checked.
        pathIndex = IndexUtils.buildPathMap(remoteEntries);
        // This starts the download loop in execute.
        this.start();
    }

    /**
     * Checks whether this fetcher is ready for use.
     * @return True if data from the cache can be read, false otherwise.
     */
    public boolean isReady() {
        return (this.pathIndex != null);
    }

    /**
     * Downloads a file with the specified file name.
     * @param fileName The name of the file.
     * @throws java.io.IOException
     */
    protected void downloadFile(String fileName) throws IOException {
        downloadUrl(baseUrl + fileName);
    }

    protected void downloadUrl(String url) throws IOException {
        // The name saved locally is the last URL segment; a URL ending in a slash is rejected.
        int i = url.lastIndexOf('/');
        if (i < 0 || i >= (url.length() - 1)) {
            throw new RuntimeException("Bad URL");
        }

        String name = url.substring(i + 1);
        saveUrl(url, name);

    }

    public void saveUrl(String input, String name) throws IOException {
        URL u = new URL(input);
        URLConnection con = u.openConnection();
        int contentLen = con.getContentLength();
        InputStream in = con.getInputStream();

        // Data goes to a part file of this download's own, which takes the final name only when
        // complete: a failed or unfinished download leaves nothing at the final path.
        File part = File.createTempFile(name, ".part", directory);
        FileOutputStream fos = new FileOutputStream(part);

        int temp = 0;
        int total = 0;
        byte[] data = new byte[1024];

        try {
            while ((temp = in.read(data)) > 0) {
                total += temp;
                // Content length is -1 when unknown; the percentage then stays 0.
                progress = contentLen > 0 ? (int) (((double) total / contentLen) * 100) : 0;
                if (listener != null) {
                    listener.onProgress(progress);
                }
                fos.write(data, 0, temp);
            }

            // A connection that closes early ends the stream as if the file were complete.
            if (contentLen != -1 && total != contentLen) {
                throw new IOException("Incomplete download of " + name);
            }
            fos.flush();
            fos.close();
            Files.move(part.toPath(), new File(directory, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
            fos.close();
            part.delete();
        }

    }

    /**
     * Opens an input stream containing data of the specified file local to this
     * cache.
     * @param path The local file name.
     * @param deflate Whether to decompress the file's data or not.
     * @return The input stream with the data.
     * @throws IOException
     */
    protected InputStream openFile(String path, boolean deflate) throws IOException {
        InputStream is = new FileInputStream(directory.getAbsolutePath() + File.separator + path);
        if (deflate) {
            is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * Reads all the data of the specified file local to this cache.
     * @param path The local file name.
     * @param inflate Whether to inflate the file's data after reading it.
     * @return The data within the file.
     * @throws IOException
     */
    protected byte[] readFile(String path, boolean inflate) throws IOException {
        // For uncompressed files the buffer is sized to the file length and a short read throws;
        // compressed files are read until the stream ends.
        InputStream is = openFile(path, inflate);
        byte[] data;

        try {
            if (!inflate) {
                File f = new File(directory.getAbsolutePath() + File.separator + path);
                data = new byte[(int) f.length()];
                int totalRead = 0;
                int amountRead = 0;
                while ((totalRead < data.length)
                        && (amountRead = is.read(data, totalRead, data.length - totalRead)) >= 0) {
                    totalRead += amountRead;
                }
                if (totalRead < data.length) {
                    throw new IOException("Could not completely read file " + f.getName());
                }
                return data;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            baos.close();

            return baos.toByteArray();
        } finally {
            is.close();
        }
    }

    public int getEntryCount() {
        return entries.length;
    }

    /**
     * Returns a handle to the entry described by the specified index.
     *
     * @param index The index of the entry.
     * @return A handle to the entry.
     * @throws FileNotFoundException Occurs when the specified index does not
     * exist.
     */
    public EntryHandle getEntry(Integer index) throws FileNotFoundException {
        return getEntry(index, false);
    }

    /**
     * Returns a handle to the entry described by the specified index.
     *
     * @param index The index of the entry.
     * @param waitAndYield Whether this method should wait until the file is
     * downloaded and return its data.
     * @return A handle to the entry.
     * @throws FileNotFoundException Occurs when the specified index does not
     * exist.
     */
    public EntryHandle getEntry(Integer index, boolean waitAndYield) throws FileNotFoundException {
        if (!isReady()) {
            throw new RuntimeException("Fetcher is not done initilizing.");
        }

        // Negative indices other than -1 are not rejected here.
        if (index == null || index == -1 || index >= entries.length) {
            throw new FileNotFoundException();
        }

        final IndexEntry entry = entries[index];

        // try finding a pending request first.
        for (EntryHandle p : pending) {
            if (p.entry.index == index) {
                if (waitAndYield) {
                    while (!p.test()) {
                        try {
                            Thread.sleep(pollInterval);
                        } catch (Exception ex) {
                        }
                    }
                }
                return p;
            }
        }

        // create a new entry and queue it for download.
        EntryHandle mf = new EntryHandle(this, entry);

        // check if we can fetch the file from the local cache. if so, update its path.
        String filePath = getFilePath(index);
        File localFile = new File(filePath);
        // A file already on disk gets its path set at once and is never queued.
        if (!mf.isQueued() && localFile.exists()) {
            mf.setLocalPath(filePath);
            return mf;
        }

        // Marked as queued for download; execute clears it afterwards.
        mf.setQueued(true);

        // queue and return the entry.
        pending.add(mf);
        if (waitAndYield) {
            while (!mf.test()) {
                try {
                    Thread.sleep(pollInterval);
                } catch (Exception ex) {
                }
            }
        }
        return mf;
    }

    /**
     * Files are stored flat by index, for example 12.agf, whatever the cache path is.
     */
    public String getFilePath(int index) {
        return this.directory.getAbsolutePath() + File.separator + String.valueOf(index) + ".agf";
    }

    /**
     * Queues for download, or immediately retrieves, the entry pointed by the
     * specified file path.
     * @param path The file path of the entry to retrieve.
     * @return The handle for the entry.
     * @throws FileNotFoundException Occurs when there is no such path registered
     * with the fetcher.
     */
    public EntryHandle getEntryByPath(String path) throws FileNotFoundException {
        return getEntryByPath(path, false);
    }

    public EntryHandle getEntryByPath(String path, boolean waitAndYield) throws FileNotFoundException {
        // Doubled slashes are collapsed so that paths match the keys in the index.
        path = path.replaceAll("//", "/");
        Integer i = pathIndex.get(path);
        if (i == null) {
            throw new FileNotFoundException("Cache path: " + path);
        }
        return getEntry(i, waitAndYield);
    }

    /**
     * Downloader threads update the active count concurrently, so changes go through the lock.
     */
    private void adjustActive(int amt) {
        synchronized (lock) {
            activeCount += amt;
        }
    }

    @Override
    public void execute() {
        while (true) {
            // At most maxConcurrent downloads run; the loop polls every 200 ms forever.
            if (pending.peek() != null && activeCount < maxConcurrent) {
                adjustActive(1);
                new Thread(new Runnable() {

                    public void run() {
                        EntryHandle mf = pending.poll();
                        // Another thread took the one queued entry first.
                        if (mf == null) {
                            adjustActive(-1);
                            return;
                        }
                        int index = mf.entry.index;

                        if (index != -1) {
                            currentName = mf.entry.path;

                            try {
                                // A failed download leaves no file, so waiters resume and reading
                                // the handle throws FileNotFoundException.
                                downloadFile(index + ".agf");
                            } catch (FileNotFoundException fex) {
                            } catch (IOException ex) {
                            }
                            // The slot is released before the handle is marked done.
                            adjustActive(-1);

                            // update the entry's local path.
                            mf.setLocalPath(getFilePath(mf.entry.index));
                            mf.setQueued(false);
                        }

                        progress = 0;
                        currentName = "";
                    }

                }).start();
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(long updateInterval) {
        this.pollInterval = updateInterval;
    }

}
