package com.camera.function.main.effect.stats;

/**
 * Records no usage statistics: its holders create it and call nothing on it.
 */
public final class AppStatistics {
}
