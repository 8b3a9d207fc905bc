/*
 * Tests the end-of-round dialog against a GameServer on a loopback port. endRound points the
 * gameserver.url property at a free port and starts the server only if asked. It then waits out
 * loading, sets 37 slides, adds an EndDialog and joins the dialog's request threads, so each test
 * sees the finished request. The tests read the dialog's private fields by reflection, then drive
 * its buttons and the back key. After each test the server is stopped and the property cleared.
 */
package com.mimeza.screen.reden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.load.ScrLoading;
import com.mimeza.screen.reden.dialogs.EndDialog;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.reden.dialogs.MyReden;
import com.mimeza.server.GameServer;
import com.mimeza.utils.MyPreferences;

class EndDialogTest extends GameTestBase {

	@AfterEach
	void stopServer() {
		GameServer.stop();
		// Clearing the property keeps the next test from inheriting this test's port.
		System.clearProperty("gameserver.url");
	}

	/** Ends a round of 37 slides as its screen would, and waits for the rob request to finish. */
	private EndDialog endRound(boolean serverUp) throws Exception {
		// Port 0 makes the OS pick a free port, and the socket closes before the server binds it;
		// with serverUp false nothing listens there, so the request cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("gameserver.url", "http://127.0.0.1:" + s.getLocalPort());
		}
		if (serverUp)
			GameServer.start();
		actUntil(() -> !(game.getScreen() instanceof ScrLoading));
		game.setScreen(new ScreenAdapter()); // the round's screen, not in the first commit
		RedsData.setStart(true);
		RedsData.slidingScreenNum = 37;
		EndDialog d = new EndDialog();
		MyGame.myStage.addActor(d);
		// Nested and anonymous classes of EndDialog have names starting with EndDialog's own name
		// plus "$", so this joins every such Thread subclass, waiting up to 10 s for each.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(EndDialog.class.getName()))
				t.join(10000);
		act(30);
		return d;
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException here.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void robBringsIncomeAndUidThenDepositShowsTheWallet() throws Exception {
		EndDialog d = endRound(true);
		// The expected 0.37 pairs with the 37 slides set in endRound.
		assertEquals(0.37f, (Float) field(d, "money"));
		assertFalse(Properties.getUid().isEmpty());
		// The uid from the response must be both in Properties and saved under "uid".
		assertEquals(Properties.getUid(), MyPreferences.getStr("uid", ""));

		tap((Actor) field(d, "btnInWallet"));
		assertTrue(MyGame.myStage.getActors().peek() instanceof MyReden);
		assertEquals("0.37", MyReden.getWallet());

		pressBack(); // closes the wallet
		assertFalse(MyGame.myStage.getActors().peek() instanceof MyReden);
		pressBack(); // leaves the dialog for the map
		assertTrue(game.getScreen() instanceof Rest);
	}

	@Test
	void serverDownLeavesNoIncomeAndTheDialogStillCloses() throws Exception {
		EndDialog d = endRound(false);
		// With no server, no income is credited and no uid is saved, so the "" default comes back.
		assertEquals(0f, (Float) field(d, "money"));
		assertEquals("", MyPreferences.getStr("uid", ""));

		tap((Actor) field(d, "imgCancel"));
		// The frames let the cancel image's closing run before the stage is checked.
		act(30);
		assertFalse(MyGame.myStage.getActors().contains(d, true));
	}
}
