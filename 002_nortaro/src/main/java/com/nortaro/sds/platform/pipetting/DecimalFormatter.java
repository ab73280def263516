/*
 * Returns a new default-locale format with exactly two fraction digits, so 1.5 prints as "1.50";
 * each call yields a separate instance.
 */
package com.nortaro.sds.platform.pipetting;

import java.text.NumberFormat;

public class DecimalFormatter {
	
	public static NumberFormat getFormat(){
		NumberFormat nFormat = NumberFormat.getNumberInstance();
		nFormat.setMaximumFractionDigits(2);
		nFormat.setMinimumFractionDigits(2);
		
		return nFormat;
	}

}
