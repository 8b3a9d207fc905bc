/*
 * Drives the level map through the stage the way a player would. toMap waits for loading, sets the
 * guide flag and runs a setUp that seeds the static game state, then switches to screen 3 and lets
 * half a second pass. The setUp must come before switchScreen(3), which builds the map from that
 * state. The lookup helpers walk the stage from the top down and match the atlas region an Image
 * or ImageButton shows, so tests find what is drawn rather than holding references. Assertions
 * then read Properties, HolySource, MatchData, PropClickListener and the saved preferences. Tests
 * that need the GameServer start it on a free loopback port and stop it in a finally block.
 */
package com.mimeza.screen.rest;

import static org.junit.jupiter.api.Assertions.*;

import android.app.Activity;
import android.widget.Toast;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.start.StartNew;
import com.mimeza.server.GameServer;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.SignGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.myapp.sdkproxy.SdkProxy;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The level map's jobs, each from switchScreen(3), tapping what a player taps. */
class RestMapTest extends GameTestBase {

	/** Loads, opens the start menu (which reads the saved player), then hands over to setUp and the map. */
	void toMap(boolean guideDone, Runnable setUp) {
		// Busy-waits with no timeout, so a loader that never reaches 1 hangs the test.
		while (Loader.loader.getLoadProgress() < 1)
			;
		// One frame builds the start menu; setUp runs only after it, so setUp's values take
		// precedence over the loaded ones.
		act(1);
		// False makes the map show the guide's hand (see
		// firstVisitGuidesThroughSignInWheelAndLevelOneOnce).
		Guidance.guideRest = guideDone;
		setUp.run();
		game.switchScreen(3);
		act(1);
		pass(0.5f);
	}

	/** Lets seconds of game time pass for the actors' actions (without drawing). */
	static void pass(float seconds) {
		// Steps in whole frames while t < seconds, so a fraction rounds up: pass(0.17f) steps at t
		// = 0, 0.033, 0.067, 0.1, 0.133 and 0.167, which is six frames or 0.2 s.
		for (float t = 0; t < seconds; t += 1 / 30f)
			MyGame.myStage.act(1 / 30f);
	}

	void toMap() {
		toMap(true, () -> {
		});
	}

	/** The topmost actor that passes p, children before their group. */
	static Actor find(Predicate<Actor> p) {
		return find(MyGame.myStage.getRoot(), p);
	}

	private static Actor find(Group g, Predicate<Actor> p) {
		// Children are scanned last to first because scene2d draws later children on top, and each
		// group's children are searched before the group itself.
		for (int i = g.getChildren().size - 1; i >= 0; i--) {
			Actor a = g.getChildren().get(i);
			Actor hit = a instanceof Group ? find((Group) a, p) : null;
			if (hit != null)
				return hit;
			// Only the actor's own visibility is checked, so a visible child of a hidden group can
			// still be returned.
			if (a.isVisible() && p.test(a))
				return a;
		}
		return null;
	}

	/** The topmost image or image button showing the atlas region of that name. */
	static Actor region(String name) {
		return region(name, null);
	}

	/** The same, among actors named actorName (the shop names its buy buttons by row). */
	static Actor region(String name, String actorName) {
		// A null actorName accepts any name; otherwise the actor's name must equal it exactly.
		return find(a -> (actorName == null || actorName.equals(a.getName())) && picture(a) instanceof AtlasRegion
				&& ((AtlasRegion) picture(a)).name.equals(name));
	}

	private static TextureRegion picture(Actor a) {
		// An Image inside an ImageButton is passed over, and the button is matched through its
		// style's imageUp, so a lookup returns the button rather than its inner image.
		Object d = a instanceof Image && !(a.getParent() instanceof ImageButton) ? ((Image) a).getDrawable()
				: a instanceof ImageButton ? ((ImageButton) a).getStyle().imageUp : null;
		// Any other drawable type yields null, and such an actor never matches by region.
		return d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion() : null;
	}

	static Actor hand() {
		// The texture is compared with ==, so only the very Texture object that Tools.getTexture
		// returns for that path matches.
		return find(a -> picture(a) != null
				&& picture(a).getTexture() == Tools.getTexture("imgs/others/guide/hand.png"));
	}

