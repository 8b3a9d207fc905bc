package com.mimeza.screen.mmgame;

/**
 * The month match's counterpart of the level's MyWin flag, cleared when a round is left.
 */
public class MyWin {
	public static boolean isFlag;
}
