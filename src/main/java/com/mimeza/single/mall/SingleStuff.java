package com.mimeza.single.mall;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.single.mall.RisingStuff.Stuff;
import com.mimeza.utils.Widgets;

/**
 * One bought or won item shown large in the middle, then flown in 0.9 s to (x, y) (by default the
 * Mall's backpack button), where the caller adds the RisingStuff. It credits nothing and removes
 * itself soon after; withMask false leaves out its own input-blocking mask.
 */
public class SingleStuff extends Group {

	public SingleStuff(Stuff stuff) {
		this(stuff, true);
	}

	public SingleStuff(Stuff stuff, boolean withMask) {
		this(stuff, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY(), withMask);
	}

	public SingleStuff(Stuff stuff, float x, float y) {
		this(stuff, x, y, true);
	}

	public SingleStuff(Stuff stuff, float x, float y, boolean withMask) {
		if (withMask)
			addActor(Widgets.getBlankMask());
		Image img = new Image(RisingStuff.region(stuff));
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		img.setPosition(240 - img.getWidth() / 2, 425 - img.getHeight() / 2);
		img.setScale(0);
		addActor(img);
		img.addAction(Actions.sequence(Actions.scaleTo(2, 2, 0.3f, Interpolation.swingOut),
				Actions.parallel(Actions.moveTo(x, y, 0.6f, Interpolation.pow2In), Actions.scaleTo(0.5f, 0.5f, 0.6f))));
		addAction(Actions.delay(1.2f, done(this)));
	}

	/** Removes the animation; in the Mall it also lets the list scroll again. */
	static Action done(final Group anim) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				if (anim.getParent() instanceof Mall)
					((Mall) anim.getParent()).scrollSwitch = false;
				anim.remove();
			}
		});
	}
}
