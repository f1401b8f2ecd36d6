/*
 * Defers MediaPlayer playback until the shared AudioFocusManager reports gain. start either plays
 * at once or flags a resume and requests focus, and the registered MediaFocusListener calls start
 * again once gain arrives.
 */
package com.camera.function.main.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class FocusAwareMediaPlayer extends MediaPlayer {

	private MediaFocusListener focusListener = new MediaFocusListener(this);
	private AudioFocusManager focusManager = AudioFocusManager.getInstance().addListener(focusListener);

	@Override
	public void release() {
		focusManager.removeListener(focusListener);
		super.release();
	}

	@Override
	public void start() {
		boolean hasFocus = focusManager.focusState == AudioManager.AUDIOFOCUS_GAIN;
		if (hasFocus) {
			super.start();
		} else {
			// The flag must be set first, because requestFocus notifies synchronously and may
			// resume playback inside this call.
			focusListener.resumeOnGain = true;
			focusManager.requestFocus();
		}
	}

	public void pauseIf(boolean condition) {
		if (condition) {
			pause();
		}
	}
}
