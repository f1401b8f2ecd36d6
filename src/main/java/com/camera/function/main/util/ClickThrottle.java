/*
 * Filters repeated taps. Its state is static, so every caller in the process shares one clock and
 * one last id.
 */
package com.camera.function.main.util;

public final class ClickThrottle {
	
	private static long lastClickTime = 0L;
	private static long intervalMillis = 1000L;
	private static int lastClickId = -1;

	public static boolean isRapidClick(int clickId) {
		long interval = intervalMillis;
		long now = System.currentTimeMillis();
		long elapsed = now - lastClickTime;
		// A tap is rapid only when it has the same id as the last accepted tap and comes within
		// 1000 ms of it. A rejected tap does not reset the clock: with id 5 at 1000, 1800 and 2100
		// ms, the second tap is rejected and the third is accepted. The first tap ever is never
		// rapid.
		if ((lastClickId == clickId) && (lastClickTime > 0L) && (elapsed <= interval))
			return true;
		lastClickTime = now;
		lastClickId = clickId;
		return false;
	}
}
