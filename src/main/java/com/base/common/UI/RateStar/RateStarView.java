/*
 * Draws five stars, each made of an empty image, a hidden filled image and a tappable frame. A
 * custom touch listener shrinks a frame while pressed and, once it springs back, calls
 * performClick, which leads to onClick. onClick turns the tapped frame into a pending rating from
 * 1 to 5 and animates the filled stars up to it one after another. About 200 ms after the last
 * star finishes, it tells the listener whether the rating was five stars or lower. While the
 * animation runs, further taps are ignored.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galaxys.notecamera.ultrahd.R;

import java.util.ArrayList;

public class RateStarView extends LinearLayout implements View.OnClickListener {
    private ImageView star1, star2, star3, star4, star5;


    //view có thể chạm vào
    private FrameLayout rateArea1, rateArea2, rateArea3, rateArea4, rateArea5;
    private ImageView filledStar1, filledStar2, filledStar3, filledStar4, filledStar5;
    private ArrayList<ImageView> starViews, filledStarViews;

    /**
     * currentRating is the first star index to animate; it is never assigned after this
     * initializer, so the fill always starts at the first star. pendingRating is the star count of
     * the latest tap.
     */
    private int currentRating = 0, pendingRating = 0;
    /**
     * Public, so it can also be set directly as well as through setOnRateStarListener; a null
     * listener simply skips the callback.
     */
    public RateStarListener rateStarListener;
    /**
     * Duration in milliseconds of each filled star's scale-and-fade animation.
     */
    private final long starAnimDuration = 500;
    private final long starDelay = 500;
    /**
     * Set true when a star animation starts and false 200 ms after the last one ends; onClick
     * ignores taps while it is true.
     */
    private boolean animating = false;

    public RateStarView(Context context) {
        this(context, null);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle );
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_rate_star, this, true);
        //set imageviews
        star1 = (ImageView) view.findViewById(R.id.star_1);
        star2 = (ImageView) view.findViewById(R.id.star_2);
        star3 = (ImageView) view.findViewById(R.id.star_3);
        star4 = (ImageView) view.findViewById(R.id.star_4);
        star5 = (ImageView) view.findViewById(R.id.star_5);
        //set FrameLayout
        rateArea1 = (FrameLayout) view.findViewById(R.id.rate_star_1);
        rateArea2 = (FrameLayout) view.findViewById(R.id.rate_star_2);
        rateArea3 = (FrameLayout) view.findViewById(R.id.rate_star_3);
        rateArea4 = (FrameLayout) view.findViewById(R.id.rate_star_4);
        rateArea5 = (FrameLayout) view.findViewById(R.id.rate_star_5);
        //set goldStar
        filledStar1 = (ImageView) view.findViewById(R.id.star_1_slt);
        filledStar2 = (ImageView) view.findViewById(R.id.star_2_slt);
        filledStar3 = (ImageView) view.findViewById(R.id.star_3_slt);
        filledStar4 = (ImageView) view.findViewById(R.id.star_4_slt);
        filledStar5 = (ImageView) view.findViewById(R.id.star_5_slt);
        //init
        filledStar1.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        filledStar2.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        filledStar3.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        filledStar4.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        filledStar5.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(0).start();
        //set onclick
        rateArea1.setOnClickListener(this);
        rateArea2.setOnClickListener(this);
        rateArea3.setOnClickListener(this);
        rateArea4.setOnClickListener(this);
        rateArea5.setOnClickListener(this);
        //set touch
        rateArea1.setOnTouchListener(new ScaleTouchListener());
        rateArea2.setOnTouchListener(new ScaleTouchListener());
        rateArea3.setOnTouchListener(new ScaleTouchListener());
        rateArea4.setOnTouchListener(new ScaleTouchListener());
        rateArea5.setOnTouchListener(new ScaleTouchListener());
        //add star
        starViews = new ArrayList<ImageView>();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
        //add goldstar
        filledStarViews = new ArrayList<ImageView>();
        filledStarViews.add(filledStar1);
        filledStarViews.add(filledStar2);
        filledStarViews.add(filledStar3);
        filledStarViews.add(filledStar4);
        filledStarViews.add(filledStar5);
    }

    /**
     * Reached through performClick from ScaleTouchListener, since that listener consumes every
     * touch and the frames' normal click handling never runs.
     */
    public void onClick(View view) {
        if (!animating) {
            int id = view.getId();
            // Any id other than the first four, including an unexpected one, maps to a rating of
            // 5.
            if (id == R.id.rate_star_1)
                pendingRating = 1;
            else if (id == R.id.rate_star_2)
                pendingRating = 2;
            else if (id == R.id.rate_star_3)
                pendingRating = 3;
            else if (id == R.id.rate_star_4)
                pendingRating = 4;
            else pendingRating = 5;
            getContext();
            String.valueOf(pendingRating);

            // The fill only grows; a rating at or below currentRating starts no animation and
            // sends no callback.
            if (currentRating < pendingRating) {
                // Example: a tap on star 3 with currentRating 0 animates indices 0, 1 and 2,
                // starting 0, 80 and 160 ms apart.
                for (int i = currentRating; i < pendingRating; i++) {
                    ImageView filledStar = filledStarViews.get(i);
                    // The loop index is copied to a final local so each listener can tell whether
                    // it belongs to the last star.
                    final int index = i;
                    Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the last star's listener reports. With rating 3 that is index
                            // 2, which ends after about 160 + 500 ms, and the callback follows 200
                            // ms later.
                            if (index == pendingRating - 1) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animating = false;
                                        // pendingRating is read when the delayed task runs rather
                                        // than when the tap happened; 5 goes to onFiveStarRated,
                                        // and 1 to 4 go to onLowerStarRated.
                                        if (rateStarListener != null)
                                            if (pendingRating == 5)
                                                rateStarListener.onFiveStarRated();
                                            else rateStarListener.onLowerStarRated();
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    };
                    // The start delay of i * 80 ms staggers the stars from left to right; each
                    // animation brings the star from 0.3 to full scale and from transparent to
                    // opaque.
                    filledStar.animate().scaleX(1).scaleY(1).alpha(1f).setStartDelay(i * 80).setDuration(starAnimDuration)
                            .setListener(animListener).start();
                }
            }
        }
    }

    public void setOnRateStarListener(RateStarListener listener) {
        rateStarListener = listener;
    }

    public interface RateStarListener {
        void onFiveStarRated();
        void onLowerStarRated();
    }

    /**
     * Gives each rate area a shrink-on-press animation and clicks the view itself once the release
     * animation ends.
     */
    final class ScaleTouchListener implements OnTouchListener {
        private boolean inside = true;
        private Rect hitRect = new Rect();
        /**
         * The slop is in raw pixels, not dp, so it covers different physical distances on screens
         * of different density.
         */
        private int touchSlop = 40;

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The listener is cleared on press so a release listener left over from an
                    // earlier gesture is not kept on this animation.
                    view.animate().scaleX(0.5f).scaleY(0.5f).setDuration(30).setListener(null).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Up and cancel both scale the view back to full size over 70 ms, and the
                    // click test runs only when that animation ends.
                    view.animate().scaleX(1).scaleY(1).setDuration(70)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // getHitRect reports parent coordinates and includes the
                                    // view's current scale, so it is read after the scale is back
                                    // to 1.
                                    view.getHitRect(hitRect);
                                    hitRect.inset(-touchSlop, -touchSlop);
                                    // event.getX and getY are relative to the view, so adding
                                    // getLeft and getTop puts them in the hit rect's parent
                                    // coordinates. Example: left 100, width 80 and a slop of 40
                                    // give x from 60 to 220; a release at local x -30 maps to 70,
                                    // which is inside, so the click fires.
                                    if (inside && hitRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                                        view.performClick();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                    inside = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The same slop-widened rectangle as on release is used to record whether the
                    // pointer has moved outside the view.
                    view.getHitRect(hitRect);
                    hitRect.inset(-touchSlop, -touchSlop);
                    if (!hitRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        inside = false;
                    } else {
                        if (!inside)
                            inside = true;
                    }
                    break;
            }
            // Returning true consumes every event, which is why the click comes from the explicit
            // performClick rather than from the view's own touch handling.
            return true;
        }
    }
}
