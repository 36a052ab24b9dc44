/*
 * Formats a byte count as megabytes with two decimals by dividing by 1024*1024 = 1048576, so
 * 1572864 bytes gives "1.50".
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import java.text.DecimalFormat;

public class ApkSize {

	public static String size(long size) {
		
		DecimalFormat df = new DecimalFormat("0.00");
		
		float sizeKb = 1024.0f;
	    float sizeMo = sizeKb * sizeKb;
		
	    return df.format((size / sizeMo));
	}
}
