/*
 * Reads the first line of /proc/meminfo, takes its second whitespace token as kB and multiplies it
 * by 1024. For example, "MemTotal: 3849128 kB" gives 3941507072. An IOException yields 0.
 */
package com.camera.function.main.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {

	public static long getTotalMemory() {

		long initial_memory = 0;

		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			// first line is "MemTotal: <kB> kB"
			initial_memory = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]).intValue() * 1024L;
			localBufferedReader.close();
		} catch (IOException e) {
		}

		return initial_memory;
	}

}
