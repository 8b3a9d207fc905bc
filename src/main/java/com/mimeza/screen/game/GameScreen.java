/*
 * Sets up a level when the screen is shown. It stops the current music and stores itself and the
 * shared stage in static fields. Then it builds the map, icons, effects, view and score recorder,
 * and attaches each to that stage and to one input multiplexer. The stage is added to the
 * multiplexer last, so any processors the components add are ahead of it. render only clears the
 * screen.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.MyMap;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.pe.MyEff;
import com.mimeza.screen.game.pe.ScoreRecorder;
import com.mimeza.screen.game.pe.Zhuan;
import com.mimeza.utils.Def;
import com.mimeza.utils.Tools;

public class GameScreen implements Screen {
	/**
	 * Static handle set in show, so other classes such as MyGameFail can reach the running screen
	 * and call unLoad.
	 */
	public static GameScreen gs;
	public static InputMultiplexer mulitiplexerGame;
	public static Stage stage;
	public MyGameView mView;
	public MyEff myEff;
	public Zhuan zhuan;
	public MyMap myMap;
	public IconM iconM;
	public ScoreRecorder scoreRecorder;

	@Override
	public void show() {
		MyMusic.getMusic().disposeMusic();
		gs = this;
		stage = MyGame.myStage;
		// A new multiplexer each time the screen is shown, so processors from an earlier level are
		// not carried over.
		mulitiplexerGame = new InputMultiplexer();
		open();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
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

	public void unLoad() {

	}

	private void open() {
		// Stays true until LevelTarget.guide sets it back to false at the end of the level intro.
		Def.isLevelOpening = true;
		myMap = new MyMap();
		iconM = new IconM();
		zhuan = new Zhuan();
		myEff = new MyEff();
		mView = new MyGameView();
		scoreRecorder = new ScoreRecorder();
		myMap.init(stage, mulitiplexerGame);
		iconM.init(stage, mulitiplexerGame);
		zhuan.init(stage);
		myEff.init(stage, mulitiplexerGame);
		mView.init(stage, mulitiplexerGame);
		scoreRecorder.init(stage, mulitiplexerGame);
		// Added after every component's init, so the multiplexer asks the stage last.
		mulitiplexerGame.addProcessor(stage);
		Gdx.input.setInputProcessor(mulitiplexerGame);
		// pick one of the two in-game music tracks at random
		int id = Tools.getRandom(2);
		// A result of 0 plays track 2 and 1 plays track 3; any other value plays nothing.
		switch (id) {
		case 0:
			MyMusic.getMusic().PlayMusicForID(2);
			break;
		case 1:
			MyMusic.getMusic().PlayMusicForID(3);
			break;
		default:
			break;

		}

	}
}
