package com.mimeza.utils;

import com.mimeza.MyGame;

/** The game's global state. */
public class Def {
	/** Frames drawn so far; MyGame counts it up once per frame and animations pace on it. */
	public static int Times;
	/** Game logic frozen while a dialog is open. */
	public static boolean isGameStop;
	/** Board touches blocked. */
	public static boolean isGameTouch;
	/** A level's screen has opened and its target panel not yet left; a timed level's ready count waits. */
	public static boolean isLevelOpening;
	/** Screen pixels per world unit (the world is 480x850). */
	public static float OFFX = 1, OFFY = 1;

	public static boolean isGamePause() {
		return MyGame.isPause;
	}
}
