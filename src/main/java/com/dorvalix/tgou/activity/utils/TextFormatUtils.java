/*
 * Text helpers for a two-decimal price and for two-digit countdown fields.
 */
package com.dorvalix.tgou.activity.utils;

import java.text.DecimalFormat;

public class TextFormatUtils {

	/** 价格保留两位小数 **/
	public static String doubleOFormat(double v) {
		// The pattern "0.00" always gives two decimals and at least one integer digit: 5 gives
		// "5.00" and 0.456 gives "0.46" under the default half-even rounding.
		return new DecimalFormat("0.00").format(v);
	}

	/** 倒计时补足两位 **/
	public static String towBitOformat(int v) {
		// Only 0 to 9 are padded: 7 gives "07", 12 gives "12", and -3 stays "-3".
		return v < 10 && v >= 0 ? "0" + v : String.valueOf(v);
	}
}
