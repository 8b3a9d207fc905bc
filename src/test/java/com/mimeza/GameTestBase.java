package com.mimeza;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.withSettings;

import android.app.Activity;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.utils.MyPreferences;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.stubbing.Answer;

/**
 * Runs the game on the headless backend: GL20 is a mock whose shader compile and program link report
 * success, Gdx.graphics reports a 480x850 screen and 1/60 s frames. Each test starts a new install
 * (preferences cleared) with a fresh MyGame; the test thread is the render thread and drives it frame by frame,
 * running what was posted (Gdx.app.postRunnable) before each frame as the backends do.
 */
public abstract class GameTestBase {
	protected MyGame game;
	private HeadlessApplication app;

	@BeforeEach
	void setUpGame() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".mimeza-test-prefs/";
		config.updatesPerSecond = -1; // no loop of its own: the test thread renders
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		Answer<Void> ok = inv -> {
			int pname = inv.getArgument(1);
			if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
				inv.getArgument(2, IntBuffer.class).put(0, 1);
			}
			return null;
		};
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		doReturn(1).when(gl).glCreateShader(anyInt());
		doReturn(1).when(gl).glCreateProgram();
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = spy(Gdx.graphics);
		doReturn(480).when(graphics).getWidth();
		doReturn(850).when(graphics).getHeight();
		doReturn(1 / 60f).when(graphics).getDeltaTime();
		Gdx.graphics = graphics;
		MyGame.activity = new Activity();
		clearPrefs();
		startGame();
	}

	@AfterEach
	void tearDownGame() {
		app.exit();
	}

	/** Starts the game anew (a new MyGame, as a new start of the program); the stage is MyGame.myStage. */
	protected void startGame() {
		game = new MyGame();
		game.create();
	}

	/** The first actor of that type on the stage's top level, or null. */
	protected static <T> T find(Class<T> type) {
		for (Actor a : MyGame.myStage.getActors()) {
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	protected static void clearPrefs() {
		MyPreferences.get().clear();
		MyPreferences.Finish();
	}

	/** Runs n frames of the game. */
	protected void act(int frames) {
		for (int i = 0; i < frames; i++) {
			frame();
		}
	}

	private void frame() {
		app.executeRunnables();
		game.render();
	}

	/** Runs frames until done holds (at most 10 s of game time). */
	protected void actUntil(BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			frame();
		}
		assertTrue(done.getAsBoolean(), "not reached within 600 frames");
	}

	/** A finger down and up at the centre of the actor, as the screen sees it. */
	protected static void tap(Actor actor) {
		Stage stage = MyGame.myStage;
		Vector2 v = stage.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
		stage.touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
	}

	/** One frame with the back key just pressed. */
	protected void pressBack() {
		Input input = Gdx.input;
		Gdx.input = spy(input);
		doReturn(true).when(Gdx.input).isKeyJustPressed(Input.Keys.BACK);
		frame();
		Gdx.input = input;
	}
}
