package org.elravel.rs2blitz.client;

// Marker for work items that the download queue processes.
public interface DownloadTask {

}
