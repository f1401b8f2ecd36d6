/*
 * Restarts a view's animation: it clears any running animation, loads the new one from a resource
 * and shows the view first, so the animation starts visible.
 */
package com.camera.function.main.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class AnimationUtil {
	public static void playAnimation(View view, Context context, int animationRes) {
		view.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context, animationRes);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
		return;
	}
}
