/*
 * Rotates a view about one axis and swaps which of two child views is visible, so the view reads
 * as a card with a front and a back. A Builder carries the view, the child ids and the direction.
 * rotateTo animates from the view's current angle to a target, and every frame goes through show.
 */
package com.camera.function.main.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns a card view (a front and a back child) about its vertical (direction 1) or horizontal
 * (direction 0) axis; past a quarter turn the back child shows in place of the front.
 */
final class FlipAnimator {

    static final class Builder {
        final View view;
        int frontViewId;
        int backViewId;
        /**
         * -1 is neither valid direction; show treats any value other than 1 as the horizontal
         * axis.
         */
        int direction = -1;
        float rotationDistance = -1.0F;
        float rotationCount = -1.0F;

        Builder(View view) {
            this.view = view;
        }
    }

    static boolean isValidDirection(int direction) {
        return direction == 0 || direction == 1;
    }

    private final Builder builder;
    /**
     * True by default, so every animation repeats forever unless this is cleared before rotateTo.
     */
    boolean loop = true;

    FlipAnimator(Builder builder) {
        this.builder = builder;
    }

    void rotateTo(float angle, int duration) {
        final View view = builder.view;
        float from = builder.direction == 1 ? view.getRotationY() : view.getRotationX();
        ValueAnimator animator = ValueAnimator.ofFloat(from, angle);
        animator.setDuration(duration);
        if (loop) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        // A zero duration applies the end angle at once, and the animator is never started.
        if (duration == 0) {
            show(angle);
        } else {
            animator.start();
        }
    }

    private void show(float angle) {
        View view = builder.view;
        if (builder.direction == 1) {
            view.setRotationY(angle);
        } else {
            view.setRotationX(angle);
        }
        // Math.abs folds in negative angles, so -200 and 200 both give 200 and show the back,
        // while 450 gives 90 and still shows the front.
        float turn = Math.abs(angle) % 360.0F;
        boolean backShown = turn > 90.0F && turn < 270.0F;
        view.findViewById(builder.frontViewId).setVisibility(backShown ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(builder.backViewId).setVisibility(backShown ? View.VISIBLE : View.INVISIBLE);
    }
}
