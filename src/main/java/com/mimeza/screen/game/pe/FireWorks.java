package com.mimeza.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.mimeza.utils.Loader;

/**
 * One firework burst at a random spot in the upper screen; isOpen turns false when it has burnt out.
 */
public class FireWorks {
	boolean isOpen = true;
	private final ParticleEffect effect;

	public FireWorks() {
		effect = new ParticleEffect(Loader.loader.getParticleEffect("imgs/screen/game/pe/pe_fireworks", null, null));
		effect.setPosition(MathUtils.random(60, 420), MathUtils.random(450, 800));
		effect.start();
	}

	public void act(float delta) {
		effect.update(delta);
		isOpen = !effect.isComplete();
	}

	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
}
