package com.kxmm.mine.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A click on the target: onTouchUp runs when a touch that began on it is released over it. With
 * press feedback on (the default), the target shrinks slightly while pressed.
 */
public abstract class MyClickListener extends ClickListener {
	private final Actor target;
	private final boolean feedback;
	private boolean disable, shrunk;
	private float scaleX, scaleY;

	public MyClickListener(Actor target) {
		this(target, true);
	}

	public MyClickListener(Actor target, boolean feedback) {
		this.target = target;
		this.feedback = feedback;
	}

	public abstract void onTouchUp();

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean down = super.touchDown(event, x, y, pointer, button);
		if (down && feedback && !shrunk) {
			shrunk = true;
			scaleX = target.getScaleX();
			scaleY = target.getScaleY();
			target.setOrigin(Align.center);
			target.setScale(scaleX * 0.9f, scaleY * 0.9f);
		}
		return down;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (shrunk) {
			shrunk = false;
			target.setScale(scaleX, scaleY);
		}
		super.touchUp(event, x, y, pointer, button);
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (!disable) {
			onTouchUp();
		}
	}
}
