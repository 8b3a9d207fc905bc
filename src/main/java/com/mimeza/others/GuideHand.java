/*
 * Builds a tutorial hand image that loops a one-cell drag animation and ignores touches, so taps
 * pass to the board beneath.
 */
package com.mimeza.others;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Tools;

/** The tutorial's hand: it drags one cell (60 px) in its direction, again and again. */
public class GuideHand extends Image {

	public enum Direction {
		DOWN, LEFT, RIGHT
	}

	public GuideHand(Direction d) {
		super(Tools.getTexture("imgs/others/guide/hand.png"));
		setTouchable(Touchable.disabled);
		// Scene2d y grows upward, so DOWN moves -60 in y; LEFT gives dx -60, RIGHT +60.
		float dx = d == Direction.LEFT ? -60 : d == Direction.RIGHT ? 60 : 0;
		float dy = d == Direction.DOWN ? -60 : 0;
		// Each 1.3 s loop shows the hand, glides 0.8 s, fades 0.2 s, jumps back unseen and pauses
		// 0.3 s; alpha(1) first undoes the previous fade.
		addAction(Actions.forever(Actions.sequence(Actions.alpha(1), Actions.moveBy(dx, dy, 0.8f, Interpolation.sineOut),
				Actions.fadeOut(0.2f), Actions.moveBy(-dx, -dy), Actions.delay(0.3f))));
	}
}
