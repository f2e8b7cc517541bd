/*
 * A DownloadQueue task: the queue sets size to url's content length, or -1.
 */
package org.elravel.rs2blitz.client;

public class SizeQuery implements DownloadTask {
  public String url;
  public long size;
}
