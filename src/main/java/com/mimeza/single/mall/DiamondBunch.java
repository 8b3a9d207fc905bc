package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.single.mall.RisingStuff.Stuff;
import com.mimeza.utils.Widgets;

/**
 * A burst of diamonds in the middle that flies into the money counter at (x, y) within 2 s (by
 * default the Mall's diamond frame). It blocks input meanwhile, credits nothing and removes itself.
 */
public class DiamondBunch extends Group {
	private static final int COUNT = 12;

	public DiamondBunch() {
		this(Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY());
	}

	public DiamondBunch(float x, float y) {
		addActor(Widgets.getBlankMask());
		TextureRegion tr = RisingStuff.region(Stuff.DIAMOND);
		for (int i = 0; i < COUNT; i++) {
			Image img = new Image(tr);
			img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
			img.setPosition(240 - img.getWidth() / 2, 425 - img.getHeight() / 2);
			img.setScale(0);
			float angle = 360f / COUNT * i, r = MathUtils.random(60, 120);
			img.addAction(Actions.sequence(
					Actions.parallel(Actions.scaleTo(1, 1, 0.3f),
							Actions.moveBy(MathUtils.cosDeg(angle) * r, MathUtils.sinDeg(angle) * r, 0.4f, Interpolation.swingOut)),
					Actions.delay(0.3f + i * 0.05f),
					Actions.parallel(Actions.moveTo(x, y, 0.8f, Interpolation.pow2In), Actions.scaleTo(0.4f, 0.4f, 0.8f)),
					Actions.removeActor()));
			addActor(img);
		}
		addAction(Actions.delay(2.6f, SingleStuff.done(this)));
	}
}
