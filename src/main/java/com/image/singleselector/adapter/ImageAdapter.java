/*
 * Shows each path fitted to its page and turns gestures on it into broadcasts, so the adapter
 * holds no reference to the screens that react. A path containing .mp4 counts as a video: it gets
 * the play mark, takes no double-tap zoom, and a single tap sends the play request instead of the
 * share-bar one. Zoom state lives only in the view's scale, not per path.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.image.singleselector.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The viewer's pages, one file each. A tap on a video asks to play it, a tap on a picture to
 * close the share bar; a double tap zooms a picture in or out, and while it is zoomed the pager
 * does not swipe.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final Context context;
    public ArrayList<String> images;

    public ImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_show_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = images.get(position);
        // Holders are recycled, so the scale is reset on each bind; otherwise a page bound into a
        // zoomed holder would open at twice the size.
        holder.image.setScaleX(1f);
        holder.image.setScaleY(1f);
        holder.play.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);
        Glide.with(context).load(new File(path)).fitCenter().into(holder.image);
    }

    final class Holder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        final ImageView image;
        final View play;
        private final GestureDetector gestureDetector;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            play = view.findViewById(R.id.play);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // This fires only once the double-tap window has passed, so a double tap never
                    // also sends this broadcast.
                    context.sendBroadcast(new Intent(play.getVisibility() == View.VISIBLE ? "play_video" : "dismiss_share_anima"));
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (play.getVisibility() == View.VISIBLE) {
                        // Videos are never zoomed and send no zoom broadcast.
                        return false;
                    }
                    // Scale 1 means not zoomed: the tap sets 2 and sends the enable broadcast; any
                    // other scale goes back to 1 and sends disable.
                    boolean zoom = image.getScaleX() == 1f;
                    image.setScaleX(zoom ? 2f : 1f);
                    image.setScaleY(zoom ? 2f : 1f);
                    context.sendBroadcast(new Intent(zoom ? "image_double_tab_enable" : "image_double_tab_disable"));
                    return true;
                }
            });
            view.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event reaches the detector, which needs the down event to see taps, and true
            // consumes the whole touch stream on this page.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }
}
