/*
 * A DownloadQueue task that names a URL and the local file and subdirectory it is saved to. The
 * queue sets done or error, and callers poll these.
 */
package org.elravel.rs2blitz.client;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlDownload implements DownloadTask {
  public UrlDownload(String url_) {
    url = url_;
    int slash = url.lastIndexOf('/');
    if ((slash < 0) || (slash >= (url.length() - 1)))
      throw (new RuntimeException("Bad URL"));
    urlFileName = url.substring(slash + 1);
    fileName = new String(urlFileName);
    subDir = "";
  }

  public UrlDownload(String url_, String fileName_, String subDir_) {
    url = url_;
    int slash = url.lastIndexOf('/');
    if ((slash < 0) || (slash >= (url.length() - 1)))
      throw (new RuntimeException("Bad URL"));
    urlFileName = url.substring(slash + 1);
    fileName = fileName_;
    subDir = subDir_;
  }

  public final String url, fileName, subDir, urlFileName;
  protected boolean done;
  protected Exception error;

  public boolean isDone() {
    return done;
  }

  public Exception getError() {
    return error;
  }

  /**
   * Returns the declared content length, or -1 when the server gives none or the request fails.
   * The body stream is opened and closed unread.
   */
  public long getRemoteSize() {
    try {
      long r;
      URL url2 = new URL(url);
      URLConnection urlConnection = url2.openConnection();
      r = urlConnection.getContentLength();
      InputStream stream = urlConnection.getInputStream();
      stream.close();
      return (r);
    } catch (Exception ex) {
    }
    return (-1);
  }
}
