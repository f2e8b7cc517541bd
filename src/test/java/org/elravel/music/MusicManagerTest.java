/*
 * Drives MusicLoader against a local update server and checks the outcome through the Java Sound
 * mixers, by counting open source lines at the two sample rates. Each test builds its loader in a
 * fresh temporary home directory, so the music cache starts empty. Playback starts asynchronously,
 * so the tests poll the loader's scheduler with short sleeps until the expected lines open or
 * close. Volume is read back from the line's gain control, and the cache files under the home
 * directory show which entries were fetched.
 */
package org.elravel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import org.elravel.rs2blitz.client.DownloaderScreen;
import org.elravel.rs2blitz.client.MusicLoader;
import org.junit.BeforeClass;
import org.junit.Test;

import updateserver.LocalUpdates;

public class MusicManagerTest {

    /**
     * Folder of the raw music files served by the local update server, used when playing local
     * files.
     */
    private static File music;

    @BeforeClass
    public static void startServer() throws Exception {
        // LocalUpdates.start returns a root directory, and the music folder is resolved beneath
        // it.
        music = new File(LocalUpdates.start(), "rs/resources/music/compressedcache/music");
    }

    /** The open lines at a sample rate: the MP3 plays at 16000 Hz, the MIDI synthesizer at 44100 Hz. */
    private static List<SourceDataLine> lines(float rate) {
        List<SourceDataLine> lines = new ArrayList<SourceDataLine>();
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                // Only open lines count, so a stopped player drops out of the list; an exact match
                // on the sample rate separates MP3 lines from synthesizer lines.
                if (line.isOpen() && ((SourceDataLine) line).getFormat().getSampleRate() == rate) {
                    lines.add((SourceDataLine) line);
                }
            }
        }
        return lines;
    }

    private static SourceDataLine mp3() {
        List<SourceDataLine> lines = lines(16000f);
        // Null when no MP3 line is open, which the tests read as nothing playing; if there are
        // several, the first one found is used.
        return lines.isEmpty() ? null : lines.get(0);
    }

    private static float gain(SourceDataLine line) {
        // The MASTER_GAIN control holds the gain in decibels, which is what the volume assertions
        // compare.
        return ((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN)).getValue();
    }

    /** A loader with an empty music cache of its own, loaded as the launcher loads it. */
    private static MusicLoader load(int track) throws Exception {
        // Pointing user.home at a new temporary directory gives each loader an empty cache, since
        // the tests find the cache under user.home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        MusicLoader loader = new MusicLoader();
        loader.setTrack(track);
        loader.load(new DownloaderScreen(false));
        return loader;
    }

    /** Runs the loader's scheduler as the client does, until the MP3 line is open or closed. */
    private static SourceDataLine runUntilMp3(MusicLoader loader, boolean open) throws Exception {
        // At most 200 polls 50 ms apart, about 10 seconds, stopping as soon as the open state
        // matches; on a timeout the current state is returned and the caller's assertion fails.
        for (int i = 0; i < 200 && (mp3() != null) != open; i++) {
            loader.stopPlayer();
            Thread.sleep(50);
        }
        return mp3();
    }

    /** Runs the loader's scheduler as the client does, until this many synthesizer lines are open. */
    private static int runUntilSynthesizers(MusicLoader loader, int count) throws Exception {
        // At most 100 polls of 50 ms; the final count is returned so the caller can assert it
        // reached the target.
        for (int i = 0; i < 100 && lines(44100f).size() != count; i++) {
            loader.stopPlayer();
            Thread.sleep(50);
        }
        return lines(44100f).size();
    }

    /** Stops the playing MP3 track, resumes it and runs the scheduler until it plays again. */
    private static void stopAndResume(MusicLoader loader) throws Exception {
        // Track -1 stops playback at once, so the closed line is checked without polling.
        loader.playTrack(-1);
        assertNull(mp3());
        loader.resume();
        assertNotNull(runUntilMp3(loader, true));
        loader.playTrack(-1);
    }

    @Test
    public void loadBringsTheIndexAndTheLoginTrackIntoTheCache() throws Exception {
        MusicLoader loader = load(24);
        // The cache sits under the temporary home; after loading with track 24, entries 0 and 1
        // exist but 2 does not, and the provider's entry for harbor.mid tests true.
        File cache = new File(System.getProperty("user.home"), ".sunvale/custommusic");
        assertTrue(new File(cache, "0.agf").isFile());
        assertTrue(new File(cache, "1.agf").isFile());
        assertFalse(new File(cache, "2.agf").exists());
        assertTrue(loader.provider.getEntryByPath("/music/harbor.mid").test());
    }

    @Test
    public void trackStartsOnceItsFileIsInTheCache() throws Exception {
        MusicLoader loader = load(0);
        // After a load with track 0, track 25 is not yet cached, so no MP3 line is open after one
        // pass; polling then shows it starts once entry 2 is in the cache.
        loader.playTrack(25);
        loader.stopPlayer();
        assertNull(mp3());
        assertNotNull(runUntilMp3(loader, true));
        assertTrue(new File(System.getProperty("user.home"), ".sunvale/custommusic/2.agf").isFile());
        stopAndResume(loader);
    }

    @Test
    public void fadeEndsWithTheNewTrackAtTheUsersVolume() throws Exception {
        MusicLoader loader = load(24);
        // Synthesizer lines left open by earlier tests are counted first, so the check is relative
        // to them.
        int synthesizers = lines(44100f).size();
        loader.playTrack(24);
        assertEquals(synthesizers + 1, runUntilSynthesizers(loader, synthesizers + 1));

        // Volume 50 is set before switching tracks; the new MP3 line must end its fade at that
        // gain, and a later change to 20 applies to the playing line straight away.
        loader.setVolume(50);
        loader.playTrack(25);
        SourceDataLine line = runUntilMp3(loader, true);
        assertEquals(50, loader.getVolume());
        assertEquals(-16.65f, gain(line), 0.01f);
        loader.setVolume(20);
        assertEquals(-26.64f, gain(line), 0.01f);
        loader.playTrack(-1);
        assertNull(runUntilMp3(loader, false));
    }

    @Test
    public void stoppedMidiTrackClosesItsSynthesizer() throws Exception {
        MusicLoader loader = load(24);
        int synthesizers = lines(44100f).size();
        loader.playTrack(24);
        assertEquals(synthesizers + 1, runUntilSynthesizers(loader, synthesizers + 1));
        // Stopping a MIDI track must bring the synthesizer line count back to where it started.
        loader.playTrack(-1);
        assertEquals(synthesizers, runUntilSynthesizers(loader, synthesizers));
    }

    @Test
    public void resumeReplaysATrackPlayedByItsCachePath() throws Exception {
        MusicLoader loader = load(0);
        // Plays by cache path rather than by track number, so stopAndResume checks that resume
        // brings this same file back.
        loader.playFile("night.mp3", false, false);
        assertNotNull(runUntilMp3(loader, true));
        stopAndResume(loader);
    }

    @Test
    public void localFilesPlayAtOnce() throws Exception {
        MusicLoader loader = load(0);
        int synthesizers = lines(44100f).size();
        // A local MIDI path opens its synthesizer before playFile returns, so the count is checked
        // without polling, while the MP3 still needs polling.
        loader.playFile(new File(music, "harbor.mid").getPath());
        assertEquals(synthesizers + 1, lines(44100f).size());
        loader.setVolume(50);
        loader.playFile(new File(music, "night.mp3").getPath());
        assertEquals(-16.65f, gain(runUntilMp3(loader, true)), 0.01f);
        loader.playTrack(-1);
        assertNull(mp3());

        // the extension is matched in any case
        File upper = new File(Files.createTempDirectory("music").toFile(), "HARBOR.MID");
        Files.copy(new File(music, "harbor.mid").toPath(), upper.toPath());
        loader.playFile(upper.getPath());
        assertEquals(synthesizers + 1, lines(44100f).size());
        loader.playTrack(-1);
    }
}
