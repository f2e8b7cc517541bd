/*
 * A loading step that reports progress to the listener passed to load.
 */
package org.elravel.rs2blitz.client;

import java.io.IOException;

public interface ProgressTask {
  public void load(ProgressListener listener) throws IOException,
      InterruptedException;
}
