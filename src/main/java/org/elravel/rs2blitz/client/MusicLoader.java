package org.elravel.rs2blitz.client;

import java.io.IOException;

import net.elravel.scheduler.QueueScheduler;
import org.elravel.music.MusicManager;
import org.elravel.pokemon.cache.Fetcher;

public class MusicLoader extends MusicManager implements ProgressTask {
	private int volume2;

	public MusicLoader() {
		this(0);
	}

	public MusicLoader(int volume) {
		this(volume,
		    "http://updates.example/rs/resources/music/compressedcache/");
	}

	public MusicLoader(int volume1, String url1) {
		super(new Fetcher("custommusic", url1, null), new ThrottleTask(),
		    new QueueScheduler());
		volume2 = volume1;
		scheduler.schedule(handler);
		setFadeEnabled(true);
	}

	public void setVolume2(int volume1) {
		volume2 = volume1;
	}

	public void stopPlayer() {
		scheduler.update();
	}

	public void load(ProgressListener progressListener) throws IOException,
	    InterruptedException {
		ProgressListener progressListener2 = progressListener;
		progressListener2.setFilename("");
		progressListener2.setStatus("Contacting music server...");
		provider.initialize();
		long i = provider.getPollInterval();
		provider.setPollInterval(100L);
		progressListener2.setStatus("Starting music subsystem...");
		handler.addSource(this);
		String string = "Starting music subsystem" + " - " + "percent"
		    + "%";
		waitForLoad(progressListener2, "Starting music subsystem"
		    + " - " + "percent" + "%");
		playTrack(volume2, true, true);
		waitForLoad(progressListener2, "Starting music subsystem"
		    + " - " + "percent" + "%");
		provider.setPollInterval(i);
	}

	private void waitForLoad(ProgressListener progressListener,
	    String string) throws InterruptedException {
		ProgressListener progressListener2 = progressListener;
		String string2 = string;
		while (handler.getPendingCount() > 0) {
			progressListener2.setPercent(provider.getProgress());
			progressListener2.setStatus(string2.replaceAll("percent",
			    String.valueOf(provider.getProgress())));
			scheduler.update();
			Thread.sleep(100);
		}
		if (progressListener2 instanceof ExtendedProgressListener) {
			((ExtendedProgressListener) progressListener2).finish();
		}
	}

}
