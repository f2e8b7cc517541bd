package org.elravel.rs2blitz.client;

// An interface to receive progress updates on the file transfer
public interface ProgressListener {
  public void setStatus(String status);

  public void setFilename(String filename);

  /**
   * Percent runs from 0 to 100.
   */
  public void setPercent(int percent);
}
