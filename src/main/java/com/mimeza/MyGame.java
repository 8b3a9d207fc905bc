package com.mimeza;

import android.app.Activity;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.kxmm.mine.listener.OnClickBackListener;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.load.ScrLoading;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.start.StartNew;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;

/**
 * The game: one stage (480x850) shared by every screen. Each frame renders the screen, then acts and
 * draws the stage, counts Def.Times up and hands the back key to the topmost actor that takes it.
 */
public class MyGame extends Game {
	public static MyGame mg;
	public static Stage myStage;
	/** The host the game runs in (set by the launcher). */
	public static Activity activity;
	public static boolean isPause;
	public static boolean isExit;
	/** A level is being set up (switchScreen(2) until its intro panel leaves); the back key waits. */
	private static boolean loading;
	/** The first loading has finished; the back key waits until then. */
	private boolean loaded;

	@Override
	public void create() {
		mg = this;
		Loader.loader = new Loader();
		myStage = new Stage(new StretchViewport(480, 850));
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		setInput();
		setScreen(new ScrLoading(myStage));
	}

	/** Clears the stage and opens screen id (never paused): 1 the start menu, 2 the level Properties.gid, 3 the
	 * level map, 4 the month match. */
	public void switchScreen(int id) {
		myStage.clear();
		setInput();
		isPause = false;
		loading = id == 2;
		switch (id) {
		case 1:
			setScreen(new StartNew(myStage));
			break;
		case 2:
			setScreen(new GameScreen());
			break;
		case 3:
			setScreen(new Rest());
			break;
		case 4:
			setScreen(new MMGameScreen());
			break;
		}
	}

	public void setLoaded() {
		loaded = true;
	}

	/** Saves, then quits. */
	public void exit() {
		MyRms.rms.saveData();
		MyMusic.getMusic().disposeMusic();
		Gdx.app.exit();
	}

	/** Touches go to the stage again. */
	public static void setInput() {
		Gdx.input.setInputProcessor(myStage);
	}

	public static void setLoading(boolean b) {
		loading = b;
	}

	@Override
	public void resize(int width, int height) {
		myStage.getViewport().update(width, height, true);
		Def.OFFX = width / 480f;
		Def.OFFY = height / 850f;
		super.resize(width, height);
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();
		myStage.act();
		myStage.draw();
		Def.Times++;
		if (loaded && !loading
				&& (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE))) {
			back(myStage.getRoot());
		}
	}

	/**
	 * Offers the back key to the visible actors from the top down (an actor's children before the
	 * actor): a swinging dialog takes it in onClickKeyBack, another OnClickBackListener when its
	 * onClickBack returns true.
	 */
	private static boolean back(Group group) {
		SnapshotArray<Actor> children = group.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			Actor a = children.get(i);
			if (!a.isVisible()) {
				continue;
			}
			if (a instanceof Group && back((Group) a)) {
				return true;
			}
			if (a instanceof MySwingGroup) {
				((MySwingGroup) a).onClickKeyBack();
				return true;
			}
			if (a instanceof OnClickBackListener && ((OnClickBackListener) a).onClickBack()) {
				return true;
			}
		}
		return false;
	}
}
