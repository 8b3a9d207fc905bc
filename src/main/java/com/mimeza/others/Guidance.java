package com.mimeza.others;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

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
	public static void beforeLevelPanel() {
	}

	/** The level tutorials' full-screen masks (placed at y -25). */
	public static Image getGuideMask0() {
		Image mask = new Image(Tools.getTexture("imgs/translucent.png"));
		mask.setSize(480, 875);
		return mask;
	}

	public static Image getGuideMask1() {
		return getGuideMask0();
	}

	/** Tutorial speech bubble id (0-19). */
	public static Image getGameDialog(int id) {
		return gameGuide("dialog" + id);
	}

	/** The "wrong move" tip laid over the dialog. */
	public static Image getGuideTip() {
		return gameGuide("tip");
	}

	public static Image getImgDragon() {
		return gameGuide("dragon");
	}

	private static Image gameGuide(String name) {
		return new Image(Loader.loader.getLoad("imgs/others/guide/game_guide.pack").findRegion(name));
	}

	private static final String REST_GUIDE = "imgs/others/guide/rest_guide.pack";

	/** The level map's pointing hand (GuideHand's picture); it nods to draw the eye. */
	public static Image getGuideHand() {
		Image hand = new Image(Tools.getTexture("imgs/others/guide/hand.png"));
		hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.4f), Actions.moveBy(0, -10, 0.4f))));
		return hand;
	}

	/** A ring pulsing around its position (the hand's fingertip). */
	public static Actor getGuideClickEffect() {
		Image ring = new Image(Loader.loader.getLoad(REST_GUIDE).findRegion("click"));
		ring.setPosition(-ring.getWidth() / 2, -ring.getHeight() / 2);
		ring.setOrigin(Align.center);
		ring.setTouchable(Touchable.disabled);
		ring.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.5f, 0.5f), Actions.alpha(1),
				Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.8f), Actions.fadeOut(0.8f)))));
		Group effect = new Group();
		effect.setTouchable(Touchable.disabled);
		effect.addActor(ring);
		return effect;
	}

	/** The map guide's bubbles: 0 the daily sign-in, 1 the lucky wheel. */
	public static Image getRestDialog(int id) {
		return new Image(Loader.loader.getLoad(REST_GUIDE).findRegion(id == 0 ? "txt_sign_in_today" : "txt_spin_the_wheel"));
	}
}
