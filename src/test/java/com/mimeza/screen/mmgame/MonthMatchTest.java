/*
 * Plays the month-match mode through its real screens and its input multiplexer. The tests start
 * in the lobby, take swipes and envelope breaks, use the pause, failure and retry panels, and roll
 * over the day by the server's clock. They check the attempt counters in MatchData, the red
 * counts, the top bar digits and the saved preferences. MatchData and the preferences are static,
 * so each test first gets a fixed state on the level map. Helpers find buttons by the atlas region
 * they show and read numbers from the digit images' region names.
 */
package com.mimeza.screen.mmgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import android.widget.Toast;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.match.MMGamePause;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MonthMatchTest extends GameTestBase {

	/** On the level map, once the start has read the player's data: one daily attempt, no reds. */
	@BeforeEach
	void onTheMap() {
		// Loading must finish before the switch to the level map. The extra frame lets the start
		// read the saved player data, so it cannot overwrite the values set below.
		while (Loader.loader.getLoadProgress() < 1) {
			act(1);
		}
		act(1);
		game.switchScreen(3);
		act(5);
		MatchData.setMtd(1);
		// Adding the negative of the current count zeroes the month attempts without a setter.
		MatchData.addMtm(-MatchData.getMtm());
		MatchData.setCurrDayReds(0);
		MatchData.setCurrMonthReds(0);
		MatchData.mid = 0;
	}

	@Test
	void theLobbysStartSpendsADailyAttemptAndOpensARoundOfThirtySteps() {
		// After the start the daily attempt is 0 and the month attempt is still 1, so the daily
		// attempt is spent first.
		MatchData.addMtm(1);
		startFromLobby();
		assertTrue(game.getScreen() instanceof MMGameScreen);
		assertEquals(0, MatchData.getMtd());
		assertEquals(1, MatchData.getMtm());
		assertEquals(1, MatchData.mid);
		// topNum joins the region names of the digit images, so "30" comes from two images showing
		// "3" and "0".
		assertEquals("30", topNum("step_num"));
		assertEquals("0", topNum("score_num"));
		assertEquals("0", topNum("target_num"));
	}

	@Test
	void aSwipeSpendsAStepAndScoresAndABrokenEnvelopeIsARed() {
		startFromLobby();
		// findMove gives the two icons of a swap that makes a match; the test swipes from the
		// first icon to the second.
		MyIcon[] move = IconM.iconM.findMove();
		swipe(move[0], move[1]);
		act(200);
		assertEquals("29", topNum("step_num"));
		assertTrue(Integer.parseInt(topNum("score_num")) > 0);

		int reds = MMMap.myMap.getCollectedReds();
		// This breaks the first envelope below row 0 directly, without using a swipe.
		envelope().goingToDie(0);
		act(200);
		// the refill may cascade into more envelopes: at least the broken one counts, and the bar shows them all
		assertTrue(MMMap.myMap.getCollectedReds() > reds);
		assertEquals(String.valueOf(MMMap.myMap.getCollectedReds()), topNum("target_num"));
	}

	@Test
	void thePauseResumesReplaysWithTheNextBoardAndExitsToTheLobby() {
		// The start uses the daily attempt and the replay uses one of these two month attempts,
		// which leaves 1.
		MatchData.addMtm(2);
		startFromLobby();
		tap(find(MyGame.myStage.getRoot(), "btn_suspended"));
		act(30);
		// Closing the pause resumes play and takes the panel off the stage.
		tap(find(pause(), "close_btn"));
		act(30);
		assertNull(pause());
		tap(find(MyGame.myStage.getRoot(), "btn_suspended"));
		act(30);
		tap(find(pause(), "replayLevel"));
		act(60);
		assertEquals(2, MatchData.mid);
		assertEquals(1, MatchData.getMtm());
		assertEquals(1, MyPreferences.getInt("mm_times_month", 0));
		// the file as a restart reads it
		assertEquals(1, new HeadlessPreferences(MyPreferences.NAME, ".mimeza-test-prefs/").getInteger("mm_times_month", -1));
		assertNull(pause());
		assertEquals("30", topNum("step_num"));

		tap(find(MyGame.myStage.getRoot(), "btn_suspended"));
		act(30);
		tap(find(pause(), "exitLevel"));
		act(30);
		assertTrue(game.getScreen() instanceof Rest);
		assertNotNull(find(MyGame.myStage.getRoot(), "lobby/btn_start"));
	}

	@Test
	void runningOutOfStepsAddsTheRoundsRedsToTheDayAndMonthAndSavesThem() {
		// Starts with 5 reds already in the month, so the check below shows the round's reds were
		// added to it.
		MatchData.setCurrMonthReds(5);
		startFromLobby();
		envelope().goingToDie(0);
		act(200);
		int reds = MMMap.myMap.getCollectedReds();
		// With one step left, the next swipe ends the round.
		MMGameView.mView.setStepCount(1);
		MyIcon[] move = IconM.iconM.findMove();
		swipe(move[0], move[1]);
		act(300);
		// Reads the reds again, because the last swipe's refill may break more envelopes.
		reds = MMMap.myMap.getCollectedReds();
		assertTrue(reds > 0);
		assertEquals(reds, MatchData.getCurrDayReds());
		assertEquals(5 + reds, MatchData.getCurrMonthReds());
		// Both totals are saved at once under the day and month keys. Example: 2 reds in the round
		// give 2 and 7.
		assertEquals(reds, MyPreferences.getInt("dayEnvelope", 0));
		assertEquals(5 + reds, MyPreferences.getInt("monthEnvelope", 0));

		// the revive is not paid: the round stays over
		tap(find(MyGame.myStage.getRoot(), "resurrection_btn"));
		act(30);
		// The step count stays 0 and the failure panel stays open.
		assertEquals(0, MMMap.myMap.getSteps());
		assertNotNull(find(MyGame.myStage.getRoot(), "failure_no"));
		tap(find(MyGame.myStage.getRoot(), "failure_no"));
		act(5);
		assertTrue(game.getScreen() instanceof Rest);
	}

	@Test
	void aRetryAfterFailingSpendsAHolyWaterBottleAndSavesIt() {
		// With no holy water left, the retry must use a bottle, so 2 becomes 1. That value is
		// written to the preferences file, which a fresh HeadlessPreferences reads back.
		HolySource.myHolyWater = 0;
		Properties.myHolyWaterBottle = 2;
		startFromLobby();
		MMGameView.mView.setStepCount(1);
		MyIcon[] move = IconM.iconM.findMove();
		swipe(move[0], move[1]);
		act(300);
		tap(find(MyGame.myStage.getRoot(), "again_btn1"));
		act(60);
		assertTrue(game.getScreen() instanceof MMGameScreen);
		assertEquals(1, Properties.myHolyWaterBottle);
		assertEquals(1, new HeadlessPreferences(MyPreferences.NAME, ".mimeza-test-prefs/").getInteger("圣水瓶", -1));
	}

	@Test
	void aNewDayByTheServersDateGivesOneDailyAttemptAndMovesTodaysRedsToYesterday() throws Exception {
		MyPreferences.putInt("dayEnvelope", 7);
		MyPreferences.putInt("monthEnvelope", 20);
		MyPreferences.putInt("mm_times_month", 2);
		MyPreferences.putStr("str_last_date", "2024-03-14");
		// The server's day matches the stored last date, so this is no new day: the daily attempt
		// stays at 0 and the day keeps its 7 reds.
		readDataAt("2024-03-14 12:00");
		assertEquals(0, MatchData.getMtd());
		assertEquals(7, MatchData.getCurrDayReds());

		// One day later: one daily attempt, the month attempts read from "mm_times_month", today's
		// 7 reds moved to yesterday, and the month total unchanged.
		readDataAt("2024-03-15 12:00");
		assertEquals(1, MatchData.getMtd());
		assertEquals(2, MatchData.getMtm());
		assertEquals(7, MatchData.getYesterdayReds());
		assertEquals(0, MatchData.getCurrDayReds());
		assertEquals(20, MatchData.getCurrMonthReds());
	}

	@Test
	void aReturnAfterSkippedDaysClearsYesterdaysReds() throws Exception {
		MyPreferences.putInt("dayEnvelope", 7);
		MyPreferences.putInt("rewardOfDayBefore", 4);
		MyPreferences.putStr("str_last_date", "2024-03-10");
		// Several days have passed since the stored date, so the stored yesterday value of 4 is
		// dropped rather than kept.
		readDataAt("2024-03-15 12:00");
		assertEquals(0, MatchData.getYesterdayReds());
		assertEquals(0, MatchData.getCurrDayReds());
		// the same skip across a month's end
		MyPreferences.putInt("rewardOfDayBefore", 4);
		readDataAt("2024-04-15 12:00");
		assertEquals(0, MatchData.getYesterdayReds());
	}

	@Test
	void aReturnAfterASkippedMonthOrInANewYearClearsLastMonthsReds() throws Exception {
		MyPreferences.putInt("monthEnvelope", 20);
		MyPreferences.putInt("rewardOfMonthBefore", 9);
		MyPreferences.putStr("str_last_date", "2024-01-10");
		// A whole month was skipped, so both last month's and this month's reds are cleared.
		readDataAt("2024-03-15 12:00");
		assertEquals(0, MatchData.getLastMonthReds());
		assertEquals(0, MatchData.getCurrMonthReds());
		MyPreferences.putInt("rewardOfMonthBefore", 9);
		// Stores the value again before a later date in a new year.
		readDataAt("2025-02-15 12:00");
		assertEquals(0, MatchData.getLastMonthReds());
	}

	/** MatchData.readData with the game server answering that time. */
	private static void readDataAt(String time) throws Exception {
		// Parsed in the JVM's default time zone; the server sends these epoch milliseconds as
		// decimal text.
		final long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/time", ex -> {
			byte[] b = String.valueOf(ms).getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.setProperty("gameserver.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			MatchData.readData();
		} finally {
			server.stop(0);
			System.clearProperty("gameserver.url");
		}
	}

	@Test
	void withNoAttemptLeftTheLobbyOffersMoreAndBuyingThemStaysUnpaid() {
		MatchData.setMtd(0);
		openLobby();
		// With no daily attempt, the lobby shows the button that offers more attempts.
		tap(find(MyGame.myStage.getRoot(), "lobby/btn_get_times"));
		act(5);
		tap(find(MyGame.myStage.getRoot(), "get_mm_times/btn_buy_after"));
		act(5);
		// The purchase fails, and the month attempts stay at 0.
		assertEquals("购买失败", Toast.lastText);
		assertEquals(0, MatchData.getMtm());
		tap(find(MyGame.myStage.getRoot(), "get_mm_times/btn_play"));
		act(5);
		// After btn_play, the lobby's get-times button is no longer anywhere under the stage root.
		assertNull(find(MyGame.myStage.getRoot(), "lobby/btn_get_times"));
	}

	/** The month-match lobby opened on the level map. */
	private void openLobby() {
		// The lobby is added straight onto the level map's stage; 30 frames let it open.
		MyGame.myStage.addActor(new MonthMatch());
		act(30);
	}

	private void startFromLobby() {
		openLobby();
		tap(find(MyGame.myStage.getRoot(), "lobby/btn_start"));
		act(60);
	}

	private static void swipe(MyIcon a, MyIcon b) {
		// Aims at the icon's centre, 30 units into it. The point is converted to screen
		// coordinates because the multiplexer takes screen input, not stage positions.
		Vector2 p = MyGame.myStage.stageToScreenCoordinates(new Vector2(a.x + 30, a.y + 30));
		Vector2 q = MyGame.myStage.stageToScreenCoordinates(new Vector2(b.x + 30, b.y + 30));
		MMGameScreen.mulitiplexerGame.touchDown((int) p.x, (int) p.y, 0, 0);
		MMGameScreen.mulitiplexerGame.touchDragged((int) q.x, (int) q.y, 0);
		MMGameScreen.mulitiplexerGame.touchUp((int) q.x, (int) q.y, 0, 0);
	}

	private static MyIcon envelope() {
		for (MyIcon icon : IconM.iconM.iconList) {
			// Row 0 is skipped, so only envelopes on the playing rows are picked. Returns null
			// when there is none.
			if (icon.iconID == MyIcon.ID.envelope && icon.Row > 0) {
				return icon;
			}
		}
		return null;
	}

	private static MMGamePause pause() {
		// Only the stage's top-level actors are searched, because the pause panel is added there.
		for (Actor a : MyGame.myStage.getActors()) {
			if (a instanceof MMGamePause) {
				return (MMGamePause) a;
			}
		}
		return null;
	}

	/** The actor under g that shows that atlas region. */
	private static Actor find(Group g, String region) {
		for (Actor a : g.getChildren()) {
			// An ImageButton is matched by its inner image, but the button itself is returned so
			// that a tap reaches its listener.
			Actor img = a instanceof ImageButton ? ((ImageButton) a).getImage() : a;
			if (img instanceof Image && ((Image) img).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) img).getDrawable()).getRegion() instanceof AtlasRegion
					&& region.equals(((AtlasRegion) ((TextureRegionDrawable) ((Image) img).getDrawable()).getRegion()).name)) {
				return a;
			}
			// The search is depth-first in child order: an actor's own region is checked before
			// its children, and the first match found is returned.
			Actor found = a instanceof Group ? find((Group) a, region) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The digits the top bar shows under that name, left to right. */
	private static String topNum(String name) {
		List<Actor> digits = new ArrayList<Actor>();
		collect(MyGame.myStage.getRoot(), name, digits);
		// Children may be added in any order; sorting by x makes the digits read left to right.
		digits.sort((a, b) -> Float.compare(a.getX(), b.getX()));
		StringBuilder s = new StringBuilder();
		for (Actor a : digits) {
			s.append(((AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name);
		}
		return s.toString();
	}

	private static void collect(Group g, String name, List<Actor> out) {
		for (Actor a : g.getChildren()) {
			// A named actor is collected whole; its children are not searched.
			if (name.equals(a.getName())) {
				out.add(a);
			} else if (a instanceof Group) {
				collect((Group) a, name, out);
			}
		}
	}
}
