/*
 * Checks that MyRms.saveData stores the game's progress and that a new start reads it back.
 * restart clears the statics the loading screen fills, then starts the game again. With nothing
 * cleared, the values could be leftovers rather than read back.
 */
package com.mimeza.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.mimeza.GameTestBase;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.success.MySuccess;
import org.junit.jupiter.api.Test;

class MyRmsTest extends GameTestBase {
	/** A new start of the program (its statics gone): the loading screen reads the data back. */
	private void restart() {
		// Each reset below stops a leftover value from passing for one that was read back.
		Properties.reset();
		Guidance.guideRest = Guidance.guideGame3 = false;
		MySuccess.cj = new int[12];
		HolySource.myHolyWater = MatchData.mid = 0;
		startGame();
		HolySource.init(); // as StartNew does
	}

	@Test
	void newInstallStartsAtLevelOneWithFullHolyWater() {
		restart();
		assertEquals(0, Properties.myGk[0]);
		// On a new install myGk[1] is -1, and winning level 0 sets it to 0.
		assertEquals(-1, Properties.myGk[1]);
		assertEquals(0, Properties.getCurrentGQ());
		assertEquals(30, HolySource.myHolyWater);
		assertEquals(0, Properties.myMoney);
		assertFalse(Guidance.guideRest);
	}

	@Test
	void everythingSavedIsReadBackAfterARestart() {
		// Winning level 0 advances myGk[0] to 1, so getCurrentGQ becomes 1.
		Properties.GameWinForGK(0, 0);
		Properties.GameStarForGK(0, 3);
		// setMoney adds: 2000 + 500 = 2500 after the restart.
		Properties.setMoney(2000);
		Properties.setMoney(500);
		Properties.setKey(3);
		Properties.setHolyWaterBottle(2);
		Properties.myMushroom = 4;
		Properties.props_use_times[5] = 7;
		Properties.hiddenLevel[2] = 1;
		Properties.myRewardGroup[6] = 1;
		Guidance.guideRest = Guidance.guideGame3 = true;
		// For index 8, setCJ adds: 2 + 1 = 3.
		MySuccess.setCJ(8, 2);
		MySuccess.setCJ(8, 1);
		HolySource.myHolyWater = 12;
		MatchData.mid = 2;
		MyRms.rms.saveData();

		restart();
		assertEquals(1, Properties.myGk[0]);
		assertEquals(0, Properties.myGk[1]);
		assertEquals(1, Properties.getCurrentGQ());
		assertEquals(3, Properties.everyGkStar[0]);
		assertEquals(2500, Properties.myMoney);
		assertEquals(3, Properties.myKey);
		assertEquals(2, Properties.myHolyWaterBottle);
		assertEquals(4, Properties.myMushroom);
		assertEquals(7, Properties.props_use_times[5]);
		assertEquals(1, Properties.hiddenLevel[2]);
		assertEquals(1, Properties.myRewardGroup[6]);
		assertTrue(Guidance.guideRest && Guidance.guideGame3);
		// guideGame4 is never set, so it must come back false.
		assertFalse(Guidance.guideGame4);
		assertEquals(3, MySuccess.cj[8]);
		assertEquals(12, HolySource.myHolyWater);
		assertEquals(2, MatchData.mid);
	}

	@Test
	void bestStarsScoreAndUidAreKept() {
		Properties.gid = 4;
		// Stars keep the best value: 3, then 1, still gives 3.
		Properties.GameStarForGK(4, 3);
		Properties.GameStarForGK(4, 1);
		// The score keeps its best, 900, for gid 4; MySuccess index 5 also keeps 900 rather than
		// adding.
		Properties.setScore(900);
		Properties.setScore(300);
		MySuccess.setCJ(5, 900);
		MySuccess.setCJ(5, 300);
		Properties.setUid("u42");
		MyRms.rms.saveData();
		restart();
		assertEquals(3, Properties.everyGkStar[4]);
		assertEquals(900, Properties.everyGkScore[4]);
		assertEquals(900, MySuccess.cj[5]);
		assertEquals("u42", Properties.getUid());
	}
}
