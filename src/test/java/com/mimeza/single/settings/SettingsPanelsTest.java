/*
 * Drives the started game through the settings fan and checks its panels, going only by what lands
 * on the stage. openFromSettings opens the fan, then taps one button: index 1 shows the profile
 * card MyCard and index 0 shows the Redeem panel. The profile test edits gender, sign and age,
 * then calls openFromSettings again to show that the values came back after a restart. The redeem
 * test points the game at a GameServer on a free local port. The back-key test checks that the
 * first back press closes the card and the second quits.
 */
package com.mimeza.single.settings;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import android.widget.Toast;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.server.GameServer;
import com.mimeza.screen.start.MenuNew;
import com.mimeza.screen.start.Settings;
import com.mimeza.screen.start.StartNew;
import com.mimeza.utils.MyPreferences;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

class SettingsPanelsTest extends GameTestBase {
	/** A start after the starter gift was taken, up to the start menu; then taps a button of the settings fan. */
	private void openFromSettings(int button) {
		// The flag is stored before startGame so that the start reads it.
		MyPreferences.putBoolean("isFirstInstall", true);
		MyPreferences.Finish();
		startGame();
		actUntil(() -> game.getScreen() instanceof StartNew && ((StartNew) game.getScreen()).isLoaded());
		act(40);
		// Child 5 opens the fan; the tests then use its child 0 for redeem and child 1 for the
		// card.
		tap(child(Settings.settings, 5));
		act(20);
		tap(child(Settings.settings, button));
		act(30);
	}

	private static Actor child(Group g, int i) {
		return g.getChildren().get(i);
	}

	/** The open list's copy i of its rows. */
	private static Group row(EditMyInfo edit, int i) {
		// Takes the first ItemsGroup among the panel's children, or returns null when there is
		// none.
		for (Actor a : edit.getChildren())
			if (a instanceof EditMyInfo.ItemsGroup)
				return (Group) child((Group) a, i);
		return null;
	}

	private static void tapAt(int x, int y) {
		// The stage's y axis runs upward, so y is flipped: tapAt(352, 508) touches the stage at
		// (352, 342).
		MyGame.myStage.touchDown(x, 850 - y, 0, 0);
		MyGame.myStage.touchUp(x, 850 - y, 0, 0);
	}

	private static String text(MyCard card, int i) {
		return ((Label) child(card, i)).getText().toString();
	}

	@Test
	void profileEditedInEditMyInfoIsShownAndKeptAfterARestart() {
		openFromSettings(1);
		MyCard card = MyCard.myCard;
		assertEquals(191, card.getY(), 0.01);
		tap(child(card, 4)); // edit
		act(30);
		// peek gives the last actor added, which is the edit panel just opened.
		EditMyInfo edit = (EditMyInfo) MyGame.myStage.getActors().peek();
		// Opening the edit panel lifts the card from 191 to 425 or higher; after a save it rests
		// at 241.
		assertTrue(card.getY() >= 425);
		tapAt(352, 508); // gender list: the female row
		tap(child(row(edit, 1), 0));
		tapAt(352, 428); // sign list: the second row of the visible copy
		tap(child(row(edit, 2), 1));
		tapAt(352, 348); // age list: the third row of the visible copy
		tap(child(row(edit, 2), 2));
		tapAt(327, 266); // save
		act(60);
		assertEquals("女", text(card, 1));
		assertEquals("双鱼座", text(card, 2));
		assertEquals("18岁", text(card, 3));
		assertTrue(card.imgCheckMark.isVisible());
		assertEquals(241, card.getY(), 0.01);

		// This call restarts the game, so the fields below must come from stored data.
		openFromSettings(1);
		card = MyCard.myCard;
		assertEquals("女", card.gender);
		assertEquals("双鱼座", card.constellation);
		assertEquals(18, card.age);
		pressBack();
		act(30);
		assertNull(card.getStage());
		assertTrue(MyGame.myStage.getActors().peek() instanceof MenuNew, "the mask is gone too");
	}

	@Test
	void redeemRefusesAnEmptyCodeAndACodeTheServerRefuses() throws Exception {
		int port;
		// Binding port 0 gets a free port, which is closed again so that the stub server can bind
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// start does nothing while a server is already running, so the old one is stopped first;
		// otherwise the new URL would be ignored.
		GameServer.stop();
		System.setProperty("gameserver.url", "http://127.0.0.1:" + port);
		GameServer.start();
		try {
			openFromSettings(0);
			Redeem redeem = (Redeem) MyGame.myStage.getActors().peek();
			// Clearing the last toast means the assertion sees only the toast from this tap.
			Toast.lastText = null;
			tap(redeem.imgConfirm);
			assertEquals("请输入兑换码", Toast.lastText);

			tap(redeem.tfCode);
			for (char c : "GIFT2024".toCharArray())
				MyGame.myStage.keyTyped(c);
			Toast.lastText = null;
			tap(redeem.imgConfirm);
			// The refusal arrives later, so this polls for up to 100 × 50 ms = 5 s.
			for (int i = 0; i < 100 && Toast.lastText == null; i++)
				Thread.sleep(50);
			assertEquals("兑换码无效", Toast.lastText);

			pressBack();
			assertNull(redeem.getStage());
		} finally {
			GameServer.stop();
			// Once cleared, url() goes back to its default for the other tests.
			System.clearProperty("gameserver.url");
		}
	}

	@Test
	void backKeyClosesTheCardAfterAnEditThenQuits() {
		openFromSettings(1);
		MyCard card = MyCard.myCard;
		tap(child(card, 4)); // edit
		act(30);
		tapAt(327, 266); // save
		act(60);
		// The spy records calls to exit() without changing what Gdx.app does.
		Gdx.app = spy(Gdx.app);
		pressBack();
		act(30);
		assertNull(card.getStage());
		verify(Gdx.app, never()).exit();
		pressBack();
		verify(Gdx.app).exit();
	}
}
