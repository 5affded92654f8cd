/*
 * Parses the raw Alipay result string. parseResult extracts the resultStatus value and maps known
 * codes to display text; any other code, including a missing one, becomes the payment-failed text.
 * getResultStatus returns null until parseResult has run.
 */
package com.galreren.ui.pay.alipay;

/**
 * 支付宝支付结果："resultStatus={9000};memo={...};result={...}"。parseResult 之后 getResultStatus
 * 给出状态码对应的文字，9000 为“操作成功”。
 */
public class Result {
	private String rawResult;
	private String resultStatus;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		String status = value("resultStatus");
		if ("9000".equals(status)) {
			resultStatus = "操作成功";
		} else if ("8000".equals(status)) {
			resultStatus = "正在处理中";
		} else if ("6001".equals(status)) {
			resultStatus = "用户中途取消支付操作";
		} else if ("6002".equals(status)) {
			resultStatus = "网络连接出错";
		} else if ("4000".equals(status)) {
			resultStatus = "系统异常";
		} else {
			resultStatus = "订单支付失败";
		}
	}

	/** 取 key={...} 花括号里的内容，没有时为空串 */
	private String value(String key) {
		if (rawResult == null) {
			return "";
		}
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// For example, with rawResult "resultStatus={9000};memo={}" and key resultStatus, start
		// moves past "resultStatus={" (the key length plus 2) and end is the next '}', which gives
		// "9000".
		start += key.length() + 2;
		int end = rawResult.indexOf("}", start);
		return end < 0 ? "" : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
