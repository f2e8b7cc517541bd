/*
 * A MusicManager that loads and starts a music track while reporting progress to a
 * ProgressListener, so that it can run as a ProgressTask.
 */
package org.elravel.rs2blitz.client;

import java.io.IOException;

import net.elravel.scheduler.QueueScheduler;
import org.elravel.music.MusicManager;
import org.elravel.pokemon.cache.Fetcher;

public class MusicLoader extends MusicManager implements ProgressTask {
	private int track;

	public MusicLoader() {
		this(0);
	}

	public MusicLoader(int track) {
		this(track,
		    "http://updates.example/rs/resources/music/compressedcache/");
	}

	/**
	 * The shorter constructors supply track 0 and a fixed music URL. This constructor schedules
	 * the handler and turns fading on.
	 */
	public MusicLoader(int track, String url) {
		super(new Fetcher("custommusic", url, null), new ThrottleTask(),
		    new QueueScheduler());
		this.track = track;
		scheduler.schedule(handler);
		setFadeEnabled(true);
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public void stopPlayer() {
		scheduler.update();
	}

	public void load(ProgressListener progressListener) throws IOException,
	    InterruptedException {
		progressListener.setFilename("");
		progressListener.setStatus("Contacting music server...");
		provider.initialize();
		long pollInterval = provider.getPollInterval();
		// The provider polls every 100 ms while loading, and its earlier interval is restored at
		// the end.
		provider.setPollInterval(100L);
		progressListener.setStatus("Starting music subsystem...");
		handler.addSource(this);
		waitForLoad(progressListener, "Starting music subsystem"
		    + " - " + "percent" + "%");
		playTrack(track, true, true);
		waitForLoad(progressListener, "Starting music subsystem"
		    + " - " + "percent" + "%");
		provider.setPollInterval(pollInterval);
	}

	/**
	 * Loops every 100 ms while the handler has pending work, running one scheduler update each
	 * pass. "percent" in status is replaced with the provider's progress, so 40 gives "Starting
	 * music subsystem - 40%". An ExtendedProgressListener gets finish after each wait, which is
	 * twice per load.
	 */
	private void waitForLoad(ProgressListener progressListener,
	    String status) throws InterruptedException {
		while (handler.getPendingCount() > 0) {
			progressListener.setPercent(provider.getProgress());
			progressListener.setStatus(status.replaceAll("percent",
			    String.valueOf(provider.getProgress())));
			scheduler.update();
			Thread.sleep(100);
		}
		if (progressListener instanceof ExtendedProgressListener) {
			((ExtendedProgressListener) progressListener).finish();
		}
	}

}
