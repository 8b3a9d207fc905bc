package com.mimeza.screen.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.single.SinglePropShop;
import com.mimeza.single.holy.HolySource;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Playing a level (screen 2): one test per job, then the board's rules. */
class BoardTest extends GameTestBase {

	static IconM m() {
		return IconM.iconM;
	}

	/** Opens level gid (tutorials done) and waits until the board takes swipes; the banner is played fast. */
	void start(int gid) {
		Guidance.guideGame1 = Guidance.guideGame2 = Guidance.guideGame3 = Guidance.guideGame4 = true;
		Guidance.guideGame5 = Guidance.guideGame6 = Guidance.guideGame7 = Guidance.guideGame8 = true;
		Guidance.guideGame9 = Guidance.guideGame12 = Guidance.guideGame13 = Guidance.guideGame14 = true;
		Guidance.guideGame16 = Guidance.guideGame17 = true;
		Properties.gid = gid;
		PropClickListener.reset(); // as the level's start button does
		MyGame.mg.switchScreen(2);
		act(1);
		MyGameView.mView.level.act(5);
		MyGameView.mView.level.act(1);
		actUntil(() -> !Def.isGameTouch && !m().isBanTouch());
	}

	/** Moves and the level-1 goal out of reach, so a test's own matches don't end the level. */
	static void noEnd() {
		MyMap.condition[0] = 99;
		MyMap.condition[6] = 999;
	}

	/** Drags the prop bar sideways through the game's input (the bar holds more props than it shows). */
	static void dragBar(int dx) {
		GameScreen.mulitiplexerGame.touchDown(240, 840, 0, 0);
		for (int i = 1; i <= 10; i++) {
			GameScreen.mulitiplexerGame.touchDragged(240 + dx * i / 10, 840, 0);
		}
		GameScreen.mulitiplexerGame.touchUp(240 + dx, 840, 0, 0);
	}

	static Vector2 at(int r, int c) {
		return MyGame.myStage.stageToScreenCoordinates(new Vector2(c * 60 + 60, 820 - MyMap.OFFSET_Y - r * 60));
	}

	/** A finger on cell (r, c) dragged to its neighbour (r + dr, c + dc), through the game's input. */
	static void swipe(int r, int c, int dr, int dc) {
		Vector2 a = at(r, c), b = at(r + dr, c + dc);
		GameScreen.mulitiplexerGame.touchDown((int) a.x, (int) a.y, 0, 0);
		GameScreen.mulitiplexerGame.touchDragged((int) b.x, (int) b.y, 0);
		GameScreen.mulitiplexerGame.touchUp((int) b.x, (int) b.y, 0, 0);
	}

	static void touch(int r, int c) {
		Vector2 a = at(r, c);
		GameScreen.mulitiplexerGame.touchDown((int) a.x, (int) a.y, 0, 0);
		GameScreen.mulitiplexerGame.touchUp((int) a.x, (int) a.y, 0, 0);
	}

	void settle() {
		act(2);
		actUntil(() -> !m().isBanTouch());
	}

	static MyIcon put(int r, int c, int id) {
		clear(r, c);
		MyIcon icon = new MyIcon(r, c, id, 1);
		m().iconList.add(icon);
		return icon;
	}

	static void clear(int r, int c) {
		MyIcon old = m().getIcon(r, c);
		if (old != null) {
			m().iconList.remove(old);
			if (old.effectGroup != null) {
				old.effectGroup.remove();
			}
		}
	}

	/** Every icon cell below row 0 gets colours 0-3 in a pattern with no line of three. */
	static void fill() {
		for (int r = 1; r < 10; r++) {
			for (int c = 0; c < 7; c++) {
				if (m().getIcon(r, c) != null) {
					put(r, c, (c + 2 * (r % 2)) % 4);
				}
			}
		}
	}

	static boolean has(int r, int c, int id) {
		MyIcon icon = m().getIcon(r, c);
		return icon != null && icon.iconID == id;
	}


