package com.mimeza.screen.rest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;

/**
 * The level map screen (switchScreen(3)); MyGame clears, acts and draws the shared stage. rest stays
 * set after the map is left, because a level started from the map still reaches it
 * (GameBeforeGkTarget, pause replay).
 */
public class Rest implements Screen {
	public static Rest rest;
	public RestGroup restGroup;
	public GameBeforeGkTarget target;
	private InputMultiplexer multiplexer;

	@Override
	public void show() {
		rest = this;
		multiplexer = new InputMultiplexer();
		restGroup = new RestGroup();
		restGroup.init(MyGame.myStage, multiplexer);
		multiplexer.addProcessor(MyGame.myStage);
		Gdx.input.setInputProcessor(multiplexer);
		MyMusic.getMusic().disposeMusic();
		MyMusic.getMusic().PlayMusicForID(1);
	}

	/**
	 * Called after a level opens (and from pause replay, while the map is gone). The map takes its
	 * assets through Loader's getters, which other screens share, so there is nothing of its own to
	 * release.
	 */
	public static void unLoad() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
