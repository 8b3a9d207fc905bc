package com.mimeza.screen.mmgame.icon;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.mmgame.pe.MyEff;

/**
 * The level's board manager on the month match's board. The icons' death effects go to the
 * month match's MyEff, and running out of steps ends the round.
 */
public class MMIconM extends IconM {
	@Override
	public void init(Stage stage, InputMultiplexer input) {
		com.mimeza.screen.game.pe.MyEff.myEff = new com.mimeza.screen.game.pe.MyEff() {
			@Override
			public void addEFF(int row, int col, int id) {
				MyEff.myEff.addEFF(row, col, id);
			}
		};
		super.init(stage, input);
	}

	/** The month match sets no goals: a round runs until its steps are spent. */
	@Override
	protected boolean goalsMet() {
		return false;
	}

	/** Out of steps once the board is still: the round ends with the month match's own panel. */
	@Override
	protected void settled() {
		if (MMMap.myMap.getSteps() <= 0 && !failShown && !isEnd) {
			failShown = true;
			((MMGameView) MMGameView.mView).endRound();
		}
		super.settled();
	}
}
