package com.mimeza.screen.mmgame;

/**
 * True while the fail panel is open; the pause button does not open the pause then.
 */
public class MyGamePause {
	public static boolean isOpen;
}
