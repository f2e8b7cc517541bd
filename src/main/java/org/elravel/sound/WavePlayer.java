/*
 * Plays one WAV file on its own thread. run opens the file and, when AudioSettings is enabled,
 * converts it to 16-bit signed PCM. It then opens a SourceDataLine for that format, applies pan
 * and a gain derived from volume, and streams the data to the end. A failure at any stage prints a
 * trace and ends the thread, closing what was opened.
 */
package org.elravel.sound;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.elravel.worldscape317.client.AudioSettings;

public class WavePlayer extends Thread {
	/**
	 * The constructor always sets NORMAL, which leaves the pan control untouched.
	 */
	enum Position { LEFT, RIGHT, NORMAL }
	
	private String fileName;
	private Position pan;
	private int volume;
	
	/**
	 * 16384*32 = 524288 bytes per read.
	 */
	private final int bufferSize = 16384*32;

	public WavePlayer(String fileName, int volume){
		this.fileName = fileName;
		this.pan = Position.NORMAL;
		this.volume = volume;
	}
	
	public void run(){
		AudioInputStream ain = null;
		File f = new File(this.fileName);
		
		if(!f.exists()){
			System.err.println("Wave file not found: " + fileName);
			return;
		}
		
		try {
			ain = AudioSystem.getAudioInputStream(f);
		} catch (UnsupportedAudioFileException uae) {
			uae.printStackTrace();
			return;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		AudioFormat baseFormat = ain.getFormat();
		AudioFormat audioFormat = baseFormat;
		if (AudioSettings.isEnabled()) {
			// Frame size is 2 bytes per channel because samples become 16 bits; sample rate, frame
			// rate, channel count and byte order are kept from the source.
			audioFormat = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED,
					baseFormat.getSampleRate(),
					16,
					baseFormat.getChannels(),
					2 * baseFormat.getChannels(),
					baseFormat.getFrameRate(),
					baseFormat.isBigEndian());
			ain = AudioSystem.getAudioInputStream(audioFormat, ain);
		}
		
		SourceDataLine line = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
		try {
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(audioFormat);
		} catch (LineUnavailableException lue) {
			lue.printStackTrace();
			close(ain);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			close(ain);
			return;
		}
		
		if(line.isControlSupported(FloatControl.Type.PAN)){
			FloatControl pan = (FloatControl) line.getControl(FloatControl.Type.PAN);
			if(this.pan == Position.RIGHT){
				pan.setValue(1.0f);
			}
			else if(this.pan == Position.LEFT){
				pan.setValue(-1.0f);
			}
		}
		
		// Compress the volume setting into the upper part of the gain range
		volume = (int)(volume/100.0 * 50.0 + 50.0);
		// Input 100 gives 100 then 88; input 0 gives 50 then 38.
		volume -= 12;
		if(volume != 100){
			// This local float shadows the field, which is read as this.volume; for example, 88
			// becomes 0.88.
			float volume = 0.0f;
			volume = (float)this.volume / 100.0f;
			
			try {
				FloatControl volumeControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			    // Taken only when the scaled field is exactly -100.
			    if (volume == -1.0f) {
			      volume = 0;
			      volumeControl.setValue(volume);
			    }
			    else {
			      float max = volumeControl.getMaximum();
			      float min = volumeControl.getMinimum();
			      float diff = max - min;
			      // Linear in the control's range: 0.88 on a control spanning -80 to 6 gives -80 +
			      // 86*0.88 = -4.32.
			      float result = min + diff * volume;
			      volumeControl.setValue(result);
			    }
			}
			catch (IllegalArgumentException e) { // If the line doesn't support volume
				e.printStackTrace();
			}
		}
		
		int nBytesRead = 0;
		byte[] abData = new byte[bufferSize];
		// Reads until end of stream (-1). The finally block drains, so queued audio finishes
		// playing before the line closes, even after a read error, and closes the file.
		line.start();
		try{
			while(nBytesRead != -1){
				nBytesRead = ain.read(abData, 0, abData.length);
				// A read of 0 bytes writes nothing, and the loop goes on until -1.
				if(nBytesRead >= 0){
					 line.write(abData, 0, nBytesRead);
				}
			}
		} catch(IOException e){
			e.printStackTrace();
			return;
		} finally {
			line.drain();
			line.close();
			close(ain);
		}
	}

	/**
	 * Used on early exits and in the finally block; a close error is printed, not thrown.
	 */
	private static void close(AudioInputStream ain) {
		try {
			ain.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
