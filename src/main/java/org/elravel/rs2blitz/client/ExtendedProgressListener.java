/*
 * Adds a per-file progress report and a completion call to ProgressListener.
 */
package org.elravel.rs2blitz.client;

public interface ExtendedProgressListener extends ProgressListener {
  public void setProgress(int percent, int file, int totalFiles);

  public void finish();
}
