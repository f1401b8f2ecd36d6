package com.camera.function.main.audio;

import android.media.AudioManager;

public final class MediaFocusListener implements AudioFocusManager.AudioFocusListener {
	private FocusAwareMediaPlayer player;
	boolean resumeOnGain;

	MediaFocusListener(FocusAwareMediaPlayer player) {
		this.player = player;
	}

	/**
	 * Both permanent and transient losses pause only a playing player; other states such as
	 * ducking are ignored.
	 */
	@Override
	public final void onFocusChanged(int focusState) {
		switch (focusState) {
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				boolean playing = player.isPlaying();
				resumeOnGain |= playing;
				player.pauseIf(playing);
				break;
			// Calls start again only for a player paused by the loss or waiting for focus to start; it
			// plays because focus now reads GAIN.
			case AudioManager.AUDIOFOCUS_GAIN:
				if (resumeOnGain) {
					resumeOnGain = false;
					player.start();
				}
				break;
		}
	}
}
