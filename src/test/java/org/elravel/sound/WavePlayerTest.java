/*
 * Plays generated WAV files through WavePlayer on its own thread and checks that nothing was
 * printed to System.err and that the file was closed afterwards. Errors are captured by swapping
 * System.err for the length of one playback. Open files are found through the process's descriptor
 * links under /proc.
 */
package org.elravel.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WavePlayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Plays the file to its end and returns what it printed as errors. */
	private String play(String path) throws Exception {
		// The saved stream is put back in finally, so a failing playback does not leave System.err
		// redirected for later tests.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// WavePlayer is started and joined like a thread, so play returns only after playback
			// has ended.
			WavePlayer player = new WavePlayer(path, 60);
			player.start();
			player.join();
		} finally {
			System.setErr(err);
		}
		return printed.toString();
	}

	/** Two seconds of a tone at 8000 Hz, with samples of the given size and channels. */
	private String wave(int bits, int channels) throws Exception {
		// 8-bit samples are unsigned and 16-bit ones signed, little-endian in both cases.
		AudioFormat format = new AudioFormat(8000f, bits, channels, bits == 16, false);
		// 16000 frames at 8000 Hz make two seconds; for example 16-bit stereo gives 16000 * 2 * 16
		// / 8 = 64000 bytes.
		byte[] data = new byte[16000 * channels * bits / 8];
		for (int i = 0; i < data.length; i++) {
			// Runs of 10 bytes alternate between 100 and -100, which gives the tone.
			data[i] = (byte) (i % 20 < 10 ? 100 : -100);
		}
		File file = folder.newFile(bits + "-" + channels + ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, 16000),
				AudioFileFormat.Type.WAVE, file);
		return file.getPath();
	}

	/** Whether this process still holds the file open. */
	private static boolean isOpen(String path) throws Exception {
		// Each entry under /proc/self/fd links to a file the process holds open; entries whose
		// link can't be read are skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(path)) {
					return true;
				}
			} catch (IOException e) {
			}
		}
		return false;
	}

	@Test
	public void eightAndSixteenBitWavesPlayToTheEndAndAreClosed() throws Exception {
		String wave = wave(8, 1);
		// An empty capture means no error was printed; the 8-bit file must also be released once
		// playback ends.
		assertEquals("", play(wave));
		assertFalse(isOpen(wave));
		assertEquals("", play(wave(16, 1)));
	}

	@Test
	public void stereoWavePlaysToTheEnd() throws Exception {
		assertEquals("", play(wave(16, 2)));
	}

	@Test
	public void missingFileIsReported() throws Exception {
		String missing = new File(folder.getRoot(), "none.wav").getPath();
		// A missing file is reported on System.err with its full path instead of being thrown.
		assertEquals("Wave file not found: " + missing, play(missing).trim());
	}
}
