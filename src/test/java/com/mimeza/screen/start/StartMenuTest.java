/*
 * Tests the start menu from loading to quitting. loadMenu spies on Gdx.audio so that each new
 * Music is one Mockito mock, whose play, pause and setVolume calls can be verified. It then waits
 * for StartNew to report loaded and runs 40 frames. secondStart saves a flag first so the starter
 * gift is not offered. Settings controls are reached by child index in Settings.settings (2 about,
 * 3 sound, 4 volume, 5 settings, 7 slider), so reordering that group breaks these tests. Back key
 * tests spy on Gdx.app to verify exit.
 */
package com.mimeza.screen.start;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.FloatArray;
import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.load.LoadingView;
import com.mimeza.screen.load.ScrLoading;
import com.mimeza.single.libao.FirstGroup;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.utils.MyPreferences;
import org.junit.jupiter.api.Test;

class StartMenuTest extends GameTestBase {
	/**
	 * One mock is returned for every newMusic call in a test.
	 */
	private final Music music = mock(Music.class);

	/** Plays the game's music through a mock; runs the loading, then the settings button's pop-in. */
	private void loadMenu() {
		Audio audio = spy(Gdx.audio);
		// doReturn stubs the spy without calling the real newMusic.
		doReturn(music).when(audio).newMusic(any());
		Gdx.audio = audio;
		actUntil(() -> game.getScreen() instanceof StartNew && ((StartNew) game.getScreen()).isLoaded());
		act(40);
	}

	/** A start after the starter gift was taken. */
	private void secondStart() {
		MyPreferences.putBoolean("isFirstInstall", true);
		// Flushed before startGame so the new start reads the flag.
		MyPreferences.Finish();
		startGame();
		loadMenu();
	}


	@Test
	void loadingBarGivesWayToTheStartMenuWithItsEffectAndMusic() {
		assertNotNull(find(LoadingView.class));
		loadMenu();
		assertNull(find(LoadingView.class));
		assertSame(MenuNew.mm, find(MenuNew.class));
		assertEquals(4, MenuNew.mm.getChildren().size, "background, blank mask, settings, particle effect");
		// Checks that the menu's track, and not just any file, was loaded.
		verify(Gdx.audio).newMusic(argThat(f -> f.path().equals("music/music0.wav")));
		verify(music).play();
	}

	@Test
	void starterGiftIsGivenOnTheFirstStartOnly() {
		loadMenu();
		FirstGroup gift = find(FirstGroup.class);
		tap(gift.getChildren().get(2));
		assertNull(find(FirstGroup.class));
		assertEquals(2000, Properties.myMoney);
		assertEquals(3, Properties.myHolyWaterBottle);
		// After a restart the gift is gone and the money is unchanged, so taking it was saved.
		startGame();
		loadMenu();
		assertNull(find(FirstGroup.class));
		assertEquals(2000, Properties.myMoney);
	}

	@Test
	void settingsFanSwitchesMusicAndSetsTheVolume() {
		secondStart();
		Group fan = Settings.settings;
		Image btnSound = (Image) fan.getChildren().get(3), btnVolume = (Image) fan.getChildren().get(4);
		Actor btnSetting = fan.getChildren().get(5), slider = fan.getChildren().get(7);
		tap(btnSetting);
		act(20);
		assertTrue(btnSound.isVisible());
		// Opening the fan raises the sound button above the settings button.
		assertTrue(btnSound.getY() > btnSetting.getY() + btnSetting.getHeight());

		tap(btnSound);
		assertFalse(MyMusic.getMusic().getIsOpen());
		verify(music).pause();
		// An AtlasRegion's toString is its region name, so this checks that the muted picture is
		// shown.
		assertEquals("music_btn_zhuye1",
				((TextureRegionDrawable) btnSound.getDrawable()).getRegion().toString());

		tap(btnVolume);
		assertTrue(slider.isVisible());
		tap(slider);
		assertEquals(0.5f, ((Slider) slider).getValue());
		// The slider's 0.5 must reach the music's volume.
		verify(music, atLeastOnce()).setVolume(0.5f);

		tap(btnSetting);
		act(20);
		assertFalse(btnSound.isVisible());
		assertFalse(slider.isVisible());
	}

	@Test
	void aboutUsOffersMoreGamesOnlyWhenTheChannelSaysSo() {
		secondStart();
		Actor btnSetting = Settings.settings.getChildren().get(5), btnAbout = Settings.settings.getChildren().get(2);
		tap(btnSetting);
		act(20);
		tap(btnAbout);
		act(20);
		assertEquals(2, AboutUs.aboutUs.getChildren().size, "background and close");
		Actor close = AboutUs.aboutUs.getChildren().peek();
		tap(close);
		act(20);
		assertNull(find(AboutUs.class));
		// The mask under the panel is removed along with it, leaving MenuNew on top.
		assertSame(MenuNew.mm, MyGame.myStage.getActors().peek(), "the mask is gone too");

		System.setProperty("sdkproxy.moreGame", "true");
		try {
			tap(btnAbout);
			act(20);
			assertEquals(3, AboutUs.aboutUs.getChildren().size, "background, more games and close");
		} finally {
			// Cleared in finally so a failure here does not leak the property into later tests.
			System.clearProperty("sdkproxy.moreGame");
		}
	}

	@Test
	void backKeyOnTheMenuSavesAndQuits() {
		secondStart();
		Properties.myMoney = 123;
		Gdx.app = spy(Gdx.app);
		pressBack();
		verify(Gdx.app).exit();
		// Quitting saves the in-memory 123 money first.
		assertEquals(123, MyPreferences.getInt("金钱", 0));
	}

	@Test
	void backKeyGoesToTheTopmostPanelAndWaitsForTheLoading() {
		Gdx.app = spy(Gdx.app);
		pressBack();
		// Back during loading must not quit.
		verify(Gdx.app, never()).exit();
		secondStart();
		tap(Settings.settings.getChildren().get(5));
		act(20);
		tap(Settings.settings.getChildren().get(2));
		act(20);
		pressBack();
		act(20);
		assertNull(find(AboutUs.class));
		verify(Gdx.app, never()).exit();
		pressBack();
		verify(Gdx.app).exit();
	}

	@Test
	void loadingBarClimbsFrameByFrame() {
		Actor edge = find(LoadingView.class).getChildren().peek(); // the particle group riding the fill's edge
		// The seed -1 makes the first position count; every later rise is recorded.
		FloatArray seen = new FloatArray(new float[] { -1 });
		while (game.getScreen() instanceof ScrLoading) {
			act(1);
			assertTrue(edge.getX() >= seen.peek(), "the bar never falls back");
			if (edge.getX() > seen.peek())
				seen.add(edge.getX());
		}
		// The seed is included, so more than 3 entries means at least three distinct positions:
		// the bar advanced over several frames, not in one jump.
		assertTrue(seen.size > 3, "the bar was drawn at " + seen);
	}
}
