/*
 * Builds a request with PbJSONObject and parses getString back with json-smart. A true third
 * argument to put stores the value as a number, false keeps it a string, and an entry with an
 * empty key is left out entirely.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbJSONObjectTest {

	@Test
	public void builtRequestParsesBack() {
		PbJSONObject jo = new PbJSONObject();
		jo.put("1", "10", true);
		jo.put("", "skipped", false);
		jo.put("2", "600000", false);
		JSONObject parsed = (JSONObject) JSONValue.parse(jo.getString());
		assertEquals(10, ((Number) parsed.get("1")).intValue());
		assertEquals("600000", parsed.get("2"));
		assertEquals(2, parsed.size());
	}
}