	// ******************************** the jobs ********************************

	@Test
	void swipeMatchesClearsRefillsAndCascades() {
		start(0);
		MyIcon a = m().getIcon(1, 0), b = m().getIcon(1, 1);
		swipe(1, 0, 0, 1); // the same colour: no line, it swings back
		settle();
		assertSame(a, m().getIcon(1, 0));
		assertSame(b, m().getIcon(1, 1));
		assertEquals(20, MyMap.condition[0]);
		swipe(3, 4, 1, 0); // the level-1 guide's move
		settle();
		assertEquals(19, MyMap.condition[0]);
		assertTrue(MyMap.condition[6] <= 9);
		assertTrue(MyGameView.score >= 180);
		assertEquals(70, m().iconList.size());

		// three purples fall onto the cleared cells and match again: a combo
		fill();
		for (int r = 1; r <= 3; r++) {
			put(r, 3, 4);
		}
		put(4, 3, 1);
		put(5, 3, 1);
		put(6, 2, 1);
		put(6, 3, 2);
		swipe(6, 2, 0, 1);
		int combo = 0;
		for (int i = 0; i < 120; i++) {
			act(1);
			combo = Math.max(combo, IconM.num);
		}
		assertTrue(combo >= 1);
		settle();
		assertEquals(70, m().iconList.size());
	}

	@Test
	void matchSizesMakeTheirSpecialsAndSpecialsFire() {
		start(0);
		noEnd();
		int[][][] cases = { // cells given purple, swipe {r, c, dr, dc}, where the special appears and its id
				{ { 3, 3 }, { 4, 3 }, { 6, 3 }, { 5, 2 }, { 5, 2, 0, 1 }, { 5, 3, 204 } }, // 4, swiped sideways: row
				{ { 5, 0 }, { 5, 1 }, { 5, 3 }, { 4, 2 }, { 4, 2, 1, 0 }, { 5, 2, 104 } }, // 4, swiped down: column
				{ { 5, 0 }, { 5, 1 }, { 5, 3 }, { 5, 4 }, { 4, 2 }, { 4, 2, 1, 0 }, { 5, 2, 400 } }, // 5 straight
				{ { 5, 0 }, { 5, 1 }, { 6, 2 }, { 7, 2 }, { 4, 2 }, { 4, 2, 1, 0 }, { 5, 2, 304 } }, // 5 bent
				{ { 5, 0 }, { 5, 1 }, { 5, 3 }, { 6, 2 }, { 7, 2 }, { 4, 2 }, { 4, 2, 1, 0 }, { 5, 2, 304 } }, // 6
				{ { 5, 0 }, { 5, 1 }, { 5, 3 }, { 5, 4 }, { 6, 2 }, { 7, 2 }, { 4, 2 }, { 4, 2, 1, 0 }, { 5, 2, 400 } } };
		for (int[][] k : cases) {
			fill();
			for (int i = 0; i < k.length - 2; i++) {
				put(k[i][0], k[i][1], 4);
			}
			int[] s = k[k.length - 2], e = k[k.length - 1];
			swipe(s[0], s[1], s[2], s[3]);
			actUntil(() -> has(e[0], e[1], e[2]));
			settle();
		}

		// a row special clears its row, a column special its column, a bomb the 13 cells round it
		fill();
		MyIcon rowSe = put(2, 1, 200), colSe = put(6, 5, 101);
		List<MyIcon> lines = new ArrayList<MyIcon>();
		for (MyIcon i : m().iconList) {
			if (i.Row == 2 || i.Col == 5 && i.Row > 0) {
				lines.add(i);
			}
		}
		m().fire(rowSe);
		m().fire(colSe);
		act(40);
		for (MyIcon i : lines) {
			assertTrue(i.isDied);
		}
		settle();
		fill();
		MyIcon b = put(6, 3, 302);
		List<MyIcon> hit = new ArrayList<MyIcon>();
		for (MyIcon i : m().iconList) {
			int dr = Math.abs(i.Row - 6), dc = Math.abs(i.Col - 3);
			if (dr <= 1 && dc <= 1 || dr == 2 && dc == 0 || dc == 2 && dr == 0) {
				hit.add(i);
			}
		}
		assertEquals(13, hit.size());
		m().fire(b);
		act(40);
		for (MyIcon i : m().iconList) {
			assertFalse(hit.contains(i));
		}

		// two specials swapped together both fire (a cross) and cost one move
		settle();
		fill();
		put(4, 3, 103);
		put(5, 3, 203);
		int moves = MyMap.condition[0];
		MyIcon far = m().getIcon(4, 0), top = m().getIcon(1, 3);
		swipe(4, 3, 1, 0);
		settle();
		assertEquals(moves - 1, MyMap.condition[0]);
		assertFalse(m().iconList.contains(far));
		assertFalse(m().iconList.contains(top));
	}

