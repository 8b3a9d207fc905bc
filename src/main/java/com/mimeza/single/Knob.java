package com.mimeza.single;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** The fill behind a volume slider: the left knobWidth px of its region, cropped, not stretched. */
public class Knob extends Actor {
	private final TextureRegion shown;

	public Knob(TextureRegion fill) {
		shown = new TextureRegion(fill);
		setSize(fill.getRegionWidth(), fill.getRegionHeight());
	}

	public void setKnobWidth(float w) {
		shown.setRegionWidth((int) w);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (shown.getRegionWidth() > 0) {
			Color c = getColor();
			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
			batch.draw(shown, getX(), getY());
			batch.setColor(Color.WHITE);
		}
	}
}
