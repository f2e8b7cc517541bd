/*
 * Brings the local resource cache up to date, then runs an optional further loading task,
 * reporting progress to one listener throughout. runUpdate starts a DownloadQueue thread, fetches
 * two manifest files and reads the first line of each. It hands the index name to a Fetcher that
 * verifies and refreshes the index. Each entry whose local file is missing, or whose MD5 differs
 * from the stored hash table, is waited for, extracted under gameDir and rehashed, and the table
 * is saved once after the loop. Fatal errors stop the queue, hide the progress views and throw a
 * RuntimeException to runUpdate's caller.
 */
package org.elravel.rs2blitz.client;

import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.elravel.util.Config;
import org.elravel.pokemon.cache.EntryHandle;
import org.elravel.pokemon.cache.Fetcher;
import org.elravel.pokemon.cache.IndexUtils;
import org.elravel.pokemon.util.SplashProgress;

public class ResourceUpdater {

  private final int revision;
  private final String variant;

  private final String[] cachePaths;
  private final String cacheDir;
  private final String agfDir;
  private final DownloaderScreen screen;
  private final DownloadQueue downloadQueue;
  private final String gameDir;
  private boolean delayEnabled = true;

  private String musicManifest = "";

  private String serverName = null;

  private SplashProgress splash;

  public ResourceUpdater(int revision, String variant, String gameName) {
    this(revision, variant, gameName, null);
  }