	@Test
	void goalsMetWithMovesLeftRunTheBonusAndTheWinPanel() {
		start(0);
		Properties.myGk[0] = 0;
		MyMap.condition[6] = 0;
		MyMap.condition[0] = 3;
		act(20);
		assertTrue(m().lastStepsFlag);
		actUntil(() -> MyMap.condition[0] == 0);
		for (int i = 0; i < 3000 && Properties.myGk[0] != 1; i++) { // the specials fire, cascades may make more
			act(1);
		}
		assertEquals(1, Properties.myGk[0]);
		assertTrue(Properties.everyGkStar[0] >= 1);
		assertEquals(0, Properties.myGk[1]);
	}

	@Test
	void aKeyLevelPaysKeysForTheStarsSinceTheLastKeyLevel() {
		start(27); // level 28: keys for 20, 30, 40 stars over levels 13-28
		for (int gid = 12; gid < 27; gid++) {
			Properties.everyGkStar[gid] = 2;
		}
		for (int i : new int[] { 1, 2, 3, 6, 7, 8, 9, 10 }) {
			MyMap.condition[i] = Math.min(MyMap.condition[i], 0);
		}
		MyMap.condition[0] = 0; // goals met with no move left: the win at once, 30 + 1 stars
		int keys = Properties.myKey;
		actUntil(() -> Properties.myGk[27] == 1);
		assertEquals(keys + 3, Properties.myKey);
	}

	@Test
	void aOneStarWinAfterABetterWinPaysNoHolyWater() {
		start(0);
		MyGameView.score = 1000000; // three stars
		MyMap.condition[6] = 0;
		MyMap.condition[0] = 0;
		actUntil(() -> find(MyWin.class) != null);
		int holy = HolySource.myHolyWater;
		start(1);
		for (int i : new int[] { 1, 2, 3, 6, 7, 8, 9, 10 }) {
			MyMap.condition[i] = Math.min(MyMap.condition[i], 0);
		}
		MyMap.condition[0] = 0; // the win at once with no score: one star
		actUntil(() -> find(MyWin.class) != null);
		assertEquals(1, MyWin.thisStar);
		assertEquals(holy, HolySource.myHolyWater);
		assertEquals(holy, MyPreferences.getInt("my_holy_water", -1));
	}

	@Test
	void runningOutOfMovesFailsThenRetryOrUnpaidRevive() {
		start(0);
		MyMap.condition[0] = 0;
		settle();
		MyGameFail fail = find(MyGameFail.class);
		assertNotNull(fail);
		assertTrue(Def.isGameStop);
		tap(fail.getChildren().get(4)); // revive: unpaid, nothing changes
		assertEquals(0, MyMap.condition[0]);
		assertTrue(fail.hasParent());
		HolySource.myHolyWater = 7;
		GameScreen before = GameScreen.gs;
		tap(fail.getChildren().get(3)); // again
		assertEquals(2, HolySource.myHolyWater);
		assertNotSame(before, GameScreen.gs);
		assertEquals(20, MyMap.condition[0]);
	}

