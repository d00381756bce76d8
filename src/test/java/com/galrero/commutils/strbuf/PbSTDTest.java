/*
 * Pins the lenient conversions in PbSTD that callers rely on. Parsing reads a leading number and
 * ignores whatever follows it, any failure or null input gives zero, and GetValue and
 * subZeroAndDot handle absent input without throwing.
 */
package com.galrero.commutils.strbuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PbSTDTest {

	@Test
	public void numberAndFieldRulesCallersRestOn() {
		// Counts arrive as decimal strings and are cut toward zero ("12.7" -> 12, "-3.9" -> -3).
		assertEquals(12, PbSTD.StringToInt("12.7"));
		assertEquals(-3, (int) PbSTD.StringToDouble("-3.9"));
		// Leading blanks are skipped and parsing stops at the first character that cannot continue
		// a number. A string with no number at all gives 0.
		assertEquals(42, PbSTD.StringToInt(" 42abc"));
		assertEquals(0, PbSTD.StringToInt("abc"));
		assertEquals(0, PbSTD.StringToInt(null));
		assertEquals(0, PbSTD.StringToInt(""));
		assertEquals(0L, PbSTD.StringToLong("-"));
		assertEquals(3.5f, PbSTD.StringToValue("3.5%"), 0f);
		assertEquals(0f, PbSTD.StringToValue(".x"), 0f);
		assertEquals(1500.0, PbSTD.StringToDouble("1.5e3"), 0.0);
		assertEquals(12345678901L, PbSTD.StringToLong("12345678901"));

		// GetValue counts fields from 1 and gives "" past the end.
		assertEquals("600000", PbSTD.GetValue("600000.SH", 1, '.'));
		assertEquals("SH", PbSTD.GetValue("600000.SH", 2, '.'));
		assertEquals("", PbSTD.GetValue("600000.SH", 3, '.'));
		// An empty field between two separators still counts, so "c" is field 3, not field 2.
		assertEquals("", PbSTD.GetValue("a||c", 2, '|'));
		assertEquals("c", PbSTD.GetValue("a||c", 3, '|'));
		assertEquals("", PbSTD.GetValue(null, 1, '|'));

		assertEquals("应付12.5", PbSTD.subZeroAndDot("应付12.50"));
		assertEquals("3", PbSTD.subZeroAndDot("3.00"));
		assertEquals("100", PbSTD.subZeroAndDot("100"));
		assertNull(PbSTD.subZeroAndDot(null));
	}
}
