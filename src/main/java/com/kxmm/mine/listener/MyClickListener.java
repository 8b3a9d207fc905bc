package com.kxmm.mine.listener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A click on the target: onTouchUp runs when a touch that began on it is released over it. With
 * press feedback on (the default), the target is tinted darker while pressed; its hit area stays put.
 */
public abstract class MyClickListener extends ClickListener {
	private final Actor target;
	private final boolean feedback;
	private boolean disable;
	private Color color;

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
		if (down && feedback && color == null) {
			color = new Color(target.getColor());
			target.setColor(color.r * 0.75f, color.g * 0.75f, color.b * 0.75f, color.a);
		}
		return down;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (color != null) {
			target.setColor(color);
			color = null;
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
