/*
 * Plays a MIDI stream through the first sequencer the MIDI system lists. Output goes to that
 * sequencer itself when it is a synthesizer, otherwise to the first listed synthesizer or to the
 * default receiver. play() opens these devices and keeps them in fields; stop() closes them and
 * setVolume() uses them to send channel volume controllers. Before play() a volume is only stored.
 * Errors are printed or logged, not thrown.
 */
package org.elravel.music;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

class MidiPlayer extends AbstractPlayer {

    private Sequence sequence;

    private Sequencer sequencer;

    private Synthesizer synthesizer;

    private Receiver receiver;

    /**
     * Set when the synthesizer has no default soundbank.
     */
    private boolean usingHardwareSoundbank = false;

    MidiPlayer(BufferedInputStream stream) {
        super(stream);
    }

    /**
     * Returns the first device that is a sequencer. With none, the exception carries no message
     * and play() logs it.
     */
    private static Sequencer findSequencer() throws MidiUnavailableException {
        MidiDevice.Info[] midiDeviceInfo = MidiSystem.getMidiDeviceInfo();
        for (int i = 0; i < midiDeviceInfo.length; i++) {
            MidiDevice midiDevice = MidiSystem.getMidiDevice(midiDeviceInfo[i]);
            if (midiDevice instanceof Sequencer) {
                return (Sequencer) midiDevice;
            }
        }
        throw new MidiUnavailableException();
    }

    /**
     * Same scan as findSequencer, looking for a synthesizer.
     */
    private static Synthesizer findSynthesizer() throws MidiUnavailableException {
        MidiDevice.Info[] midiDeviceInfo = MidiSystem.getMidiDeviceInfo();
        for (int i = 0; i < midiDeviceInfo.length; i++) {
            MidiDevice midiDevice = MidiSystem.getMidiDevice(midiDeviceInfo[i]);
            if (midiDevice instanceof Synthesizer) {
                return (Synthesizer) midiDevice;
            }
        }
        throw new MidiUnavailableException();
    }

    @Override
    public void play() {
        try {
            sequence = MidiSystem.getSequence(stream);
            // The sequence holds the whole file, so the file is closed at once.
            stream.close();
            sequencer = findSequencer();
            sequencer.open();
            sequencer.setSequence(sequence);
            // A sequencer that is itself a synthesizer is already open and needs no routing.
            if (sequencer instanceof Synthesizer) {
                synthesizer = (Synthesizer) sequencer;
            } else {
                // A failure here is printed and returns early, so the stored volume is not
                // reapplied.
                try {
                    synthesizer = findSynthesizer();
                    synthesizer.open();
                    // without a soundbank the sequencer plays through the default receiver
                    if (synthesizer.getDefaultSoundbank() == null) {
                        sequencer.getTransmitter().setReceiver(MidiSystem.getReceiver());
                    } else {
                        sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // A null default soundbank is taken as a hardware soundbank and paired with the
            // system's default receiver.
            Soundbank defaultSoundbank = synthesizer.getDefaultSoundbank();
            if (defaultSoundbank == null) {
                receiver = MidiSystem.getReceiver();
                usingHardwareSoundbank = true;
                System.out.println("Hardware soundbank detected.");
            } else {
                receiver = synthesizer.getReceiver();
                System.out.println("Software soundbank detected: " + defaultSoundbank);
            }
            sequencer.start();
        } catch (InvalidMidiDataException ex) {
            Logger.getLogger(MidiPlayer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MidiPlayer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MidiUnavailableException ex) {
            Logger.getLogger(MidiPlayer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Applies a level stored before play(), when there was no sequencer to send it to; the
        // default of 100 is skipped.
        if (volume != 100) {
            setVolume(volume);
        }
    }

    @Override
    public void stop() {
        // Together with the synthesizer check, these checks make stop() do nothing before play()
        // and on a second call.
        if (sequencer != null && sequencer.isOpen()) {
            sequencer.stop();
            sequencer.close();
        }
        // Closes the synthesizer play() opened beside the sequencer; one that is the sequencer
        // is closed above.
        if (synthesizer != null && synthesizer.isOpen()) {
            synthesizer.close();
        }
    }

    @Override
    public void setVolume(int level) {
        super.setVolume(level);
        // Before play there is no sequencer; the level is only stored for play() to apply. A play
        // that failed before it found the synthesizer leaves nothing to set.
        if (sequencer == null || synthesizer == null) {
            return;
        }
        // Level 40 gives 40, so full level sends the controller value 100 out of the 0 to 127
        // range.
        int midiVolume = (int) ((level / 100.0) * 100);
        System.out.println("Midi volume: " + midiVolume);
        // Uses the synthesizer found in play.
        MidiChannel[] channels = synthesizer.getChannels();
        // controllers 7 and 11 are channel volume and expression, 39 and 43 their fine parts
        for (int channel = 0; channels != null && channel < channels.length; channel++) {
            channels[channel].controlChange(7, midiVolume);
            channels[channel].controlChange(11, midiVolume);
            channels[channel].controlChange(39, midiVolume);
            channels[channel].controlChange(43, midiVolume);
        }
        try {
            // Sets the same sequence on the sequencer again after the controller changes; a
            // failure is only logged.
            sequencer.setSequence(sequence);
        } catch (InvalidMidiDataException ex) {
            Logger.getLogger(DelegatingPlayer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