	@Test
	void timedLevelCountsDownAfterTheReadyGoAndEndsOnTime() {
		start(11);
		assertEquals(-1, MyMap.condition[0]);
		actUntil(() -> MyGameView.ready);
		int t = MyGameView.mView.nowTime;
		act(30);
		assertEquals(t - 30, MyGameView.mView.nowTime);
		MyGameView.score = MyMap.condition[4]; // the score goal reached when the time runs out: won
		MyGameView.mView.nowTime = 1;
		act(1);
		assertNotNull(find(SuccessOfConfirm.class));
	}

	@Test
	void pausePanelStopsTheGameAndOpensTheTips() {
		start(0);
		game.setLoaded();
		tap(MyGame.myStage.hit(400, 785, true));
		act(30);
		assertTrue(MyGamePauseNew.isOpen);
		assertTrue(Def.isGameStop);
		tap(MyGamePauseNew.pause.getChildren().get(8));
		MyStrategy tips = find(MyStrategy.class);
		int entries = 0;
		for (Actor a : tips.getChildren()) {
			entries += a instanceof OneStrategy ? 1 : 0;
		}
		assertEquals(10, entries);
		pressBack();
		act(60);
		pressBack();
		act(30);
		assertFalse(Def.isGameStop);
	}

	@Test
	void propsSpendBoughtUsesFirstThenOwnedThenOpenTheShop() {
		start(0);
		MyMap.condition[6] = 999;
		fill();
		dragBar(200);
		PropClickListener.temp_use_times[0] = 1;
		Properties.props_use_times[0] = 1;
		Actor mallet = MyGameView.mView.props[0];
		for (int left = 1; left >= 0; left--) {
			tap(mallet);
			MyIcon icon = m().getIcon(4, 4);
			touch(4, 4);
			actUntil(() -> icon.isDied);
			settle();
			assertEquals(0, PropClickListener.temp_use_times[0]);
			assertEquals(left, Properties.props_use_times[0]);
		}
		tap(mallet);
		assertNotNull(find(SinglePropShop.class));
		assertTrue(PropClickListener.disable);
		find(SinglePropShop.class).onClickBack();

		// five more moves; the exchange swaps without a match and costs no move
		Properties.props_use_times[5] = Properties.props_use_times[1] = 1;
		dragBar(-200);
		tap(MyGameView.mView.props[5]);
		actUntil(() -> MyMap.condition[0] == 25);
		settle();
		fill();
		MyIcon a = m().getIcon(2, 2), b = m().getIcon(2, 3);
		dragBar(200);
		tap(MyGameView.mView.props[1]);
		swipe(2, 2, 0, 1);
		settle();
		assertSame(b, m().getIcon(2, 2));
		assertSame(a, m().getIcon(2, 3));
		assertEquals(25, MyMap.condition[0]);

		// the undo puts back the board before the last swipe that matched
		Properties.props_use_times[2] = 1;
		fill();
		put(1, 2, 1);
		put(3, 2, 1);
		put(2, 1, 1);
		put(2, 2, 2);
		List<int[]> before = new ArrayList<int[]>();
		for (MyIcon i : m().iconList) {
			before.add(new int[] { i.Row, i.Col, i.iconID });
		}
		int score = MyGameView.score;
		swipe(2, 1, 0, 1);
		settle();
		assertTrue(PropClickListener.isRevokeActive);
		tap(MyGameView.mView.props[2]);
		settle();
		assertEquals(25, MyMap.condition[0]);
		assertEquals(score, MyGameView.score);
		for (int[] i : before) {
			assertTrue(has(i[0], i[1], i[2]));
		}
		assertEquals(0, Properties.props_use_times[2]);
	}

