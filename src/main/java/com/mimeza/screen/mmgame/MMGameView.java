package com.mimeza.screen.mmgame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.single.match.MMGamePause;
import com.mimeza.single.match.MatchData;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

/**
 * The month match's view: the level's prop bar and input, with no timer, goals or banner. It
 * keeps MMGameScreen's top bar up to date, opens the pause, and ends the round when the steps
 * run out.
 */
public class MMGameView extends MyGameView {
	private Image translucent;
	private int shownScore, shownSteps, shownReds;
	/** The round's reds already added to the day's and the month's. */
	private int addedReds;

	@Override
	public void init(Stage stage, InputMultiplexer input) {
		mView = this;
		// MyIcon reaches the view through GameScreen.gs too
		if (GameScreen.gs == null) {
			GameScreen.gs = new GameScreen();
		}
		GameScreen.gs.mView = this;
		PropClickListener.reset();
		PropClickListener.initRevoke();
		stepsOrTime = MatchData.step_limit;
		score = 0;
		isClick = false;
		IconM.isOpenTip = false;
		// the round starts at once
		Def.isGameStop = false;
		Def.isGameTouch = false;
		MyGame.isPause = false;
		MyGamePause.isOpen = false;
		shownScore = 0;
		shownSteps = MatchData.step_limit;
		translucent = new Image(Tools.getTexture("imgs/translucent.png"));
		stage.addActor(this);
		initProps(stage);
		input.addProcessor(this);
	}

	public void openMune() {
		if (!isClick && !MyGamePause.isOpen && !IconM.iconM.lastStepsFlag) {
			MyMusic.getMusic().pauseMusic();
			MyMusic.getMusic().playSound(15);
			MyGame.isPause = true;
			MMGamePause pause = new MMGamePause() {
				@Override
				public void onCancel() {
					MyGame.isPause = false;
				}
			};
			pause.addIntoAction();
			getStage().addActor(pause);
			isClick = true;
		}
	}

	/** Steps ran out: the round's new reds go to today's and this month's, then the fail panel. */
	public void endRound() {
		int reds = MMMap.myMap.getCollectedReds() - addedReds;
		addedReds += reds;
		MatchData.addCurrDayReds(reds);
		MatchData.addCurrMonthReds(reds);
		MatchData.saveData();
		MyPreferences.Finish();
		IconM.isOpenTip = false;
		getStage().addActor(translucent);
		getStage().addActor(new MyGameFail(translucent) {
			@Override
			public void onCancel() {
				translucent.remove();
			}
		});
	}

	@Override
	public void act(float delta) {
		MMGameScreen gs = MMGameScreen.gs;
		if (score != shownScore) {
			gs.updateScore(shownScore = score);
		}
		if (MMMap.myMap.getSteps() != shownSteps) {
			gs.updateStep(shownSteps = MMMap.myMap.getSteps());
		}
		if (MMMap.myMap.getCollectedReds() != shownReds) {
			gs.updateTarget(shownReds = MMMap.myMap.getCollectedReds());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
	}

	@Override
	public boolean onClickBack() {
		openMune();
		return true;
	}
}
