/*
 * Formats a byte count for display: 512 gives "512byte", 1536 gives "1.00KB" (the KB and MB paths
 * truncate by shifting), exactly 1<<30 still takes the MB path, and 1.5 GiB gives "1.50GB".
 */
package com.camera.function.main.device;

import java.text.DecimalFormat;

public final class ByteSizeFormatter {

	public static String formatBytes(long size) {
		if (size < 1024) {
			return size + "byte";
		} else if (size < 1024 * 1024) {
			DecimalFormat decimalFormat = new DecimalFormat("####.00");
			return decimalFormat.format((float) (size >> 10)) + "KB";
		} else if (size > (1 << 30)) {
			DecimalFormat decimalFormat = new DecimalFormat("####.00");
			double secondNum = (double) size / 1024d / 1024d / 1024d;
			String s = decimalFormat.format(secondNum) + "GB";
			return s;
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("####");
			return decimalFormat.format((float) (size >> 20)) + "MB";
		}
	}
}