	@Test
	void aPropBoughtInItsShopIsPaidAndSavedAtOnce() {
		start(0);
		noEnd();
		dragBar(200);
		PropClickListener.initTempUseTimes();
		Properties.myMoney = 2000;
		tap(MyGameView.mView.props[0]);
		tap(find(SinglePropShop.class).getChildren().get(4)); // buy one
		assertEquals(1, PropClickListener.temp_use_times[0]);
		assertEquals(1550, MyPreferences.getInt("金钱", 0));
	}

	// ******************************** the rules ********************************

	@Test
	void obstaclesTakeTheirHitsAndScoreOnce() {
		start(0);
		noEnd();
		fill();
		MyMap.condition[1] = 5;
		MyMap.condition[2] = 5;
		MyMap.floor_array[5][1] = 1;
		int score = MyGameView.score;
		kill(5, 1); // wood: 48 once, and 15 for the (goal-less, halved) icon
		assertEquals(0, MyMap.floor_array[5][1]);
		assertEquals(4, MyMap.condition[1]);
		assertEquals(score + 63, MyGameView.score);
		settle();

		MyMap.floor_array[5][5] = 3;
		clear(7, 4);
		MyMap.icef_array[7][4] = 2;
		clear(8, 3);
		MyMap.mianhua_array[8][3] = 103;
		clear(7, 2);
		MyMap.mianhua_array[7][2] = 120;
		int money = Properties.myMoney;
		kill(5, 5);
		kill(7, 3);
		assertEquals(2, MyMap.floor_array[5][5]);
		assertEquals(1, MyMap.icef_array[7][4]);
		assertEquals(3, MyMap.condition[2]);
		assertEquals(102, MyMap.mianhua_array[8][3]);
		assertEquals(100, MyMap.mianhua_array[7][2]);
		assertEquals(money + 50, Properties.myMoney);
		settle();

		// a vine takes the hit for its icon; a cat cell gives energy; a small boss next door goes
		fill();
		MyIcon vined = m().getIcon(3, 3);
		vined.vineNum = MyMap.vine_array[3][3] = 1;
		vined.goingToDie(0);
		actUntil(() -> vined.vineNum == 0);
		assertFalse(vined.isDied);
		assertEquals(0, MyMap.vine_array[3][3]);
		MyMap.cat_array[2][2] = 1;
		MyIcon boss = m().getIcon(4, 5);
		boss.bossLevel = 1;
		boss.setBoss();
		MyIcon big = m().getIcon(1, 5);
		big.bossLevel = 2;
		big.setBoss();
		kill(2, 2);
		kill(4, 4);
		assertEquals(10, m().getEnergy(), 0);
		assertEquals(0, boss.bossLevel);
		big.goingToDie(0);
		actUntil(() -> big.bossLevel == 1);
		settle();

		// a diamond and an envelope die beside a death and pay; a siye dies under a row special
		fill();
		put(6, 1, 10);
		put(6, 3, 20);
		clear(3, 1);
		MyMap.siye_array[3][1] = 3;
		money = Properties.myMoney;
		kill(6, 2);
		act(30);
		assertEquals(money + 70, Properties.myMoney);
		int moves = MyMap.condition[0];
		m().fire(put(3, 4, 200));
		actUntil(() -> MyMap.siye_array[3][1] == 0);
		act(2);
		boolean special = false;
		for (MyIcon i : m().iconList) {
			special |= i.iconID == 102 || i.iconID == 202 || i.iconID == 302;
		}
		assertTrue(special || MyMap.condition[0] == moves + 5);
	}

	void kill(int r, int c) {
		MyIcon icon = m().getIcon(r, c);
		m().hit(icon);
		actUntil(() -> icon.isDied);
	}

