/*
 * Writes a small INI file into the app's files directory and reads it back through PbIniFile and
 * PbFileService to pin the parsing rules. A leading byte-order mark and a comment line are passed
 * over, and keys are looked up only within their own section. Unreadable numbers, missing keys,
 * missing sections and a missing file all yield the caller's default.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbIniFileTest {

	@Test
	public void readsSectionKeysAndFallsBackToDefaults() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File ini = new File(context.getFilesDir(), "trade.ini");
		FileOutputStream out = new FileOutputStream(ini);
		// The RiskLowLevel value holds a literal backslash followed by n, and ReadString must
		// return it unchanged rather than turning it into a line break.
		out.write(("\uFEFF; comment\n[Appropriate]\nLowestPJDJStock = 3\nRiskSupport=x\n"
				+ "RiskLowLevel=a\\nb\n[Other]\nLowestPJDJOption=5\n").getBytes("UTF-8"));
		out.close();

		PbIniFile file = new PbIniFile(ini.getPath());
		assertEquals(3, file.ReadInt("Appropriate", "LowestPJDJStock", 2));
		assertEquals(1, file.ReadInt("Appropriate", "RiskSupport", 1));
		assertEquals(2, file.ReadInt("Appropriate", "LowestPJDJOption", 2));
		assertEquals("a\\nb", file.ReadString("Appropriate", "RiskLowLevel", ""));
		assertEquals("", file.ReadString("Missing", "RiskLowLevel", ""));
		assertEquals(2, new PbIniFile(ini.getPath() + ".none").ReadInt("Appropriate", "LowestPJDJStock", 2));

		// A relative path is read from the files directory; a missing file gives null.
		assertEquals("3", new PbFileService(context).readFileWithPath("trade.ini").split("= ")[1].substring(0, 1));
		assertNull(new PbFileService(context).readFileWithPath("none.cfg"));
	}
}
