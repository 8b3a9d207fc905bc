package com.mimeza.others;

import com.mimeza.MyMusic;

/** The application's hooks around the platform's own screens. */
public class App {
	/** After a payment screen: the game's music goes on as its switch says. */
	public static void deleteMusic() {
		MyMusic.getMusic().setPlayMusic(MyMusic.getMusic().getIsOpen());
	}
}
