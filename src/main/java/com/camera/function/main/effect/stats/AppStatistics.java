package com.camera.function.main.effect.stats;

/**
 * Placeholder of the stripped usage statistics: its holders create it and call nothing on it.
 */
public final class AppStatistics {
}
