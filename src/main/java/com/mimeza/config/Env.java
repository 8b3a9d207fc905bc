package com.mimeza.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;

import com.badlogic.gdx.Gdx;

/** What this install and machine are; sent with each request to the game server. */
public class Env {
	public static final Map<String, Object> env = new HashMap<String, Object>();

	public static void init(Activity ctx) {
		env.put("package", "com.mimeza");
		env.put("os", System.getProperty("os.name"));
		env.put("os_version", System.getProperty("os.version"));
		env.put("arch", System.getProperty("os.arch"));
		env.put("lang", Locale.getDefault().toString());
		env.put("screen", Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight());
	}
}
