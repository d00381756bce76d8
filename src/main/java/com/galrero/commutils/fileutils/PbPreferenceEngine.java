/*
 * Lazily created singleton that reads and writes typed values in named private SharedPreferences
 * files of the application. Call init with the Application before any other method, because every
 * access looks up the file through appContext.
 */
package com.galrero.commutils.fileutils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PbPreferenceEngine {

	private static PbPreferenceEngine instance;

	private Application appContext;

	private PbPreferenceEngine() {
		// do nothing
	}

	/**
	 * Looks the file up by name on every call; MODE_PRIVATE limits access to this app.
	 */
	private SharedPreferences getDefaultSharePreference(String name) {
		return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances. A new instance has
	 * a null appContext until init is called.
	 */
	public static synchronized PbPreferenceEngine getInstance() {
		if (instance == null) {
			instance = new PbPreferenceEngine();
		}
		return instance;
	}

	public void clear(String name) {
		Editor editor = getDefaultSharePreference(name).edit();
		editor.clear().commit();
	}

	public boolean containsKey(String name, String key) {
		return getDefaultSharePreference(name).contains(key);
	}

	public boolean getBoolean(String name, String key,
			boolean defaultValue) {
		return getDefaultSharePreference(name).getBoolean(key,
				defaultValue);
	}

	public int getInt(String name, String key, int defaultValue) {
		return getDefaultSharePreference(name).getInt(key,
				defaultValue);
	}

	public long getLong(String name, String key, long defaultValue) {
		return getDefaultSharePreference(name).getLong(key,
				defaultValue);
	}

	public String getString(String name, String key,
			String defaultValue) {
		return getDefaultSharePreference(name).getString(key,
				defaultValue);
	}

	public void init(Application appContext) {

		this.appContext = appContext;
	}

	/**
	 * commit writes to storage before it returns, so each save blocks the calling thread until the
	 * value is stored. saveInt, saveLong, saveString and clear work the same way.
	 */
	public void saveBoolean(String name, String key, boolean value) {
		Editor editor = getDefaultSharePreference(name).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void saveInt(String name, String key, int value) {
		Editor editor = getDefaultSharePreference(name).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void saveLong(String name, String key, long value) {
		Editor editor = getDefaultSharePreference(name).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void saveString(String name, String key, String value) {
		Editor editor = getDefaultSharePreference(name).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
