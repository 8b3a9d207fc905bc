/*
 * Thin static access to the libGDX preferences named NAME, fetched from Gdx.app on every call;
 * each getter returns its default when the key is absent.
 */
package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** The player's key-value store over libGDX preferences; writes persist on {@link #Finish()}. */
public class MyPreferences {
	public static final String NAME = "mimeza";

	public static Preferences get() {
		return Gdx.app.getPreferences(NAME);
	}

	public static int getInt(String key, int def) {
		return get().getInteger(key, def);
	}

	public static void putInt(String key, int v) {
		get().putInteger(key, v);
	}

	public static boolean getBoolean(String key, boolean def) {
		return get().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean v) {
		get().putBoolean(key, v);
	}

	public static long getLong(String key, long def) {
		return get().getLong(key, def);
	}

	public static void putLong(String key, long v) {
		get().putLong(key, v);
	}

	public static String getStr(String key, String def) {
		return get().getString(key, def);
	}

	public static void putStr(String key, String v) {
		get().putString(key, v);
	}

	/**
	 * Puts change only the values held in memory; this flush writes them to storage, and anything
	 * put but never flushed is lost when the process ends.
	 */
	public static void Finish() {
		get().flush();
	}
}
