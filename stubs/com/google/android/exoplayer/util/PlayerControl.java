/*
 * Stand-in for ExoPlayer r1's PlayerControl (no registry serves ExoPlayer r1): the control that
 * the video review screen pauses its player through.
 */
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.player.VideoPlayer;

/**
 * Only pause exists here; ExoPlayer's PlayerControl is a full MediaController.MediaPlayerControl.
 */
public class PlayerControl {

    private final VideoPlayer player;

    public PlayerControl(VideoPlayer player) {
        this.player = player;
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }
}
