package com.mimeza.others;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.MyPreferences;

/** The tutorials: which are done (kept with the player's data) and the pictures they show. */
public class Guidance {
	/** A tutorial step is showing. */
	public static boolean isGuiding;
	/** A tutorial is highlighting icons on the board. */
	public static boolean isGuidingIcons;
	/** The level map's tutorial is done. */
	public static boolean guideRest;
	/** The tutorial of level N is done. */
	public static boolean guideGame1, guideGame2, guideGame3, guideGame4, guideGame5, guideGame6, guideGame7,
			guideGame8, guideGame9, guideGame12, guideGame13, guideGame14, guideGame16, guideGame17;

	private static final String[] KEYS = { "guideRest", "guideGame1", "guideGame2", "guideGame3", "guideGame4",
			"guideGame5", "guideGame6", "guideGame7", "guideGame8", "guideGame9", "guideGame12", "guideGame13",
			"guideGame14", "guideGame16", "guideGame17" };

	private static boolean[] flags() {
		return new boolean[] { guideRest, guideGame1, guideGame2, guideGame3, guideGame4, guideGame5, guideGame6,
				guideGame7, guideGame8, guideGame9, guideGame12, guideGame13, guideGame14, guideGame16, guideGame17 };
	}

	public static void saveGuidanceSwitch() {
		boolean[] f = flags();
		for (int i = 0; i < KEYS.length; i++)
			MyPreferences.putBoolean(KEYS[i], f[i]);
		MyPreferences.Finish();
	}

	public static void readGuidanceSwitch() {
		boolean[] f = new boolean[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
			f[i] = MyPreferences.getBoolean(KEYS[i], false);
		guideRest = f[0];
		guideGame1 = f[1];
		guideGame2 = f[2];
		guideGame3 = f[3];
		guideGame4 = f[4];
		guideGame5 = f[5];
		guideGame6 = f[6];
		guideGame7 = f[7];
		guideGame8 = f[8];
		guideGame9 = f[9];
		guideGame12 = f[10];
		guideGame13 = f[11];
		guideGame14 = f[12];
		guideGame16 = f[13];
		guideGame17 = f[14];
		isGuiding = false;
		isGuidingIcons = false;
	}

	/** Called before a level panel opens; nothing to do. */
	public static void test() {
	}

	public static Image getGuideMask0() {
		return new Image();
	}

	public static Image getGuideMask1() {
		return new Image();
	}

	public static Image getGameDialog(int id) {
		return new Image();
	}

	public static Image getGuideTip() {
		return new Image();
	}

	public static Image getImgDragon() {
		return new Image();
	}

	public static Image getGuideHand() {
		return new Image();
	}

	public static Actor getGuideClickEffect() {
		return new Image();
	}

	public static Image getRestDialog(int id) {
		return new Image();
	}
}