  /**
   * With no cache given, the directory comes from CacheFiles. gameDir ends in a separator so that
   * entry paths can be appended directly, and it is created here if missing.
   */
  public ResourceUpdater(int revision, String variant, String gameName, String cache) {
    this.revision = revision;
    this.variant = variant;
    cachePaths = CacheFiles.buildCachePaths(revision, variant);
    if (cache == null)
      cacheDir = CacheFiles.findOrCreateCacheDir(cachePaths);
    else
      cacheDir = cache;
    agfDir = cacheDir + File.separator + ".agf";
    screen = new DownloaderScreen(true);
    downloadQueue = new DownloadQueue(cacheDir);
    gameDir = cacheDir + File.separator + gameName + File.separator;
    File gameDirAsFile = new File(gameDir);
    if (!gameDirAsFile.exists())
      gameDirAsFile.mkdirs();
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getCacheDir() {
    return cacheDir;
  }

  public String runUpdate(Container container,
                          ProgressTask tracker,
                          ExtendedProgressListener listener) {
    splash = null;
    ProgressListener progressListener = null;
    // An explicit listener wins. Otherwise progress goes to a splash inside the container, or to
    // the standalone screen when there is no container.
    if (listener == null) {
      if (container != null) {
        splash = new SplashProgress(container);
        splash.setTitle(serverName);
        new Thread(splash).start();
        progressListener = splash;
      } else {
        // show a non-embedded screen since we don't have a container
        // to embed in.
        screen.start();
        progressListener = screen;
      }
    } else {
      progressListener = listener;
    }
    downloadQueue.setListener(progressListener);
    long originalPollInterval = downloadQueue.getPollInterval();

    // A 100 ms poll lets the queue pick up each manifest quickly. The earlier interval is restored
    // before the queue is stopped.
    downloadQueue.setPollInterval(100);

    // start the file transfer queue and process in another thread
    new Thread(downloadQueue).start();

    // The queue's own status messages are switched off, so only the messages set here reach the
    // listener.
    downloadQueue.suppressUpdates = true;

    // download the update manifests and determine filenames

    String verifyMessage = "Contacting the BlueHarbor Update Server...";
    if (serverName != null) {
      verifyMessage = "Contacting the " + serverName + " Update Server...";
    }
    progressListener.setStatus(verifyMessage);
    progressListener.setFilename("");
    try {
      // downloadFile blocks until the queue finishes the task or records an error, which it
      // rethrows.
      downloadFile(new UrlDownload("http://updates.example/rs/resources/"
          + revision + variant + "/main.agf"));

      downloadFile(new UrlDownload("http://updates.example/rs/resources/music/main.agf",
          "musicmain.agf", ""));
    } catch (Exception ex) {
      reportError(ex, "Error downloading main resource files.", false);
    }
    // Manifests that could not be downloaded are read from an earlier update; with none, the
    // update stops.
    String indexFileName = null;
    try {
      // The path is cacheDir plus the file name with no separator, which matches the queue's
      // baseDir + fileName. An unreadable file makes fromFile return null, so readLine throws.
      indexFileName = LineBuffer.fromFile(cacheDir + "main.agf").readLine();
      musicManifest = LineBuffer.fromFile(cacheDir + "musicmain.agf").readLine();
    } catch (Exception ex) {
      reportError(ex, "Error reading main resource files.", true);
    }
    progressListener.setStatus("Checking for updates...");
    progressListener.setFilename("");
    Fetcher fetcher = new Fetcher(agfDir, indexFileName, null, true);
    try {
      // A failed verifyIndex is only logged; a failed refresh is fatal.
      fetcher.verifyIndex();
    } catch (Exception ex) {
      reportError(ex, "Error connecting to update server.", false);
    }
    try {
      fetcher.refresh(false);
    } catch (FileNotFoundException ex) {
      reportError(ex, "Error downloading application.", true);
    } catch (IOException ex) {
      reportError(ex, "Error checking for updates.", true);
    }

    try {
      pause(1000);

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    String hashTablePath = agfDir + File.separator + "rscrcs.agf";
    Config contentHashes = null;
    try {
      contentHashes = Config.fromBytes(CacheFiles.readFile(new File(hashTablePath)));
    } catch (Exception ex) {
      contentHashes = new Config();
    }

    try {
      // The loop runs to getEntryCount inclusive only to report 100%. With 4 entries, progress
      // goes 0, 25, 50, 75, 100, and the last pass does no work. With no entries, 0.0/0.0 is NaN,
      // which casts to 0.
      for (int i = 0; i <= fetcher.getEntryCount(); ++i) {

        if (progressListener instanceof ExtendedProgressListener) {
          double progress = (((double) (i)) / (double) fetcher.getEntryCount()) * 100.0d;
          ((ExtendedProgressListener) progressListener).setProgress((int) progress,
              i,
              fetcher.getEntryCount());
        }

        if (i == fetcher.getEntryCount())
          continue;
        EntryHandle entryHandle = fetcher.getEntry(i);

        if (entryHandle != null) {

          // Throws for a path that leads outside gameDir. That IOException reaches the outer catch
          // and ends the update.
          File file = resolveEntryFile(entryHandle.getEntry().path);
          String fipath = file.getPath();
          File parentDir = new File(file.getParent());
          if (!parentDir.exists()) {
            parentDir.mkdirs();
          }

          // test() is polled below until true before extracting. When it is already true, the
          // local file is checked first: a missing file, a hash that differs from key "crc" plus
          // the index, or any error while hashing all count as changed.
          if (entryHandle.test() == true) {
            // skip the entry when the local file still matches the stored hash
            boolean changed = false;
            try {
              if (file.exists() == false)
                throw (new Exception());

              if (new String(IndexUtils.computeMd5(fipath))
                  .equals(contentHashes.get("crc" + i)) == false) {
                throw (new Exception());
              }
            } catch (Exception ex) {
              changed = true;
            }

            if (changed == false)
              continue;
          }

          // wait for the download to complete

          progressListener.setStatus("Downloading - 0%");
          progressListener.setFilename(entryHandle.getFileName());

          // Reports the fetcher's overall progress every 100 ms until this entry is ready.
          while (!entryHandle.test()) {
            int percent = fetcher.getProgress();
            progressListener.setPercent(percent);
            progressListener.setStatus("Downloading - " + percent + "%");
            Thread.sleep(100);
          }

          if (file.exists())
            file.delete();

          progressListener.setStatus("Extracting...");
          progressListener.setPercent(100);
          // extract the file...
          InputStream in = entryHandle.openStream();

          // in is closed in finally even when the output file cannot be created or the copy fails.
          FileOutputStream destination = null;
          try {
            destination = new
            FileOutputStream(file);

            CacheFiles.copyStream(in, destination);
          } finally {
            in.close();
            if (destination != null)
              destination.close();
          }
          // The new hash is kept in memory only and is written with the whole table after the
          // loop. A failure mid-loop therefore leaves this run's entries to be extracted again
          // next time.
          contentHashes.set("crc" + i,
              new String(IndexUtils.computeMd5(fipath)));

        }

      }
      CacheFiles.writeFile(hashTablePath, contentHashes.serialize().getBytes());
    } catch (Exception ex) {
      reportError(ex, "Error downloading updates.", true);
    }

    screen.setFilename("");
    progressListener.setFilename("");

    try {
      // A failing tracker is only logged; the update still finishes normally.
      if (tracker != null) {
        tracker.load(progressListener);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    downloadQueue.setPollInterval(originalPollInterval);
    progressListener.setStatus("Enjoy the game.");
    try {
      pause(2000);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    downloadQueue.stopped = true;

    screen.setVisible(false);
    if (splash != null) {
      splash.stop();
    }

    return cacheDir;
  }

  private File resolveEntryFile(String entryPath) throws IOException {
    // Both paths are canonical, and the prefix ends with a separator. With gameDir /c/game/, entry
    // ../x resolves to /c/x and is refused, and so is ../gamex/y. Entry sub/a.bin is accepted.
    String base = new File(gameDir).getCanonicalPath();
    File target = new File(gameDir + entryPath).getCanonicalFile();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    if (!target.getPath().startsWith(prefix)) {
      throw new IOException("Entry path outside game directory: " + entryPath);
    }
    return target;
  }

  /**
   * A fatal error ends the update as it would end, without its success message, and is thrown.
   */
  private void reportError(Exception ex, String message, boolean fatal) {
    System.out.println(message);
    ex.printStackTrace();
    // A non-fatal error is only printed, and the caller goes on.
    if (fatal) {
      downloadQueue.stopped = true;
      screen.setVisible(false);
      if (splash != null) {
        splash.stop();
      }
      throw new RuntimeException(message, ex);
    }
  }

  public String getMusicManifest() {
    return musicManifest;
  }

  public void downloadFile(UrlDownload download) throws InterruptedException {
    downloadQueue.enqueue(download);
    // The error is checked before each 100 ms sleep, so a failed task is rethrown within one poll.
    while (download.isDone() == false) {
      if (download.getError() != null)
        throw (new RuntimeException(download.getError()));
      Thread.sleep(100);
    }
  }

  private void pause(long millis) throws InterruptedException {
    // With delays disabled, the pauses after refreshing and before finishing are skipped.
    if (isDelayEnabled()) {
      Thread.sleep(millis);
    }
  }

  public boolean isDelayEnabled() {
    return delayEnabled;
  }

  public void setDelayEnabled(boolean delay) {
    this.delayEnabled = delay;
  }

}
