/*
 * Parses a UTF-8 .ini file once, in the constructor, into a map from section name to a key/value
 * map, and answers every lookup from memory. Lines before the first section header are ignored. A
 * repeated section merges into the earlier one, and a repeated key keeps its last value.
 */
package com.galrero.commutils.fileutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * .ini 配置文件读取：[节] 下的 键=值 行，; 或 # 开头为注释，节名与键名区分大小写
 */
public class PbIniFile {

	private final HashMap<String, HashMap<String, String>> mSections = new HashMap<String, HashMap<String, String>>();

	/**
	 * 读取文件 filePath，文件不存在或读失败时为空配置（各项都取缺省值）
	 */
	public PbIniFile(String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			try {
				HashMap<String, String> section = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// trim() does not remove U+FEFF, so a byte order mark at the start of the file
					// is stripped here, after trimming.
					if (line.startsWith("\uFEFF")) {
						line = line.substring(1);
					}
					if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
						continue;
					}
					if (line.startsWith("[") && line.endsWith("]")) {
						String name = line.substring(1, line.length() - 1).trim();
						section = mSections.get(name);
						if (section == null) {
							section = new HashMap<String, String>();
							mSections.put(name, section);
						}
					} else if (section != null && line.indexOf('=') > 0) {
						// The guard above skips lines with no '=' or an empty key. Only the first
						// '=' splits the line, so 'url=a=b' gives key 'url' and value 'a=b'.
						int pos = line.indexOf('=');
						section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			PbLog.e(e.toString());
		}
	}

	/**
	 * 节 section 中键 key 的值，没有时返回 defValue
	 */
	public String ReadString(String section, String key, String defValue) {
		HashMap<String, String> values = mSections.get(section);
		String value = values == null ? null : values.get(key);
		return value == null ? defValue : value;
	}

	/**
	 * 节 section 中键 key 的整数值，没有或不是整数时返回 defValue
	 */
	public int ReadInt(String section, String key, int defValue) {
		try {
			// A missing key yields "", which fails to parse and returns defValue; text such as
			// '12abc' does the same.
			return Integer.parseInt(ReadString(section, key, "").trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
