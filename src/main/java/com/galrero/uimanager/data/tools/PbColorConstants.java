/*
 * Opaque ARGB int colors for price moves. PRICE_UP and PRICE_DOWN alias the red and green values,
 * so editing a base color changes both.
 */
package com.galrero.uimanager.data.tools;

/**
 * 涨跌颜色（ARGB）：涨红、跌绿、平灰
 */
public class PbColorConstants {

	public static final int PB_COLOR1_RED = 0xFFE83C3C;
	public static final int PB_COLOR1_GREEN = 0xFF1AA04A;
	public static final int PB_COLOR1_EQUAL = 0xFF808080;

	public static final int PRICE_UP = PB_COLOR1_RED;
	public static final int PRICE_DOWN = PB_COLOR1_GREEN;
}
