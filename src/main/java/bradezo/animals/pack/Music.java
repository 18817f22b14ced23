/*
 * Keeps one looping background track shared by the memory and scratch screens, started and stopped
 * as their focus and the sound switch change. play needs a focused screen and sound on, and stop
 * releases the player when sound is off or neither screen has focus.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.media.MediaPlayer;

public class Music {
	private static MediaPlayer sound = null;
	private static boolean SoundIsOn = false;
	private static boolean isMemoryMainFocused = false;
	private static boolean isScratchMainFocused = false;
	private static boolean SoundIsPlaying = false;

	public static void setMemoryMainFocus(Context c, boolean state) {
		isMemoryMainFocused = state;
		if (state)
			play(c);
		else
			stop();
	}
	
	public static void setScratchMainFocus(Context c, boolean state) {
		isScratchMainFocused = state;
		if (state)
			play(c);
		else
			stop();
	}
	
	public static void turnSoundOnOff(boolean newState) {
		SoundIsOn = newState;
	}
	
	public static boolean isSoundOn() {
		return SoundIsOn;
	}
	
	private static void PlaySound(Context c) {
		// SoundIsPlaying blocks a second create while the track is already running.
		if (!SoundIsPlaying) {

			try {
				// Playing sound here
				sound = MediaPlayer.create(c, R.raw.sound);
				if (sound != null) {
					sound.setLooping(true);

					sound.start();
					SoundIsPlaying = true;
				}
			} catch (Exception ignored) {
			} catch (NoClassDefFoundError ignored) {
			}
		}
	}

	public static void play(Context c) {
		if ((isMemoryMainFocused || isScratchMainFocused) && SoundIsOn)
			PlaySound(c);
	}

	private static void StopSound() {
		if (sound != null) {
			sound.stop();
			sound.release();
			sound = null;
			SoundIsPlaying = false;
		}
	}

	/**
	 * With sound on and a screen still focused, stop leaves the track playing.
	 */
	public static void stop() {
		if (!SoundIsOn)
			StopSound();
		else if (!isMemoryMainFocused && !isScratchMainFocused)
			StopSound();
	}

}
