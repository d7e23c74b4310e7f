/*
 * Splits a semicolon-separated payment result string into its resultStatus and result values.
 */
package com.dorvalix.tgou.pay;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		// Example: the part result={abc} gives abc. The ={ in the prefix keeps result from
		// matching resultStatus, and a value with no closing brace takes the rest of its part.
		for (String part : raw.split(";")) {
			if (part.startsWith(prefix)) {
				int end = part.lastIndexOf('}');
				return part.substring(prefix.length(), end >= prefix.length() ? end : part.length());
			}
		}
		return null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