	@Test
	void iconsFallPastStonesThroughGatesAndMushroomsAreCollected() {
		start(19); // level 20: gates lead from the bottom row, (9,2) and (9,4), to the top corners (1,0) and (1,6)
		fill();
		MyIcon entrance = m().getIcon(9, 2);
		kill(1, 0);
		actUntil(() -> has(1, 0, entrance.iconID)); // its copy comes out of the exit
		actUntil(() -> !m().iconList.contains(entrance)); // and it leaves through the entrance
		settle();
		assertTrue(full());

		clear(7, 3);
		MyMap.stone_array[7][3] = 1;
		kill(8, 3);
		settle();
		assertTrue(full());

		MyMap.condition[3] = 2;
		put(9, 0, 50);
		act(2);
		assertEquals(1, MyMap.condition[3]);
		assertFalse(has(9, 0, 50));
		kill(9, 5);
		int mushrooms = 0;
		for (int i = 0; i < 60; i++) {
			act(1);
			mushrooms = Math.max(mushrooms, countId(50));
		}
		assertEquals(1, mushrooms);
	}

	/** Every cell that holds an icon has one. */
	static boolean full() {
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 7; c++) {
				if (MyMap.layout[r][c] != -1 && MyMap.stone_array[r][c] == 0 && MyMap.icef_array[r][c] <= 0
						&& MyMap.siye_array[r][c] == 0 && MyMap.mianhua_array[r][c] < 100 && m().getIcon(r, c) == null) {
					return false;
				}
			}
		}
		return true;
	}

	static int countId(int id) {
		int n = 0;
		for (MyIcon i : m().iconList) {
			n += i.iconID == id ? 1 : 0;
		}
		return n;
	}

	@Test
	void aBoardWithoutMovesIsShuffled() {
		start(0);
		for (int r = 1; r < 10; r++) {
			for (int c = 0; c < 7; c++) {
				clear(r, c); // icons that grow in: the board changes
				m().iconList.add(new MyIcon(r, c, ((r - 1) / 2 + c / 2 * 2) % 5, 0)); // no line, no move
			}
		}
		assertEquals(null, m().findMove());
		actUntil(() -> m().iconList.stream().anyMatch(i -> i.myState == MyIcon.STATE_SHUFFLE));
		actUntil(() -> m().findMove() != null);
	}

	@Test
	void aKeyLevelLeftBeforeItsWinPaysItsKeysAtTheWin() {
		for (int gid = 0; gid < 11; gid++) {
			Properties.myGk[gid] = 1;
			Properties.everyGkStar[gid] = 3;
		}
		Properties.myGk[11] = 0;
		start(11); // level 12: keys for 16, 20, 28 stars over levels 1-12
		game.setLoaded();
		tap(MyGame.myStage.hit(400, 785, true));
		act(30);
		tap(MyGamePauseNew.pause.getChildren().get(6)); // exit: the map opens after level 12, not won
		act(1);
		start(11);
		actUntil(() -> MyGameView.ready);
		MyGameView.score = MyMap.condition[4];
		MyGameView.mView.nowTime = 1;
		int keys = Properties.myKey;
		actUntil(() -> Properties.myGk[11] == 1 && find(MyWin.class) != null);
		assertEquals(keys + 3, Properties.myKey);
	}

	@Test
	void aGoalFallsByTheIconsOfItsColourCleared() {
		start(3); // level 4
		noEnd();
		fill();
		MyMap.condition[10] = 20; // a purple goal: only this test's purples are purple
		put(5, 1, 1);
		put(5, 2, 1);
		put(5, 3, 3);
		put(6, 3, 1);
		int[][] purples = { { 4, 1 }, { 3, 1 }, { 2, 1 }, { 2, 2 }, { 2, 3 } }; // an L, its column lands first
		for (int[] p : purples) {
			put(p[0], p[1], 4);
		}
		swipe(6, 3, -1, 0); // three yellows in row 5: the L falls a row and its column matches
		settle(); // the row lands two frames later beside the dying corner: no line, two purples stay
		assertEquals(20 - purples.length + countId(4), MyMap.condition[10]);
	}
}
