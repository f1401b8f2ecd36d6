package com.camera.function.main.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker {

	/**
	 * Builds the parameter map but does not send it, so the call has no effect.
	 */
	public static void trackEvent(Context context, String action, String label) {
		// parameters are built but not sent anywhere
		Map<String, String> params = new HashMap<>();
		params.put("type", label);
	}
}
