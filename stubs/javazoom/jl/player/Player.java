/*
 * Stand-in for jlayer's Player, which has no setLineGain. Only what Mp3Player calls; the served
 * jlayer decodes the frames and Java Sound plays them.
 */
package javazoom.jl.player;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Player {

  private final Bitstream bitstream;
  private final Decoder decoder = new Decoder();
  private SourceDataLine line;
  private Float gain;
  private volatile boolean closed;

  public Player(InputStream stream) throws JavaLayerException {
    bitstream = new Bitstream(stream);
  }

  /**
   * Decodes the stream to its end into a Java Sound line; returns when it has been played.
   */
  public void play() throws JavaLayerException {
    try {
      Header header;
      while (!closed && (header = bitstream.readFrame()) != null) {
        SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
        byte[] bytes = new byte[samples.getBufferLength() * 2];
        short[] buffer = samples.getBuffer();
        for (int i = 0; i < samples.getBufferLength(); i++) {
          bytes[i * 2] = (byte) buffer[i];
          bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
        }
        write(samples.getSampleFrequency(), samples.getChannelCount(), bytes);
        bitstream.closeFrame();
      }
      SourceDataLine played = line;
      if (played != null && !closed) {
        played.drain();
      }
    } catch (Exception e) {
      throw new JavaLayerException("Cannot play the stream", e);
    } finally {
      close();
    }
  }

  private synchronized void write(int frequency, int channels, byte[] bytes) throws Exception {
    if (closed) {
      return;
    }
    if (line == null) {
      AudioFormat format = new AudioFormat(frequency, 16, channels, true, false);
      line = AudioSystem.getSourceDataLine(format);
      line.open(format);
      if (gain != null) {
        setLineGain(gain.floatValue());
      }
      line.start();
    }
    line.write(bytes, 0, bytes.length);
  }

  public synchronized void close() {
    closed = true;
    if (line != null) {
      line.stop();
      line.close();
    }
    try {
      bitstream.close();
    } catch (Exception e) {
    }
  }

  /**
   * Sets the master gain of the line in dB; kept for the line when it is not open yet.
   */
  public synchronized void setLineGain(float decibels) {
    gain = Float.valueOf(decibels);
    if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
      FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
      control.setValue(decibels);
    }
  }
}
