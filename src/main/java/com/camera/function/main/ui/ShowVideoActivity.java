/*
 * Shows a just-recorded video in a looping preview and lets the user keep it, discard it, share it
 * or turn it into a GIF. onCreate reads the file path and size from the launching Intent, derives
 * the GIF target path and wires the buttons. onResume builds a VideoPlayer on the SurfaceView, and
 * the player callbacks rebuild it on end or error and fit the frame's aspect ratio. Saving adds
 * the path to MediaStore and sets `saved`, while leaving unsaved removes the MediaStore row and
 * the file. GIF conversion runs two ffmpeg passes in an AsyncTask, and while it runs `converting`
 * makes the back key show a tip instead of leaving.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.AnimationUtil;
import com.camera.function.main.util.FileUtil;
import com.image.singleselector.util.DensityUtil;
import com.example.hm.gifrecoder.FFmpegJni;
import com.galaxys.notecamera.ultrahd.R;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.player.RendererBuilder;
import com.google.android.exoplayer.player.VideoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.File;

public class ShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, VideoPlayer.Listener {
    boolean hasSurface;
    boolean isPrepared;
    boolean isCompleted;
    boolean isPaused;
    private AspectRatioFrameLayout aspectFrame;
    private SurfaceView surfaceView;
    private View maskView;
    /**
     * Path of the recorded video from the "saved_media_file" extra; it is the playback Uri, the
     * share attachment, the MediaStore `_data` value and the ffmpeg input.
     */
    String mediaPath;
    /**
     * Built in onCreate from a DCIM subfolder plus the video's file name with "mp4" swapped for
     * "gif"; ffmpeg writes here and the scanner indexes it after success.
     */
    private String gifPath;
    private LinearLayout rootLayout;
    private LinearLayout decorateToolLayout;
    private FrameLayout cancelLayout;
    FrameLayout saveLayout;
    private FrameLayout shareLayout;
    ImageView saveVideoButton;
    RotateLoading saveProgress;
    /**
     * Set on the first save tap; while false, cancel and back delete the video, and once true a
     * further save tap only closes the screen.
     */
    boolean saved;
    FrameLayout gifLayout;
    private ImageView gifButton;
    private RotateLoading gifProgress;
    /**
     * Taken from the "video_width" and "video_height" extras with default 0; a zero in either
     * makes onVideoSizeChanged use the size the decoder reports.
     */
    private int videoWidth;
    private int videoHeight;
    private Uri videoUri;
    private VideoPlayer player;
    /**
     * Inferred once from videoUri in onCreate and reused by every preparePlayer call.
     */
    private int contentType;
    /**
     * Replaced on every preparePlayer and nulled in onDestroy, so each user checks it for null
     * before pausing.
     */
    PlayerControl playerControl;
    LinearLayout snackbarLayout;
    private LinearLayout facebookLayout;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout linkedinLayout;
    private LinearLayout moreLayout;
    private LinearLayout downLayout;

    /**
     * True from the GIF tap until onPostExecute; while true the back key shows a tip instead of
     * leaving.
     */
    boolean converting;
    boolean isLoading;
    GifConvertTask gifTask;
    /**
     * Message 0 is sent 500 ms after a save tap; it stops the spinner, shows the saved icon and
     * re-enables saveLayout so the next tap reaches the close branch.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                if (saveProgress != null) saveProgress.stop();
                if (saveVideoButton != null) {
                    saveVideoButton.setVisibility(View.VISIBLE);
                    saveVideoButton.setImageResource(R.drawable.ic_review_saved);
                }
                if (saveLayout != null) saveLayout.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with portrait fixed, so the preview layout only has to handle one
        // orientation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_show_video);

        mediaPath = this.getIntent().getStringExtra("saved_media_file");
        // replace swaps every "mp4" in the name, not only the extension: "clip_mp4.mp4" becomes
        // "clip_gif.gif".
        String gifName = new File(mediaPath).getName().replace("mp4", "gif");
        StringBuilder builder = new StringBuilder();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/S20 Ultra Camera";
        File file = new File(path);
        // The DCIM subfolder is created here, before the GIF task can run, so ffmpeg has a folder
        // to write the output into.
        if (!file.exists()) file.mkdirs();
        gifPath = builder.append(path).append("/").append(gifName).toString();
        videoWidth = getIntent().getIntExtra("video_width", 0);
        videoHeight = getIntent().getIntExtra("video_height", 0);
        // The Uri and content type are computed once; preparePlayer builds each new renderer from
        // these same values.
        videoUri = Uri.parse(mediaPath);
        contentType = RendererBuilder.inferContentType(videoUri);

        aspectFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Registering the callback lets surfaceCreated and surfaceDestroyed attach and detach
        // whichever player exists at that moment.
        surfaceView.getHolder().addCallback(this);
        maskView = findViewById(R.id.mask_view);

        rootLayout = (LinearLayout) findViewById(R.id.root_view);
        decorateToolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
        AnimationUtil.playAnimation(decorateToolLayout, this, R.anim.review_bar_in);

        cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
        saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
        saveVideoButton = (ImageView) findViewById(R.id.btn_frag_save_video);
        gifButton = (ImageView) findViewById(R.id.btn_gif_video);
        saveProgress = (RotateLoading) findViewById(R.id.progress_bar);
        gifProgress = (RotateLoading) findViewById(R.id.gif_progress_bar);
        saveLayout.setClickable(true);
        gifLayout.setClickable(true);

        snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
        instagramLayout = (LinearLayout) findViewById(R.id.share_instagram);
        twitterLayout = (LinearLayout) findViewById(R.id.share_twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.share_whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.share_facebook);
        linkedinLayout = (LinearLayout) findViewById(R.id.share_linkedin);
        moreLayout = (LinearLayout) findViewById(R.id.share_more);
        downLayout = (LinearLayout) findViewById(R.id.down_btn);

        // The share bar is shown and then slid down by its own height in 20 ms and set GONE at the
        // end, so the screen opens with it collapsed.
        snackbarLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                0.0f, snackbarLayout.getHeight());
        animator.setDuration(20);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                snackbarLayout.setVisibility(View.GONE);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();

        // Each share button passes a fixed app package to share, which limits the chooser to that
        // app.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share("com.facebook.katana");
            }
        });
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share("com.instagram.android");
            }
        });
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share("com.twitter.android");
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share("com.whatsapp");
            }
        });
        linkedinLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share("com.linkedin.android");
            }
        });
        // Passing null leaves the intent without a package, so the chooser lists every app that
        // accepts the share.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                share(null);
            }
        });
        // The down button hides the bar at once, without the slide used by a background tap or the
        // back key.
        downLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                snackbarLayout.setVisibility(View.GONE);
            }
        });

        // A tap on the background slides a visible share bar down over 350 ms and sets it GONE
        // when the slide ends.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            0.0f, snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // An unsaved recording is removed from MediaStore and from disk before the screen
                // closes.
                if (!saved) deleteVideoFromStore();
                if (playerControl != null) playerControl.pause();
                ShowVideoActivity.this.finish();
                overridePendingTransition(0, R.anim.screen_exit);
                if (PreferenceManager.getDefaultSharedPreferences(ShowVideoActivity.this).getBoolean("new_user_statistics", true)) {
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Sharing does not send anything yet; it only slides up the bar of share targets.
                showSnackbar();
                if (PreferenceManager.getDefaultSharedPreferences(ShowVideoActivity.this).getBoolean("new_user_statistics", true)) {
                }
            }
        });
        gifLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // A new task is made on every tap because an AsyncTask runs only once; disabling
                // gifLayout stops a second conversion from starting, and onPostExecute re-enables
                // it only on failure.
                gifTask = new GifConvertTask();
                gifTask.execute();
                gifLayout.setEnabled(false);
                converting = true;
                if (PreferenceManager.getDefaultSharedPreferences(ShowVideoActivity.this).getBoolean("new_user_statistics", true)) {
                }
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // When already saved, a second tap only closes the screen.
                if (saved) {
                    if (playerControl != null) playerControl.pause();
                    ShowVideoActivity.this.finish();
                    overridePendingTransition(0, R.anim.screen_exit);
                    return;
                }
                // Disabling the button and setting saved before the insert means taps during the
                // 500 ms wait cannot insert the row twice.
                saveLayout.setEnabled(false);
                saved = true;
                saveVideoButton.setVisibility(View.GONE);
                Context applicationContext = getApplicationContext();
                String path = mediaPath;
                try {
                    if (!TextUtils.isEmpty(path) && applicationContext != null) {
                        // The row holds only a mime type and a path; the type is "video/" plus the
                        // extension from FileUtil, or "video/mp4" when that extension is empty.
                        ContentValues values = new ContentValues(2);
                        String extension = FileUtil.getFileExtension(path);
                        values.put("mime_type", "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                        values.put("_data", path);
                        applicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        // A FileUtil scan client is also started for the same path.
                        new FileUtil.MediaScanClient(applicationContext, path);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveProgress.start();
                handler.sendEmptyMessageDelayed(0, 500);
                if (PreferenceManager.getDefaultSharedPreferences(ShowVideoActivity.this).getBoolean("new_user_statistics", true)) {
                }
            }
        });

        // 260 dp converted to pixels, for example 780 px at density 3; onVideoSizeChanged compares
        // against it, and it is set before onResume builds the first player.
        maxPreviewWidth = Math.round(DensityUtil.dpToPx(this, 260.0F));
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
        }
    }

    /**
     * Builds an ACTION_SEND intent for the video; the stream is attached only when mediaPath is an
     * existing regular file, otherwise only the subject and empty text are sent.
     */
    private void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(mediaPath);
        if (file.exists() && file.isFile()) {
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.galaxys.notecamera.ultrahd.fileprovider", file));
            } else {
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // A null package leaves the target open, while a package name limits the chooser to that
        // app.
        intent.setPackage(packageName);
        // The chooser wraps the intent on every call, even when one package is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Slides the share bar up from an offset equal to its height to 0 over 350 ms; this is the
     * reverse of the hide slides.
     */
    private void showSnackbar() {
        snackbarLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout,
                "translationY", snackbarLayout.getHeight(), 0.0f);
        animator.setDuration(350);
        animator.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // preparePlayer also sets the holder's surface, which may not exist yet; this attaches it
        // to the current player once the surface is created.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is cleared from the player while it is still valid, so rendering stops
        // before the SurfaceView drops it.
        if (player != null) player.blockingClearSurface();
    }

    @Override
    public final void onStateChanged(int playbackState) {
        // State 4 reveals the video frame and drops the window background; state 5 rebuilds the
        // player, which starts again from 0, so the clip keeps looping.
        switch (playbackState) {
            case 4:
                if (aspectFrame != null) aspectFrame.setVisibility(View.VISIBLE);
                this.getWindow().setBackgroundDrawable(null);
                break;
            case 5:
                releasePlayer();
                preparePlayer();
                break;
        }
    }

    private int maxPreviewWidth;
    private int previewWidth;

    /**
     * A playback error is handled like the end of the clip: the player is released and built again
     * from the start.
     */
    @Override
    public final void onError() {
        releasePlayer();
        preparePlayer();
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, float pixelAspectRatio) {
        // Picks the frame's width-to-height ratio. For a 480x640 intent size with maxPreviewWidth
        // 780, 480 < 780 gives 480*1.0/640 = 0.75; otherwise previewWidth = 780*4/3 = 1040 and
        // 780/1040 is again 0.75. Both 1440x1440 branches reduce to pixelAspectRatio, which is 1.0
        // for square pixels. Any other size uses the decoder's size, for example 1920x1080 gives
        // 1.78.
        if (aspectFrame != null) {
            if (videoWidth != 0 && videoHeight != 0) {
                if (videoWidth == 480 && videoHeight == 640) { // 480p
                    if (videoWidth < maxPreviewWidth) {
                        // Integer math in videoWidth * pixelAspectRatio is promoted to float by
                        // the float factor, so the ratio keeps its fraction.
                        float fixed = videoHeight != 0 ? ((videoWidth * pixelAspectRatio) / videoHeight) : 1.0f;
                        aspectFrame.setAspectRatio(fixed);
                    } else {
                        // Integer division here rounds down, for example 781*4/3 = 1041.
                        previewWidth = maxPreviewWidth * 4 / 3;
                        float fixed = previewWidth != 0 ? ((maxPreviewWidth * pixelAspectRatio) / previewWidth) : 1.0f;
                        aspectFrame.setAspectRatio(fixed);
                    }
                } else if (videoWidth == 1440 && videoHeight == 1440) {
                    if (videoWidth < maxPreviewWidth) {
                        float fixed = videoWidth != 0 ? ((videoWidth * pixelAspectRatio) / videoWidth) : 1.0f;
                        aspectFrame.setAspectRatio(fixed);
                    } else {
                        float fixed = maxPreviewWidth != 0 ? ((maxPreviewWidth * pixelAspectRatio) / maxPreviewWidth) : 1.0f;
                        aspectFrame.setAspectRatio(fixed);
                    }
                } else {
                    // A zero height falls back to 1.0 instead of dividing by zero.
                    float fixed = height != 0 ? ((width * pixelAspectRatio) / height) : 1.0f;
                    aspectFrame.setAspectRatio(fixed);
                }
            } else {
                float fixed = height != 0 ? ((width * pixelAspectRatio) / height) : 1.0f;
                aspectFrame.setAspectRatio(fixed);
            }
            // The mask is hidden only after a ratio is set, so the video is never shown at the
            // wrong shape.
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is posted to the decor view and runs after the current UI work; it checks for
        // null because onDestroy may already have cleared playerControl.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (playerControl != null) playerControl.pause();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a fresh player after the window is laid out, then builds it again 200 ms later;
        // each build releases the previous player first, so at most one player is held.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                preparePlayer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();
                        preparePlayer();
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and any GIF conversion is cancelled with interruption; a
        // cancelled AsyncTask does not call onPostExecute.
        releasePlayer();
        videoUri = null;
        playerControl = null;
        if (gifTask != null) gifTask.cancel(true);
    }

    private void preparePlayer() {
        // The listener is set before prepare so that state and size callbacks reach this activity.
        // seekTo(0) starts from the beginning, and playWhenReady starts playback without a tap.
        // The old player is not released here, so callers run releasePlayer first.
        player = new VideoPlayer(RendererBuilder.create(this, contentType, videoUri));
        player.setListener(this);
        player.seekTo(0);
        player.prepare();
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(true);
        // playerControl is taken from the new player each time, so pauses always reach the current
        // instance.
        playerControl = player.playerControl;
    }

    private void releasePlayer() {
        // Nulling the field makes repeated calls and the surface callbacks skip a player that is
        // already released.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true). It first hides an open share bar; otherwise it
        // leaves like cancel, unless a GIF conversion is running, in which case it only shows a
        // tip.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            0.0f, snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    if (!converting) {
                        if (!saved) deleteVideoFromStore();
                        if (playerControl != null) playerControl.pause();
                        finish();
                        overridePendingTransition(0, R.anim.screen_exit);
                        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.video_to_gif_tip), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Runs only when the file exists. It scans every MediaStore video row for a `_data` value
     * equal to the file path, deletes the first match by id and then deletes the file itself; with
     * no match the file is still deleted.
     */
    final void deleteVideoFromStore() {
        File file = new File(mediaPath);
        if (file.exists()) {
            String path;
            final String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
            Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = this.getContentResolver().query(
                    externalContentUri,
                    projection,
                    null, null, null
            );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // The comparison is an exact string match, so a path written in any other form
                    // finds no row.
                    if (path != null && path.equals(file.getPath())) {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        this.getContentResolver().delete(externalContentUri, "_id=" + id, null);
                        break;
                    }
                }
                // The cursor is closed after the loop whether or not a match ended it with break.
                cursor.close();
            }
            // A scan of the removed path is requested just before the file is deleted.
            new MediaScanClient(getApplicationContext(), file.getPath());
            file.delete();
        }
    }

    // Connects to the media scanner, scans one path and disconnects when done.
    private static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Kept for the connected callback, because scanFile can only be called after the
         * connection is up.
         */
        private String path;
        private MediaScannerConnection connection;

        /**
         * connect is asynchronous, so the scan starts in onMediaScannerConnected, not in the
         * constructor.
         */
        public MediaScanClient(Context context, String path) {
            this.path = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            connection.scanFile(path, null);
        }

        @Override
        public final void onScanCompleted(String scannedPath, Uri uri) {
            // The connection is closed after the one requested scan reports completion.
            connection.disconnect();
        }
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread and doInBackground on a
     * worker, where the ffmpeg calls block without freezing the screen.
     */
    final class GifConvertTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objects) {
            return convertToGif();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // convertToGif always returns a Boolean, so this cast cannot fail.
            Boolean aBoolean = (Boolean) result;
            super.onPostExecute(aBoolean);
            converting = false;
            // On success the button stays disabled so the same GIF is not made twice, and the new
            // file is scanned so galleries list it. On failure the GIF icon returns and the button
            // is enabled for another try.
            if (aBoolean) {
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.ic_video_gif_done);
                gifProgress.stop();
                Toast.makeText(ShowVideoActivity.this, getResources().getString(R.string.video_to_gif_done), Toast.LENGTH_SHORT).show();
                MediaScannerConnection.scanFile(ShowVideoActivity.this, new String[]{gifPath}, null, null);
            } else {
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.bg_gif_video);
                gifProgress.stop();
                gifLayout.setEnabled(true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            gifButton.setVisibility(View.GONE);
            gifProgress.start();
        }

        private Boolean convertToGif() {
            // Two-pass palette GIF: pass one samples the filtered video into palette.png, and pass
            // two maps the filtered frames onto that palette. Both passes use the same filter so
            // they see identical frames. For example, a 1080 px screen gives
            // "fps=5,scale=540:-1:flags=lanczos", which is 5 frames a second, 540 px wide, with
            // the height scaled to keep the aspect ratio.
            Boolean result = false;
            try {
                FFmpegJni jni = new FFmpegJni();
                String src = mediaPath;
                String dst = gifPath;
                int width = ScreenUtils.getScreenWidth() / 2;
                // An empty source or target path, or a zero width, skips ffmpeg and returns false.
                if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dst) && width > 0) {
                    String TEMP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gif_recorder/temp";
                    FFmpegJni.prepareDirectory(TEMP_DIR);
                    String palettePath = TEMP_DIR + "/palette.png";
                    String filter = "fps=5,scale=" + width + ":-1:flags=lanczos";
                    // "-y" overwrites an existing palette or GIF, so a repeated conversion
                    // replaces the earlier files.
                    String[] ffmpegLine2 = {"ffmpeg", "-v", "warning", "-i", src, "-vf", filter + ",palettegen", "-y", palettePath};
                    StringBuilder builder2 = new StringBuilder();
                    builder2.append("ffmpeg命令1 = ").append(ffmpegLine2.toString());
                    int res2 = jni.exctFFmpeg(ffmpegLine2);
                    StringBuilder builder3 = new StringBuilder();
                    builder3.append("结果1 = ").append(res2);
                    // "[x]" labels the filtered input video, and "[1:v]" is the palette from the
                    // second input, which paletteuse applies.
                    String[] ffmpegLine3 = {"ffmpeg", "-v", "warning", "-i", src, "-i", palettePath, "-lavfi", filter + " [x]; [x][1:v] paletteuse", "-y", dst};
                    StringBuilder builder4 = new StringBuilder();
                    builder4.append("ffmpeg命令2 = ").append(ffmpegLine3.toString());
                    int res3 = jni.exctFFmpeg(ffmpegLine3);
                    StringBuilder builder5 = new StringBuilder();
                    builder5.append("结果2 = ").append(res3);
                    // The result is true only when both ffmpeg runs return 0; any exception also
                    // yields false.
                    result = res2 == 0 && res3 == 0;
                }
            } catch (Exception e) {
                result = false;
            }
            return result;
        }
    }
}
