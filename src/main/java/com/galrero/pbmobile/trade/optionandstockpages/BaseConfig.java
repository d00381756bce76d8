/*
 * Loads a JSON object from a config file in the app's files directory. When the file is missing,
 * unreadable or empty, it falls back to a default JSON string supplied by a subclass. The
 * constructor runs initFile, which resolves the file from getConfFileName and calls parseConfig;
 * only when that returns null does initDefaultConfig parse getDefaultConfJson. The three getters
 * then read arrays from the shared config object and return null while it is unset.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig {

	private JSONObject config;
	protected abstract String getDefaultConfJson();
	protected abstract String getConfFileName();

    private File configFile;
	/**
	 * initFile runs inside this constructor, before any subclass field initializers, so
	 * getConfFileName and getDefaultConfJson must not depend on subclass instance fields.
	 */
	protected BaseConfig() {
		initFile();
	}

	protected void initFile() {
		File confParent = new File(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + PbGlobalData.CONF_PATH);
		configFile = new File(confParent, getConfFileName());
		if (parseConfig() == null) {
			initDefaultConfig();
		}
	}

	public JSONArray getDealingsJson() {
		if (config == null) {
			return null;
		}
		return (JSONArray) config.get("dealings");
	}

	public JSONArray getEntrustJson() {
		if (config == null) {
			return null;
		}
		return (JSONArray) config.get("entrust");
	}

	public JSONArray getPositionJson() {
		if (config == null) {
			return null;
		}
		return (JSONArray) config.get("position");
	}
	
	protected void initDefaultConfig() {
		String defaultConfJson = getDefaultConfJson();
		config = parseJson(defaultConfJson);
	}
	
	protected @Nullable JSONObject getConfJson() {
		return config;
	}
	
	protected JSONObject parseConfig() {
		if (configFile == null || !configFile.exists()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(configFile));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
			config = parseJson(sb.toString());
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PbH5Utils.closeStream(reader);
		}
		return null;
	}
	
	/**
	 * Returns null for null or empty text, so an empty file leaves config null; a top-level array
	 * or scalar throws on the cast.
	 */
	private JSONObject parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		return (JSONObject) JSONValue.parse(jsonString);
	}
}
