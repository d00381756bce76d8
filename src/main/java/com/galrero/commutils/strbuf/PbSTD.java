/*
 * Static helpers for lenient number parsing, decimal trimming, splitting on a separator and
 * copying arrays. The parsers first cut a numeric prefix out with one regular expression, so
 * malformed input gives 0 rather than an exception.
 */
package com.galrero.commutils.strbuf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、数值转换工具。
 * 数值解析与 C 的 atoi/atof 相同：跳过前导空白，取开头的数字部分，无数字或为 null 时得 0，
 * 所以 "12.7" 转整数得 12，"abc" 得 0。
 */
public final class PbSTD {

	private static final Pattern NUMBER = Pattern.compile("^\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	private PbSTD() {
	}

	/** 开头的数字部分（整数时只取整数位），没有时为 null */
	private static String numberPrefix(String str, boolean integer) {
		if (str == null) {
			return null;
		}
		Matcher m = NUMBER.matcher(str);
		if (!m.find()) {
			return null;
		}
		String num = m.group().trim();
		if (integer) {
			int dot = num.indexOf('.');
			// Integer mode cuts at the dot, else at the exponent. ' -12.7e3x' gives '-12' and
			// '5e2' gives '5'. '-.5' leaves '-', which becomes null.
			int exp = num.indexOf('e') >= 0 ? num.indexOf('e') : num.indexOf('E');
			int end = dot >= 0 ? dot : (exp >= 0 ? exp : num.length());
			num = num.substring(0, end);
			if (num.isEmpty() || num.equals("+") || num.equals("-")) {
				return null;
			}
		}
		return num;
	}

	public static int StringToInt(String str) {
		// Values outside int range keep the low 32 bits of the long, so '4294967297' gives 1.
		return (int) StringToLong(str);
	}

	public static long StringToLong(String str) {
		String num = numberPrefix(str, true);
		if (num == null) {
			return 0;
		}
		try {
			// Digits beyond long range make parseLong throw, which gives 0.
			return Long.parseLong(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double StringToDouble(String str) {
		String num = numberPrefix(str, false);
		return num == null ? 0 : Double.parseDouble(num);
	}

	public static float StringToValue(String str) {
		return (float) StringToDouble(str);
	}

	public static String IntToString(int value) {
		return String.valueOf(value);
	}

	public static String LongtoString(long value) {
		return String.valueOf(value);
	}

	/**
	 * 取 str 中以 separator 分隔的第 index 段（从 1 开始），没有该段时返回 ""
	 */
	public static String GetValue(String str, int index, char separator) {
		if (str == null || index < 1) {
			return "";
		}
		int start = 0;
		for (int i = 1; i < index; i++) {
			int pos = str.indexOf(separator, start);
			if (pos < 0) {
				return "";
			}
			start = pos + 1;
		}
		int end = str.indexOf(separator, start);
		// GetValue('a,b,c', 2, ',') skips one separator, starts at 'b' and stops at the next
		// comma, giving 'b'. Index 4 runs out of separators and gives "".
		return str.substring(start, end < 0 ? str.length() : end);
	}

	/** 复制数组 src 的前 len 个元素到 dst */
	public static void memcpy(Object dst, Object src, int len) {
		System.arraycopy(src, 0, dst, 0, len);
	}

	/**
	 * 去掉小数末尾多余的 0 及小数点，如 "12.50" 得 "12.5"，"3.00" 得 "3"；null 原样返回
	 */
	public static String subZeroAndDot(String str) {
		// The dot test keeps '100' from losing its zeros; a string that starts with '.' is also
		// left unchanged.
		if (str != null && str.indexOf('.') > 0) {
			str = str.replaceAll("0+$", "");
			str = str.replaceAll("[.]$", "");
		}
		return str;
	}
}
