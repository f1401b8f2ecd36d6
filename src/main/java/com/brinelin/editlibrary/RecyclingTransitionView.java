/*
 * A FrameLayout that inflates two stacked ImageViews and preloads an enter animation and an exit
 * animation for them. Callers start inAnimation and outAnimation on the public views themselves.
 * setBitmapImage keeps both views showing the same drawable, and clearAnimations stops both at
 * once.
 */
package com.brinelin.editlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galaxys.notecamera.ultrahd.R;

public class RecyclingTransitionView extends FrameLayout {
    public ImageView inImageView, outImageView;

    public Animation inAnimation;
    public Animation outAnimation;

    private int defaultResId = R.drawable.ic_filter_store_download;
    /**
     * Starts equal to defaultResId, so a first setBitmapImage call with that same id is skipped
     * and the images stay as the layout set them.
     */
    private int currentResId = defaultResId;

    public RecyclingTransitionView(Context context) {
        this(context, null);
    }

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclingTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children directly to this FrameLayout. The
        // returned root is this view, so the lookups below search its new children.
        View root = inflater.inflate(R.layout.layout_recycling_transition, this);
        inImageView = (ImageView) root.findViewById(R.id.iv_in);
        outImageView = (ImageView) root.findViewById(R.id.iv_out);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_up_to_screen);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_screen_to_down);
    }

    public final void clearAnimations() {
        inImageView.clearAnimation();
        outImageView.clearAnimation();
    }

    public void setBitmapImage(int resId) {
        if (resId == currentResId) {
            return;
        }
        inImageView.setImageResource(resId);
        outImageView.setImageResource(resId);
        currentResId = resId;
    }
}
