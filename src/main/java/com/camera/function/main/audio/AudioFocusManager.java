/*
 * Shares one audio focus state among media players: requestFocus asks the system for music-stream
 * gain unless gain is already held, the inner handler records each system focus change, and both
 * paths push the current state to every registered listener. Listeners are copied under the
 * manager's monitor before callbacks, so a listener may add or remove itself while being notified.
 */
package com.camera.function.main.audio;

import android.content.Context;
import android.media.AudioManager;

import com.camera.function.main.ui.CameraApplication;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

public final class AudioFocusManager {

	public interface AudioFocusListener {
		void onFocusChanged(int focusState);
	}

	private static String focusRequestTag = "AudioFocusRequest";

	private static final AudioFocusManager instance = new AudioFocusManager();

	public static AudioFocusManager getInstance() {
		return instance;
	}

	private Set<AudioFocusListener> listeners = new HashSet<>();

	/**
	 * Starts as a transient loss so that the first requestFocus always asks the system.
	 */
	int focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;

	private AudioManager audioManager;

	public AudioFocusManager() {
		try {
			Assert.assertNotNull(SharedStats.instance);
			audioManager = (AudioManager) SharedStats.instance.context.getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception | Error e) {
			// fall back to the application context
			audioManager = (AudioManager) CameraApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		}
	}

	public final synchronized AudioFocusManager addListener(final AudioFocusListener listener) {
		listeners.add(listener);
		return this;
	}

	public final synchronized AudioFocusManager removeListener(final AudioFocusListener listener) {
		listeners.remove(listener);
		return this;
	}

	/**
	 * Skips the system request when focus is already held, but listeners are always notified with
	 * the current state, so a gain starts each player that waits for it.
	 */
	public final synchronized AudioFocusManager requestFocus() {
		if (focusState != AudioManager.AUDIOFOCUS_GAIN) {
			// A granted request returns AUDIOFOCUS_REQUEST_GRANTED, which equals AUDIOFOCUS_GAIN
			// (both 1), so the state reads as gain. A failed request stores 0, so the next call
			// asks again.
			focusState = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		notifyListeners();
		return this;
	}

	private void notifyListeners() {
		final Set<AudioFocusListener> listeners;
		synchronized (this) {
			// The copy lets callbacks change the set without disturbing this loop.
			listeners = new HashSet<>(this.listeners);
		}
		for (AudioFocusListener listener : listeners) {
			listener.onFocusChanged(focusState);
		}
	}

	final class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {

		private AudioFocusManager owner;

		AudioFocusChangeHandler(AudioFocusManager owner) {
			this.owner = owner;
		}

		/**
		 * focusState is updated to focusChange here, so listeners receive the new focus state.
		 */
		@Override
		public final void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// On a permanent loss the registration is dropped, and because focusState then no
				// longer reads gain, the next requestFocus asks the system again.
				audioManager.abandonAudioFocus(this);
			}
			synchronized (owner) {
				owner.focusState = focusChange;
			}
			owner.notifyListeners();
		}
	}

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusChangeHandler(this);
}
