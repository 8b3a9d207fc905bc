package com.mimeza.desktop;

import android.app.Activity;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.mimeza.MyGame;
import com.mimeza.server.GameServer;

/** The desktop start: the game server stand-in, then the game in a 480x850 window. */
public class DesktopLauncher {
	public static void main(String[] args) throws Exception {
		GameServer.start();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Match-3");
		config.setWindowedMode(480, 850);
		MyGame.activity = new Activity();
		new Lwjgl3Application(new MyGame(), config);
		GameServer.stop();
	}
}
