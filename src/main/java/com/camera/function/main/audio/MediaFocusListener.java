package com.camera.function.main.audio;

import android.media.AudioManager;

public final class MediaFocusListener implements AudioFocusManager.AudioFocusListener {
	private FocusAwareMediaPlayer player;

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
				player.pauseIf(player.isPlaying());
				break;
			// Calls start again, which plays because focus now reads GAIN.
			case AudioManager.AUDIOFOCUS_GAIN:
				player.start();
				break;
		}
	}
}
