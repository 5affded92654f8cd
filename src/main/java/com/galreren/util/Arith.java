/*
 * Does money arithmetic through BigDecimal values built from Double.toString. Each double is taken
 * as its shortest decimal text rather than its exact binary value.
 */
package com.galreren.util;

import java.math.BigDecimal;

/**
 * 精确的浮点运算：金额的加减和四舍五入（double 直接相加会有误差）
 */
public class Arith {

	public static double add(double v1, double v2) {
		// For example, add(0.1, 0.2) returns 0.3, where plain double addition gives
		// 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 四舍五入到 scale 位小数 */
	public static double round(double v, int scale) {
		// HALF_UP is applied to the decimal text, so round(2.345, 2) gives 2.35.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 四舍五入到 scale 位小数，补足位数的文本，如 12.5 保留 2 位为 "12.50" */
	public static String roundToString(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
