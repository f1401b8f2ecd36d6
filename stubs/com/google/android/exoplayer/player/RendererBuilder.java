/*
 * Stand-in for the ExoPlayer r1 demo's renderer builders (no registry serves ExoPlayer r1): what
 * a VideoPlayer plays, the media's address with the kind of stream it was judged to be.
 */
package com.google.android.exoplayer.player;

import android.content.Context;
import android.net.Uri;

public final class RendererBuilder {

    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    final Context context;
    final Uri uri;

    private RendererBuilder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** HLS playlists by their extension; anything else (a local mp4) is a plain file. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        // Only .m3u8 is recognised here; ExoPlayer r1 also types .mpd as DASH and .ism as
        // SmoothStreaming.
        return path != null && path.toLowerCase().endsWith(".m3u8") ? TYPE_HLS : TYPE_OTHER;
    }

    /** MediaPlayer plays both kinds from the address alone. */
    public static RendererBuilder create(Context context, int contentType, Uri uri) {
        return new RendererBuilder(context, uri);
    }
}
