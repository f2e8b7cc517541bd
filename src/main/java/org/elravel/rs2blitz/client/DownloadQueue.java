/*
 * Runs queued download tasks one at a time on the thread that calls run, until stopped is set. A
 * UrlDownload is copied byte by byte from its URL into a local file, and its done flag or error is
 * set on the task for callers that poll it. A SizeQuery gets the URL's content length. Progress,
 * status and the current task's URL file name go to the listener unless suppressUpdates is set.
 * Every poll, whether or not it found a task, is followed by a state reset and a sleep of
 * pollInterval.
 */
package org.elravel.rs2blitz.client;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadQueue implements Runnable {
	private ProgressListener listener;
	public String baseDir = "./";
	private boolean transferring = false;
	private int percent = 0;
	private UrlDownload current = null;
	private final Queue<DownloadTask> pending;
	public boolean stopped = false;
	private String statusText = "Idle";
	/**
	 * When true, pushUpdate returns at once, so no listener needs to be set.
	 */
	public boolean suppressUpdates = false;
	public boolean paused = false;
	private long pollInterval = 1000;

	public DownloadQueue() {
		this("./");
	}

	public DownloadQueue(String baseDir_) {
		pending = new ConcurrentLinkedQueue<DownloadTask>();
		baseDir = baseDir_;
	}

	public void setListener(ProgressListener listener_) {
		listener = listener_;
	}

	public void enqueue(UrlDownload theUrl) {
		pending.add(theUrl);
	}

	private void download() {
		String fileName = current.fileName;
		String urlString = current.url;
		String dir = current.subDir;

		// An empty subDir writes into baseDir. The path is plain concatenation, so dir must end
		// with a separator.
		if (dir.equalsIgnoreCase(""))
			dir = baseDir;

		int c;
		int declaredFileSize = -1;
		OutputStream out = null;
		URLConnection connection = null;
		InputStream in = null;

		try {

			statusText = "Connecting...";
			pushUpdate();
			connection = (new URL(urlString)).openConnection();

			declaredFileSize = connection.getContentLength();

			in = connection.getInputStream();
			out = new BufferedOutputStream(new FileOutputStream(dir + fileName));

			int count = 0;
			while (true) {
				transferring = true;
				statusText = getTransferStatus();
				pushUpdate();

				if ((c = in.read()) != -1) {
					// For example 250 bytes read of a declared 1000 give 25%.
					count++;

					// An unknown (-1) or zero size leaves the percentage at 0.
					this.percent = declaredFileSize > 0 ? (int) (((double) count / declaredFileSize) * 100) : 0;

					out.write(c);
				} else {
					break;
				}

			}

			// Reached only after the whole stream is read. On any exception, done stays false and
			// error is set instead.
			current.done = true;

		} catch (Exception ex) {
			if (current != null) {
				current.error = ex;
			}
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

	}

	private String getTransferStatus() {
		String result = "Transferring - " + percent + "%";
		return transferring ? result : "Idle";
	}

	private void checkRemoteSize(SizeQuery sizeQuery) {
		statusText = "Checking remote file size...";
		pushUpdate();
		UrlDownload dl = new UrlDownload(sizeQuery.url);
		sizeQuery.size = dl.getRemoteSize();
		statusText = "Idle";
		pushUpdate();
	}

	private void processQueue() {
		while (!stopped) {
			if (paused) {
				try {
					Thread.sleep(pollInterval);
				} catch (Exception ex) {
				}
				continue;
			}
			// process downloads
			try {
				DownloadTask task = pending.poll();
				if (task != null) {
					if (task instanceof UrlDownload) {
						current = (UrlDownload) task;
						download();
					} else if (task instanceof SizeQuery) {
						checkRemoteSize((SizeQuery) task);
					}
				}
				// Reset after every poll, so the listener sees "Idle" and 0% between tasks.
				current = null;
				percent = 0;
				transferring = false;
				statusText = getTransferStatus();
				pushUpdate();
				Thread.sleep(pollInterval);
			} catch (Exception ex) {
				if (current != null) {
					current.error = ex;
				}
				ex.printStackTrace();
			}
		}
	}

	private void pushUpdate() {
		if (suppressUpdates) {
			return;
		}
		// The listener must have been set through setListener whenever updates are not suppressed.
		listener.setPercent(percent);
		listener.setStatus(statusText);
		if (current == null) {
			listener.setFilename("");
		} else {
			listener.setFilename(current.urlFileName);
		}
	}

	public void run() {
		processQueue();
	}

	public long getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(long pollInterval) {
		this.pollInterval = pollInterval;
	}
}