	/** The game server stand-in on a free port, then a new start of the game that reads the network time. */
	void startServer() throws Exception {
		// As in EndDialogTest, the closed socket leaves a free port for the server to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("gameserver.url", "http://127.0.0.1:" + s.getLocalPort());
		}
		GameServer.start();
		// The server has to be up before startGame, since the new start is what contacts it.
		startGame();
	}

	static void stopServer() {
		GameServer.stop();
		System.clearProperty("gameserver.url");
	}

	static OneGK stop(int gid) {
		// Returns null when no visible OneGK has that gid; casting null is allowed.
		return (OneGK) find(a -> a instanceof OneGK && ((OneGK) a).gid == gid);
	}

	@Test
	void mapShowsPassedLevelsCentresTheCurrentOneScrollsAndBackGoesToTheMenu() {
		// Levels 0 to 24 are passed with stars cycling 1, 2, 3, 1, ..., and level 25 is open and
		// current.
		toMap(true, () -> {
			for (int i = 0; i < 25; i++) {
				Properties.myGk[i] = 1;
				Properties.everyGkStar[i] = 1 + i % 3;
			}
			Properties.myGk[25] = 0;
			Properties.gid = 25;
		});
		RestGroup rg = Rest.rest.restGroup;
		assertEquals(12, countPages(rg));
		assertNotNull(stop(3).trStar);
		assertNull(stop(30).trStar);
		float y = stop(25).imgStart.localToStageCoordinates(new Vector2()).y;
		// The current level's start button must sit at stage y 425, to within one unit.
		assertEquals(425, y, 1);
		float page = rg.getChildren().get(0).getY();
		// Screen y grows downward, so a drag from 400 to 300 moves the finger up; the first page
		// is expected to rise 140 in stage y, to within half a unit.
		MyGame.myStage.touchDown(240, 400, 0, 0);
		MyGame.myStage.touchDragged(240, 300, 0);
		MyGame.myStage.touchUp(240, 300, 0, 0);
		assertEquals(page + 140, rg.getChildren().get(0).getY(), 0.5f);
		pressBack();
		assertTrue(game.getScreen() instanceof StartNew);
	}

	private static int countPages(RestGroup rg) {
		// Only OneGroup children count as pages; the group's other children are ignored.
		int n = 0;
		for (Actor a : rg.getChildren())
			if (a instanceof OneGroup)
				n++;
		return n;
	}

	@Test
	void firstVisitGuidesThroughSignInWheelAndLevelOneOnce() {
		toMap(false, () -> {
		});
		// Each tap follows the hand to the guide's next step, and each pass lets that step's
		// animation end before the hand is looked up again.
		tap(hand()); // the sign-in button
		pass(0.5f);
		tap(hand()); // today's reward
		pass(1.5f);
		tap(hand()); // close
		pass(0.5f);
		tap(hand()); // the wheel
		pass(0.5f);
		tap(hand()); // spin
		pass(8.33f);
		tap(hand()); // close the wheel
		pass(0.5f);
		tap(hand()); // level 1
		pass(1.0f);
		assertTrue(Guidance.guideRest);
		assertTrue(MyPreferences.getBoolean("guideRest", false));
		assertTrue(Rest.rest.target.hasParent());
		// toMap(true) sets the flag again anyway, so this checks only that no hand is drawn on the
		// reopened map.
		startGame();
		toMap(true, () -> {
		});
		assertNull(hand());
	}

	@Test
	void anOpenLevelOpensItsTargetWhereBoostersCostMoneyAndStartSpendsFiveHolyWater() {
		toMap(true, () -> Properties.myMoney = 5000);
		// With 5000 money, booster 0 costs 1000 (5000 to 4000) and is counted in
		// temp_use_times[3]; the start then takes five water, 30 to 25.
		tap(stop(0).imgStart);
		pass(2.5f);
		tap(Rest.rest.target.ibtn_uncheckedProp[0]);
		assertEquals(4000, Properties.myMoney);
		assertEquals(1, PropClickListener.temp_use_times[3]);
		tap(Rest.rest.target.ibtnStartGame);
		pass(1.5f);
		assertEquals(25, HolySource.myHolyWater);
		assertEquals(25, MyPreferences.getInt("my_holy_water", 0));
		assertEquals(0, Properties.gid);
	}

	@Test
	void closingTheTargetPanelUndoesItsBoostersAndTheStartSavesTheirPrice() {
		// Money is seeded both in memory and in preferences, and the temporary booster counts are
		// reset, so both loops start from zero.
		toMap(true, () -> {
			Properties.myMoney = 5000;
			MyPreferences.putInt("金钱", 5000);
			PropClickListener.initTempUseTimes();
		});
		// The first round closes the panel with back and the second with a tap below it; either
		// way the boosters are refunded, money returns to 5000 and the count to 0.
		for (int close = 0; close < 2; close++) {
			tap(stop(0).imgStart);
			pass(2.5f);
			tap(Rest.rest.target.ibtn_uncheckedProp[0]);
			tap(Rest.rest.target.ibtn_uncheckedProp[1]);
			// Tapping the mark on booster 1 unselects it, so its price must come back as well.
			tap(Rest.rest.target.img_mark[1]); // chosen and given back
			if (close == 0) {
				pressBack();
			} else { // a tap on the mask below the panel
				MyGame.myStage.touchDown(240, 840, 0, 0);
				MyGame.myStage.touchUp(240, 840, 0, 0);
			}
			pass(0.5f);
			assertEquals(5000, Properties.myMoney);
			assertEquals(0, PropClickListener.temp_use_times[3]);
		}
		// Only booster 1 is chosen now, counted in slot 4; the saved money drops 5000 to 3500, so
		// the 1500 price is saved when the level starts.
		tap(stop(0).imgStart);
		pass(2.5f);
		tap(Rest.rest.target.ibtn_uncheckedProp[1]);
		tap(Rest.rest.target.ibtnStartGame);
		pass(1.5f);
		assertEquals(1, PropClickListener.temp_use_times[4]);
		assertEquals(3500, MyPreferences.getInt("金钱", 0));
	}

	@Test
	void holyWaterBubbleBuysTheMissingWaterWithMoneyOrOpensTheGiftTab() {
		toMap(true, () -> {
			HolySource.myHolyWater = 20;
			Properties.myMoney = 5000;
		});
		// With 20 water and 5000 money, "weiman" buys the missing 10 water for 2000, so the saved
		// money becomes 3000.
		tap(Rest.rest.restGroup.imgPhy);
		pass(0.5f);
		tap(region("weiman"));
		assertEquals(30, HolySource.myHolyWater);
		assertEquals(3000, MyPreferences.getInt("金钱", 0));
		tap(region("buy"));
		pass(0.5f);
		assertNotNull(region("gift/gift_item0"));
	}

	@Test
	void keyRewardAfterLevelTwelveAndTheCloudLockOpenWithEnoughKeys() {
		toMap(true, () -> {
			// Twelve passed levels and level 11 current bring key reward 0; two keys are one short
			// of the first lock's three.
			for (int i = 0; i < 12; i++)
				Properties.myGk[i] = 1;
			Properties.myGk[12] = 0;
			Properties.gid = 11;
			Properties.myKey = 2;
		});
		tap(region("more"));
		pass(0.17f);
		tap(region("popup/btn_sure"));
		pass(1.0f);
		assertNull(region("more"));
		assertEquals(1, Properties.myRewardGroup[0]);
		tap(region("unlock_lock"));
		assertEquals("您的金钥匙不够，还需要收集1把哟！", Toast.lastText);
		assertNotNull(Mall.mall.getStage());
		Mall.mall.exit();
		pass(1.0f);
		// With 6 keys, a second tap while the lock is opening is ignored: only 3 keys are spent
		// and lock 0 opens once, saved as the first of six comma-separated flags.
		Properties.myKey = 6;
		tap(region("unlock_lock"));
		tap(region("unlock_lock")); // again while the lock opens
		assertEquals(3, Properties.myKey);
		assertEquals(1, Properties.hiddenLevel[0]);
		assertEquals("1,0,0,0,0,0", MyPreferences.getStr("hidden_level", ""));
	}

	@Test
	void signInCreditsTodaysRewardOnceEvenForTwoQuickTaps() {
		toMap(true, () -> {
			Properties.myMoney = 0;
			Properties.myHolyWaterBottle = 0;
		});
		tap(Rest.rest.restGroup.ibtnSign);
		pass(0.5f);
		// Today's cell is the "special_bg" image that has a listener, which sets it apart from any
		// undecorated image of the same region.
		Actor today = find(a -> a.getListeners().size > 0 && picture(a) instanceof AtlasRegion
				&& ((AtlasRegion) picture(a)).name.equals("special_bg"));
		tap(today);
		// The double tap must credit only once: 1000 money and 2 bottles, starting from zero.
		tap(today);
		pass(1.5f);
		assertEquals(1000, Properties.myMoney);
		assertEquals(2, Properties.myHolyWaterBottle);
		assertTrue(MyPreferences.getBoolean("signed", false));
	}

	@Test
	void guidedSignInCreditsOnceWhenTheMovedHandIsTappedAtOnce() {
		toMap(false, () -> Properties.myMoney = 0);
		tap(hand()); // the sign-in button
		pass(0.5f);
		tap(hand()); // today's reward
		// The close is tapped before the sign-in ends, and the credit must still land once, both
		// in memory and in preferences.
		tap(hand()); // close, within the second before the day is marked
		pass(1.5f);
		assertEquals(1000, Properties.myMoney);
		assertEquals(1000, MyPreferences.getInt("金钱", -1));
		assertNull(find(SignGroup.class));
	}

	@Test
	void wheelFirstSpinIsFreeThenCosts2000AndThePrizeIsCredited() {
		// Indexed by prize slot: the money expected after that prize, with 0 for slots that pay
		// something else (slot 6 gives 15 bottles, slot 8 gives 3 keys).
		int[] money = { 20000, 6000, 8000, 1000, 0, 3000, 0, 2000, 0, 0 };
		toMap(true, () -> Properties.myMoney = 0);
		tap(Rest.rest.restGroup.ibtnWheel);
		pass(0.2f);
		for (int spin = 0; spin < 2; spin++) {
			int keys = Properties.myKey, bottles = Properties.myHolyWaterBottle;
			tap(region("btn_controller_up"));
			// Each spin starts from a zero balance: the first spin is free from 0, and the second
			// spends the 2000 set at the loop's end. For example, 2000 - 2000 = 0, then slot 1
			// leaves 6000.
			assertEquals(0, Properties.myMoney);
			pass(4);
			int slot = prizeSlot();
			pass(3.3f);
			assertEquals(money[slot], Properties.myMoney);
			assertEquals(keys + (slot == 8 ? 3 : 0), Properties.myKey);
			assertEquals(bottles + (slot == 6 ? 15 : 0), MyPreferences.getInt("圣水瓶", 0));
			assertEquals(money[slot], MyPreferences.getInt("金钱", -1));
			Properties.myMoney = 2000;
		}
	}

	private static int prizeSlot() {
		for (int i = 0; i < 10; i++)
			if (region(i + "_zhuanpan") != null)
				return i;
		// fail is generic and always throws, so this return only satisfies the compiler.
		return fail("no prize shown");
	}

	@Test
	void backpackCountsTheBelongingsAndOpensTheKeyAndGiftTabs() throws Exception {
		toMap(true, () -> {
			Properties.props_use_times[2] = 4;
			Properties.myMushroom = 5;
			Properties.myKey = 6;
			Properties.myHolyWaterBottle = 7;
		});
		tap(Rest.rest.restGroup.ibtnBackPack);
		pass(0.5f);
		Field f = MyBackPack.class.getDeclaredField("prop_quantity");
		f.setAccessible(true);
		// Counts land by kind: props_use_times[2] at index 2, then mushrooms, keys and bottles at
		// indices 6, 7 and 8.
		assertArrayEquals(new int[] { 0, 0, 4, 0, 0, 0, 5, 6, 7 }, (int[]) f.get(MyBackPack.myBackpack));
		tap(((Group) MyBackPack.myBackpack.getChildren().get(2)).getChildren().get(7)); // the keys
		pass(0.5f);
		assertNotNull(region("diamond/key_item0"));
	}

	@Test
	void giftPackStaysUnpaidAndTheShopSellsKeysForMoney() {
		toMap(true, () -> Properties.myMoney = 5000);
		tap(Rest.rest.restGroup.ibtnGift);
		pass(0.5f);
		// Payment is off, so buying the pack fails and neither money nor props change.
		tap(find(a -> picture(a) instanceof AtlasRegion && ((AtlasRegion) picture(a)).name.endsWith("OfBuy")));
		assertEquals("购买失败", Toast.lastText);
		assertEquals(5000, Properties.myMoney);
		assertEquals(0, Properties.props_use_times[0]);
		pass(0.5f);
		tap(Rest.rest.restGroup.ibtnDiamond);
		pass(0.5f);
		tap(region("diamond/btn_buy_key0"));
		// One key costs 1500 of the shop's money (5000 to 3500) and is saved as well.
		assertEquals(3500, Properties.myMoney);
		assertEquals(1, Properties.myKey);
		assertEquals(1, MyPreferences.getInt("金钥匙", 0));
		assertTrue(Mall.mall.scrollSwitch);
		pass(1.5f);
		assertFalse(Mall.mall.scrollSwitch);
	}

	@Test
	void giftTabAnswersAStillTapAfterAScroll() {
		toMap();
		tap(Rest.rest.restGroup.ibtnDiamond);
		pass(0.5f);
		tap(region("gift_usual"));
		MyGame.myStage.touchDown(240, 400, 0, 0);
		MyGame.myStage.touchDragged(240, 300, 0);
		MyGame.myStage.touchUp(240, 300, 0, 0);
		pass(0.5f);
		// Clearing the toast first shows that this tap itself produced the failure message after
		// the scroll.
		Toast.lastText = null;
		tap(region("gift/gift_item_btn0", "0"));
		assertEquals("购买失败", Toast.lastText);
	}

	@Test
	void monthMatchOpensTheLobbyWhereStartSpendsAnAttempt() throws Exception {
		startServer();
		try {
			toMap();
			// Without a network only the refusal toast is checked, and the test ends early
			// (finally still stops the server).
			if (!Tools.isNetworkConnected(MyGame.activity)) {
				tap(Rest.rest.restGroup.ibtnMonthMatch);
				assertEquals("对不起，没有网络了！", Toast.lastText);
				return;
			}
			assertEquals(1, MatchData.getMtd());
			tap(Rest.rest.restGroup.ibtnMonthMatch);
			pass(0.5f);
			assertNotNull(MonthMatch.monthMatch.getStage());
			tap(region("lobby/btn_start"));
			assertEquals(0, MatchData.getMtd());
			assertEquals(0, MyPreferences.getInt("mm_times_day", -1));
			// The map is rebuilt so the month-match button can be tapped again after the lobby has
			// started a match.
			game.switchScreen(3);
			tap(Rest.rest.restGroup.ibtnMonthMatch);
			pass(0.5f);
			tap(region("lobby/btn_get_times"));
			tap(region("get_mm_times/btn_buy_after"));
			assertEquals("购买失败", Toast.lastText);
			assertEquals(0, MatchData.getMtm());
		} finally {
			stopServer();
		}
	}

	@Test
	void aNewStartOpensTheMapOnThePlayersLevelWithoutItsKeyReward() {
		// These values are saved and flushed before startGame, so the map gets them from the saved
		// player rather than from setUp.
		for (int i = 0; i < 11; i++)
			Properties.myGk[i] = 1;
		Properties.myGk[11] = 0;
		Properties.saveData();
		MyPreferences.Finish();
		startGame();
		toMap();
		assertEquals(425, stop(11).imgStart.localToStageCoordinates(new Vector2()).y, 1);
		assertNull(region("more"));
		assertEquals(0, Properties.myRewardGroup[0]);
	}

	@Test
	void theGuidesLastStepMasksTheSignInButton() {
		toMap(false, () -> {
		});
		// With the guide not done, each tap on the mask at (240, 500) advances one step.
		for (int step = 0; step < 2; step++) { // a tap on the mask skips to the next step
			MyGame.myStage.touchDown(240, 500, 0, 0);
			MyGame.myStage.touchUp(240, 500, 0, 0);
		}
		tap(Rest.rest.restGroup.ibtnSign);
		assertNull(find(SignGroup.class));
	}

	/** The rules the jobs rest on: key thresholds, sign-in days, level-start costs, month-match attempts, payments. */
	@Nested
	class Rules {
		@Test
		void keyRewardSaysOpenExactlyWhenTheKeysPayForTheNextLock() {
			// For each reward i, after[i] passed levels bring it, and lockCost[i] keys open lock
			// i. Example i = 0: 12 levels with 2 keys shows "more", and 3 keys shows "open".
			int[] after = { 12, 28, 45, 60, 85, 110 }, lockCost = { 3, 5, 8, 12, 12, 11 };
			toMap();
			for (int i = 0; i < after.length; i++) {
				// reset clears the previous case, and switchScreen(3) rebuilds the map from the
				// new values.
				Properties.reset();
				for (int k = 0; k < after[i]; k++)
					Properties.myGk[k] = 1;
				Properties.myGk[after[i]] = 0;
				Properties.gid = after[i] - 1;
				Properties.myKey = lockCost[i] - 1;
				game.switchScreen(3);
				pass(0.5f);
				assertNotNull(region("more"), "after level " + after[i]);
				// Reward i is marked untaken again so it shows a second time, now with enough
				// keys.
				Properties.myRewardGroup[i] = 0;
				Properties.myKey = lockCost[i];
				game.switchScreen(3);
				pass(0.5f);
				assertNotNull(region("open"), "after level " + after[i]);
			}
		}

		@Test
		void holyWaterRegrowsOneEveryThreeMinutesWhileClosedAndIsCreditedOnce() {
			MyPreferences.putInt("my_holy_water", 10);
			// 400000 ms at one water per 180000 ms is two whole steps (40 s left over), so 10
			// becomes 12.
			MyPreferences.putLong("restore_time", new Date().getTime() - 400000);
			MyPreferences.Finish();
			startGame();
			toMap();
			assertEquals(12, HolySource.myHolyWater);
			game.switchScreen(3);
			// Reopening the map and starting again must not count the same time twice.
			assertEquals(12, HolySource.myHolyWater);
			startGame();
			toMap();
			assertEquals(12, HolySource.myHolyWater);
		}

		@Test
		void signInMovesToTheNextDayOnlyAfterASignedDayHasPassed() {
			toMap();
			// Day 3 signed on a past date moves to 4, day 3 unsigned stays on 3, and day 15 signed
			// wraps to 0; each leaves signed false.
			int[][] cases = { { 3, 1, 4 }, { 3, 0, 3 }, { 15, 1, 0 } }; // day, signed, day shown
			for (int[] c : cases) {
				MyPreferences.putInt("sign_day_index", c[0]);
				MyPreferences.putBoolean("signed", c[1] == 1);
				MyPreferences.putStr("sign_date", "2000-01-01");
				game.switchScreen(3);
				tap(Rest.rest.restGroup.ibtnSign);
				assertEquals(c[2], MyPreferences.getInt("sign_day_index", -1));
				assertFalse(MyPreferences.getBoolean("signed", true));
			}
			MyPreferences.putBoolean("signed", true);
			// A sign-in dated today moves no day, so the index stays at the 0 the last case left.
			MyPreferences.putStr("sign_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			game.switchScreen(3);
			tap(Rest.rest.restGroup.ibtnSign);
			assertEquals(0, MyPreferences.getInt("sign_day_index", -1));
		}

		@Test
		void levelStartsUseWaterThenABottleElseOpenTheShopAndTheSecondWaterStartGivesTwoMatchAttempts() {
			toMap(true, () -> {
				MatchData.setMtd(0);
				HolySource.myHolyWater = 12;
				Properties.myHolyWaterBottle = 1;
			});
			// From 12 water and one bottle: starts take 12 to 7, then 7 to 2, which also grants
			// two match attempts. The third start uses the bottle, leaving the water at 2, and the
			// fourth has neither, so the shop opens.
			int[] water = { 7, 2, 2, 2 }, bottles = { 1, 1, 0, 0 }, attempts = { 0, 2, 2, 2 };
			for (int i = 0; i < 4; i++) {
				tap(RestMapTest.stop(0).imgStart);
				pass(2.5f);
				tap(Rest.rest.target.ibtnStartGame);
				pass(1.5f);
				assertEquals(water[i], HolySource.myHolyWater);
				assertEquals(bottles[i], Properties.myHolyWaterBottle);
				assertEquals(attempts[i], MatchData.getMtd());
				assertEquals(i == 3, Mall.mall != null && Mall.mall.getStage() != null);
				game.switchScreen(3);
				pass(0.5f);
			}
		}

		@Test
		void monthMatchGivesOneAttemptADaySpendsDailyOnesFirstAndABoughtPackAddsThree() throws Exception {
			// A stale date with 5 saved daily attempts must come back as 1, so a new day resets
			// the daily count rather than adding to it.
			MyPreferences.putInt("mm_times_day", 5);
			MyPreferences.putInt("mm_times_month", 1);
			MyPreferences.putStr("str_last_date", "2000-01-01");
			MyPreferences.Finish();
			startServer();
			try {
				toMap();
				assertEquals(1, MatchData.getMtd());
				// The first start spends the daily attempt (0, 1) and the second the monthly one
				// (0, 0).
				for (int[] left : new int[][] { { 0, 1 }, { 0, 0 } }) {
					MyGame.myStage.addActor(new MonthMatch());
					pass(0.5f);
					tap(region("lobby/btn_start"));
					assertArrayEquals(left, new int[] { MatchData.getMtd(), MatchData.getMtm() });
					game.switchScreen(3);
				}
				MyGame.myStage.addActor(new MonthMatch());
				pass(0.5f);
				tap(region("lobby/btn_get_times"));
				SdkProxy.setPayForTest(true);
				tap(region("get_mm_times/btn_buy_after"));
				act(1); // the purchase lands on the render thread's next frame
				assertEquals(3, MatchData.getMtm());
				assertEquals(3, MyPreferences.getInt("mm_times_month", 0));
				assertNotNull(region("lobby/btn_start"));
			} finally {
				SdkProxy.setPayForTest(false);
				stopServer();
			}
		}

		@Test
		void unpaidPurchasesCreditNothingAndPaidOnesCreditTheirPack() {
			toMap(true, () -> Properties.myMoney = 100);
			// runOnUiThread runs the action on a fresh thread and joins it, so the store's
			// callback runs off the render thread.
			MyGame.activity = new Activity() { // as on the phone: the store runs on the UI thread
				@Override
				public void runOnUiThread(Runnable action) {
					Thread ui = new Thread(action);
					ui.start();
					assertDoesNotThrow(() -> ui.join());
				}
			};
			String[] buttons = { "diamond/btn_buy_diamond", "treasury/btn_buy_treasury", "gift/gift_item_btn2" };
			String[] rows = { "0", "0", "2" };
			for (int paid = 0; paid < 2; paid++) {
				SdkProxy.setPayForTest(paid == 1);
				for (int tab = 0; tab < 3; tab++) {
					Mall mall = new Mall(Mall.CurrentPanel.values()[tab]) {
						@Override
						public void onCancel() {
						}
					};
					MyGame.myStage.addActor(mall);
					pass(0.5f);
					int shown = mall.getChildren().size;
					tap(region(buttons[tab], rows[tab]));
					// The render thread's next act(1) applies the change; pass(3) then lets the
					// effects end before the mall is removed.
					assertEquals(shown, mall.getChildren().size); // the scene changes on the render thread
					act(1);
					pass(3);
					mall.remove();
				}
				// The three paid packs add 15000 money, 10 of prop 0 and 30 bottles. Unpaid, the
				// saved money stays 0 because the 100 was set only in memory.
				assertEquals(paid == 1 ? 15100 : 100, Properties.myMoney);
				assertEquals(paid == 1 ? 15100 : 0, MyPreferences.getInt("金钱", 0));
				assertEquals(paid == 1 ? 10 : 0, Properties.props_use_times[0]);
				assertEquals(paid == 1 ? 30 : 0, Properties.myHolyWaterBottle);
				assertEquals(paid == 1 ? "购买成功" : "购买失败", Toast.lastText);
			}
			SdkProxy.setPayForTest(false);
		}
	}
}
