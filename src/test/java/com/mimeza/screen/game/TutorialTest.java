package com.mimeza.screen.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.others.Guidance;
import com.mimeza.others.MapData;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import org.junit.jupiter.api.Test;

/**
 * Each level tutorial played on a new install as its guide asks: the level, then "M" taps the guide
 * mask, "B" the blank mask, "r,c,d" swipes cell (r,c) in MyIcon direction d, "=r,c,k" waits for an
 * icon of kind k (id / 100) there. The guide must end with its flag set and each guided swipe
 * spent a move (it matched or fired); the timed level's countdown then runs.
 */
class TutorialTest extends GameTestBase {
	@Test
	void everyTutorialRunsToItsEnd() {
		for (String s : new String[] { "1 M M 3,4,3", "2 3,2,4 =5,1,2 5,1,2", "3 3,3,2 =4,4,3 4,4,3",
				"4 B 2,2,3 =3,2,4 3,2,2", "5 2,3,2", "6 B", "7 B 2,4,3", "8 2,1,2", "9 B", "12 M", "13 B", "14 B B",
				"16 B", "17 B" }) {
			try {
				play(s);
			} catch (AssertionError e) {
				throw new AssertionError("tutorial " + s, e);
			}
		}
	}

	@Test
	void aTutorialsEndIsSavedAtOnce() {
		play("9 B");
		play("12 M");
		assertTrue(MyPreferences.getBoolean("guideGame9", false));
		assertTrue(MyPreferences.getBoolean("guideGame12", false));
	}

	private void play(String script) {
		String[] steps = script.split(" ");
		int level = Integer.parseInt(steps[0]), swipes = 0;
		Properties.gid = level - 1;
		MyGame.mg.switchScreen(2);
		act(1);
		MyGameView.mView.level.act(5);
		MyGameView.mView.level.act(1);
		for (int i = 1; i < steps.length; i++) {
			String s = steps[i];
			String[] t = s.replace("=", "").split(",");
			int[] n = t.length < 3 ? null
					: new int[] { Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]) };
			if (s.startsWith("=")) {
				actUntil(() -> IconM.iconM.getIcon(n[0], n[1]) != null
						&& IconM.iconM.getIcon(n[0], n[1]).iconID / 100 == n[2]);
			} else if (n != null) {
				actUntil(() -> Guidance.isGuidingIcons && !IconM.iconM.isBanTouch() && !Def.isGameTouch);
				BoardTest.swipe(n[0], n[1], n[2] == 3 ? 1 : n[2] == 1 ? -1 : 0, n[2] == 2 ? 1 : n[2] == 4 ? -1 : 0);
				swipes++;
			} else {
				actUntil(() -> mask(s).hasParent());
				tap(mask(s));
			}
		}
		int moves = MapData.conditions[level - 1][0], left = moves == -1 ? -1 : moves - swipes;
		actUntil(() -> flag(level) && !Guidance.isGuiding && !IconM.iconM.isBanTouch() && MyMap.condition[0] == left);
		if (level == 12) {
			actUntil(() -> MyGameView.ready);
		}
	}

	private static Image mask(String s) {
		return s.equals("M") ? MyGameView.mView.imgGuideMask : MyGameView.mView.imgBlankMask;
	}

	private static boolean flag(int level) {
		try {
			return Guidance.class.getField("guideGame" + level).getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
