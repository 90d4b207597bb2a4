/*
 * Parses a payment result string by extracting its resultStatus and memo values, then chooses the
 * text to show.
 */
package com.braneza.ecmobile.protocol;

/**
 * The result string the Alipay SDK hands back, e.g. "resultStatus={9000};memo={...};result={...}".
 * resultStatusCode "9000" means paid; resultStatus is the text to show.
 */
public class Result {

	private String raw;

	public String resultStatus;
	public String resultStatusCode;

	public Result(String raw) {
		this.raw = raw;
	}

	/**
	 * Must run before resultStatus or resultStatusCode is read; both stay null until then.
	 */
	public void parseResult() {
		resultStatusCode = value("resultStatus");
		String memo = value("memo");
		// Code 9000 gives the fixed success text; any other code shows memo, or the fixed failure
		// text when memo is empty or absent.
		resultStatus = "9000".equals(resultStatusCode) ? "支付成功" : ("".equals(memo) ? "支付失败" : memo);
	}

	/**
	 * The text between "key={" and the next "}", or "" when the key is absent.
	 */
	private String value(String key) {
		int start = raw == null ? -1 : raw.indexOf(key + "={");
		int end = start < 0 ? -1 : raw.indexOf('}', start);
		// Example: with key resultStatus in resultStatus={9000};memo={}, start is 0, end is 18,
		// and substring(14, 18) gives 9000. A value that holds a } is cut short at that brace.
		return end < 0 ? "" : raw.substring(start + key.length() + 2, end);
	}
}
